/*
 * An unchecked exception that MediaExtractorSampleSource catches, returning a fallback value
 * instead.
 */
package net.fensaria.islandtv;

public class ExtractorException extends RuntimeException {}
