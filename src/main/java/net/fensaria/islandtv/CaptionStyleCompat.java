/*
 * Holds one immutable set of caption display settings: text, background and window colors, edge
 * color, edge type and typeface. It also converts the platform's CaptioningManager.CaptionStyle
 * into that form. fromCaptionStyle picks a path by CompatUtil.SDK_INT. On API 21 and later, each
 * attribute the platform style reports as set is copied, and each unset one falls back to
 * DEFAULT_STYLE. Older levels copy the fields directly and use a transparent window color.
 * DEFAULT_STYLE is built in the static initializer, so it exists before any conversion reads it.
 */
package net.fensaria.islandtv;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager.CaptionStyle;

/**
 * 字幕のスタイリングを扱います。
 */
public final class CaptionStyleCompat {

    /**
     * フォントの輪郭なし。
     */
    public static final int EDGE_TYPE_NONE = 0;

    /**
     * フォントの輪郭からすみを一様に。
     */
    public static final int EDGE_TYPE_OUTLINE = 1;

    /**
     * フォントの輪郭に影を。
     */
    public static final int EDGE_TYPE_DROP_SHADOW = 2;

    /**
     * フォントの輪郭からすみを前方太く。
     */
    public static final int EDGE_TYPE_RAISED = 3;

    /**
     * フォント輪郭からすみを後方太く。
     */
    public static final int EDGE_TYPE_DEPRESSED = 4;

    public static final int FLAG_DEFAULT = 1;

    /**
     * The default caption style.
     */
    public static final CaptionStyleCompat DEFAULT_STYLE;

    /**
     * フォントの前景色。
     */
    public final int foregroundColor;

    /**
     * フォントの背景色。
     */
    public final int backgroundColor;

    /**
     * フォントのウィンドウ着色。
     */
    public final int windowColor;

    /**
     * フォントの縁色。
     */
    public final int edgeColor;

    /**
     * フォント輪郭の種類。
     */
    public final int edgeType;

    /**
     * フォントのタイプフェイス。
     */
    public final Typeface typeface;

    static {
        try {
            // White text on a black background, with a transparent window and no edge. The static
            // block runs before any fromCaptionStyle call, so the V21 fallbacks can read these
            // fields.
            DEFAULT_STYLE = new CaptionStyleCompat(Color.WHITE, Color.BLACK, Color.TRANSPARENT, EDGE_TYPE_NONE,
                    Color.WHITE, null /* typeface */);
        } catch (ConversionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param foregroundColor フォントの前景色。
     * @param backgroundColor フォントの背景色。
     * @param windowColor フォントのウィンドウ着色。
     * @param edgeType フォント輪郭の種類。
     * @param edgeColor フォントの縁色。
     * @param typeface フォントのタイプフェイス。
     */
    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor,
                              Typeface typeface) {
        // Values are stored as given, with no range check. Any int is accepted for edgeType, and a
        // null typeface stays null.
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
    }

    /**
     * Android標準スタイルをとりこみます。
     */
    public static CaptionStyleCompat fromCaptionStyle(CaptionStyle captionStyle) {
        try {
            // The has* checks on the platform style are used only on API 21 and later. Older
            // levels take the legacy path, which copies fields without checking whether they were
            // set.
            if (CompatUtil.SDK_INT >= 21) {
                return fromCaptionStyleV21(captionStyle);
            }
            return fromCaptionStyleLegacy(captionStyle);
        } catch (ConversionException e) {
            return null;
        }
    }

    private static CaptionStyleCompat fromCaptionStyleV21(CaptionStyle captionStyle) {
        try {
            // Each attribute left unset falls back to the matching DEFAULT_STYLE field; for
            // example, no foreground set gives Color.WHITE. edgeType passes through as a raw int,
            // so it is read against the EDGE_TYPE_ numbers above.
            return new CaptionStyleCompat(
                    captionStyle.hasForegroundColor() ? captionStyle.foregroundColor : DEFAULT_STYLE.foregroundColor,
                    captionStyle.hasBackgroundColor() ? captionStyle.backgroundColor : DEFAULT_STYLE.backgroundColor,
                    captionStyle.hasWindowColor() ? captionStyle.windowColor : DEFAULT_STYLE.windowColor,
                    captionStyle.hasEdgeType() ? captionStyle.edgeType : DEFAULT_STYLE.edgeType,
                    captionStyle.hasEdgeColor() ? captionStyle.edgeColor : DEFAULT_STYLE.edgeColor,
                    captionStyle.getTypeface());
        } catch (ConversionException e) {
            return null;
        }
    }

    private static CaptionStyleCompat fromCaptionStyleLegacy(CaptionStyle captionStyle) {
        try {
            // The window color is fixed at Color.TRANSPARENT, the same value DEFAULT_STYLE uses.
            return new CaptionStyleCompat(captionStyle.foregroundColor, captionStyle.backgroundColor, Color.TRANSPARENT,
                    captionStyle.edgeType, captionStyle.edgeColor, captionStyle.getTypeface());
        } catch (ConversionException e) {
            return null;
        }
    }

}
