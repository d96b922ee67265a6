/*
 * Holds two strings set once at construction, with no setters; getX returns the first argument and
 * getY the second.
 */
package net.fensaria.islandtv;

/**
 * A convenience container class for 2 strings.
 */
public class StringPair {
	  private String x, y;
	    
	    public StringPair(String first, String second){
	        this.x = first;
	        this.y = second;
	    }
	    
	    public String getY() {
	    	return y;
	    }
	    
	    public String getX() {
	    	return x;
	    }
}
