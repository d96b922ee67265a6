package net.fensaria.islandtv;

public final class VersionInfo {

	public int buildNumber;
	public int channel;
	public int revision;
	public int sdkLevel;
	public int flavor;
	public int platformCode;
	public int versionMajor;
	public int versionMinor;
	public int bugfixLevel;
	
	/**
	 * Empty synchronized body; a call only takes and releases this object's lock.
	 */
	public synchronized void synchronize() {
	}
	
	/**
	 * Writes each field after a decoded label, in an order that differs from the order the fields
	 * are declared in.
	 */
	public String describe() {
    	synchronize();
    	StringBuilder b = new StringBuilder();
    	
    	b.append(StringCipher.decode(693, "v\u007ft\""));
    	b.append(revision);
    	b.append(StringCipher.decode(3135, "?#3!y"));
    	b.append(versionMinor);
    	b.append(StringCipher.decode(357, "e/%+s"));
    	b.append(sdkLevel);
    	b.append(StringCipher.decode(33, "!meg?"));
    	b.append(flavor);
    	b.append(TextCipher.decode("5yu{#", 53));
    	b.append(platformCode);
    	b.append(StringCipher.decode(-6, "z)93d"));
    	b.append(channel);
    	b.append(TextCipher.decode("1a|v/", 529));
    	b.append(bugfixLevel);
    	b.append(StringCipher.decode(441, "9~t~'"));
    	b.append(versionMajor);
    	b.append(StringCipher.decode(4, "$hecgk0"));
    	b.append(buildNumber);
    	
    	return b.toString();
    }
}
