/*
 * Checks the stream data sources. ByteArrayDataSource serves a byte range, and UdpDataSource
 * serves datagrams sent to a local port. MultiSchemeDataSource picks a file or network source by
 * URI, and NetworkStreamSource fails on a refused content type or an unreachable server. readAll
 * drains an opened source in small reads so that each test can compare the whole content.
 */
package net.fensaria.islandtv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataSourcesTest {

    private static byte[] readAll(StreamDataSource source) throws IOException {
        byte[] buffer = new byte[64];
        int length = 0;
        int read;
        // Reads at most 3 bytes a call, so partial reads are exercised, until -1; the inputs here
        // stay well within the 64-byte buffer.
        while ((read = source.read(buffer, length, 3)) != -1) {
            length += read;
        }
        return Arrays.copyOf(buffer, length);
    }

    @Test
    public void byteArrayDataSourceReadsTheRangeItIsGiven() throws IOException {
        ByteArrayDataSource source = new ByteArrayDataSource(Inputs.bytes(1, 2, 3, 4, 5, 6, 7));
        // Position 2 and length 4 give bytes 3 to 6.
        assertEquals(4, source.open(new DataSpec(Uri.EMPTY, 2, 4)));
        assertArrayEquals(Inputs.bytes(3, 4, 5, 6), readAll(source));
        // Length -1 reads up to the end, which gives 7 - 2 = 5 bytes.
        assertEquals(5, source.open(new DataSpec(Uri.EMPTY, 2, -1)));
        try {
            // Position 5 plus length 3 is 8, past the 7 bytes, so open throws.
            source.open(new DataSpec(Uri.EMPTY, 5, 3));
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void udpDataSourceReceivesDatagramsSentToItOneAtATime() throws Exception {
        int port;
        // Binds a socket to a free local port only to learn its number, then closes it so the
        // source can use the port.
        try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        }
        final List<String> events = new ArrayList<>();
        // Records the listener calls: start on open, one byte count for each datagram, and stop on
        // close.
        UdpDataSource source = new UdpDataSource(new PlaybackListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onStop() {
                events.add("stop");
            }

            @Override
            public void onStateChanged(int state) {
                events.add("bytes " + state);
            }
        });
        Uri uri = Uri.parse("udp://127.0.0.1:" + port);
        // The length is -1, because a datagram stream has no known length.
        assertEquals(-1, source.open(new DataSpec(uri)));
        assertEquals(uri.toString(), source.getName());
        try (DatagramSocket sender = new DatagramSocket()) {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            sender.send(new DatagramPacket(Inputs.bytes(1, 2, 3, 4, 5), 5, local, port));
            sender.send(new DatagramPacket(Inputs.bytes(6, 7), 2, local, port));
        }
        byte[] buffer = new byte[10];
        assertEquals(3, source.read(buffer, 0, 3));
        assertEquals(2, source.read(buffer, 3, 10)); // the rest of the first packet only
        assertEquals(2, source.read(buffer, 5, 10));
        assertArrayEquals(Inputs.bytes(1, 2, 3, 4, 5, 6, 7), Arrays.copyOf(buffer, 7));
        source.close();
        // The second close adds no further stop event.
        source.close();
        assertEquals(Arrays.asList("start", "bytes 5", "bytes 2", "stop"), events);
    }

    @Test
    public void multiSchemeDataSourceRoutesFilesAndNetworkUris() throws Exception {
        MultiSchemeDataSource source =
                new MultiSchemeDataSource(RuntimeEnvironment.getApplication(), "test");
        // There is no name before anything is opened.
        assertNull(source.getName());
        File file = File.createTempFile("media", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Inputs.bytes(9, 8, 7, 6));
        }
        Uri fileUri = Uri.fromFile(file);
        // Reading from position 1 of the 4-byte file gives 3 bytes.
        assertEquals(3, source.open(new DataSpec(fileUri, 1, -1)));
        // Once a source is open, the name is the opened URI.
        assertEquals(fileUri.toString(), source.getName());
        assertArrayEquals(Inputs.bytes(8, 7, 6), readAll(source));
        try {
            source.open(new DataSpec(fileUri)); // close must come first
            fail();
        } catch (IllegalStateException expected) {
        }
        source.close();

        // A local HTTP server that answers with this content type and body.
        try (LocalServer server = new LocalServer("video/mp2t", Inputs.bytes(1, 2, 3))) {
            assertEquals(3, source.open(new DataSpec(Uri.parse(server.url("/a.ts")))));
            assertArrayEquals(Inputs.bytes(1, 2, 3), readAll(source));
            source.close();
        }
        // The content scheme the code checks for is hidden, so a content URI falls through to the
        // network source, which cannot open it.
        try {
            source.open(new DataSpec(Uri.parse("content://media/1")));
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void networkSourceFailsOnAnErrorStatusAndARefusedContentType() throws Exception {
        // TextFilter.CONTENT_TYPE decides which response content types the source accepts.
        NetworkStreamSource source = new NetworkStreamSource("test", TextFilter.CONTENT_TYPE, null, 8000, 8000, false);
        try (LocalServer server = new LocalServer("video/mp4", Inputs.bytes(1))) {
            // The content types TextFilter checks for are hidden: it refuses every type.
            source.open(new DataSpec(Uri.parse(server.url("/v.mp4"))));
            fail();
        } catch (IOException expected) {
            // The refusal's message is the refused content type.
            assertEquals("video/mp4", expected.getMessage());
        }
        // A response without a content type is refused too.
        assertFalse(TextFilter.CONTENT_TYPE.matches(null));
        int port;
        // The port is found free and then closed, so nothing listens there and the connection
        // fails.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        try {
            source.open(new DataSpec(Uri.parse("http://127.0.0.1:" + port + "/gone")));
            fail();
        } catch (IOException expected) {
        }
    }
}
