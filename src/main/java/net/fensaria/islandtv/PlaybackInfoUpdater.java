/*
 * Shows a status line in a TextView that refreshes once a second from whatever a PlaybackSource
 * reports: position, current format, bandwidth estimate and codec counters. startUpdates cancels
 * any pending refresh and then runs one immediately. Each run rewrites the text and posts itself
 * back onto the same view with a one-second delay, so a single chain keeps going until stopUpdates
 * removes it. The source is polled afresh on every tick and nothing is kept between ticks, so a
 * null format, meter or counters shows as fallback text for that tick only.
 */
package net.fensaria.islandtv;

import android.widget.TextView;

public final class PlaybackInfoUpdater implements Runnable {
    private final TextView clockView;
    private final PlaybackSource owner;

    /**
     * Callbacks polled on every refresh; getFormat, getBandwidthMeter and getCodecCounters may
     * return null, and each one has its own fallback text.
     */
    public interface PlaybackSource {
        Format getFormat();

        long getCurrentPosition();

        CodecCounters getCodecCounters();

        BandwidthMeter getBandwidthMeter();
    }

    public PlaybackInfoUpdater(PlaybackSource playbackSource, TextView textView) {
        this.owner = playbackSource;
        this.clockView = textView;
    }

    public void startUpdates() {
        try {
            // Removing first means that calling startUpdates twice still leaves a single
            // one-second chain rather than two interleaved ones.
            stopUpdates();
            run();
        } catch (ParseStateException unused) {
        }
    }

    public void stopUpdates() {
        try {
            // Cancels every pending post of this Runnable on the view, which ends the refresh
            // chain that run keeps alive.
            this.clockView.removeCallbacks(this);
        } catch (ParseStateException unused) {
        }
    }

    @Override
    public void run() {
        TextView textView = this.clockView;
        int i;
        if (Integer.parseInt("0") != 0) {
            i = 11;
        } else {
            // The whole text is replaced on every tick, not appended to.
            textView.setText(buildInfoText());
            i = 6;
        }
        TextView view = null;
        PlaybackInfoUpdater updater;
        if (i != 0) {
            view = this.clockView;
            updater = this;
        } else {
            updater = null;
        }
        // Reposting this same Runnable with a 1000 ms delay keeps the text refreshing once a
        // second, and the loop ends only when stopUpdates removes the callback.
        view.postDelayed(updater, 1000L);
    }

    /**
     * Joins the parts with single spaces in the order position, format, bandwidth estimate, codec
     * counters; the codec part comes last with no trailing space, and it may be empty.
     */
    private String buildInfoText() {
        StringBuilder sb = new StringBuilder();
        String str = "0";
        int i;
        if (Integer.parseInt("0") != 0) {
            i = 10;
        } else {
            sb.append(getPositionText());
            i = 14;
            str = "0";
        }
        String str2 = null;
        PlaybackInfoUpdater updater;
        if (i != 0) {
            sb.append(" ");
            updater = this;
            str = "0";
            i = 0;
        } else {
            i += 8;
            updater = null;
        }
        if (Integer.parseInt(str) != 0) {
            i += 7;
        } else {
            sb.append(updater.getFormatText());
            str2 = " ";
            i += 3;
            str = "0";
        }
        if (i != 0) {
            sb.append(str2);
            str2 = getEstimateText();
            str = "0";
        }
        if (Integer.parseInt(str) == 0) {
            sb.append(str2);
            sb.append(" ");
        }
        return sb.append(getCodecCountersText()).toString();
    }

    /**
     * Returns a fixed label from StringTable followed by the source's current position as a plain
     * decimal number, with no unit conversion.
     */
    private String getPositionText() {
        StringBuilder sb = new StringBuilder();
        String str = "0";
        int i;
        int i2;
        if (Integer.parseInt("0") != 0) {
            i = 11;
            i2 = 1;
        } else {
            i2 = 27;
            i = 7;
            str = "0";
        }
        if (i != 0) {
            sb.append(StringTable.split(i2, ""));
            str = "0";
        }
        return sb.append(Integer.parseInt(str) != 0 ? 0L : this.owner.getCurrentPosition()).append("").toString();
    }

