package net.fensaria.islandtv;

public class SessionController$3 implements SessionController.BoolCallback {
    public final SessionController session;

    public SessionController$3(SessionController islandTvClient) {
        session = islandTvClient;
    }

    @Override
    public void onResult(boolean success) {
        try {
            SessionController controller = session;
            int guard = Integer.parseInt("");
            int valueKey = 5;
            int offset = 0;
            String flag;
            String prefKey;
            int step;
            int base;
            int delta;
            if (guard != 0) {
                flag = "";
                prefKey = null;
                step = 12;
                base = 0;
                delta = 0;
            } else {
                base = -56;
                delta = -33;
                flag = "";
                prefKey = "";
                step = 5;
            }
            String valueSource;
            if (step != 0) {
                prefKey = StringLookup.lookup(prefKey, base - delta);
                valueSource = "";
                flag = "";
            } else {
                offset = step + 12;
                valueSource = null;
            }
            int next;
            if (Integer.parseInt(flag) != 0) {
                next = offset + 12;
                valueKey = 1;
            } else {
                next = offset + 5;
            }
            SessionController$3 self;
            if (next != 0) {
                controller.savePref(prefKey, StringLookup.lookup(valueSource, valueKey));
                self = this;
            } else {
                self = null;
            }
            SessionController.setPlayerTask(self.session, null);
        } catch (AuthError error) {
        }
    }
}
