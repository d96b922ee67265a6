/*
 * Describes a track's samples as a set of final fields, using -1 for each unknown number and an
 * empty list for absent initialization data. After construction, only the kept platform
 * MediaFormat can change. The two factories fill in the facts they take, set every other number to
 * -1 and set the offset to Long.MAX_VALUE. withOffset and withRange copy every field except the
 * ones they replace.
 */
package net.fensaria.islandtv;

import android.media.MediaFormat;

import java.util.Collections;
import java.util.List;

/**
 * The format of one track's samples. -1 marks an unknown number.
 */
public final class TrackFormat {

  public final String trackId;
  public final String mimeType;
  public final int bitrate;
  public final int maxInputSize;
  public final long durationUs;
  public final int width;
  public final int height;
  public final int rotationDegrees;
  public final float pixelWidthHeightRatio;
  public final int channelCount;
  public final int sampleRate;
  public final String language;
  /** Added to sample times; Long.MAX_VALUE means the sample times are relative. */
  public final long offset;
  public final List<byte[]> initializationData;
  public final boolean adaptive;
  public final int maxWidth;
  public final int maxHeight;
  public final int pcmEncoding;
  public final int encoderPadding;

  private MediaFormat frameworkMediaFormat;

  public TrackFormat(String trackId, String mimeType, int bitrate, int maxInputSize, long durationUs, int width,
                     int height, int rotationDegrees, float pixelWidthHeightRatio, int channelCount, int sampleRate,
                     String language, long offset, List<byte[]> initializationData, boolean adaptive, int maxWidth,
                     int maxHeight, int pcmEncoding, int encoderPadding) {
    this.trackId = trackId;
    this.mimeType = mimeType;
    this.bitrate = bitrate;
    this.maxInputSize = maxInputSize;
    this.durationUs = durationUs;
    this.width = width;
    this.height = height;
    this.rotationDegrees = rotationDegrees;
    this.pixelWidthHeightRatio = pixelWidthHeightRatio;
    this.channelCount = channelCount;
    this.sampleRate = sampleRate;
    this.language = language;
    this.offset = offset;
    // A null list becomes an empty one, so readers can iterate it without a null check.
    this.initializationData = initializationData == null ? Collections.<byte[]>emptyList() : initializationData;
    this.adaptive = adaptive;
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
    this.pcmEncoding = pcmEncoding;
    this.encoderPadding = encoderPadding;
  }

  /** A format with no picture or sound facts, such as text. */
  public static TrackFormat create(String trackId, String mimeType, int bitrate, long durationUs, String language) {
    // The offset is Long.MAX_VALUE, which SubtitleParserHelper reads as live, using 0 as the time
    // base.
    return new TrackFormat(trackId, mimeType, bitrate, -1, durationUs, -1, -1, -1, -1, -1, -1, language,
        Long.MAX_VALUE, null, false, -1, -1, -1, -1);
  }

  public static TrackFormat createAudioFormat(String trackId, String mimeType, int bitrate, int maxInputSize,
                                              long durationUs, int channelCount, int sampleRate,
                                              List<byte[]> initializationData, String language) {
    // Picture numbers stay -1 and adaptive is false; beyond the basic facts, only input size,
    // channel count, sample rate and initialization data are set.
    return new TrackFormat(trackId, mimeType, bitrate, maxInputSize, durationUs, -1, -1, -1, -1, channelCount,
        sampleRate, language, Long.MAX_VALUE, initializationData, false, -1, -1, -1, -1);
  }

  /**
   * The copy differs only in offset, and the original is left unchanged.
   */
  public TrackFormat withOffset(long offset) {
    return new TrackFormat(trackId, mimeType, bitrate, maxInputSize, durationUs, width, height, rotationDegrees,
        pixelWidthHeightRatio, channelCount, sampleRate, language, offset, initializationData, adaptive, maxWidth,
        maxHeight, pcmEncoding, encoderPadding);
  }

  /** A copy with the largest picture size an adaptive track may switch to. */
  public TrackFormat withRange(int maxWidth, int maxHeight) {
    // The parameters shadow the fields, so the copy takes the new maxWidth and maxHeight and keeps
    // everything else.
    return new TrackFormat(trackId, mimeType, bitrate, maxInputSize, durationUs, width, height, rotationDegrees,
        pixelWidthHeightRatio, channelCount, sampleRate, language, offset, initializationData, adaptive, maxWidth,
        maxHeight, pcmEncoding, encoderPadding);
  }

  /** Keeps the platform's own description of this format, as read from a MediaExtractor. */
  public void setFrameworkMediaFormat(MediaFormat format) {
    this.frameworkMediaFormat = format;
  }
}
