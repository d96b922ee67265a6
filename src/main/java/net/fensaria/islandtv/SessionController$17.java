package net.fensaria.islandtv;

import android.widget.Toast;

import java.util.HashMap;

public class SessionController$17 implements Runnable {
    public final SessionController val$sessionController;
    public final String val$dlKey;

    public SessionController$17(SessionController sessionController, String dlKey) {
        this.val$sessionController = sessionController;
        this.val$dlKey = dlKey;
    }

    @Override
    public void run() {
        try {
            AppState state = EventBus.getInstance().state;
            int guard = Integer.parseInt("");
            SessionController$17 self = null;
            String source = null;
            if (guard != 0) {
                state = null;
            }
            boolean known = state.entries.containsKey(val$dlKey);
            int dividend = 256;
            int tableKey = 1;
            int counter = 0;
            int startNew;
            if (known) {
                HashMap entries = state.entries;
                if (((Value) (Integer.parseInt("") != 0 ? null : entries.get(val$dlKey))).state == Keys.ProgressState.READY) {
                    String flag = "";
                    String tag;
                    int step;
                    if (Integer.parseInt("") != 0) {
                        tag = "";
                        step = 12;
                    } else {
                        tag = StringLookup.lookup("", 1125);
                        flag = "";
                        step = 9;
                    }
                    StringBuilder sb;
                    int offset;
                    if (step != 0) {
                        sb = new StringBuilder();
                        flag = "";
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
                        prefixKey = 705;
                        offset += 7;
                        flag = "";
                    }
                    int next;
                    if (offset != 0) {
                        sb.append(StringTable.get(prefixKey, ""));
                        flag = "";
                        next = 0;
                    } else {
                        next = offset + 12;
                    }
                    if (Integer.parseInt(flag) != 0) {
                        next += 8;
                    } else {
                        sb.append(val$dlKey);
                        next += 10;
                        flag = "";
                    }
                    int suffixDividend;
                    String suffixSource;
                    int suffixDivisor;
                    if (next != 0) {
                        suffixDividend = 984;
                        flag = "";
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
                    FileLog.write(tag, sb.toString());
                    startNew = 0;
                } else {
                    startNew = 1;
                }
            } else {
                startNew = 1;
            }
            int step = 11;
            if (startNew != 0) {
                EventBus.getInstance().dispatch(new Progress(val$dlKey));
                if (!val$sessionController.hasPendingItems()) {
                    SessionController controller = val$sessionController;
                    String flag = "";
                    int offset;
                    StringBuilder sb;
                    MainActivity activity;
                    if (Integer.parseInt("") != 0) {
                        offset = 5;
                        sb = null;
                        activity = null;
                    } else {
                        activity = SessionController.getActivity(controller);
                        sb = new StringBuilder();
                        offset = 12;
                        flag = "";
                    }
                    MainActivity resourceActivity;
                    if (offset != 0) {
                        resourceActivity = SessionController.getActivity(val$sessionController);
                        flag = "";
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
                        counter += 12;
                        flag = "";
                    }
                    if (counter != 0) {
                        sb.append((Object) appName);
                        source = "";
                        dividend = 1058;
                        flag = "";
                    }
                    Toast.makeText(activity,
                            sb.append(Integer.parseInt(flag) == 0 ? StringLookup.lookup(source, dividend / 186) : source).toString(), 1)
                            .show();
                }
            } else {
                String flag = "";
                String tag;
                if (Integer.parseInt("") != 0) {
                    step = 13;
                    tag = null;
                } else {
                    tag = StringTable.get(343, "");
                    flag = "";
                }
                StringBuilder sb;
                int offset;
                if (step != 0) {
                    sb = new StringBuilder();
                    flag = "";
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
                    flag = "";
                }
                if (offset != 0) {
                    sb.append(StringTable.get(tableKey, ""));
                    flag = "";
                } else {
                    counter = offset + 8;
                }
                if (Integer.parseInt(flag) != 0) {
                    counter += 8;
                } else {
                    sb.append(val$dlKey);
                    counter += 10;
                }
                if (counter != 0) {
                    FileLog.write(tag, sb.toString());
                    self = this;
                }
                SessionController.getDownloadQueue(self.val$sessionController).remember(val$dlKey);
            }
        } catch (AuthError ignored) {
        }
    }
}
