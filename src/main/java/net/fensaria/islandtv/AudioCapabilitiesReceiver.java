/*
 * Tracks the audio output's capabilities: register reads the current sticky broadcast for the
 * starting value, and on Lollipop and later a receiver keeps currentStatus up to date and tells
 * the listener only when the value really changes; unregister undoes the registration.
 */
package net.fensaria.islandtv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public final class AudioCapabilitiesReceiver {

    public AudioCapabilities currentStatus;
    private final Context context;
    private final BroadcastReceiver receiver;
    private final StatusListener listener;

    public interface StatusListener {
        void onStatusChanged(AudioCapabilities status);
    }

    public AudioCapabilitiesReceiver(Context context, StatusListener listener) {
        this.context = Assertions.checkNotNull(context);
        this.listener = Assertions.checkNotNull(listener);
        // Before Lollipop no receiver exists, so register reports UNPLUGGED and no later change is
        // ever heard.
        receiver = CompatUtil.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new StatusReceiver() : null;
    }

    public AudioCapabilities register() {
        try {
            // registerReceiver returns the last sticky broadcast or null, which fromIntent turns
            // into UNPLUGGED; if NetworkException2 is thrown, currentStatus keeps its old value
            // and null is returned.
            currentStatus = AudioCapabilities.fromIntent(
                    receiver == null
                            ? null
                            : context.registerReceiver(receiver,
                            new IntentFilter(StringDecoder.split(4, ""))));
            return currentStatus;
        } catch (NetworkException2 e) {
            return null;
        }
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    private final class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The sticky broadcast delivered on registering was already read by register, so
                // it is skipped here.
                if (!isInitialStickyBroadcast()) {
                    AudioCapabilities status;
                    status = AudioCapabilities.fromIntent(intent);
                    // equals compares encodings and channel count, so a repeat of the same
                    // capabilities never reaches the listener.
                    if (!status.equals(currentStatus)) {
                        currentStatus = status;
                        getListener(AudioCapabilitiesReceiver.this).onStatusChanged(status);
                    }
                }
            } catch (NetworkException2 e) {
                return;
            }
        }

    }

    public static StatusListener getListener(AudioCapabilitiesReceiver broadcaster) {
        return broadcaster.listener;
    }
}
