/*
 * Adapts Android's MediaExtractor to the SampleSource reader interface. Callers register, call
 * prepare until it returns true, enable tracks, call readData repeatedly, then disable and
 * release. prepare opens either a URI with headers or a file-descriptor range and converts every
 * track's MediaFormat into a TrackFormat once. Each track moves from disabled to enabled to
 * format-sent. A seek marks every enabled track as pending, and readData returns nothing for a
 * track until readDiscontinuity has reported its seek once. All tracks share one extractor, so
 * readData yields a sample only when the extractor's current sample belongs to the requested
 * track.
 */
package net.fensaria.islandtv;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One object serves as both source and reader, so register hands back this same instance.
 */
@Deprecated
public final class MediaExtractorSampleSource implements SampleSource, SampleSource.SampleSourceReader {

	/**
	 * A track is enabled by enable and reaches FORMAT_SENT after readData has delivered its format
	 * once. disable returns it to DISABLED.
	 */
	private static final int TRACK_STATE_DISABLED = 0;
	private static final int TRACK_STATE_ENABLED = 1;
	private static final int TRACK_STATE_FORMAT_SENT = 2;

	/**
	 * readData returns one of these codes.
	 */
	private static final int BUFFER_READ_END_OF_STREAM = -1;
	private static final int BUFFER_READ_NOTHING = -2;
	private static final int BUFFER_READ_SAMPLE = -3;
	private static final int BUFFER_READ_FORMAT = -4;
	/** The room given to a holder that comes without a buffer, such as a metadata renderer's. */
	private static final int DEFAULT_SAMPLE_CAPACITY = 64 * 1024;

	/**
	 * The URI constructor sets context, uri and headers; the descriptor constructor sets the three
	 * file fields. prepare chooses the URI path whenever context is non-null.
	 */
	private final Context context;
	private final Uri uri;
	private final Map<String, String> headers;
	private final FileDescriptor fileDescriptor;
	private final long fileOffset;
	private final long fileLength;

	/**
	 * Holds the IOException from setDataSource. After it is set, prepare returns false without
	 * retrying, and maybeThrowError rethrows it.
	 */
	private IOException pendingException;

	/**
	 * Raised by register and lowered by release. The extractor is released only when this count
	 * returns to zero.
	 */
	private int referenceCount;
	private boolean prepared;

	private MediaExtractor extractor;
	private int[] trackStates;
	private boolean[] trackSeekPending;
	/**
	 * Reset to -1 after each sample read, so a repeated seek to the same position is not skipped.
	 * It starts at 0, so enable at position 0 performs no seek.
	 */
	private long lastSeekPositionUs;
	/**
	 * Set to the requested seek position, not the sync sample actually reached. readDiscontinuity
	 * reports this value.
	 */
	private long lastSampleTimeUs;
	private TrackFormat[] trackFormats;

	public MediaExtractorSampleSource(Context context, Uri uri, Map<String, String> headers) {
		// MediaExtractor requires API 16.
		Assertions.checkState(CompatUtil.SDK_INT >= 16);
		this.context = Assertions.checkNotNull(context);
		this.uri = Assertions.checkNotNull(uri);
		this.headers = headers;
		this.fileDescriptor = null;
		this.fileOffset = 0;
		this.fileLength = 0;
	}

	public MediaExtractorSampleSource(FileDescriptor fileDescriptor, long offset, long length) {
		Assertions.checkState(CompatUtil.SDK_INT >= 16);
		this.fileDescriptor = Assertions.checkNotNull(fileDescriptor);
		this.fileOffset = offset;
		this.fileLength = length;
		this.context = null;
		this.uri = null;
		this.headers = null;
	}

	@Override
	public boolean prepare(long positionUs) {
		if (!prepared) {
			// An earlier open failure makes every later call return false.
			if (pendingException != null) {
				return false;
			}
			extractor = new MediaExtractor();
			try {
				if (context != null) {
					extractor.setDataSource(context, uri, headers);
				} else {
					extractor.setDataSource(fileDescriptor, fileOffset, fileLength);
				}
			} catch (IOException e) {
				pendingException = e;
				return false;
			}
			// The arrays are indexed by extractor track number.
			trackStates = new int[extractor.getTrackCount()];
			trackSeekPending = new boolean[trackStates.length];
			trackFormats = new TrackFormat[trackStates.length];
			for (int i = 0; i < trackStates.length; i++) {
				trackFormats[i] = createTrackFormat(extractor.getTrackFormat(i));
			}
			// This is set only after the open and every format conversion succeed, so a failed
			// prepare can be retried by calling it again.
			prepared = true;
		}
		return true;
	}

	@Override
	public SampleSource.SampleSourceReader register() {
		try {
			referenceCount++;
			return this;
		} catch (ExtractorException e) {
			return null;
		}
	}

	@Override
	public void maybeThrowError() throws IOException {
		try {
			if (pendingException != null) {
				throw pendingException;
			}
		} catch (ExtractorException e) {
			return;
		}
	}

