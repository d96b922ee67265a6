package net.fensaria.islandtv;

/**
 * Represents a item's name and integer code.
 */
public abstract class NamedCode {
	
	public final static int FLAG_DISABLED = 0;
	public final static int FLAG_ENABLED = 1;
	
	/**
	 * Both fields are set once in the constructor.
	 */
	public final String label;
	public final int code;
	
	public NamedCode(String label, int code) {
		this.label = label;
		this.code = code;
	}
	
}
