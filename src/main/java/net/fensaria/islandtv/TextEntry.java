package net.fensaria.islandtv;

import java.util.HashMap;

/**
 * Pairs a name with a raw style map. set replaces both together.
 */
public class TextEntry
{

	public String name;
	public HashMap styles;

	public void set(String s, HashMap hashmap)
	{
        try {
            name = s;
            styles = hashmap;
        } catch (GuardException unused) {
        }
    }
}
