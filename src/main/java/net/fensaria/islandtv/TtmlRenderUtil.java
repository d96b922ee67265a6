package net.fensaria.islandtv;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.Map;

/**
 * Resolves TTML styles and applies them to text as spans.
 */
public final class TtmlRenderUtil {

    private TtmlRenderUtil() {
    }

    /**
     * The node's own style filled in from its referenced global styles, in the order referenced; a
     * single reference alone is the global style itself. Null when there is neither.
     */
    public static TtmlStyle resolveStyle(TtmlStyle style, String[] styleIds, Map<String, TtmlStyle> globalStyles) {
        if (styleIds == null) {
            return style;
        }
        if (style == null) {
            if (styleIds.length == 1) {
                return globalStyles.get(styleIds[0]);
            }
            style = new TtmlStyle();
        }
        for (String id : styleIds) {
            style.mergeFrom(globalStyles.get(id));
        }
        return style;
    }

    public static void applySpan(SpannableStringBuilder builder, int start, int end, TtmlStyle style) {
        if (style.getFontStyle() != TtmlStyle.UNSET) {
            builder.setSpan(new StyleSpan(style.getFontStyle()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.isUnderlined()) {
            builder.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.getAlignment() != null) {
            builder.setSpan(new AlignmentSpan.Standard(style.getAlignment()), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Ends a paragraph: drops the spaces at its end and adds a line break unless one is there. */
    public static void endParagraph(SpannableStringBuilder builder) {
        int end = builder.length();
        while (end > 0 && builder.charAt(end - 1) == ' ') {
            end--;
        }
        builder.delete(end, builder.length());
        if (end > 0 && builder.charAt(end - 1) != '\n') {
            builder.append('\n');
        }
    }

    /** XML text as TTML shows it: line breaks become spaces, and runs of white space one space. */
    public static String decodeText(String text) {
        return text.replaceAll("\r\n", "\n").replaceAll(" *\n *", "\n").replace('\n', ' ')
                .replaceAll("[ \t\\x0B\f\r]+", " ");
    }
}
