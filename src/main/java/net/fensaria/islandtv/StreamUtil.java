/*
 * Copies everything from an input stream to an output stream in 4096-byte reads and returns the
 * byte count. The copy is capped by a limit, and reaching the cap raises an IOException.
 */
package net.fensaria.islandtv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {
	
	public static long copy(InputStream inputStream, OutputStream outputStream) throws IOException {
		try {
			// Long.MAX_VALUE makes the limit effectively unreachable, and an EndOfStreamException
			// from the copy gives 0 in place of a count.
			return copyWithLimit(inputStream, outputStream, Long.MAX_VALUE);
		} catch (EndOfStreamException e) {
		}
		return 0;
	}

	public static long copyWithLimit(InputStream inputStream, OutputStream outputStream, long limit)
		throws IOException {
		long totalBytesCopied = 0;
		byte[] buf = new byte[4096];
		int unit;
		// Each chunk is written before the limit check, so output already holds the bytes that
		// reach the limit.
		while ((unit = inputStream.read(buf)) > -1) {
			outputStream.write(buf, 0, unit);
			
			totalBytesCopied += unit;
			
			// The check is greater-or-equal, so a stream of exactly the limit length also fails.
			// For example, a limit of 4096 and one full 4096-byte read throws.
			if (totalBytesCopied >= limit) {
				// The message is a looked-up string followed by the limit.
				throw new IOException(StringLookup.regionMatches("_knt1~zy|b7}ay~yy{{za", 45) + limit);
			}
		}
		return totalBytesCopied;
	}
	
}
