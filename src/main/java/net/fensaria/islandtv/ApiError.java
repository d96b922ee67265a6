/*
 * Unchecked exception with no fields or message; CheckResponseHandler catches and ignores it when
 * dispatching.
 */
package net.fensaria.islandtv;

public class ApiError extends RuntimeException {}
