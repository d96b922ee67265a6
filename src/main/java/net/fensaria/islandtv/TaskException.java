/*
 * An unchecked exception that carries no message, cause or fields.
 */
package net.fensaria.islandtv;

public class TaskException extends RuntimeException {}
