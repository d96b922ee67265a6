package net.fensaria.islandtv;

/**
 * Reads MIME types and codec strings.
 */
public final class MimeTypeUtil {

  private MimeTypeUtil() {
  }

  public static boolean isVideo(String mimeType) {
    return mimeType != null && mimeType.startsWith("video/");
  }

  public static boolean isAudio(String mimeType) {
    return mimeType != null && mimeType.startsWith("audio/");
  }

  /** The video MIME type of a codec string (RFC 6381), or null when it names no known video codec. */
  public static String encode(String codec) {
    if (codec == null) {
      return null;
    }
    codec = codec.trim();
    if (codec.startsWith("avc1") || codec.startsWith("avc3")) {
      return "video/avc";
    } else if (codec.startsWith("hev1") || codec.startsWith("hvc1")) {
      return "video/hevc";
    } else if (codec.startsWith("vp9")) {
      return "video/x-vnd.on2.vp9";
    } else if (codec.startsWith("vp8")) {
      return "video/x-vnd.on2.vp8";
    }
    return null;
  }
}
