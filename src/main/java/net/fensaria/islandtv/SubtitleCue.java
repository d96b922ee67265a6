/*
 * Represents a subtitle cue that adds start and end times in microseconds to the layout fields of
 * Cue. Float.MIN_VALUE and Integer.MIN_VALUE serve as the unset marker for layout values
 * throughout: the short constructors pass them for every layout field, Builder.reset restores
 * them, and isDefaultPosition and build test for them. A parser fills a Builder through its
 * chained setters, calls build, then calls reset before the next cue. build fills in a position
 * anchor from the alignment only when a position was set without one.
 */
package net.fensaria.islandtv;

import android.text.Layout;

public final class SubtitleCue extends Cue {
    /**
     * End of the display interval in microseconds; the constructors store it as given, without
     * checking it against startTimeUs.
     */
    public final long endTimeUs;
    public final long startTimeUs;

    /**
     * Text-only cue: both times are 0 and every layout field carries its unset marker.
     */
    public SubtitleCue(CharSequence charSequence) {
        this(0, 0, charSequence);
    }

    public SubtitleCue(long startTimeUs, long endTimeUs, CharSequence text) {
        this(startTimeUs, endTimeUs, text, null, Float.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Float.MIN_VALUE, Integer.MIN_VALUE, Float.MIN_VALUE);
    }

    public SubtitleCue(long startTimeUs, long endTimeUs, CharSequence text, Layout.Alignment textAlignment, float line, int lineType, int lineAnchor, float position, int positionAnchor, float textSize) {
        super(text, textAlignment, line, lineType, lineAnchor, position, positionAnchor, textSize);
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }

    /**
     * True only when neither line nor position was set, that is, both still equal Float.MIN_VALUE;
     * setting either one makes the cue count as explicitly placed.
     */
    public boolean isDefaultPosition() {
        try {
            if (this.line == Float.MIN_VALUE) {
                if (this.position == Float.MIN_VALUE) {
                    return true;
                }
            }
            return false;
        } catch (DecodeFailure unused) {
            return false;
        }
    }

    /**
     * Mutable accumulator for one cue at a time. build does not reset it, so fields set for one
     * cue carry over into the next build unless reset is called in between.
     */
    public static final class Builder {
        private Layout.Alignment alignment;
        private long endTime;
        private float line;
        private int lineType;
        private float textSize;
        private int lineAnchor;
        private float position;
        private long startTime;
        private CharSequence text;
        private int positionAnchor;

        public Builder() {
            reset();
        }

        /**
         * Returns every field to its starting state: both times 0, text and alignment null, line,
         * position and textSize Float.MIN_VALUE, and lineType, lineAnchor and positionAnchor
         * Integer.MIN_VALUE.
         */
        public void reset() {
            int i;
            String str;
            if (Integer.parseInt("0") != 0) {
                str = "0";
                i = 15;
            } else {
                this.startTime = 0L;
                str = "0";
                i = 6;
            }
            int i2 = 0;
            int i3;
            if (i != 0) {
                this.endTime = 0L;
                str = "0";
                i3 = 0;
            } else {
                i3 = i + 6;
            }
            if (Integer.parseInt(str) != 0) {
                i3 += 12;
            } else {
                this.text = null;
                i3 += 12;
                str = "0";
            }
            float f = 1.0f;
            float f2;
            if (i3 != 0) {
                this.alignment = null;
                str = "0";
                i3 = 0;
                f2 = Float.MIN_VALUE;
            } else {
                i3 += 5;
                f2 = 1.0f;
            }
            int parseInt = Integer.parseInt(str);
            int i4 = 1;
            int i5;
            if (parseInt != 0) {
                i3 += 14;
                i5 = 1;
            } else {
                this.line = f2;
                i3 += 15;
                str = "0";
                i5 = Integer.MIN_VALUE;
            }
            if (i3 != 0) {
                this.lineType = i5;
                str = "0";
                i5 = Integer.MIN_VALUE;
            } else {
                i2 = i3 + 10;
            }
            if (Integer.parseInt(str) != 0) {
                i2 += 11;
            } else {
                this.lineAnchor = i5;
                i2 += 8;
                f = Float.MIN_VALUE;
            }
            if (i2 != 0) {
                this.position = f;
                i4 = Integer.MIN_VALUE;
            }
            // positionAnchor ends up as Integer.MIN_VALUE here, and that is what lets build later
            // derive it from the alignment.
            this.positionAnchor = i4;
            this.textSize = Float.MIN_VALUE;
        }

