package net.fensaria.islandtv;

import android.util.Log;

/**
 * Debug log of the app's components: a tag and a message to the system log.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void write(String tag, String message) {
        log(tag, message);
    }
}
