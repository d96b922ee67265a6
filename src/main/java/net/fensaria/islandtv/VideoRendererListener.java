/*
 * Groups the three callbacks a video renderer reports: skipped frames, changed picture size, and
 * the first frame drawn.
 */
package net.fensaria.islandtv;

import android.view.Surface;

/** The picture renderer's events. */
public interface VideoRendererListener {

  interface Callback {
    void onSkippedFrames(int count, long elapsedMs);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onRenderedFirstFrame(Surface surface);
  }
}
