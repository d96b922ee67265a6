package net.fensaria.islandtv;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class TtmlNode {
    public static final String ALIGN_CENTER = "center";
    public static final String ALIGN_END = "end";
    public static final String ALIGN_LEFT = "left";
    public static final String ALIGN_RIGHT = "right";
    public static final String ALIGN_START = "start";
    public static final String ATTR_ID = "id";
    public static final String ATTR_TTS_BACKGROUND_COLOR = "backgroundColor";
    public static final String ATTR_TTS_COLOR = "color";
    public static final String ATTR_TTS_FONT_FAMILY = "fontFamily";
    public static final String ATTR_TTS_FONT_SIZE = "fontSize";
    public static final String ATTR_TTS_FONT_STYLE = "fontStyle";
    public static final String ATTR_TTS_FONT_WEIGHT = "fontWeight";
    public static final String ATTR_TTS_TEXT_ALIGN = "textAlign";
    public static final String ATTR_TTS_TEXT_DECORATION = "textDecoration";
    public static final String BODY = "body";
    public static final String BR = "br";
    public static final String DIV = "div";
    public static final String HEAD = "head";
    public static final String LAYOUT = "layout";
    public static final String LINETHROUGH = "linethrough";
    public static final String METADATA = "metadata";
    public static final String NO_LINETHROUGH = "nolinethrough";
    public static final String NO_UNDERLINE = "nounderline";
    public static final String P = "p";
    public static final String REGION = "region";
    public static final String SPAN = "span";
    public static final String SMPTE_DATA = "smpte:data";
    public static final String SMPTE_IMAGE = "smpte:image";
    public static final String SMPTE_INFORMATION = "smpte:information";
    public static final String STYLE = "style";
    public static final String STYLING = "styling";
    public static final String TEXT_BOLD = "bold";
    public static final String TEXT_ITALIC = "italic";
    public static final String TT = "tt";
    public static final String UNDERLINE = "underline";
    /**
     * Marks a missing start or end time; the code tests the literal -1 directly.
     */
    public static final long UNSET_TIME_US = -1;
    /**
     * Created on the first addChild; null means the node has no children.
     */
    private List<TtmlNode> children;
    /**
     * Range of builder text written by this node in the last appendText, read by
     * applyStyleRecursive.
     */
    private int endOffset;
    public final boolean hasText;
    public final long startTimeUs;
    public final long endTimeUs;
    public final TtmlStyle style;
    private int startOffset;
    private String[] styleIds;
    public final String tagName;
    public final String text;

    private final void applyStyleRecursive(SpannableStringBuilder text, Map<String, TtmlStyle> globalStyles) {
        // An empty range means nothing was written, so neither this node nor its subtree gets a
        // span.
        if (this.startOffset == this.endOffset) {
            return;
        }
        // A null resolved style adds no span, but the children are still visited.
        TtmlStyle resolvedStyle = TtmlRenderUtil.resolveStyle(this.style, this.styleIds, globalStyles);
        if (resolvedStyle != null) {
            TtmlRenderUtil.applySpan(text, this.startOffset, this.endOffset, resolvedStyle);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).applyStyleRecursive(text, globalStyles);
        }
    }

    private final SpannableStringBuilder appendText(long timeUs, SpannableStringBuilder builder, boolean includeParagraphSeparators) {
        this.startOffset = builder.length();
        // The range starts empty, so a node that writes nothing keeps an empty range. Only the
        // element branch below updates endOffset, so text nodes keep an empty range and get their
        // styling through their parents' spans.
        this.endOffset = this.startOffset;
        // Text is written only when the flag is set. Because getText starts with false, this
        // happens only beneath a p element, and text outside any p is dropped.
        if (this.hasText && includeParagraphSeparators) {
            builder.append(this.text);
        } else if (StringCodec.regionMatches("i~", 171).equals(this.tagName) && includeParagraphSeparators) {
            builder.append('\n');
        } else if (!StringCodec.regionMatches("mdvb`drf", 32).equals(this.tagName) && isActive(timeUs)) {
            boolean isP = P.equals(this.tagName);
            for (int i = 0; i < getChildCount(); i++) {
                // Once a p is reached, the flag stays true for all of its descendants.
                getChild(i).appendText(timeUs, builder, includeParagraphSeparators || isP);
            }
            if (isP) {
                TtmlRenderUtil.endParagraph(builder);
            }
            this.endOffset = builder.length();
        }
        return builder;
    }

    private TtmlNode(String tagName, String text, long startTimeUs, long endTimeUs, TtmlStyle style, String[] styleIds) {
        this.tagName = tagName;
        this.text = text;
        this.style = style;
        this.styleIds = styleIds;
        this.hasText = text != null;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }

    public static TtmlNode createTextNode(String text) {
        try {
            // Text nodes get unset times, so isActive always holds for them.
            return new TtmlNode(null, TtmlRenderUtil.decodeText(text), -1L, -1L, null, null);
        } catch (MetadataException e) {
            return null;
        }
    }

    public static TtmlNode createNode(String tagName, long startTimeUs, long endTimeUs, TtmlStyle style, String[] styleIds) {
        try {
            return new TtmlNode(tagName, null, startTimeUs, endTimeUs, style, styleIds);
        } catch (MetadataException e) {
            return null;
        }
    }

    public String[] getStyleIds() {
        return this.styleIds;
    }

    public long[] getEventTimes() {
        TreeSet<Long> eventTimeSet = new TreeSet<>();
        // The TreeSet sorts and removes duplicates: a p from 1000 to 2000 holding a span from 1500
        // to 2000 gives 1000, 1500, 2000.
        collectTimes(eventTimeSet, false);
        long[] eventTimes = new long[eventTimeSet.size()];
        int i = 0;
        Iterator<Long> it = eventTimeSet.iterator();
        while (it.hasNext()) {
            Long eventTimeUs = it.next();
            eventTimes[i] = eventTimeUs.longValue();
            i++;
        }
        return eventTimes;
    }

    private final void collectTimes(TreeSet<Long> out, boolean inheritedActive) {
        // Times count only on a p element and its descendants; times on enclosing elements above a
        // p are skipped.
        boolean isActive = inheritedActive || P.equals(this.tagName);
        if (isActive) {
            if (this.startTimeUs != -1) {
                out.add(Long.valueOf(this.startTimeUs));
            }
            if (this.endTimeUs != -1) {
                out.add(Long.valueOf(this.endTimeUs));
            }
        }
        if (this.children == null) {
            return;
        }
        for (int i = 0; i < this.children.size(); i++) {
            TtmlNode child = this.children.get(i);
            child.collectTimes(out, isActive);
        }
    }

    public void addChild(TtmlNode child) {
        if (this.children == null) {
            this.children = new ArrayList();
        }
        this.children.add(child);
    }

    public TtmlNode getChild(int index) {
        try {
            List<TtmlNode> list = this.children;
            if (list != null) {
                return list.get(index);
            }
            // A node with no children fails the same way as an out-of-range index.
            throw new IndexOutOfBoundsException();
        } catch (MetadataException e) {
            return null;
        }
    }

    public int getChildCount() {
        List<TtmlNode> list = this.children;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public CharSequence getText(long timeUs, Map<String, TtmlStyle> globalStyles) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendText(timeUs, builder, false);
        applyStyleRecursive(builder, globalStyles);
        // Collapse runs of spaces into a single space.
        int length = builder.length();
        int i = 0;
        while (i < length) {
            if (builder.charAt(i) == ' ') {
                // Scans to the end of the run: with three spaces at i, j stops at i+3 and two
                // spaces are deleted, keeping the last one.
                int j = i + 1;
                while (j < builder.length() && builder.charAt(j) == ' ') {
                    j++;
                }
                int spacesCount = j - (i + 1);
                if (spacesCount > 0) {
                    // Deleting shortens the builder, so length is tracked by hand to keep the loop
                    // bounds right.
                    builder.delete(i, i + spacesCount);
                    length -= spacesCount;
                }
            }
            i++;
        }
        if (length > 0 && builder.charAt(0) == ' ') {
            builder.delete(0, 1);
            length--;
        }
        // Drop spaces that follow a line break.
        int i2 = 0;
        while (i2 < length - 1) {
            // Example: a newline followed by a space becomes just the newline.
            if (builder.charAt(i2) == '\n' && builder.charAt(i2 + 1) == ' ') {
                builder.delete(i2 + 1, i2 + 2);
                length--;
            }
            i2++;
        }
        // Removes at most one trailing space, which is left after the earlier runs were collapsed.
        if (length > 0 && builder.charAt(length - 1) == ' ') {
            builder.delete(length - 1, length);
            length--;
        }
        // Drop spaces that precede a line break.
        int i3 = 0;
        while (i3 < length - 1) {
            if (builder.charAt(i3) == ' ' && builder.charAt(i3 + 1) == '\n') {
                builder.delete(i3, i3 + 1);
                length--;
            }
            i3++;
        }
        // Removes at most one trailing line break.
        if (length > 0 && builder.charAt(length - 1) == '\n') {
            builder.delete(length - 1, length);
        }
        return builder;
    }

    public boolean isActive(long timeUs) {
        boolean active = false;
        try {
            // Unset bounds are open. With both unset the node is always active; with only a start
            // set it needs timeUs >= start; with only an end set it needs timeUs < end; with both
            // set it needs start <= timeUs < end. Example: a node from 1000 to 2000 is active at
            // 1000 but not at 2000.
            if ((this.startTimeUs != -1 || this.endTimeUs != -1) && (this.startTimeUs > timeUs || this.endTimeUs != -1) && (this.startTimeUs != -1 || timeUs >= this.endTimeUs)) {
                if (this.startTimeUs > timeUs) {
                    return active;
                }
                if (timeUs >= this.endTimeUs) {
                    return active;
                }
            }
            active = true;
        } catch (MetadataException e) {
        }
        return active;
    }
}
