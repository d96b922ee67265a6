package net.fensaria.islandtv;

import android.text.Layout;

public final class SubtitleCue extends Cue {
    public final long endTimeUs;
    public final long startTimeUs;

    public SubtitleCue(CharSequence charSequence) {
        this(0, 0, charSequence);
    }

    public SubtitleCue(long j, long j2, CharSequence charSequence) {
        this(j, j2, charSequence, null, Float.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Float.MIN_VALUE, Integer.MIN_VALUE, Float.MIN_VALUE);
    }

    public SubtitleCue(long j, long j2, CharSequence charSequence, Layout.Alignment alignment, float f, int i, int i2, float f2, int i3, float f3) {
        super(charSequence, alignment, f, i, i2, f2, i3, f3);
        this.startTimeUs = j;
        this.endTimeUs = j2;
    }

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

    public static final class Builder {
        private Layout.Alignment alignment;
        private long endTime;
        private float lineAnchor;
        private int lineAnchor2;
        private float position;
        private int positionAnchor;
        private float size;
        private long startTime;
        private CharSequence text;
        private int textAlignment;

        public Builder() {
            reset();
        }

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
                this.lineAnchor = f2;
                i3 += 15;
                str = "0";
                i5 = Integer.MIN_VALUE;
            }
            if (i3 != 0) {
                this.lineAnchor2 = i5;
                str = "0";
                i5 = Integer.MIN_VALUE;
            } else {
                i2 = i3 + 10;
            }
            if (Integer.parseInt(str) != 0) {
                i2 += 11;
            } else {
                this.positionAnchor = i5;
                i2 += 8;
                f = Float.MIN_VALUE;
            }
            if (i2 != 0) {
                this.size = f;
                i4 = Integer.MIN_VALUE;
            }
            this.textAlignment = i4;
            this.position = Float.MIN_VALUE;
        }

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

        public Builder setLineAnchor(int i) {
            try {
                this.positionAnchor = i;
                return this;
            } catch (DecodeFailure unused) {
                return null;
            }
        }

        public Builder setLineFraction(float f) {
            try {
                this.lineAnchor = f;
                return this;
            } catch (DecodeFailure unused) {
                return null;
            }
        }

        public Builder setLineType(int i) {
            try {
                this.lineAnchor2 = i;
                return this;
            } catch (DecodeFailure unused) {
                return null;
            }
        }

        public Builder setPositionAnchor(int i) {
            try {
                this.textAlignment = i;
                return this;
            } catch (DecodeFailure unused) {
                return null;
            }
        }

        public Builder setTextSize(float f) {
            try {
                this.size = f;
                return this;
            } catch (DecodeFailure unused) {
                return null;
            }
        }

        public Builder setSizeFraction(float f) {
            try {
                this.position = f;
                return this;
            } catch (DecodeFailure unused) {
                return null;
            }
        }

        // Derives the anchor value from the text alignment.
        private Builder deriveTextAlignment() {
            int i;
            if (this.alignment != null) {
                switch (this.alignment) {
                    case ALIGN_NORMAL:
                        this.textAlignment = 0;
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
                        this.textAlignment = 0;
                        return this;
                    }
                }
            } else {
                i = Integer.MIN_VALUE;
            }
            this.textAlignment = i;
            return this;
        }

        public SubtitleCue build() {
            if (this.size != Float.MIN_VALUE && this.textAlignment == Integer.MIN_VALUE) {
                deriveTextAlignment();
            }
            return new SubtitleCue(this.startTime, this.endTime, this.text, this.alignment, this.lineAnchor, this.lineAnchor2, this.positionAnchor, this.size, this.textAlignment, this.position);
        }
    }
}
