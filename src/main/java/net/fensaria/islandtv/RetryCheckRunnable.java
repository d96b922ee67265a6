/*
 * Asks the user through an AcceptDialog and acts on the answer. run starts the dialog with an
 * AcceptCallback that points back to this runnable, and the callback then uses the runnable's
 * SessionController and login. On a positive answer the callback writes one preference through the
 * controller and calls check with the login; on a negative one it calls finish on the controller.
 * An AuthError thrown while starting the dialog is swallowed, and run simply returns.
 */
package net.fensaria.islandtv;

class RetryCheckRunnable implements Runnable {
    public final SessionController session;
    public final String login;

    public RetryCheckRunnable(SessionController controller, String login) {
        session = controller;
        this.login = login;
    }

    @Override
    public void run() {
        try {
            new AcceptDialog().request(new AcceptCallback(this));
        } catch (AuthError ignored) {
        }
    }

    static class AcceptCallback implements SessionController.CheckCallback {
        public final RetryCheckRunnable parent;

        public AcceptCallback(RetryCheckRunnable outer) {
            parent = outer;
        }

        // On success stores a preference and validates the login, otherwise closes the activity.
        @Override
        public void onResult(boolean success) {
            if (success) {
                RetryCheckRunnable outer = parent;
                // guard parses to 0, so the else branch picks this runnable's session as
                // controller and sets keySeed to 154, which gives the key lookup 154 / 39 = 3.
                // flag then becomes "0", which selects the branch that sets dividend to 740 and
                // divisor to 122, so the value lookup gets 740 / 122 = 6 after integer division.
                int guard = Integer.parseInt("0");
                int dividend = 256;
                SessionController fallback = null;
                int step;
                String flag;
                String prefKey;
                SessionController controller;
                int keySeed;
                if (guard != 0) {
                    step = 15;
                    flag = "0";
                    prefKey = null;
                    controller = null;
                    keySeed = 256;
                } else {
                    controller = outer.session;
                    prefKey = "";
                    keySeed = 154;
                    flag = "30";
                    step = 9;
                }
                int divisor = 0;
                if (step != 0) {
                    prefKey = StringLookup.lookup(prefKey, keySeed / 39);
                    flag = "0";
                    step = 0;
                } else {
                    step += 12;
                }
                String prefValue;
                if (Integer.parseInt(flag) != 0) {
                    step += 12;
                    prefValue = null;
                } else {
                    prefValue = "";
                    dividend = 740;
                    divisor = 122;
                    step += 13;
                    flag = "30";
                }
                // step is 13 here, so the preference is written. Resetting flag to "0" makes the
                // following check run on parent.session rather than on the null fallback.
                if (step != 0) {
                    controller.writePreference(prefKey, StringLookup.lookup(prefValue, dividend / divisor));
                    flag = "0";
                }
                (Integer.parseInt(flag) == 0 ? parent.session : fallback).check(parent.login);
                return;
            }
            parent.session.finish();
        }
    }
}
