/*
 * Turns AsyncTask into two hooks for subclasses: runInBackground does the work on a worker thread,
 * and its return value goes to onResult on the main thread.
 */
package net.fensaria.islandtv;

import android.content.Context;
import android.os.AsyncTask;

public class BackgroundTask extends AsyncTask<TaskParam, Void, Void> {
    private final Context context;

    public BackgroundTask(Context context) {
        this.context = context;
    }

    @Override
    public Void doInBackground(TaskParam... params) {
        return runInBackground(params);
    }

    /**
     * By default this does no work and returns null.
     */
    public Void runInBackground(TaskParam... params) {
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        onResult(aVoid);
    }

    public void onResult(Void result) {

    }
}
