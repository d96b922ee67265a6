/*
 * Process-wide debug switches kept in volatile static fields. isTagEnabled checks the global flag
 * first and then the tag list. setTags replaces the list and also clears the global flag, so call
 * setEnabled after setTags if both are wanted.
 */
package net.fensaria.islandtv;

public final class DebugFlags
{
    static private volatile String[] tags;
    static private volatile boolean enabled;

    static public boolean isTagEnabled(final String tag)
    {
        try {
            if (isEnabled()) return true;

            // Reads the volatile array once, so the null check and the loop see the same list even
            // if setTags runs in between.
            final String[] localTags = tags;
            if ((localTags == null)||(localTags.length == 0)) return false;

            for (int i=0; i < localTags.length; i++)
            {
                if (localTags[i].equals(tag)) return true;
            }

        }catch(FlagException e){
        }

        return false;
    }

    static public void setTags(String... tags)
    {
        try {
            DebugFlags.tags    = tags;
            DebugFlags.enabled = false;

        }catch(FlagException e){
        }
    }

    static public boolean isEnabled() { return enabled; }

    static public void setEnabled(boolean enabled) { DebugFlags.enabled = enabled; }
}
