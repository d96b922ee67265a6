/*
 * Static helpers that log through DebugLog and show dialogs through ActivityTracker. show picks a
 * host context, either the given one or the tracked activity, and does nothing when neither
 * exists. It builds the dialog on the tracker's handler and stores it in the tracker.
 */
package net.fensaria.islandtv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Logs, and tells the user: an alert with an OK button, or a dialog that reports the button pressed (1 OK, 0 cancel).
 */
public final class Logger {

    public interface DialogListener {
        void onResult(int which);
    }

    private Logger() {
    }

    public static void log(String tag, String message) {
        DebugLog.log(tag, message);
    }

    /**
     * Same as log; there is no separate error level.
     */
    public static void e(String tag, String message) {
        DebugLog.log(tag, message);
    }

    /**
     * Uses the tracked activity as host and no listener, so the alert has only an OK button.
     */
    public static void showAlert(String title, String message) {
        DebugLog.log(title, message);
        show(null, title, message, null);
    }

    public static void showDialog(Context context, String title, String message, DialogListener listener) {
        show(context, title, message, listener);
    }

    private static void show(final Context context, final String title, final String message, final DialogListener listener) {
        final ActivityTracker tracker = ActivityTracker.getInstance();
        final Context host = context != null ? context : tracker.activity;
        // With no host, nothing is shown and the listener is never called.
        if (host == null) {
            return;
        }
        tracker.handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(host).setTitle(title).setMessage(message)
                        .setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.onResult(1);
                                }
                            }
                        });
                // A cancel button appears only when someone listens for the result.
                if (listener != null) {
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onResult(0);
                        }
                    });
                }
                // Keeps the shown dialog on the tracker so other code can reach it.
                tracker.dialog = builder.show();
            }
        });
    }
}
