package net.fensaria.islandtv;

/**
 * Asks the user to accept before the app goes on: a dialog whose OK answers true and whose cancel answers false.
 */
public class AcceptDialog {
    public void request(final SessionController.CheckCallback callback) {
        Logger.showDialog(null, null, null, new Logger.DialogListener() {
            @Override
            public void onResult(int which) {
                callback.onResult(which == 1);
            }
        });
    }
}