	@Override
	public int getTrackCount() {
		try {
			Assertions.checkState(prepared);
			return trackStates.length;
		} catch (ExtractorException e) {
			return 0;
		}
	}

	@Override
	public TrackFormat getTrackFormat(int track) {
		try {
			Assertions.checkState(prepared);
			return trackFormats[track];
		} catch (ExtractorException e) {
			return null;
		}
	}

	@Override
	public void enable(int track, long positionUs) {
		Assertions.checkState(prepared);
		// Enabling a track that is already enabled fails this check.
		Assertions.checkState(trackStates[track] == TRACK_STATE_DISABLED);
		trackStates[track] = TRACK_STATE_ENABLED;
		extractor.selectTrack(track);
		// A nonzero position is forced to seek. Position 0 goes through the duplicate check, which
		// skips it when lastSeekPositionUs is still 0.
		seekInternal(positionUs, positionUs != 0);
	}

	@Override
	public boolean isTrackReady(int track, long positionUs) {
		return true;
	}

	@Override
	public long readDiscontinuity(int track) {
		try {
			// Reported once per seek. For example, after seekToUs(5000000) the first call returns
			// 5000000 and the next returns Long.MIN_VALUE.
			if (trackSeekPending[track]) {
				trackSeekPending[track] = false;
				return lastSampleTimeUs;
			}
			// no pending discontinuity
			return Long.MIN_VALUE;
		} catch (ExtractorException e) {
			return 0L;
		}
	}

	@Override
	public int readData(int track, long positionUs, MediaHolder formatHolder, DecoderInputBuffer sampleHolder) {
		try {
			Assertions.checkState(prepared);
			Assertions.checkState(trackStates[track] != TRACK_STATE_DISABLED);
			// While a track is pending, nothing is read, so the caller has to consume the
			// discontinuity first.
			if (trackSeekPending[track]) {
				return BUFFER_READ_NOTHING;
			}
			// The format goes out once after each enable. A seek does not reset this state, so the
			// format is not sent again after a seek.
			if (trackStates[track] != TRACK_STATE_FORMAT_SENT) {
				formatHolder.trackFormat = trackFormats[track];
				formatHolder.drmInitData = null;
				if (CompatUtil.SDK_INT >= 18) {
					// getPsshInfo is available from API 18.
					formatHolder.drmInitData = getDrmInitData();
				}
				trackStates[track] = TRACK_STATE_FORMAT_SENT;
				return BUFFER_READ_FORMAT;
			}

			int extractorTrackIndex = extractor.getSampleTrackIndex();
			if (extractorTrackIndex == track) {
				// A holder with no buffer is given DEFAULT_SAMPLE_CAPACITY. If it still has none,
				// the sample is skipped with size 0.
				if (sampleHolder.data == null) {
					sampleHolder.ensureSpaceForWrite(DEFAULT_SAMPLE_CAPACITY);
				}
				if (sampleHolder.data != null) {
					// The sample is written at the buffer's current position, and the position
					// then advances by its size. For example, offset 10 and a 500-byte sample
					// leave the position at 510.
					int offset = sampleHolder.data.position();
					sampleHolder.size = extractor.readSampleData(sampleHolder.data, offset);
					sampleHolder.data.position(offset + sampleHolder.size);
				} else {
					sampleHolder.size = 0;
				}
				sampleHolder.timeUs = extractor.getSampleTime();
				// Only the sync and encrypted flags are kept.
				sampleHolder.flags = extractor.getSampleFlags() & (MediaExtractor.SAMPLE_FLAG_SYNC
						| MediaExtractor.SAMPLE_FLAG_ENCRYPTED);
				if (sampleHolder.isEncrypted()) {
					sampleHolder.cryptoInfo.set(extractor);
				}
				lastSeekPositionUs = -1;
				// The extractor advances only after the sample has been copied out.
				extractor.advance();
				return BUFFER_READ_SAMPLE;
			} else if (extractorTrackIndex < 0) {
				return BUFFER_READ_END_OF_STREAM;
			} else {
				// The current sample belongs to another track, so the caller retries once that
				// track has read it.
				return BUFFER_READ_NOTHING;
			}
		} catch (ExtractorException e) {
			return 0;
		}
	}

	@Override
	public void seekToUs(long positionUs) {
		try {
			Assertions.checkState(prepared);
			seekInternal(positionUs, false);
		} catch (ExtractorException e) {
			return;
		}
	}

	@Override
	public long getBufferedPositionUs() {
		Assertions.checkState(prepared);
		// getCachedDuration returns -1 when the cached amount is unknown.
		long cachedDurationUs = extractor.getCachedDuration();
		if (cachedDurationUs == -1) {
			return -1;
		} else {
			// Returns the cached amount added to the current sample time. For example, 2000000
			// cached at sample time 5000000 gives 7000000.
			long sampleTime = extractor.getSampleTime();
			// -3: no more samples
			return sampleTime == -1 ? -3 : cachedDurationUs + sampleTime;
		}
	}

