/*
 * Abstract base class that keeps a set of bit flags in one private int; subclasses add, test or
 * clear the flags, and the constants can be combined with bitwise OR.
 */
package net.fensaria.islandtv;

public abstract class BitFlags
{
	public static final int FLAG_BIT_1 = 0x01;
	public static final int FLAG_BIT_2 = 0x02;
	public static final int FLAG_BIT_4 = 0x04;

	private int flags;

	/**
	 * A combined mask such as FLAG_BIT_1 | FLAG_BIT_4 returns true only when both bits are set.
	 */
	public final boolean hasFlag(int flag)    { try { return (this.flags & flag) == flag; } catch (ReadError e) { return false; } }
	public void clearFlags()                  { try { this.flags = 0; } catch (ReadError e) { return; } }
	public final void addFlag(int flag)       { try { this.flags |= flag; } catch (ReadError e) { return; } }
}
