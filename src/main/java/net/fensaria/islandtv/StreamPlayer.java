/*
 * Wraps a Player for one stream at a time and acts as the sink for its renderer, loader, bandwidth
 * and error callbacks. It forwards each callback to whichever optional debug, error, cue or
 * subtitle listener is set, and to a list of StateListeners. Preparing takes two phases: prepare
 * hands this object to the PlayerHost, which later calls setRenderers to start the player or
 * onRenderersError to abandon. rendererState tracks that exchange, and getPlaybackState folds it
 * into the reported state. notifyStateChanged sends state to StateListeners only when the playing
 * flag or the reported state differs from the last values sent.
 */
package net.fensaria.islandtv;

import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StreamPlayer
  implements Player.EventListener, VideoRendererListener.Callback, TextRenderer.Callback, AudioRendererListener.Callback, BandwidthMeter.Callback, CodecRendererListener.Callback, MetadataListener.Callback, AvailableRangeListener.Callback, ErrorReporter.Callback, LoadEventListener, TimedMetadataRenderer.OutputListener<List<MetadataFrame>>, PlaybackInfoUpdater.PlaybackSource
{
  public static final int DECODER_COUNT = 4;
  public static final int MAX_RETRIES = 5;
  public static final int MSG_NONE = 0;
  public static final int MSG_QUEUE = 2;
  public static final int RENDERER_COUNT = 4;
  public static final int STATE_BUFFERING = 1;
  public static final int STATE_ENDED = 3;
  public static final int STATE_READY = 1;
  public static final int TRACK_DEFAULT = 0;
  public static final int TRACK_TEXT = 2;
  public static final int TRACK_METADATA = 3;
  public static final int UNSET = -1;
  private StreamPlayer.ErrorListener errorListener;
  /**
   * Holds the track type 0 selection saved by setBackgrounded and restored when leaving the
   * background.
   */
  private int backgroundTrack;
  private CodecCounters codecCounters;
  private boolean backgrounded;
  private StreamPlayer.CueListener cueListener;
  private final Player player;
  private StreamPlayer.DebugListener debugListener;
  private final StreamPlayer.PlayerHost host;
  private Format videoFormat;
  /**
   * Holds the last playing flag sent by notifyStateChanged, which lets it drop repeated
   * notifications.
   */
  private boolean lastPlayWhenReady;
  private StreamPlayer.SubtitleListener subtitleListener;
  /**
   * The list is copy-on-write, so listeners may be added or removed while a notification loop
   * iterates, without a ConcurrentModificationException.
   */
  private final CopyOnWriteArrayList<StreamPlayer.StateListener> listeners;
  private final PlayerControl playerControl;
  private BandwidthMeter bandwidthMeter;
  /**
   * Holds the renderer in slot 0, which receives the surface; it is null until setRenderers runs
   * and is cleared again by prepare.
   */
  private Renderer primaryRenderer;
  private int lastReportedState;
  private final Handler mainHandler;
  // 1 = idle, 2 = renderers requested from the host, 3 = renderers set
  private int rendererState;
  /**
   * The surface is kept even when no renderer exists, so setRenderers can hand it over later.
   */
  private Surface surface;
  
  public StreamPlayer(StreamPlayer.PlayerHost host)
  {
    this.host = host;
    this.player = Player.PlayerFactory.createWithBuffers(RENDERER_COUNT, 1000, 5000);
    // Registering here routes the player's onPlayerStateChanged and onPlayerError callbacks to
    // this object.
    this.player.addListener(this);
    this.playerControl = new PlayerControl(this.player);
    // A Handler built with no arguments binds to the Looper of the constructing thread, so
    // construction must happen on a thread that has one.
    this.mainHandler = new Handler();
    this.listeners = new CopyOnWriteArrayList();
    this.lastReportedState = Player.STATE_IDLE;
    this.rendererState = 1;
    // Text selection starts at UNSET, and onCues forwards cues only while
    // getSelectedTrack(TRACK_TEXT) is not UNSET.
    this.player.setTrackSelection(TRACK_TEXT, UNSET);
  }
  
  private void notifyStateChanged()
  {
    // isPlaying is used as the play-when-ready value that listeners receive.
    boolean playWhenReady = this.player.isPlaying();
    int state = getPlaybackState();
    // If the state stays STATE_PREPARING and the playing flag stays false across two calls, the
    // second call sends nothing.
    if ((this.lastPlayWhenReady != playWhenReady) || (this.lastReportedState != state))
    {
      for (StreamPlayer.StateListener listener : this.listeners) {
        listener.onStateChanged(playWhenReady, state);
      }
      this.lastPlayWhenReady = playWhenReady;
      this.lastReportedState = state;
    }
  }
  
  private void sendSurface(boolean blocking)
  {
    try
    {
      // Without a renderer the surface stays only in the field, and setRenderers sends it later.
      if (this.primaryRenderer == null) {
        return;
      }
      // clearSurface passes true and so goes through blockingSendMessage, while setSurface and
      // setRenderers use sendMessage; message type 1 carries the surface.
      if (blocking) {
        this.player.blockingSendMessage(this.primaryRenderer, 1, this.surface);
      } else {
        this.player.sendMessage(this.primaryRenderer, 1, this.surface);
      }
    }
    catch (PlayerCallException ignored) {}
  }
  
  public final Handler getMainHandler()
  {
    return this.mainHandler;
  }
  
  @Override
  public void onAvailableRangeChanged(int sourceId, TimeRange availableRange)
  {
    if (this.debugListener != null) {
      this.debugListener.onAvailableRangeChanged(sourceId, availableRange);
    }
  }
  
  @Override
  public void onCues(List<Cue> cues)
  {
    // Cues are dropped while the text track type is unselected.
    if ((this.subtitleListener != null) && (getSelectedTrack(TRACK_TEXT) != UNSET)) {
      this.subtitleListener.onCues(cues);
    }
  }
  
  @Override
  public void onSkippedFrames(int count, long elapsed)
  {
    if (this.debugListener != null) {
      this.debugListener.onSkippedFrames(count, elapsed);
    }
  }
  
  @Override
  public void onUpstreamDiscarded(int sourceId, long mediaStartTime, long mediaEndTime) {}
  
  @Override
  public void onError(Exception error)
  {
    if (this.errorListener != null) {
      this.errorListener.onError(error);
    }
  }
  
  public void setCueListener(StreamPlayer.CueListener listener)
  {
    try
    {
      this.cueListener = listener;
    }
    catch (PlayerCallException ignored) {}
  }
  
  public void setPlayWhenReady(boolean playWhenReady)
  {
    try
    {
      this.player.setPlayWhenReady(playWhenReady);
    }
    catch (PlayerCallException ignored) {}
  }
  
  public void prepare()
  {
    // Only a player already prepared with renderers is stopped; in state 2 the host's build is
    // cancelled instead.
    if (this.rendererState == 3) {
      this.player.stop();
    }
    // Cancels any build the host still has running before a new one is requested.
    this.host.cancel();
    this.videoFormat = null;
    this.primaryRenderer = null;
    // The state is set before notifyStateChanged, so listeners see STATE_PREPARING.
    this.rendererState = 2;
    notifyStateChanged();
    // The host must answer by calling setRenderers or onRenderersError on this object.
    this.host.buildRenderers(this);
  }
  
  @Override
  public void onBandwidthSample(int elapsedMs, long bytes, long estimate)
  {
    if (this.debugListener != null) {
      this.debugListener.onBandwidthSample(elapsedMs, bytes, estimate);
    }
  }
  
  public void addListener(StreamPlayer.StateListener listener)
  {
    try
    {
      this.listeners.add(listener);
    }
    catch (PlayerCallException ignored) {}
  }
  
  public void seekTo(long position)
  {
    try
    {
      this.player.seekTo(position);
    }
    catch (PlayerCallException ignored) {}
  }
  
  public int getPlaybackState()
  {
    int state;
    int building;
    try
    {
      // While the host builds renderers, the method reports preparing whatever the player's own
      // state is.
      if (this.rendererState == 2) {
        return Player.STATE_PREPARING;
      }
      state = this.player.getPlaybackState();
      building = this.rendererState;
    }
    catch (PlayerCallException ignored)
    {
      // Returns 0 when the player call fails.
      return 0;
    }
    // Renderers set while the player is still idle also count as preparing, so listeners do not
    // see idle between setRenderers and the player's first state change.
    if ((building == 3) && (state == Player.STATE_IDLE)) {
      return Player.STATE_PREPARING;
    }
    return state;
  }
  
  public int getTrackCount(int trackType)
  {
    try
    {
      return this.player.getTrackCount(trackType);
    }
    catch (PlayerCallException ignored)
    {
      return 0;
    }
  }
  
  @Override
  public void onRenderFormatChanged(int trackType, Format format, int trigger, long mediaTime)
  {
    // With no debug listener, videoFormat is not recorded, so getFormat keeps returning its
    // earlier value or null.
    if (this.debugListener == null) {
      return;
    }
    // Type 0 is treated as video and type 1 as audio; other types are ignored.
    if (trackType == 0)
    {
      this.videoFormat = format;
      this.debugListener.onVideoFormatEnabled(format, trigger, mediaTime);
    }
    else if (trackType == 1)
    {
      this.debugListener.onAudioFormatEnabled(format, trigger, mediaTime);
    }
  }
  
  @Override
  public void onPlayerError(PlaybackException2 error)
  {
    // Dropping back to state 1 stops getPlaybackState from reporting STATE_PREPARING for an idle
    // player.
    this.rendererState = 1;
    for (StreamPlayer.StateListener listener : this.listeners) {
      listener.onPlayerError(error);
    }
  }
  
  public void setBackgrounded(boolean backgrounded)
  {
    // Repeated calls with the same value do nothing, so the saved track is not overwritten by
    // UNSET.
    if (this.backgrounded == backgrounded) {
      return;
    }
    this.backgrounded = backgrounded;
    if (backgrounded)
    {
      // Saves the type 0 selection before deselecting it and dropping the surface; the foreground
      // path restores exactly that value.
      this.backgroundTrack = getSelectedTrack(0);
      setSelectedTrack(0, UNSET);
      clearSurface();
    }
    else
    {
      setSelectedTrack(0, this.backgroundTrack);
    }
  }
  
  public final void setRenderers(Renderer[] renderers, BandwidthMeter bandwidthMeter)
  {
    int index = 0;
    // The array needs at least RENDERER_COUNT entries. Each null slot gets a PlaceholderRenderer,
    // so the player receives four non-null renderers.
    while (index < RENDERER_COUNT)
    {
      if (renderers[index] == null) {
        renderers[index] = new PlaceholderRenderer();
      }
      index += 1;
    }
    this.primaryRenderer = renderers[0];
    CodecCounters counters;
    // Codec counters come from slot 0 if it is a CodecTrackRenderer, otherwise from slot 1 if that
    // one is, and otherwise stay null.
    if ((this.primaryRenderer instanceof CodecTrackRenderer)) {
      counters = ((CodecTrackRenderer) this.primaryRenderer).codecCounters;
    } else if (!(renderers[1] instanceof CodecTrackRenderer)) {
      counters = null;
    } else {
      counters = ((CodecTrackRenderer) renderers[1]).codecCounters;
    }
    this.codecCounters = counters;
    this.bandwidthMeter = bandwidthMeter;
    // The surface is sent before player.prepare, so a surface set while renderers were being built
    // reaches the new primary renderer.
    sendSurface(false);
    this.player.prepare(renderers);
    // The state is marked 3 only after prepare, and getPlaybackState then reports preparing until
    // the player leaves idle.
    this.rendererState = 3;
  }
  
  @Override
  public void onCryptoError(MediaCodec.CryptoException error)
  {
    if (this.errorListener != null) {
      this.errorListener.onCryptoError(error);
    }
  }
  
  public void removeListener(StreamPlayer.StateListener listener)
  {
    try
    {
      this.listeners.remove(listener);
    }
    catch (PlayerCallException ignored) {}
  }
  
  public void setSubtitleListener(StreamPlayer.SubtitleListener listener)
  {
    try
    {
      this.subtitleListener = listener;
    }
    catch (PlayerCallException ignored) {}
  }
  
  public void clearSurface()
  {
    try
    {
      // Nulling the field first means the blocking send delivers null to the renderer.
      this.surface = null;
      sendSurface(true);
    }
    catch (PlayerCallException ignored) {}
  }
  
  public void setSelectedTrack(int trackType, int track)
  {
    this.player.setTrackSelection(trackType, track);
    // Turning text off pushes an empty cue list so shown subtitles are cleared, and after that
    // onCues stops forwarding.
    if ((trackType == TRACK_TEXT) && (track < 0) && (this.subtitleListener != null)) {
      this.subtitleListener.onCues(Collections.emptyList());
    }
  }
  
  @Override
  public void onLoadCanceled(int sourceId, long bytesLoaded) {}
  
  @Override
  public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTime, long mediaEndTime, long elapsedRealtime, long loadDuration)
  {
    if (this.debugListener != null) {
      this.debugListener.onLoadCompleted(sourceId, bytesLoaded, type, trigger, format, mediaStartTime, mediaEndTime, elapsedRealtime, loadDuration);
    }
  }
  
  @Override
  public void onOutput(List<MetadataFrame> metadata)
  {
    try
    {
      // Timed metadata goes through onCueList, which forwards it only while a metadata track is
      // selected.
      onCueList(metadata);
    }
    catch (PlayerCallException ignored) {}
  }
  
  public int getBufferedPercentage()
  {
    try
    {
      return this.player.getBufferedPercentage();
    }
    catch (PlayerCallException ignored)
    {
      return 0;
    }
  }
  
  @Override
  public CodecCounters getCodecCounters()
  {
    return this.codecCounters;
  }
  
  @Override
  public void onPlaybackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeed)
  {
    if (this.errorListener != null) {
      this.errorListener.onPlaybackUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeed);
    }
  }
  
  public void setDebugListener(StreamPlayer.DebugListener listener)
  {
    try
    {
      this.debugListener = listener;
    }
    catch (PlayerCallException ignored) {}
  }
  
  public final void onRenderersError(Exception error)
  {
    // The error is reported to the error listener and to every state listener; the state then goes
    // back to 1 and a change is announced.
    if (this.errorListener != null) {
      this.errorListener.onRenderersError(error);
    }
    for (StreamPlayer.StateListener listener : this.listeners) {
      listener.onPlayerError(error);
    }
    this.rendererState = 1;
    // With rendererState at 1, getPlaybackState reports the player's own state instead of
    // STATE_PREPARING.
    notifyStateChanged();
  }
  
  @Override
  public void onAudioTrackInitializationError(AudioTrackErrors.InitializationException error)
  {
    if (this.errorListener != null) {
      this.errorListener.onAudioTrackInitializationError(error);
    }
  }
  
  public Surface getSurface()
  {
    return this.surface;
  }
  
  @Override
  public void onLoadError(int sourceId, IOException error)
  {
    if (this.errorListener != null) {
      this.errorListener.onLoadError(sourceId, error);
    }
  }
  
  @Override
  public Format getFormat()
  {
    return this.videoFormat;
  }
  
  public void setSurface(Surface surface)
  {
    try
    {
      this.surface = surface;
      sendSurface(false);
    }
    catch (PlayerCallException ignored) {}
  }
  
  public PlayerControl getPlayerControl()
  {
    return this.playerControl;
  }
  
  public void setErrorListener(StreamPlayer.ErrorListener listener)
  {
    try
    {
      this.errorListener = listener;
    }
    catch (PlayerCallException ignored) {}
  }
  
  @Override
  public BandwidthMeter getBandwidthMeter()
  {
    return this.bandwidthMeter;
  }
  
  @Override
  public void onAudioTrackWriteError(AudioTrackErrors.WriteException error)
  {
    if (this.errorListener != null) {
      this.errorListener.onAudioTrackWriteError(error);
    }
  }
  
  @Override
  public long getCurrentPosition()
  {
    try
    {
      return this.player.getCurrentPosition();
    }
    catch (PlayerCallException ignored)
    {
      return 0L;
    }
  }
  
  @Override
  public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTime, long mediaEndTime)
  {
    if (this.debugListener != null) {
      this.debugListener.onLoadStarted(sourceId, length, type, trigger, format, mediaStartTime, mediaEndTime);
    }
  }
  
  public int getSelectedTrack(int trackType)
  {
    try
    {
      return this.player.getSelectedTrack(trackType);
    }
    catch (PlayerCallException ignored)
    {
      // Returns 0, not UNSET, when the player call fails.
      return 0;
    }
  }
  
  public void onCueList(List<MetadataFrame> cues)
  {
    try
    {
      // Metadata is dropped while the metadata track type is unselected.
      if ((this.cueListener != null) && (getSelectedTrack(TRACK_METADATA) != UNSET)) {
        this.cueListener.onCueList(cues);
      }
    }
    catch (PlayerCallException ignored) {}
  }
  
  public boolean isBackgrounded()
  {
    return this.backgrounded;
  }
  
  @Override
  public void onStarted() {}
  
  @Override
  public void onDecoderInitialized(String decoderName, long elapsedRealtime, long initializationDuration)
  {
    if (this.debugListener != null) {
      this.debugListener.onDecoderInitialized(decoderName, elapsedRealtime, initializationDuration);
    }
  }
  
  @Override
  public void onStopped() {}
  
  @Override
  public void onDecoderInitializationError(CodecTrackRenderer.DecoderInitException error)
  {
    if (this.errorListener != null) {
      this.errorListener.onDecoderInitializationError(error);
    }
  }
  
  @Override
  public void onVideoSizeChanged(int width, int height, int rotation, float pixelRatio)
  {
    // Size changes go to every state listener, whether or not a debug listener is set.
    for (StreamPlayer.StateListener listener : this.listeners) {
      listener.onVideoSizeUpdated(width, height, rotation, pixelRatio);
    }
  }
  
  @Override
  public void onRenderedFirstFrame(Surface surface) {}
  
  public boolean isPlaying()
  {
    try
    {
      return this.player.isPlaying();
    }
    catch (PlayerCallException ignored)
    {
      return false;
    }
  }
  
  public TrackFormat getTrackFormat(int trackType, int track)
  {
    try
    {
      return this.player.getTrackFormat(trackType, track);
    }
    catch (PlayerCallException ignored)
    {
      return null;
    }
  }
  
  public void release()
  {
    // Cancels any pending renderer build and resets to state 1 before the player is released.
    this.host.cancel();
    this.rendererState = 1;
    this.surface = null;
    this.player.release();
  }
  
  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int state)
  {
    // The arguments are ignored and state is recomputed, so the reported state includes
    // rendererState.
    notifyStateChanged();
  }
  
  @Override
  public void onSeekComplete() {}
  
  public long getDuration()
  {
    try
    {
      return this.player.getDuration();
    }
    catch (PlayerCallException ignored)
    {
      return 0L;
    }
  }
  
  public static abstract interface CueListener
  {
    public abstract void onCueList(List<MetadataFrame> cues);
  }
  
  /**
   * Receives load, bandwidth, format and decoder diagnostics; each is forwarded only while this
   * listener is set.
   */
  public static abstract interface DebugListener
  {
    public abstract void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTime, long mediaEndTime, long elapsedRealtime, long loadDuration);
    
    public abstract void onAvailableRangeChanged(int sourceId, TimeRange availableRange);
    
    public abstract void onBandwidthSample(int elapsedMs, long bytes, long estimate);
    
    public abstract void onSkippedFrames(int count, long elapsed);
    
    public abstract void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTime, long mediaEndTime);
    
    public abstract void onVideoFormatEnabled(Format format, int trigger, long mediaTime);
    
    public abstract void onDecoderInitialized(String decoderName, long elapsedRealtime, long initializationDuration);
    
    public abstract void onAudioFormatEnabled(Format format, int trigger, long mediaTime);
  }
  
  /**
   * Receives codec, load, audio output and renderer-building failures. Of the methods that forward
   * to it, only onRenderersError also changes rendererState.
   */
  public static abstract interface ErrorListener
  {
    public abstract void onDecoderInitializationError(CodecTrackRenderer.DecoderInitException error);
    
    public abstract void onRenderersError(Exception error);
    
    public abstract void onLoadError(int sourceId, IOException error);
    
    public abstract void onError(Exception error);
    
    public abstract void onCryptoError(MediaCodec.CryptoException error);
    
    public abstract void onAudioTrackInitializationError(AudioTrackErrors.InitializationException error);
    
    public abstract void onPlaybackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeed);
    
    public abstract void onAudioTrackWriteError(AudioTrackErrors.WriteException error);
  }
  
  /**
   * buildRenderers receives this player and must finish by calling setRenderers or
   * onRenderersError. cancel is called before every new build and on release.
   */
  public static abstract interface PlayerHost
  {
    public abstract void buildRenderers(StreamPlayer player);
    
    public abstract void cancel();
  }
  
  /**
   * onPlayerError receives both player errors and renderer-building errors.
   */
  public static abstract interface StateListener
  {
    public abstract void onPlayerError(Exception error);
    
    public abstract void onStateChanged(boolean playWhenReady, int state);
    
    public abstract void onVideoSizeUpdated(int width, int height, int rotation, float pixelRatio);
  }
  
  public static abstract interface SubtitleListener
  {
    public abstract void onCues(List<Cue> cues);
  }
}
