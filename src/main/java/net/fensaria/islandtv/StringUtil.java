package net.fensaria.islandtv;

import java.util.Locale;

/**
 * Text helpers of the media engine.
 */
public final class StringUtil {

  private StringUtil() {
  }

  /** The text in lower case, independent of the device's locale; null stays null. */
  public static String normalize(String text) {
    return text == null ? null : text.toLowerCase(Locale.US);
  }
}
