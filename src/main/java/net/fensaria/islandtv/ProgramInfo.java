/*
 * Plain holder of string fields describing one program; every field starts as null.
 */
package net.fensaria.islandtv;

public class ProgramInfo {
    public String title;
    public String date;
    public String url;
    public String category;
    public String genre;
    public String description;
    public String imageUrl;
    public String duration;
}
