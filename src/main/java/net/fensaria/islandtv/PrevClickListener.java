package net.fensaria.islandtv;

import android.view.View;

class PrevClickListener implements View.OnClickListener{
    final AudioControllerView audioView;

    PrevClickListener(AudioControllerView audioView) {
        this.audioView = audioView;
    }

    public void onClick(View paramView) {
        audioView.stopPlayback();
        // After stopping, elapsed time restarts at zero and onError writes the current page title.
        this.audioView.onProgress(0);
        this.audioView.onError(this.audioView.controller.getPageTitle());
    }
}
