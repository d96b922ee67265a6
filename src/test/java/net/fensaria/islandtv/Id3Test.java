/*
 * Checks Id3Decoder.parse on tags built in memory: one with two text frames, one whose TXXX frame
 * must fail on its encoding, and one header with the wrong magic. tag() writes the ten-byte header
 * and then, for each frame, a four-letter id, a six-byte frame header and the body. The parsed
 * list keeps frame order, and each entry is a RawFrame holding its body unchanged.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Id3Test {

    /** An ID3v2.4 tag of frames given as id and body; sizes are small, so synch-safe is plain. */
    private static byte[] tag(Object... frames) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The arguments alternate between id and body, so the loop steps by two. They must come in
        // pairs, or frames[i + 1] runs past the array.
        for (int i = 0; i < frames.length; i += 2) {
            byte[] frame = (byte[]) frames[i + 1];
            // Only the first four bytes of the id are written, so each id needs at least four
            // single-byte chars.
            body.write(((String) frames[i]).getBytes(), 0, 4);
            // Four size bytes, with only the last one set, then two zero flag bytes. A three-byte
            // body gives 00 00 00 03. Bodies stay under 128 bytes, so the synch-safe size equals
            // the plain length.
            body.write(Inputs.bytes(0, 0, 0, frame.length, 0, 0), 0, 6);
            body.write(frame, 0, frame.length);
        }
        ByteArrayOutputStream tag = new ByteArrayOutputStream();
        // The header is "ID3", version 4, revision 0, flags 0, then the synch-safe size in the
        // last byte. Two frames of 10 + 3 bytes each give 26, and the total must stay under 128.
        tag.write(Inputs.bytes('I', 'D', '3', 4, 0, 0, 0, 0, 0, body.size()), 0, 10);
        tag.write(body.toByteArray(), 0, body.size());
        return tag.toByteArray();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void decodesTheFramesOfATag() throws Exception {
        // Encoding byte 3 is UTF-8 in ID3v2.4, and it is kept as the first byte of each body.
        byte[] tag = tag("TIT2", Inputs.bytes(3, 'a', 'b'), "TLEN", Inputs.bytes(3, '9', '9'));
        List<MetadataFrame> frames = (List<MetadataFrame>) new Id3Decoder().parse(tag, tag.length);
        assertEquals(2, frames.size());
        RawFrame title = (RawFrame) frames.get(0);
        // The id is formatted with a hidden pattern.
        assertEquals(String.format(Locale.US, StringLookup.regionMatches("", 5), 'T', 'I', 'T', '2'), title.id);
        assertArrayEquals(Inputs.bytes(3, 'a', 'b'), title.data);
        assertArrayEquals(Inputs.bytes(3, '9', '9'), ((RawFrame) frames.get(1)).data);
    }

    @Test
    public void hiddenCharsetNamesStopTextFrames() throws Exception {
        // The TXXX body is encoding 3, description "k", a zero terminator and then value "v". The
        // test expects parse to stop with UnsupportedEncodingException.
        byte[] tag = tag("TXXX", Inputs.bytes(3, 'k', 0, 'v'));
        try {
            new Id3Decoder().parse(tag, tag.length);
            fail();
        } catch (UnsupportedEncodingException expected) {
        }
    }

    @Test
    public void rejectsDataWithoutAnId3Header() throws Exception {
        // "ID4" instead of "ID3" fails the header check and raises ReadException.
        byte[] data = Inputs.bytes('I', 'D', '4', 4, 0, 0, 0, 0, 0, 0);
        try {
            new Id3Decoder().parse(data, data.length);
            fail();
        } catch (ReadException expected) {
        }
    }
}
