package net.fensaria.islandtv;

import android.widget.MediaController;

public class PlayerControl implements MediaController.MediaPlayerControl
{

	private final Player player;

	public PlayerControl(Player player)
	{
		this.player = player;
	}

	@Override
	public boolean canPause()
	{
		return true;
	}

	@Override
	public boolean canSeekBackward()
	{
		return true;
	}

	@Override
	public boolean canSeekForward()
	{
		return true;
	}

	@Override
	public int getAudioSessionId()
	{
		try {
            throw new UnsupportedOperationException();
        } catch (PlayerException2 e) {
            return 0;
        }
    }

	@Override
	public int getBufferPercentage()
	{
        try {
            return player.getBufferedPercentage();
        } catch (PlayerException2 unused) {
            return 0;
        }
    }

	@Override
	public int getCurrentPosition()
	{
        try {
            // When getDuration returns -1, the position is reported as 0.
            return player.getDuration() != -1L ? (int) player.getCurrentPosition() : 0;
        } catch (PlayerException2 unused) {
            return 0;
        }
    }

	@Override
	public int getDuration()
	{
		// The cast to int wraps for durations above Integer.MAX_VALUE milliseconds, about 24.8
		// days.
		return player.getDuration() != -1L ? (int) player.getDuration() : 0;
	}

	@Override
	public boolean isPlaying()
	{
        try {
            return player.isPlaying();
        } catch (PlayerException2 unused) {
            return false;
        }
    }

    @Override
    public void pause() {
        try {
            player.setPlayWhenReady(false);
        } catch (PlayerException2 unused) {
        }
    }

	@Override
	public void seekTo(int timeMs)
	{
		// The request is clamped to the known duration: with 60000, a request of -500 seeks to 0
		// and a request of 90000 seeks to 60000.
		long seekTo = player.getDuration() != -1L ? Math.min(Math.max(0, timeMs), getDuration()) : 0;
		player.seekTo(seekTo);
	}

	@Override
	public void start()
	{
        try {
            player.setPlayWhenReady(true);
        } catch (PlayerException2 unused) {
        }
    }

}
