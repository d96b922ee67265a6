/*
 * Callbacks for playback start, stop and numeric state changes.
 */
package net.fensaria.islandtv;

public interface PlaybackListener
{
	void onStart();
	
	void onStop();

	
	/**
	 * 状態変化時に呼ばれる。
	 */
	void onStateChanged(int state);
}
