/*
 * Holds nine public integer counters and renders them as one line of text. describe() first calls
 * synchronize(), then appends each counter after its label. The labels are decoded again on every
 * call, and the counters appear in a fixed order of their own rather than in field order.
 */
package net.fensaria.islandtv;

public final class CodecCounters {

	public int buildNumber;
	public int renderedOutputBufferCount;
	public int codecInitCount;
	public int inputBufferCount;
	public int outputFormatChangedCount;
	public int platformCode;
	public int versionMajor;
	public int codecReleaseCount;
	public int bugfixLevel;
	
	/**
	 * The empty synchronized body only enters and leaves this object's monitor, so describe() then
	 * sees writes made by code that released the same lock.
	 */
	public synchronized void synchronize() {
	}
	
	public String describe() {
    	synchronize();
    	StringBuilder b = new StringBuilder();
    	
    	// Each label precedes its counter, so a new counter needs its own decoded label and append
    	// pair added in the same way.
    	b.append(StringCipher.decode(693, "v\u007ft\""));
    	b.append(codecInitCount);
    	b.append(StringCipher.decode(3135, "?#3!y"));
    	b.append(codecReleaseCount);
    	b.append(StringCipher.decode(357, "e/%+s"));
    	b.append(inputBufferCount);
    	b.append(StringCipher.decode(33, "!meg?"));
    	b.append(outputFormatChangedCount);
    	b.append(TextCipher.decode("5yu{#", 53));
    	b.append(platformCode);
    	b.append(StringCipher.decode(-6, "z)93d"));
    	b.append(renderedOutputBufferCount);
    	b.append(TextCipher.decode("1a|v/", 529));
    	b.append(bugfixLevel);
    	b.append(StringCipher.decode(441, "9~t~'"));
    	b.append(versionMajor);
    	b.append(StringCipher.decode(4, "$hecgk0"));
    	b.append(buildNumber);
    	
    	return b.toString();
    }
}
