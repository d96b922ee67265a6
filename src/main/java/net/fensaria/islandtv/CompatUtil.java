package net.fensaria.islandtv;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for the media engine: device facts, array searches and number packing.
 */
public final class CompatUtil {

  public static final int SDK_INT = Build.VERSION.SDK_INT;

  public static final String MANUFACTURER = Build.MANUFACTURER;

  private CompatUtil() {
  }

  /** Whether the URI names a local file: no scheme, or the file scheme. */
  public static boolean isLocalUri(Uri uri) {
    String scheme = uri.getScheme();
    return TextUtils.isEmpty(scheme) || scheme.equals("file");
  }

  public static boolean contains(Object[] items, Object item) {
    for (Object candidate : items) {
      if (candidate == null ? item == null : candidate.equals(item)) {
        return true;
      }
    }
    return false;
  }

  /** Integer division rounded up. */
  public static int divide(int numerator, int denominator) {
    return (numerator + denominator - 1) / denominator;
  }

  /**
   * The index of the largest element not above (or, not inclusive, below) value; -1 if none, or 0
   * with stayInBounds. Among equal elements the first one counts when inclusive.
   */
  public static int binarySearchFloor(long[] array, long value, boolean inclusive, boolean stayInBounds) {
    int index = Arrays.binarySearch(array, value);
    if (index < 0) {
      index = -(index + 2);
    } else {
      while (index > 0 && array[index - 1] == value) {
        index--;
      }
      if (!inclusive) {
        index--;
      }
    }
    return stayInBounds ? Math.max(0, index) : index;
  }

  /**
   * The index of the smallest element not below (or, not inclusive, above) value; array.length if
   * none, or the last index with stayInBounds. Among equal elements the last one counts when inclusive.
   */
  public static int binarySearchCeil(long[] array, long value, boolean inclusive, boolean stayInBounds) {
    int index = Arrays.binarySearch(array, value);
    if (index < 0) {
      index = ~index;
    } else {
      while (index < array.length - 1 && array[index + 1] == value) {
        index++;
      }
      if (!inclusive) {
        index++;
      }
    }
    return stayInBounds ? Math.min(array.length - 1, index) : index;
  }

  /** value * multiplier / divisor without overflowing where the factors divide evenly. */
  public static long scaleLargeTimestamp(long value, long multiplier, long divisor) {
    if (divisor >= multiplier && divisor % multiplier == 0) {
      return value / (divisor / multiplier);
    } else if (divisor < multiplier && multiplier % divisor == 0) {
      return value * (multiplier / divisor);
    }
    return (long) (value * ((double) multiplier / divisor));
  }

  /** The characters of an atom or brand name packed big-endian into an int. */
  public static int atomCode(String name) {
    int code = 0;
    for (int i = 0; i < name.length(); i++) {
      code = code << 8 | name.charAt(i);
    }
    return code;
  }

  public static int[] toArray(List<Integer> list) {
    int[] array = new int[list.size()];
    for (int i = 0; i < array.length; i++) {
      array[i] = list.get(i);
    }
    return array;
  }

  /** {0, 1, ..., length - 1}. */
  public static int[] createIndexArray(int length) {
    int[] array = new int[length];
    for (int i = 0; i < length; i++) {
      array[i] = i;
    }
    return array;
  }

  public static int getHighInt(long value) {
    return (int) (value >>> 32);
  }

  public static int getLowInt(long value) {
    return (int) value;
  }

  public static long toLong(int highInt, int lowInt) {
    return (long) highInt << 32 | (lowInt & 0xFFFFFFFFL);
  }

  /** The rest of dataSpec after its first bytesLoaded bytes. */
  public static DataSpec buildSpec(DataSpec dataSpec, int bytesLoaded) {
    long length = dataSpec.length == -1 ? -1 : dataSpec.length - bytesLoaded;
    return new DataSpec(dataSpec.uri, dataSpec.position + bytesLoaded, length);
  }
  /** The HTTP user agent: the application's name and version, and the Android release. */
  public static String getUserAgent(Context context, String applicationName) {
    String versionName;
    try {
      versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      versionName = "?";
    }
    return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
  }

  /** The stream type a file name's extension tells: 0 DASH, 1 Smooth Streaming, 2 HLS, 3 any other. */
  public static int inferContentType(String fileName) {
    if (fileName == null) {
      return 3;
    }
    fileName = fileName.toLowerCase();
    if (fileName.endsWith(".mpd")) {
      return 0;
    } else if (fileName.endsWith(".ism") || fileName.endsWith(".isml") || fileName.endsWith(".ism/manifest")) {
      return 1;
    } else if (fileName.endsWith(".m3u8")) {
      return 2;
    }
    return 3;
  }

  /** The name with the characters a file name may not hold, and '%', written as %xx. */
  public static String sanitize(String name) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (c == '%' || c == '/' || c == '\\' || c == ':' || c == '*' || c == '?' || c == '"' || c == '<'
          || c == '>' || c == '|' || c < ' ') {
        out.append(String.format(Locale.US, "%%%02x", (int) c));
      } else {
        out.append(c);
      }
    }
    return out.toString();
  }

  public static String nullIfBlank(String text) {
    return TextUtils.isEmpty(text) ? null : text;
  }
}
