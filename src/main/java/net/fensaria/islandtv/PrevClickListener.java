package net.fensaria.islandtv;

import android.view.View;

class PrevClickListener implements View.OnClickListener{
    final AudioControllerView audioView;

    PrevClickListener(AudioControllerView audioView) {
        this.audioView = audioView;
    }

    public void onClick(View paramView) {
        audioView.skipToPrevious();
        // After skipping back, elapsed time restarts at zero and showTitle writes the current page title.
        this.audioView.onProgress(0);
        this.audioView.showTitle(this.audioView.controller.getPageTitle());
    }
}
