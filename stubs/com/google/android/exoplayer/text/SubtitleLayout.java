package com.google.android.exoplayer.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.fensaria.islandtv.CaptionStyleCompat;
import net.fensaria.islandtv.Cue;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer 1.x's SubtitleLayout (not served by any registry here): shows the texts
 * of the current cues, one a line, at the foot of the view, in a caption style and a text size
 * that is a fraction of the view's height.
 */
public final class SubtitleLayout extends TextView {

    private float textSizeFraction;

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void setCues(List<? extends Cue> cues) {
        List<CharSequence> texts = new ArrayList<>();
        for (Cue cue : cues) {
            texts.add(cue.text);
        }
        setText(TextUtils.join("\n", texts));
    }

    public void setStyle(CaptionStyleCompat style) {
        setTextColor(style.foregroundColor);
        setShadowLayer(style.edgeType == CaptionStyleCompat.EDGE_TYPE_NONE ? 0 : 2, 1, 1, style.edgeColor);
        setBackgroundColor(style.windowColor);
        setTypeface(style.typeface);
    }

    /** Sets the text size as a fraction of the view's height. */
    public void setFractionalTextSize(float fractionOfHeight) {
        textSizeFraction = fractionOfHeight;
        applyTextSize(getHeight());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        applyTextSize(height);
    }

    private void applyTextSize(int height) {
        if (textSizeFraction > 0 && height > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeFraction * height);
        }
    }
}
