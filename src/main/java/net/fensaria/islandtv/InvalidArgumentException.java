package net.fensaria.islandtv;

/** PlayerImpl's arguments out of range: no renderer, or a negative buffer. */
public class InvalidArgumentException extends RuntimeException {
}
