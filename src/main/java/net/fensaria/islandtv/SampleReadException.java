/*
 * An unchecked exception with no fields or message beyond RuntimeException's.
 */
package net.fensaria.islandtv;

public class SampleReadException extends RuntimeException {}
