package net.fensaria.islandtv;

import android.view.View;

class NextClickListener implements View.OnClickListener{
    final AudioControllerView audioView;

    NextClickListener(AudioControllerView audioView) {
        this.audioView = audioView;
    }

    public void onClick(View paramView) {
        audioView.skipToNext();
        // After skipping forward, elapsed time restarts at zero and showTitle writes the current
        // page title.
        this.audioView.onProgress(0);
        audioView.showTitle(this.audioView.controller.getPageTitle());
    }
}