	@Override
	public void disable(int track) {
		Assertions.checkState(prepared);
		Assertions.checkState(trackStates[track] != TRACK_STATE_DISABLED);
		// Clearing the pending flag and the state means a later enable starts fresh and sends the
		// format again.
		extractor.unselectTrack(track);
		trackSeekPending[track] = false;
		trackStates[track] = TRACK_STATE_DISABLED;
	}

	@Override
	public void release() {
		Assertions.checkState(referenceCount > 0);
		// Only the last release frees the extractor, and it is set to null afterwards.
		if (--referenceCount == 0 && extractor != null) {
			extractor.release();
			extractor = null;
		}
	}

	/**
	 * SEEK_TO_PREVIOUS_SYNC may land before positionUs, so the first samples read can have earlier
	 * timestamps than the position readDiscontinuity reported.
	 */
	private void seekInternal(long positionUs, boolean force) {
		// Unless forced, avoid duplicate calls to the underlying extractor's seek method in the case
		// that there have been no interleaving calls to readSample.
		if (!force && lastSeekPositionUs == positionUs) {
			return;
		}
		this.lastSampleTimeUs = positionUs;
		lastSeekPositionUs = positionUs;
		extractor.seekTo(positionUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
		// Every enabled track is marked, because the shared extractor has moved for all of them.
		for (int i = 0; i < trackStates.length; i++) {
			if (trackStates[i] != TRACK_STATE_DISABLED) {
				trackSeekPending[i] = true;
			}
		}
	}

	private DrmInitData getDrmInitData() {
		try {
			Map<UUID, byte[]> psshInfo = extractor.getPsshInfo();
			if (psshInfo == null || psshInfo.isEmpty()) {
				return null;
			}
			DrmInitData.DrmInitDataBuilder builder = new DrmInitData.DrmInitDataBuilder();
			// Each scheme's raw data is wrapped into a PSSH atom and added under its UUID.
			for (UUID schemeType : psshInfo.keySet()) {
				byte[] schemeData = PsshUtil.buildPsshAtom(schemeType, psshInfo.get(schemeType));
				builder.put(schemeType, new DrmInitData.SchemeData(StringDecoder.split(123, ""), schemeData));
			}
			return builder;
		} catch (ExtractorException e) {
			return null;
		}
	}

	private static TrackFormat createTrackFormat(MediaFormat format) {
		String mimeType = format.getString(StringLookup.regionMatches("", 957));
		String language = getStringOrNull(format, StringDecoder.split(24, ""));
		int maxInputSize = getIntegerOrDefault(format, StringDecoder.split(116, ""));
		int width = getIntegerOrDefault(format, StringDecoder.split(63, ""));
		int height = getIntegerOrDefault(format, StringDecoder.split(124, ""));
		int rotationDegrees = getIntegerOrDefault(format, StringLookup.regionMatches("", 135));
		int channelCount = getIntegerOrDefault(format, StringDecoder.split(119, ""));
		int sampleRate = getIntegerOrDefault(format, StringLookup.regionMatches("", 459));
		int pcmEncoding = getIntegerOrDefault(format, StringLookup.regionMatches("", 5));
		int encoderPadding = getIntegerOrDefault(format, StringLookup.regionMatches("", 4));
		List<byte[]> initializationData = new ArrayList<byte[]>();
		// Initialization buffers are read under keys suffixed 0, 1, 2 and so on, stopping at the
		// first suffix that is missing.
		for (int i = 0; format.containsKey(StringLookup.regionMatches("", 1891) + i); i++) {
			ByteBuffer buffer = format.getByteBuffer(StringDecoder.split(191, "") + i);
			byte[] data = new byte[buffer.limit()];
			buffer.get(data);
			initializationData.add(data);
			// get has moved the position to the limit, so flip resets the position to 0 and keeps
			// the same limit, leaving the format's buffer readable again.
			buffer.flip();
		}
		// The duration is -1 when the format carries no duration key.
		long durationUs = format.containsKey(StringLookup.regionMatches("", 5))
				? (format.getLong(StringDecoder.split(4, ""))) : -1L;
		TrackFormat decoderTrackFormat = new TrackFormat(null, mimeType, -1, maxInputSize,
				durationUs, width, height, rotationDegrees, -1.0F, channelCount,
				sampleRate, language, Long.MAX_VALUE, initializationData, false, -1, -1, pcmEncoding,
				encoderPadding);
		// The platform format stays attached to the converted TrackFormat.
		decoderTrackFormat.setFrameworkMediaFormat(format);
		return decoderTrackFormat;
	}

	private static String getStringOrNull(MediaFormat format, String key) {
		return format.containsKey(key) ? format.getString(key) : null;
	}

	private static final int getIntegerOrDefault(MediaFormat format, String key) {
		try {
			// An absent key yields -1.
			return format.containsKey(key) ? format.getInteger(key) : -1;
		} catch (ExtractorException e) {
			return 0;
		}
	}
}
