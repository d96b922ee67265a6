package net.fensaria.islandtv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class NetworkMonitor {

    public NetworkStatus currentStatus;
    private final Context context;
    private final BroadcastReceiver receiver;
    private final StatusListener listener;

    public interface StatusListener {
        void onStatusChanged(NetworkStatus status);
    }

    public NetworkMonitor(Context context, StatusListener listener) {
        this.context = Assertions.checkNotNull(context);
        this.listener = Assertions.checkNotNull(listener);
        receiver = CompatUtil.SDK_INT >= 21 ? new StatusReceiver() : null;
    }

    public NetworkStatus register() {
        try {
            currentStatus = NetworkStatus.fromIntent(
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
                if (!isInitialStickyBroadcast()) {
                    NetworkStatus status;
                    status = NetworkStatus.fromIntent(intent);
                    if (!status.equals(currentStatus)) {
                        currentStatus = status;
                        getListener(NetworkMonitor.this).onStatusChanged(status);
                    }
                }
            } catch (NetworkException2 e) {
                return;
            }
        }

    }

    public static StatusListener getListener(NetworkMonitor broadcaster) {
        return broadcaster.listener;
    }
}
