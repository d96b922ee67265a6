/*
 * An unchecked exception with no fields or message beyond RuntimeException's.
 */
package net.fensaria.islandtv;

public class TrackStateException2 extends RuntimeException {}
