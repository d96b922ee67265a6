package net.fensaria.islandtv;

/**
 * What a ContentFetcher fetches; its listener hears of it by this type.
 */
public interface ContentSource {
}
