package net.fensaria.islandtv;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The player's host for one stream URL: when the player attaches, it loads the URL and then builds
 * the renderers over Android's MediaExtractor, one extractor each (video, audio, text through
 * TtmlParser, and ID3 metadata through Id3Decoder), and hands them to the player; a load that fails goes to the player
 * as its renderers' error.
 */
public final class PlaybackSourceImpl implements StreamPlayer.PlayerHost, MediaLoader.Callback {

  private final Context context;
  private final String userAgent;
  private final String url;
  private StreamPlayer player;
  private MediaLoader loader;

  public PlaybackSourceImpl(Context context, String userAgent, String url) {
    this.context = context;
    this.userAgent = userAgent;
    this.url = url;
  }

  @Override
  public void buildRenderers(StreamPlayer player) {
    this.player = player;
    loader = new MediaLoader(url, userAgent, this, player);
    loader.start();
  }

  @Override
  public void cancel() {
    if (loader != null) {
      loader.cancel();
      loader = null;
    }
  }

  @Override
  public void onLoadError(MediaLoader.LoadException error) {
    loader = null;
    player.onRenderersError(error);
  }

  @Override
  public void onLoaded(MediaLoader bandwidthMeter) {
    loader = null;
    Handler handler = player.getMainHandler();
    Renderer[] renderers = new Renderer[StreamPlayer.RENDERER_COUNT];
    renderers[0] = new CodecTrackRenderer(newSource(), true, handler, player, player);
    renderers[1] = new CodecTrackRenderer(newSource(), false, handler, player, null);
    renderers[StreamPlayer.TRACK_TEXT] = new TextRenderer(newSource(), player, handler.getLooper(), new TtmlParser());
    renderers[StreamPlayer.TRACK_METADATA] = new TimedMetadataRenderer<List<MetadataFrame>>(newSource(), new Id3Decoder(), player,
        handler.getLooper());
    player.setRenderers(renderers, bandwidthMeter);
  }

  private SampleSource newSource() {
    Map<String, String> headers = Collections.singletonMap("User-Agent", userAgent);
    return new MediaExtractorSampleSource(context, Uri.parse(url), headers);
  }
}
