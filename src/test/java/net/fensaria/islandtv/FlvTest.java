/*
 * Checks the FLV script-tag duration decoder and the AAC audio reader by building tag bodies in
 * memory and passing them through parseHeader and consume. scriptTag writes an AMF string name,
 * then an ECMA array of four entries. AmfDecoder has to step over the date and string entries to
 * reach the two numeric ones. The audio tests feed a header byte, then two config packets and a
 * sample packet, and read back what RecordingOutput captured.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlvTest {

    /**
     * An AMF string is a two-byte big-endian length followed by the bytes. writeBytes keeps only
     * the low byte of each char, so the length matches the bytes only for single-byte text.
     */
    private static void string(DataOutputStream out, String value) throws IOException {
        out.writeShort(value.length());
        out.writeBytes(value);
    }

    /** A script tag: its name, then an ECMA map of a date, a string and the two keys the decoder asks for. */
    private static ParsableByteArray scriptTag(String name, double durationSeconds) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Marker 2 is an AMF string (the tag name). Marker 8 is an ECMA array, and its four-byte
        // count says four entries follow.
        out.writeByte(2);
        string(out, name);
        out.writeByte(8);
        out.writeInt(4);
        string(out, "created");
        // Marker 11 is an AMF date: an eight-byte double and then a two-byte time-zone field. The
        // decoder must skip all ten bytes to land on the next key.
        out.writeByte(11);
        out.writeDouble(0);
        out.writeShort(0);
        string(out, "title");
        out.writeByte(2);
        string(out, "clip");
        // The decoder tests for one key and reads another, both hidden: the tag carries both.
        string(out, StringLookup.regionMatches("1#%9-342", 1269));
        // Marker 0 is an AMF number, an eight-byte double holding the duration in seconds.
        out.writeByte(0);
        out.writeDouble(durationSeconds);
        string(out, StringDecoder.split(6, "brzh~bcc"));
        out.writeByte(0);
        out.writeDouble(durationSeconds);
        return new ParsableByteArray(bytes.toByteArray(), bytes.size());
    }

    @Test
    public void amfDecoderReadsTheDurationFromAScriptTag() throws Exception {
        AmfDecoder decoder = new AmfDecoder(new RecordingOutput());
        // A duration of 12.5 s has to come back as 12.5 × 1,000,000 = 12,500,000 µs.
        ParsableByteArray tag = scriptTag(StringLookup.regionMatches("ljHcsiMk\u007fm", 360 / 99), 12.5);
        assertTrue(decoder.parseHeader(tag));
        decoder.consume(tag, 0);
        assertEquals(12500000L, decoder.getDurationUs());
        // The tag name is hidden too: a tag of another name is passed over.
        AmfDecoder other = new AmfDecoder(new RecordingOutput());
        other.consume(scriptTag("other", 3), 0);
        // No numeric key is read from a tag with another name, so getDurationUs stays at -1.
        assertEquals(-1, other.getDurationUs());
    }

    @Test
    public void sampleRateReaderReadsTheAacConfigThenSamples() {
        RecordingOutput output = new RecordingOutput();
        SampleRateReader reader = new SampleRateReader(output);
        reader.setDurationUs(9000000L);
        // In the FLV audio header byte the high four bits give the sound format. 0xAF gives 10,
        // which is AAC, while 0x2F below gives 2, so the second test expects
        // UnsupportedFormatException.
        assertTrue(reader.parseHeader(new ParsableByteArray(Inputs.bytes(0xAF), 1)));
        byte[] config = Inputs.bytes(0x12, 0x10); // AAC LC, 44.1 kHz, two channels
        // The first byte of each packet is the AAC packet type: 0 is the decoder config, 1 is a
        // raw frame. In 0x12 0x10 the first five bits 00010 give object type 2, the next four bits
        // 0100 give rate index 4 (44100), and the next four bits 0010 give two channels.
        reader.consume(new ParsableByteArray(Inputs.bytes(0, 0x12, 0x10), 3), 0);
        reader.consume(new ParsableByteArray(Inputs.bytes(0, 0x11, 0x90), 3), 0); // only the first config counts
        // A raw frame at time 23000 with three payload bytes after the type byte, which is why the
        // expected data is 7, 8, 9.
        reader.consume(new ParsableByteArray(Inputs.bytes(1, 7, 8, 9), 4), 23000);
        TrackFormat format = output.format;
        assertEquals(StringLookup.regionMatches("8/?52q20u#n($2*", 103 + 114), format.mimeType);
        assertEquals(44100, format.sampleRate);
        assertEquals(2, format.channelCount);
        assertEquals(9000000L, format.durationUs);
        assertArrayEquals(config, format.initializationData.get(0));
        assertArrayEquals(Inputs.bytes(7, 8, 9), output.data.toByteArray());
        // The recorded sample holds the 23000 time first and the three-byte size third.
        assertArrayEquals(new long[] {23000, 1, 3, 0}, output.samples.get(0));
    }

    @Test
    public void sampleRateReaderRejectsAudioOtherThanAac() {
        try {
            new SampleRateReader(new RecordingOutput()).parseHeader(new ParsableByteArray(Inputs.bytes(0x2F), 1));
            fail();
        } catch (UnsupportedFormatException expected) {
        }
    }
}
