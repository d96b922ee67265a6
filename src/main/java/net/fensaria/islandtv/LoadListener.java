package net.fensaria.islandtv;

/**
 * Hears how an {@link AsyncLoader}'s load ended.
 */
public interface LoadListener {

    void onResult(AsyncLoader loader, String data);

    void onError(AsyncLoader loader, String message);

    void onNoResult(AsyncLoader loader);
}
