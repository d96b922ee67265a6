/*
 * Mutable cue text-style record built with chainable setters. Its tri-state short fields start at
 * UNSET, and the setters store 0 or a positive value, so "not given" differs from "off". mergeFrom
 * and inheritFromOrSet fill in place only the fields still unset from another style, so values set
 * on this style keep priority over the inherited ones. Several setters assert that parent is null.
 */
package net.fensaria.islandtv;

import android.text.Layout;

public final class TtmlStyle {
    /**
     * UNSET is -1 so it cannot clash with the 0 and positive values that the setters store.
     */
    public final static short UNSET = -1;
    public final static short POSITION_START = 0;
    /**
     * POSITION_MIDDLE is 2 and POSITION_END is 3.
     */
    public final static short POSITION_MIDDLE = POSITION_START + 2;
    public final static short POSITION_END = POSITION_START + 3;
    public final static short SIZE_DEFAULT = 1;
    public final static short STYLE_BOLD = 1;
    /**
     * STYLE_ITALIC is 2 and STYLE_UNDERLINE is 3, so the bold-plus-italic sum from getFontStyle
     * equals STYLE_UNDERLINE.
     */
    public final static short STYLE_ITALIC = STYLE_BOLD + 1;
    public final static short STYLE_UNDERLINE = STYLE_BOLD + STYLE_BOLD + STYLE_BOLD;

    private String cueId, text;
    /**
     * The flags tell a set 0 apart from the default 0 of line and textPosition; inheritFrom only
     * fills positions whose flag is false.
     */
    private boolean hasLine = false, hasTextPosition = false;
    /**
     * textSize has no flag of its own; it is inherited only together with positionState.
     */
    private float textSize;
    private int line, textPosition;
    private short underlineState = UNSET;
    private short boldState = UNSET;
    private short italicState = UNSET;
    private short fontStyleState = UNSET;
    private short positionState = UNSET;
    private Layout.Alignment alignment;
    private TtmlStyle parent;

    public TtmlStyle setLine(int line) {
        Assertions.checkState(this.parent == null);
        this.line = line;
        this.hasLine = true;
        return this;
    }

    public boolean hasLine() {
        return hasLine;
    }

    public int getLine() {
        return line;
    }

    public TtmlStyle setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public short getFontStyle() {
        short style = 0;
        // Returns UNSET only when neither part is set; otherwise the set parts are added. Example:
        // bold STYLE_BOLD 1 and italic STYLE_ITALIC 2 give 3, while bold 0 with no italic gives 0.
        if (boldState == UNSET && fontStyleState == UNSET) return UNSET;
        if (boldState != UNSET) style += boldState;
        if (fontStyleState != UNSET) style += fontStyleState;
        return style;
    }

    public TtmlStyle setBoldState(boolean bold) {
        Assertions.checkState(this.parent == null);
        // False stores 0 rather than UNSET, so an explicit "not bold" blocks inheriting. Example:
        // with this 0 and the other STYLE_BOLD, it stays 0; with this UNSET, it becomes 1.
        boldState = !bold ? (short) 0 : STYLE_BOLD;
        return this;
    }

    public boolean isBold() {
        // Only STYLE_BOLD counts; UNSET and 0 both read as not bold.
        return boldState == STYLE_BOLD;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public float getTextSize() {
        return textSize;
    }

    public TtmlStyle setTextPosition(int textPosition) {
        this.textPosition = textPosition;
        hasTextPosition = true;
        return this;
    }

    public boolean hasTextPosition() {
        return hasTextPosition;
    }

    /**
     * positionState is stored as given, with no range check against the POSITION constants.
     */
    public TtmlStyle setPositionState(short positionState) {
        this.positionState = positionState;
        return this;
    }

    public TtmlStyle setFontStyleState(boolean italicState) {
        Assertions.checkState(this.parent == null);
        // Stores STYLE_ITALIC (2), the value getFontStyle adds; setItalicState instead fills
        // italicState with 1, which getFontStyle does not read.
        fontStyleState = italicState ? STYLE_ITALIC : 0;
        return this;
    }

    public TtmlStyle setUnderlineState(boolean underlineState) {
        Assertions.checkState(this.parent == null);
        // Stores 1 rather than STYLE_UNDERLINE, matching the == 1 test in isUnderlined.
        this.underlineState = !underlineState ? 0 : (short) 1;
        return this;
    }

    public TtmlStyle mergeFrom(TtmlStyle style) {
        // Changes and returns this style rather than a copy.
        return inheritFrom(style, false);
    }

    public TtmlStyle setItalicState(boolean italicState) {
        Assertions.checkState(this.parent == null);
        this.italicState = !italicState ? (short) 0 : (short) 1;
        return this;
    }

    public TtmlStyle setText(String text) {
        Assertions.checkState(this.parent == null);
        this.text = text;
        return this;
    }

    public short getPositionState() {
        return positionState;
    }

    public String getText() {
        return text;
    }

    public TtmlStyle setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public String getCueId() {
        return this.cueId;
    }

    public TtmlStyle inheritFromOrSet(TtmlStyle style) {
        // Works like mergeFrom, and also inherits the text position when this style has none.
        return inheritFrom(style, true);
    }

    public int getTextPosition() {
        return textPosition;
    }

    public TtmlStyle setCueId(String cueId) {
        this.cueId = cueId;
        return this;
    }

    public boolean isUnderlined() {
        return underlineState == 1;
    }

    /**
     * Copies from style only the fields still unset here: UNSET, null, or with their flag false.
     * A null style changes nothing.
     */
    private final TtmlStyle inheritFrom(TtmlStyle style, boolean inheritPosition) {
        if (style != null) {
            // Goes through setLine, so it asserts that parent is null, like the public setter.
            if (!hasLine && style.hasLine) setLine(style.line);
            if (underlineState == UNSET) underlineState = style.underlineState;
            if (fontStyleState == UNSET) fontStyleState = style.fontStyleState;
            if (text == null) text = style.text;
            if (boldState == UNSET) boldState = style.boldState;
            if (italicState == UNSET) italicState = style.italicState;
            if (alignment == null) alignment = style.alignment;
            // textSize follows positionState: when this style has no position state, the other
            // style's text size replaces this one's, even if setTextSize was called.
            if (positionState == UNSET) {
                positionState = style.positionState;
                textSize = style.textSize;
            }
            if (inheritPosition && !hasTextPosition && style.hasTextPosition)
                setTextPosition(style.textPosition);
        }
        return this;
    }
}
