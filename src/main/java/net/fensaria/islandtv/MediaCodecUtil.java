/*
 * Queries MediaCodecList for the first non-encoder codec that handles a MIME type, optionally one
 * that supports secure playback. The public queries read that codec's name, adaptive-playback
 * flag, or video capabilities. Every call scans the whole codec list again. Runtime failures from
 * the platform become the checked DecoderQueryException.
 */
package net.fensaria.islandtv;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.io.IOException;

/**
 * Asks the device's codec list which decoders there are and what sizes and rates they play.
 */
public final class MediaCodecUtil {

  /** Thrown when the device's codec list cannot be read. */
  public static class DecoderQueryException extends IOException {

    public DecoderQueryException(Throwable cause) {
      super(cause);
    }
  }

  private MediaCodecUtil() {
  }

  /** The first decoder for the type (name, and whether it adapts to size changes), or null. */
  public static NamedFlag getDecoderInfo(String mimeType, boolean secure) throws DecoderQueryException {
    MediaCodecInfo info = findDecoder(mimeType, secure);
    if (info == null) {
      return null;
    }
    // Pairs the decoder's name with whether it supports adaptive playback (resolution changes
    // without a new codec).
    return new NamedFlag(info.getName(), info.getCapabilitiesForType(mimeType)
        .isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback));
  }

  /** The largest frame, in pixels, the H.264 decoder plays; 0 without one. */
  public static int maxFrameSize() throws DecoderQueryException {
    // Multiplies the largest supported width by the largest supported height, taken separately;
    // for example 1920 and 1080 give 2,073,600.
    MediaCodecInfo.VideoCapabilities video = videoCapabilities(MediaFormat.MIMETYPE_VIDEO_AVC, false);
    return video == null ? 0
        : video.getSupportedWidths().getUpper() * video.getSupportedHeights().getUpper();
  }

  public static boolean supportsSize(String mimeType, boolean secure, int width, int height)
      throws DecoderQueryException {
    // A missing decoder, or one without video capabilities, counts as unsupported.
    MediaCodecInfo.VideoCapabilities video = videoCapabilities(mimeType, secure);
    return video != null && video.isSizeSupported(width, height);
  }

  public static boolean supportsSizeAndRate(String mimeType, boolean secure, int width, int height,
      double frameRate) throws DecoderQueryException {
    MediaCodecInfo.VideoCapabilities video = videoCapabilities(mimeType, secure);
    return video != null && video.areSizeAndRateSupported(width, height, frameRate);
  }

  private static MediaCodecInfo.VideoCapabilities videoCapabilities(String mimeType, boolean secure)
      throws DecoderQueryException {
    MediaCodecInfo info = findDecoder(mimeType, secure);
    return info == null ? null : info.getCapabilitiesForType(mimeType).getVideoCapabilities();
  }

  private static MediaCodecInfo findDecoder(String mimeType, boolean secure) throws DecoderQueryException {
    // A null type matches nothing rather than failing.
    if (mimeType == null) {
      return null;
    }
    try {
      for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
        // Only decoders count.
        if (info.isEncoder()) {
          continue;
        }
        for (String type : info.getSupportedTypes()) {
          // Type match is case-insensitive. When secure is requested, the codec must also
          // advertise secure playback.
          if (type.equalsIgnoreCase(mimeType) && (!secure || info.getCapabilitiesForType(type)
              .isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback))) {
            return info;
          }
        }
      }
    } catch (RuntimeException e) {
      throw new DecoderQueryException(e);
    }
    return null;
  }
}