    /**
     * With no format it returns one fixed label; otherwise it interleaves fixed labels with the
     * format's id, bitrate and height, in that order.
     */
    private String getFormatText() {
        Format playerStatus = this.owner.getFormat();
        String str;
        if (playerStatus == null) {
            str = StringTable.split(6, "");
        } else {
            StringBuilder sb = new StringBuilder();
            int parseInt = Integer.parseInt("0");
            int i = 1;
            String str2;
            int i2;
            int i3;
            if (parseInt != 0) {
                str2 = "0";
                i2 = 1;
                i3 = 15;
            } else {
                i2 = 459;
                i3 = 3;
                str2 = "0";
            }
            int i4 = 0;
            int i5;
            if (i3 != 0) {
                sb.append(StringTable.split(i2, ""));
                str2 = "0";
                i5 = 0;
            } else {
                i5 = i3 + 4;
            }
            if (Integer.parseInt(str2) != 0) {
                i5 += 9;
            } else {
                sb.append(playerStatus.id);
                i5 += 14;
                str2 = "0";
            }
            int i6;
            String str3;
            int i7;
            if (i5 != 0) {
                i6 = 55;
                str3 = "";
                str2 = "0";
                i5 = 0;
                i7 = 45;
            } else {
                i5 += 7;
                str3 = null;
                i6 = 0;
                i7 = 0;
            }
            if (Integer.parseInt(str2) != 0) {
                i5 += 8;
            } else {
                sb.append(StringLookup.regionMatches(str3, i6 * i7));
                i5 += 6;
                str2 = "0";
            }
            if (i5 != 0) {
                sb.append(playerStatus.bitrate);
                str2 = "0";
            } else {
                i4 = i5 + 8;
            }
            if (Integer.parseInt(str2) != 0) {
                i4 += 15;
            } else {
                i = 11;
                i4 += 5;
            }
            if (i4 != 0) {
                sb.append(StringTable.split(i, ""));
            }
            str = sb.append(playerStatus.height).toString();
        }
        return str;
    }

    private String getCodecCountersText() {
        CodecCounters codecCounters = this.owner.getCodecCounters();
        // Missing counters yield an empty string, so buildInfoText then ends with the separator
        // space written after the estimate.
        return codecCounters == null ? "" : codecCounters.describe();
    }

    /**
     * When a meter exists and its estimate is not -1, the result is a label followed by the
     * estimate divided by 1000 using integer division, so 2,500,499 becomes 2500; a null meter or
     * a -1 estimate yields a fixed fallback label instead.
     */
    private String getEstimateText() {
        try {
            BandwidthMeter bandwidthMeter = this.owner.getBandwidthMeter();
            // -1 is treated as meaning no estimate; the estimate is fetched again below, so the
            // printed value comes from a second call.
            if (bandwidthMeter != null && bandwidthMeter.getBitrateEstimate() != -1L) {
                StringBuilder sb = new StringBuilder();
                int parseInt = Integer.parseInt("0");
                int i = 0;
                String str;
                int i2;
                if (parseInt != 0) {
                    str = null;
                    i2 = 0;
                } else {
                    str = "";
                    i = 14;
                    i2 = 97;
                }
                StringBuilder sb2 = sb.append(StringLookup.regionMatches(str, i + i2));
                int parseInt2 = Integer.parseInt("0");
                long j = 0L;
                long j2;
                if (parseInt2 != 0) {
                    j2 = 0L;
                } else {
                    j = bandwidthMeter.getBitrateEstimate();
                    j2 = 1000L;
                }
                return sb2.append(j / j2).toString();
            }
            return StringTable.split(79, "");
        } catch (ParseStateException unused) {
            return null;
        }
    }
}
