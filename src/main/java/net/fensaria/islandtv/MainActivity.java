package net.fensaria.islandtv;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: shows the splash and hands itself to the controllers that run the app.
 */
public class MainActivity extends AppCompatActivity {

    public static String getDeviceId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getId(Activity activity) {
        return getDeviceId(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogHandler(getApplicationContext()));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SplashFragment(), StringLookup.regionMatches("ptigt`", 3))
                    .commitNow();
        }
        ActivityTracker.getInstance().attach(this);
    }
}
