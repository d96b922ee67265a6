package net.fensaria.islandtv;

/**
 * A test on a value, such as a content type.
 */
public interface Condition {

  boolean matches(Object value);
}
