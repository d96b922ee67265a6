package net.fensaria.islandtv;

import android.os.AsyncTask;

import org.json.JSONObject;

class PostTask extends AsyncTask<Void, Void, Object> {
    public final SessionController.ResponseCallback val$callback;
    public final String val$endpoint;
    public final JSONObject val$payload;
    public final SessionController val$sessionController;
    public final String val$token;

    public PostTask(SessionController sessionController, String endpoint, JSONObject payload, String token,
            SessionController.ResponseCallback responseCallback) {
        this.val$sessionController = sessionController;
        this.val$endpoint = endpoint;
        this.val$payload = payload;
        this.val$token = token;
        this.val$callback = responseCallback;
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
        SessionController controller = val$sessionController;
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
            endpoint = val$endpoint;
            step = 3;
            flag = "18";
            self = this;
        }
        String token;
        if (step != 0) {
            payload = self.val$payload;
            token = val$token;
            flag = "0";
        } else {
            token = null;
        }
        if (Integer.parseInt(flag) == 0) {
            SessionController.runPost(controller, endpoint, payload, token, val$callback);
        }
        return new Object();
    }
}
