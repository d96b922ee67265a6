package net.fensaria.islandtv;

import android.os.Build;

/**
 * Facts about the platform the code runs on.
 */
public final class CompatUtil {

    /** The device's SDK version. */
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private CompatUtil() {
    }
}
