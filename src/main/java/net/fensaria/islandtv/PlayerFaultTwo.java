/*
 * An unchecked exception type adding nothing to RuntimeException.
 */
package net.fensaria.islandtv;

public class PlayerFaultTwo extends RuntimeException {
}
