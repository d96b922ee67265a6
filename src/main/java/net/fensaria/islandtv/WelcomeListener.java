/*
 * Answers a session check by writing one preference through the held controller and then clearing
 * that controller's welcome view, ignoring any AuthError raised on the way.
 */
package net.fensaria.islandtv;

class WelcomeListener implements SessionController.CheckCallback {
    public final SessionController session;

    public WelcomeListener(SessionController controller) {
        session = controller;
    }

    @Override
    public void onResult(boolean success) {
        try {
            SessionController controller = session;
            // guard parses to 0, so the else branch below supplies base, delta, prefKey and step.
            int guard = Integer.parseInt("0");
            int valueKey = 5;
            int offset = 0;
            String flag;
            String prefKey;
            int step;
            int base;
            int delta;
            if (guard != 0) {
                flag = "0";
                prefKey = null;
                step = 12;
                base = 0;
                delta = 0;
            } else {
                base = -56;
                delta = -33;
                flag = "0";
                prefKey = "";
                step = 5;
            }
            String valueSource;
            if (step != 0) {
                // With step 5 this branch runs, and the key is looked up with base - delta, that
                // is -56 - (-33) = -23.
                prefKey = StringLookup.lookup(prefKey, base - delta);
                valueSource = "";
                flag = "0";
            } else {
                offset = step + 12;
                valueSource = null;
            }
            int next;
            // flag is still "0", so next becomes offset + 5 = 5 and valueKey stays 5.
            if (Integer.parseInt(flag) != 0) {
                next = offset + 12;
                valueKey = 1;
            } else {
                next = offset + 5;
            }
            WelcomeListener self;
            if (next != 0) {
                // next is 5, so the preference is written and self is set to this, which the
                // following line reads.
                controller.writePreference(prefKey, StringLookup.lookup(valueSource, valueKey));
                self = this;
            } else {
                self = null;
            }
            SessionController.setWelcomeView(self.session, null);
        } catch (AuthError error) {
        }
    }
}
