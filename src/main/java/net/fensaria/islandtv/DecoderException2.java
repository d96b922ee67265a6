/*
 * Unchecked exception type that adds no fields or constructors.
 */
package net.fensaria.islandtv;

public class DecoderException2 extends RuntimeException {
  
}
