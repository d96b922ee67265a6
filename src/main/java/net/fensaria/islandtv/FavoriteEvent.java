/*
 * Event carrying a tag and a boolean, with the boolean kept boxed in a public mutable field.
 */
package net.fensaria.islandtv;

@SuppressWarnings("ALL")
public class FavoriteEvent implements Event
{

    public Boolean value;
    public String tag;

    public FavoriteEvent(final String tag, final boolean value) {
        this.tag   = tag;
        this.value = value;
    }

}
