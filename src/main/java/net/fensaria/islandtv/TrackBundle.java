/*
 * Acts as the TrackHost for one StreamExtractor. Each track id the extractor asks for gets a
 * SampleQueue stored in a SparseArray, and read drives the extractor over a StreamInput. Call init
 * first so the queues receive the buffer pool, then read until the extractor calls endTracks.
 * isPrepared turns true only after endTracks and once every queue has a format. At that point it
 * snapshots the formats, applying trimStart and trimEnd to video formats. Per-track accessors take
 * a position in the SparseArray, not a track id.
 */
package net.fensaria.islandtv;

import android.util.SparseArray;

import java.io.IOException;

public final class TrackBundle implements TrackHost {

  private final SparseArray<SampleQueue> tracks;
  private final StreamExtractor extractor;
  private final boolean live;
  private final int trimStart;
  private final int trimEnd;

  public final int index;
  public final Format format;
  public final long durationUs;

  private BufferPool bufferPool;
  /**
   * Set once by isPrepared and never cleared, so the formats array is built only once.
   */
  private boolean built;
  private volatile boolean endOfStream;

  private boolean sameFormat;

  private TrackFormat[] formats;

  public TrackBundle(int index, Format format, long durationUs, StreamExtractor extractor, boolean live, int trimStart,
                     int trimEnd) {
    this.index = index;
    this.format = format;
    this.durationUs = durationUs;
    this.extractor = extractor;
    this.live = live;
    this.trimStart = trimStart;
    this.trimEnd = trimEnd;
    this.tracks = new SparseArray<>();
  }

  @Override
  public void setSeekMap(SeekMap seekMap) {
  }

  @Override
  public TrackOutput getTrackOutput(int id) {
    // Each new queue gets the buffer pool held at this moment. A queue opened before
    // init(BufferPool) gets null.
    SampleQueue track = new SampleQueue(bufferPool);
    tracks.put(id, track);
    return track;
  }

  @Override
  public void addTrack(DrmInitData drmInitData) {
  }

  @Override
  public void endTracks() {
    try {
      endOfStream = true;
    } catch (TrackStateException e) {

    }
  }

  public void init(BufferPool bufferPool) {
    try {
      this.bufferPool = bufferPool;
      extractor.init(this);
    } catch (TrackStateException e) {

    }
  }

  public void finishTracks() {
    try {
      for (int i = 0; i < this.tracks.size(); i++) {
        this.tracks.valueAt(i).reset();
      }
    } catch (TrackStateException e) {

    }
  }

  public int read(StreamInput input) throws IOException, InterruptedException {
    int result = this.extractor.read(input, null);
    // An extractor result of 1 fails this check. MediaChunkLoader keeps calling read while the
    // result is 0.
    Assertions.checkState(result != 1);
    return result;
  }

  public TrackFormat getFormat(int track) {
    try {
      Assertions.checkState(isPrepared());
      return this.formats[track];
    } catch (TrackStateException e) {
      return null;
    }
  }

  public boolean isTrackReady(int track) {
    Assertions.checkState(isPrepared());
    return !this.tracks.valueAt(track).isEmpty();
  }

  public void seekTrack(int track, long playbackPosition) {
    Assertions.checkState(isPrepared());
    this.tracks.valueAt(track).seekTo(playbackPosition);
  }

  public boolean readTrack(int track, DecoderInputBuffer buffer) {
    Assertions.checkState(isPrepared());
    return this.tracks.valueAt(track).readData(buffer);
  }

  /**
   * Starts at Long.MIN_VALUE, which is also the result when there are no tracks.
   */
  public long getLargestTimestamp() {
    long largestTimestamp = Long.MIN_VALUE;
    for (int i = 0; i < this.tracks.size(); i++) {
      largestTimestamp = Math.max(largestTimestamp, this.tracks.valueAt(i).getLargestQueuedTimestampUs());
    }
    return largestTimestamp;
  }

  public int getTrackCount() {
    try {
      Assertions.checkState(isPrepared());
    } catch (TrackStateException e) {
      return 0;
    }
    return this.tracks.size();
  }

  public boolean isPrepared() {
    // With three queues where the second lacks a format, this returns false and built stays false,
    // so the check runs again on the next call.
    if (!this.built && this.endOfStream) {
      for (int i = 0; i < this.tracks.size(); i++) {
        if (!this.tracks.valueAt(i).hasFormat()) {
          return false;
        }
      }

      this.built = true;

      this.formats = new TrackFormat[this.tracks.size()];
      for (int i = 0; i < this.formats.length; i++) {
        TrackFormat format = this.tracks.valueAt(i).getFormat();
        // Trimming applies when either bound is not -1. For example, trimStart 0 with trimEnd -1
        // still passes both values to withRange.
        if (MimeTypeUtil.isVideo(format.mimeType) && (this.trimStart != -1 || this.trimEnd != -1)) {
          format = format.withRange(this.trimStart, this.trimEnd);
        }
        this.formats[i] = format;
      }
    }
    return this.built;
  }

  public final void mergeFrom(TrackBundle other) {
    Assertions.checkState(isPrepared());
    // Once sameFormat is true, no further comparison is made. The other bundle must be live and
    // prepared.
    if (this.sameFormat || !other.live || !other.isPrepared()) {
      return;
    }
    int trackCount = getTrackCount();
    boolean captureWithSameFormat = true;
    // Tracks are paired by position in both SparseArrays, so other must hold at least trackCount
    // tracks.
    for (int i = 0; i < trackCount; i++) {
      captureWithSameFormat &= this.tracks.valueAt(i).isSameFormat(other.tracks.valueAt(i));
    }
    this.sameFormat = captureWithSameFormat;
  }
}
