/*
 * Unchecked exception with no members of its own, built only through the default constructor.
 */
package net.fensaria.islandtv;

public class ConfigError2 extends RuntimeException {
}
