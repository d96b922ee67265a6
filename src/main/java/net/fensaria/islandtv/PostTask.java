/*
 * Sends a POST through SessionController.runPost on an AsyncTask background thread. doInBackground
 * calls fetchData, which hands runPost the controller, endpoint, payload, token and callback that
 * the constructor stored. An AuthError from fetchData turns the background result into null.
 * onPostExecute ignores the result either way, so the task itself hands nothing back on the main
 * thread.
 */
package net.fensaria.islandtv;

import android.os.AsyncTask;

import org.json.JSONObject;

class PostTask extends AsyncTask<Void, Void, Object> {
    public final SessionController.ResponseCallback callback;
    public final String endpoint;
    public final JSONObject payload;
    public final SessionController sessionController;
    public final String token;

    public PostTask(SessionController sessionController, String endpoint, JSONObject payload, String token,
            SessionController.ResponseCallback callback) {
        this.sessionController = sessionController;
        this.endpoint = endpoint;
        this.payload = payload;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Void... voids) {
        try {
            return fetchData(voids);
        } catch (AuthError e) {
            return null;
        }
    }

    @Override
    public void onPostExecute(Object result) {
    }

    public Object fetchData(Void... voids) {
        SessionController controller = sessionController;
        // guard parses to 0, so the else branch copies this task's endpoint and sets step to 3.
        // Because step is then nonzero, payload and token come from this task and flag becomes
        // "0", which lets runPost run.
        int guard = Integer.parseInt("0");
        JSONObject payload = null;
        int step;
        String flag;
        PostTask self;
        String endpoint;
        if (guard != 0) {
            step = 14;
            flag = "0";
            self = null;
            endpoint = null;
        } else {
            endpoint = this.endpoint;
            step = 3;
            flag = "18";
            self = this;
        }
        String token;
        if (step != 0) {
            payload = self.payload;
            token = this.token;
            flag = "0";
        } else {
            token = null;
        }
        if (Integer.parseInt(flag) == 0) {
            SessionController.runPost(controller, endpoint, payload, token, callback);
        }
        // This object only marks completion: doInBackground returns it and onPostExecute discards
        // it.
        return new Object();
    }
}
