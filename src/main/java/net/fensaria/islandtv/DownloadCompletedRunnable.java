/*
 * Runs when the download of contentId completes, and settles it against the app state held by
 * StateStore. If the state has no entry for the id, or its entry is not DONE, it dispatches a
 * DownloadFinishedEvent. When the session controller then has no active downloads left, it also
 * shows a long toast of the app name plus a looked-up text. If the entry is already DONE, it
 * writes two debug logs with the id and passes the id to the controller's content store through
 * onNotice. An AuthError raised on the way is caught and dropped.
 */
package net.fensaria.islandtv;

import android.widget.Toast;

import java.util.HashMap;

class DownloadCompletedRunnable implements Runnable {
    public final SessionController sessionController;
    public final String contentId;

    public DownloadCompletedRunnable(SessionController sessionController, String contentId) {
        this.sessionController = sessionController;
        this.contentId = contentId;
    }

    @Override
    public void run() {
        try {
            AppState state = StateStore.getInstance().state;
            // guard parses to zero, so state keeps the store's state; every parseInt("0") test
            // below likewise takes its branch for zero.
            int guard = Integer.parseInt("0");
            DownloadCompletedRunnable self = null;
            String source = null;
            if (guard != 0) {
                state = null;
            }
            // known is false when the id has no entry; startNew then becomes 1 without reading any
            // status.
            boolean known = state.downloads.containsKey(contentId);
            int dividend = 256;
            int tableKey = 1;
            int counter = 0;
            int startNew;
            if (known) {
                HashMap entries = state.downloads;
                // startNew records the outcome: 0 when the stored status is DONE, 1 for any other
                // state or no entry.
                if (((DownloadStatus) (Integer.parseInt("0") != 0 ? null : entries.get(contentId))).state == DownloadEvent.State.DONE) {
                    String flag = "0";
                    String tag;
                    int step;
                    if (Integer.parseInt("0") != 0) {
                        tag = "";
                        step = 12;
                    } else {
                        // On the path that runs, tag is the lookup of key 1125 and step is 9, so
                        // the builder is created and offset starts at 0.
                        tag = StringLookup.lookup("", 1125);
                        flag = "0";
                        step = 9;
                    }
                    StringBuilder sb;
                    int offset;
                    if (step != 0) {
                        sb = new StringBuilder();
                        flag = "0";
                        offset = 0;
                    } else {
                        offset = step + 9;
                        sb = null;
                    }
                    int prefixKey;
                    if (Integer.parseInt(flag) != 0) {
                        offset += 4;
                        prefixKey = 1;
                    } else {
                        // prefixKey 705 and offset 7 follow, so the message starts with table
                        // entry 705, then contentId.
                        prefixKey = 705;
                        offset += 7;
                        flag = "0";
                    }
                    int next;
                    if (offset != 0) {
                        sb.append(StringTable.get(prefixKey, ""));
                        flag = "0";
                        next = 0;
                    } else {
                        next = offset + 12;
                    }
                    if (Integer.parseInt(flag) != 0) {
                        next += 8;
                    } else {
                        sb.append(contentId);
                        next += 10;
                        flag = "0";
                    }
                    int suffixDividend;
                    String suffixSource;
                    int suffixDivisor;
                    // next is 10 here, so the suffix comes from lookup key 984 / 181, which
                    // integer division makes 5.
                    if (next != 0) {
                        suffixDividend = 984;
                        flag = "0";
                        suffixSource = "";
                        suffixDivisor = 181;
                    } else {
                        suffixSource = null;
                        suffixDivisor = 256;
                        suffixDividend = 256;
                    }
                    if (Integer.parseInt(flag) == 0) {
                        sb.append(StringLookup.lookup(suffixSource, suffixDividend / suffixDivisor));
                    }
                    DebugLog.write(tag, sb.toString());
                    startNew = 0;
                } else {
                    startNew = 1;
                }
            } else {
                startNew = 1;
            }
            // step is 11, not zero, so the branch below for a DONE entry creates its builder.
            int step = 11;
            if (startNew != 0) {
                // Dispatched whether or not the toast is shown; the toast needs hasActiveDownloads
                // to report none left.
                StateStore.getInstance().dispatch(new DownloadFinishedEvent(contentId));
                if (!sessionController.hasActiveDownloads()) {
                    SessionController controller = sessionController;
                    String flag = "0";
                    int offset;
                    StringBuilder sb;
                    MainActivity activity;
                    if (Integer.parseInt("0") != 0) {
                        offset = 5;
                        sb = null;
                        activity = null;
                    } else {
                        // activity is the toast's context; offset is 12, so resourceActivity is
                        // fetched too and supplies the app_name text.
                        activity = SessionController.getActivity(controller);
                        sb = new StringBuilder();
                        offset = 12;
                        flag = "0";
                    }
                    MainActivity resourceActivity;
                    if (offset != 0) {
                        resourceActivity = SessionController.getActivity(sessionController);
                        flag = "0";
                    } else {
                        counter = offset + 11;
                        resourceActivity = null;
                    }
                    CharSequence appName;
                    if (Integer.parseInt(flag) != 0) {
                        counter += 8;
                        appName = null;
                    } else {
                        appName = resourceActivity.getResources().getText(R.string.app_name);
                        // counter becomes 12, since it is still 0 on this path, so appName is
                        // appended and dividend is set to 1058.
                        counter += 12;
                        flag = "0";
                    }
                    if (counter != 0) {
                        sb.append(appName);
                        source = "";
                        dividend = 1058;
                        flag = "0";
                    }
                    // The suffix is the lookup of key 1058 / 186, which integer division makes 5,
                    // the same key as the log suffix above.
                    Toast.makeText(activity,
                            sb.append(Integer.parseInt(flag) == 0 ? StringLookup.lookup(source, dividend / 186) : source).toString(), Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                String flag = "0";
                String tag;
                if (Integer.parseInt("0") != 0) {
                    step = 13;
                    tag = null;
                } else {
                    // On this path tag is table entry 343, step stays 11, offset goes to 4 and
                    // tableKey to 23.
                    tag = StringTable.get(343, "");
                    flag = "0";
                }
                StringBuilder sb;
                int offset;
                if (step != 0) {
                    sb = new StringBuilder();
                    flag = "0";
                    offset = 0;
                } else {
                    offset = step + 12;
                    sb = null;
                }
                if (Integer.parseInt(flag) != 0) {
                    offset += 6;
                } else {
                    tableKey = 23;
                    offset += 4;
                    flag = "0";
                }
                if (offset != 0) {
                    sb.append(StringTable.get(tableKey, ""));
                    flag = "0";
                } else {
                    counter = offset + 8;
                }
                if (Integer.parseInt(flag) != 0) {
                    counter += 8;
                } else {
                    // counter ends at 10, so the log is written and self is set to this; self must
                    // be non-null for the call after it.
                    sb.append(contentId);
                    counter += 10;
                }
                if (counter != 0) {
                    DebugLog.write(tag, sb.toString());
                    self = this;
                }
                // onNotice receives the id only when the entry was already DONE.
                SessionController.getContentStore(self.sessionController).onNotice(contentId);
            }
        } catch (AuthError ignored) {
        }
    }
}
