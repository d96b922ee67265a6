/*
 * On each timer tick, posts a progress update to the activity's UI thread. A PlayerRuntimeError
 * while posting is swallowed so it cannot end the timer thread.
 */
package net.fensaria.islandtv;

import java.util.TimerTask;

public class ProgressTimerTask extends TimerTask {
    public final PlayerActivity activity;

    public ProgressTimerTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        try{
            activity.runOnUiThread(new ProgressUpdateRunnable(this));
        } catch (PlayerRuntimeError e) {
            // ignored
        }


    }
}
