/*
 * An unchecked exception that carries no message and no cause.
 */
package net.fensaria.islandtv;

public class PlaybackException6 extends RuntimeException
{
	public PlaybackException6()
	{
		super();
	}
}
