/*
 * Launcher activity. On first creation it adds a splash fragment. It then hands itself to the
 * app's singleton controllers and managers, syncs downloads, and starts the session check. After 2
 * seconds it removes the splash. Back presses and pause/resume are forwarded to SessionController.
 */
package net.fensaria.islandtv;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: shows the splash and hands itself to the controllers that run the app.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Reads the platform's ANDROID_ID secure setting.
     */
    public static String getDeviceId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getId(Activity activity) {
        return getDeviceId(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the splash itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SplashFragment(), StringLookup.regionMatches("ptigt`", 3))
                    .commitNow();
        }
        // The tracker is attached before the other singletons, which run after it.
        ActivityTracker.getInstance().attach(this);
        SessionController.getInstance().setActivity(this);
        AuthManager.getInstance().setActivity(this);
        TaskManager.getInstance().initialize(this);
        StorageManager.getInstance().init(this);
        DownloadQueue.getInstance().setContext(this).syncDownloads();
        SessionController.getInstance().startCheck(null);
        // The splash stays over the start-up check for a moment, then goes.
        findViewById(android.R.id.content).postDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment splash = getSupportFragmentManager().findFragmentByTag(StringLookup.regionMatches("ptigt`", 3));
                // Skips removal when the splash is gone or the activity is finishing.
                if (splash != null && !isFinishing()) {
                    // Allows state loss because the delayed removal may run after the activity's
                    // state is saved.
                    getSupportFragmentManager().beginTransaction().remove(splash).commitAllowingStateLoss();
                }
            }
        }, 2000);
    }

    @Override
    public void onBackPressed() {
        // SessionController handles back first; the default behaviour runs only when it returns
        // false.
        if (!SessionController.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SessionController.getInstance().onPause();
        AuthManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionController.getInstance().onResume();
    }
}
