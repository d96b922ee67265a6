/*
 * Application subclass that stores itself in a static field at creation so code without a context
 * can reach it, installs a crash handler for all threads, and lazily owns the one
 * AudioPlayerOverlay.
 */
package net.fensaria.islandtv;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps itself where the code that has no activity at hand reaches it.
 */
public class AppContextHolder extends Application {
    /**
     * Null until onCreate runs; every static getter returns this same object.
     */
    private static AppContextHolder instance;

    public static AppContextHolder getInstance() {
        return instance;
    }

    public static AppContextHolder get() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    private AudioPlayerOverlay audioPlayerOverlay;

    /**
     * Creates the overlay on the first call and returns that same one afterwards; needs instance
     * set, so calling it before onCreate fails.
     */
    public static AudioPlayerOverlay getAudioPlayerOverlay() {
        if (instance.audioPlayerOverlay == null)
            instance.audioPlayerOverlay = new AudioPlayerOverlay();
        return instance.audioPlayerOverlay;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogHandler(this));
    }
}
