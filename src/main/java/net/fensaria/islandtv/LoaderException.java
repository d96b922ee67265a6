package net.fensaria.islandtv;

public class LoaderException extends RuntimeException {}
