package net.fensaria.islandtv;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps itself where the code that has no activity at hand reaches it.
 */
public class AppContextHolder extends Application {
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

    private ClientLocator clientLocator;

    public static ClientLocator getClientLocator() {
        if (instance.clientLocator == null)
            instance.clientLocator = new ClientLocator();
        return instance.clientLocator;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogHandler(this));
    }
}