        /**
         * Each setter stores its argument without checking it and returns this, so calls chain, as
         * in new Builder().setStartTime(0).setText(t).build().
         */
        public Builder setStartTime(long j) {
            try {
                this.startTime = j;
                return this;
            } catch (DecodeFailure unused) {
                return null;
            }
        }

        public Builder setEndTime(long j) {
            try {
                this.endTime = j;
                return this;
            } catch (DecodeFailure unused) {
                return null;
            }
        }

        public Builder setText(CharSequence charSequence) {
            try {
                this.text = charSequence;
                return this;
            } catch (DecodeFailure unused) {
                return null;
            }
        }

        public Builder setAlignment(Layout.Alignment alignment) {
            try {
                this.alignment = alignment;
                return this;
            } catch (DecodeFailure unused) {
                return null;
            }
        }

        public Builder setLineAnchor(int lineAnchor) {
            try {
                this.lineAnchor = lineAnchor;
                return this;
            } catch (DecodeFailure unused) {
                return null;
            }
        }

        /**
         * Stores into the line field; any value other than Float.MIN_VALUE marks the line as set
         * for isDefaultPosition.
         */
        public Builder setLineFraction(float line) {
            try {
                this.line = line;
                return this;
            } catch (DecodeFailure unused) {
                return null;
            }
        }

        public Builder setLineType(int lineType) {
            try {
                this.lineType = lineType;
                return this;
            } catch (DecodeFailure unused) {
                return null;
            }
        }

        public Builder setPositionAnchor(int positionAnchor) {
            try {
                this.positionAnchor = positionAnchor;
                return this;
            } catch (DecodeFailure unused) {
                return null;
            }
        }

        public Builder setPosition(float position) {
            try {
                this.position = position;
                return this;
            } catch (DecodeFailure unused) {
                return null;
            }
        }

        /**
         * Stores into textSize; passing Float.MIN_VALUE puts the field back in its unset state.
         */
        public Builder setSizeFraction(float textSize) {
            try {
                this.textSize = textSize;
                return this;
            } catch (DecodeFailure unused) {
                return null;
            }
        }

        // Derives the anchor value from the text alignment.
        private Builder derivePositionAnchor() {
            int i;
            // Mapping: a null alignment leaves the anchor at Integer.MIN_VALUE, ALIGN_NORMAL gives
            // 0, ALIGN_CENTER 1, ALIGN_OPPOSITE 2, and any other constant falls back to 0.
            if (this.alignment != null) {
                switch (this.alignment) {
                    case ALIGN_NORMAL:
                        this.positionAnchor = 0;
                        return this;
                    case ALIGN_CENTER:
                        i = 1;
                        break;
                    case ALIGN_OPPOSITE:
                        i = 2;
                        break;
                    default: {
                        String str = "0";
                        int i2;
                        if (Integer.parseInt("0") != 0) {
                            i2 = 5;
                        } else {
                            StringLookup.regionMatches("", 1083);
                            str = "0";
                            i2 = 9;
                        }
                        String str2 = null;
                        StringBuilder sb;
                        int i3;
                        if (i2 != 0) {
                            sb = new StringBuilder();
                            str = "0";
                            i3 = 0;
                        } else {
                            i3 = i2 + 5;
                            sb = null;
                        }
                        int i4;
                        int i5;
                        if (Integer.parseInt(str) != 0) {
                            i3 += 9;
                            i4 = 256;
                            i5 = 0;
                        } else {
                            str2 = "";
                            i4 = 450;
                            i5 = 79;
                            i3 += 7;
                            str = "0";
                        }
                        if (i3 != 0) {
                            sb.append(StringLookup.regionMatches(str2, i4 / i5));
                            str = "0";
                        }
                        if (Integer.parseInt(str) == 0) {
                            sb.append(this.alignment);
                        }
                        sb.toString();
                        // Unrecognised alignments end with the same anchor as ALIGN_NORMAL.
                        this.positionAnchor = 0;
                        return this;
                    }
                }
            } else {
                i = Integer.MIN_VALUE;
            }
            this.positionAnchor = i;
            return this;
        }

        public SubtitleCue build() {
            // Derivation runs only when a position was given and the anchor is still
            // Integer.MIN_VALUE, so any other anchor passed to setPositionAnchor is kept; with a
            // null alignment the anchor stays Integer.MIN_VALUE.
            if (this.position != Float.MIN_VALUE && this.positionAnchor == Integer.MIN_VALUE) {
                derivePositionAnchor();
            }
            // The derivation changed the builder's own positionAnchor, so that derived value also
            // carries into later builds until reset is called.
            return new SubtitleCue(this.startTime, this.endTime, this.text, this.alignment, this.line, this.lineType, this.lineAnchor, this.position, this.positionAnchor, this.textSize);
        }
    }
}
