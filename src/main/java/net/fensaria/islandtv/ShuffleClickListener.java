/*
 * Toggles the controller's play order when the shuffle button is tapped, then refreshes the button
 * icon.
 */
package net.fensaria.islandtv;

import android.view.View;

class ShuffleClickListener implements View.OnClickListener {
    final AudioControllerView audioView;

    ShuffleClickListener(AudioControllerView audioView) {
        this.audioView = audioView;
    }

    public void onClick(View paramView) {
        this.audioView.controller.toggleOrder();
        this.audioView.updateShuffleButton();
        // Read after toggling, so the queue is reshuffled only when shuffle has just been switched
        // on.
        if (this.audioView.controller.getOrder() == OrderMode.SHUFFLE) {
            audioView.controller.shuffle();
        }
    }
}
