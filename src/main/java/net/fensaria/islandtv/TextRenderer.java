/*
 * Each doRender call first takes any finished parse from the helper. It then steps through the
 * shown subtitle's event times up to the position and swaps in the waiting subtitle once its start
 * time is reached. If anything changed it posts the new cues. Finally, if the helper is idle and
 * nothing is waiting, it reads the next sample into the helper's buffer. subtitle and nextSubtitle
 * hold at most one shown and one waiting result, and nextEventIndex points at the shown subtitle's
 * next event.
 */
package net.fensaria.islandtv;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The text path: reads subtitle samples, has a SubtitleParserHelper parse them on a thread of their own
 * with the first parser that takes the track's MIME type, and hands the cues that show at the
 * playback position to the callback, on the given looper, whenever they change.
 */
public final class TextRenderer extends TrackRenderer implements Handler.Callback {

  /** Where the text path hands the cues that show at the playback position. */
  public interface Callback {
    void onCues(List<Cue> cues);
  }

  private static final int MSG_CUES = 0;

  private final Callback callback;
  private final Handler handler;
  private final SubtitleParser[] parsers;
  private final MediaHolder formatHolder = new MediaHolder();

  private HandlerThread parserThread;
  private SubtitleParserHelper parserHelper;
  private LoadResult subtitle;
  private LoadResult nextSubtitle;
  private int nextEventIndex;
  private boolean inputEnded;

  public TextRenderer(SampleSource source, Callback callback, Looper looper, SubtitleParser... parsers) {
    super(source);
    this.callback = Assertions.checkNotNull(callback);
    this.handler = new Handler(looper, this);
    this.parsers = parsers;
  }

  @Override
  public boolean isFormatSupported(TrackFormat format) {
    return parserFor(format.mimeType) != null;
  }

  private SubtitleParser parserFor(String mimeType) {
    for (SubtitleParser parser : parsers) {
      if (parser.canParse(mimeType)) {
        return parser;
      }
    }
    return null;
  }

  @Override
  public void enableTrack(int track, long positionUs, boolean joining) throws PlaybackException2 {
    // Each enable gets a fresh parser thread and helper, made before the base class enables the
    // track.
    parserThread = new HandlerThread("text");
    parserThread.start();
    parserHelper = new SubtitleParserHelper(parserThread.getLooper(), parserFor(getFormat(track).mimeType));
    super.enableTrack(track, positionUs, joining);
  }

  @Override
  public void onPositionChanged(long positionUs) {
    // A seek drops both subtitles and any parse in flight, and clears the shown cues at once.
    inputEnded = false;
    subtitle = null;
    nextSubtitle = null;
    parserHelper.reset();
    dispatch(Collections.<Cue>emptyList());
  }

  @Override
  public void doRender(long positionUs, long elapsedUs, boolean sourceIsReady) throws PlaybackException2 {
    if (nextSubtitle == null) {
      try {
        nextSubtitle = parserHelper.getResult();
      } catch (IOException e) {
        throw new PlaybackException2(e);
      }
    }
    boolean textChanged = false;
    if (subtitle != null) {
      // Example: event times 1 s and 3 s, index 0, position 3.5 s: the index steps to 2,
      // nextEventTime then gives Long.MAX_VALUE, and the loop stops.
      while (nextEventTime() <= positionUs) {
        nextEventIndex++;
        textChanged = true;
      }
    }
    // The waiting subtitle replaces the shown one only once its start time is reached, and the
    // index restarts from the position within it.
    if (nextSubtitle != null && nextSubtitle.getStartTime() <= positionUs) {
      subtitle = nextSubtitle;
      nextSubtitle = null;
      nextEventIndex = subtitle.getNextEventTimeIndex(positionUs);
      textChanged = true;
    }
    if (textChanged) {
      dispatch(subtitle.getCues(positionUs));
    }
    // isParsing is true while a sample is being parsed.
    if (!inputEnded && nextSubtitle == null && !parserHelper.isParsing()) {
      DecoderInputBuffer buffer = parserHelper.getCurrentRequest();
      buffer.clear();
      // -4 passes the format just read to the helper, -3 starts parsing the filled buffer, and -1
      // marks the input as ended.
      int result = readData(positionUs, formatHolder, buffer);
      if (result == -4) {
        parserHelper.sendRequest(formatHolder.trackFormat);
      } else if (result == -3) {
        parserHelper.startRequest();
      } else if (result == -1) {
        inputEnded = true;
      }
    }
  }

  private long nextEventTime() {
    // An index of -1 or past the last event gives Long.MAX_VALUE, which ends the loop in doRender
    // and counts as no further events in isEnded.
    return nextEventIndex == -1 || nextEventIndex >= subtitle.getEventTimeCount()
        ? Long.MAX_VALUE : subtitle.getEventTime(nextEventIndex);
  }

  @Override
  public void disable() throws PlaybackException2 {
    subtitle = null;
    nextSubtitle = null;
    // Quitting stops the thread's looper, so messages still queued for the helper are not handled.
    parserThread.quit();
    parserThread = null;
    parserHelper = null;
    dispatch(Collections.<Cue>emptyList());
    super.disable();
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public boolean isEnded() {
    return inputEnded && nextSubtitle == null && (subtitle == null || nextEventTime() == Long.MAX_VALUE);
  }

  private void dispatch(List<Cue> cues) {
    // Cues go through the handler so that the callback runs on the looper given at construction.
    handler.obtainMessage(MSG_CUES, cues).sendToTarget();
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean handleMessage(Message msg) {
    callback.onCues((List<Cue>) msg.obj);
    return true;
  }
}
