package com.google.android.exoplayer.text;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.fensaria.islandtv.CaptionStyleCompat;
import net.fensaria.islandtv.Cue;

import java.util.List;

/**
 * Stand-in for ExoPlayer 1's SubtitleLayout (not served by any registry): shows the app's cues, one
 * line each, in the caption style's colours and at a text size that is a fraction of its height
 * (z sets that fraction).
 */
public class SubtitleLayout extends TextView {

  private CaptionStyleCompat style = CaptionStyleCompat.DEFAULT_STYLE;
  private float fractionalTextSize;
  private List<Cue> cues;

  public SubtitleLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
  }

  public void setStyle(CaptionStyleCompat style) {
    this.style = style;
    setTextColor(style.foregroundColor);
    setShadowLayer(style.edgeType == CaptionStyleCompat.EDGE_TYPE_NONE ? 0 : 2, 1, 1, style.edgeColor);
    setTypeface(style.typeface);
    setBackgroundColor(style.windowColor);
  }

  public CaptionStyleCompat getStyle() {
    return style;
  }

  /** The text size as a fraction of this view's height. */
  public void z(float fractionOfHeight) {
    fractionalTextSize = fractionOfHeight;
    requestLayout();
  }

  public float getFractionalTextSize() {
    return fractionalTextSize;
  }

  public void setCues(List<Cue> cues) {
    this.cues = cues;
    StringBuilder text = new StringBuilder();
    for (Cue cue : cues) {
      text.append(text.length() == 0 ? "" : "\n").append(cue.text);
    }
    setText(text);
  }

  public List<Cue> getCues() {
    return cues;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (bottom > top && fractionalTextSize > 0) {
      setTextSize(TypedValue.COMPLEX_UNIT_PX, fractionalTextSize * (bottom - top));
    }
  }
}
