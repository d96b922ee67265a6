/*
 * Reads a UDP stream from the host and port of a data spec's URI, joining a multicast group when
 * the host resolves to one. Each datagram lands in one reusable buffer and is handed out across as
 * many read calls as needed. An optional listener hears of opening, each packet's length, and
 * closing. open must succeed before read.
 */
package net.fensaria.islandtv;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;

public final class UdpDataSource implements NamedStreamDataSource {

    /**
     * Datagrams longer than the packet buffer are cut to its size by DatagramPacket.
     */
    public static final int DEFAULT_PACKET_SIZE = 2000;

    private final PlaybackListener listener;
    private final DatagramPacket packet;

    private DataSpec dataSpec;
    private InetAddress address;
    private InetSocketAddress socketAddress;
    private MulticastSocket multicastSocket;
    private DatagramSocket socket;
    private byte[] buffer;
    private int bytesRemaining;

    private boolean opened;

    public UdpDataSource(PlaybackListener listener) {
        this(listener, DEFAULT_PACKET_SIZE);
    }

    public UdpDataSource(PlaybackListener listener, int packetSizeBytes) {
        this.listener = listener;
        buffer = new byte[packetSizeBytes];
        // packet writes straight into the buffer field, which read copies from.
        packet = new DatagramPacket(buffer, 0, packetSizeBytes);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws UdpDataSourceException {
        // A new datagram is received only after the previous one is fully consumed, and receive
        // blocks until one arrives.
        if (bytesRemaining == 0) {
            // We've read all of the data from the current packet. Get another.
            try {
                socket.receive(packet);
            } catch (IOException e) {
                throw new UdpDataSourceException(e);
            }
            bytesRemaining = packet.getLength();
            if(listener!=null){
                listener.onStateChanged(bytesRemaining);
            }
        }

        // Next unread byte: with a 1316-byte packet and 500 bytes left, reading resumes at offset
        // 816. A readLength of 200 copies 200 bytes and leaves 300.
        int packetOffset = packet.getLength() - bytesRemaining;
        int bytesToRead = Math.min(bytesRemaining, readLength);
        System.arraycopy(this.buffer, packetOffset, buffer, offset, bytesToRead);
        bytesRemaining -= bytesToRead;
        return bytesToRead;
    }

    @Override
    public long open(DataSpec dataSpec) throws UdpDataSourceException {
        this.dataSpec = dataSpec;
        String host = dataSpec.uri.getHost();
        int port = dataSpec.uri.getPort();
        try {
            address = InetAddress.getByName(host);
            // The socket is bound to this address and port, so for multicast it listens on the
            // group's port after joining.
            socketAddress = new InetSocketAddress(address, port);
            if (address.isMulticastAddress()) {
                multicastSocket = new MulticastSocket(socketAddress);
                multicastSocket.joinGroup(address);
                socket = multicastSocket;
            } else {
                socket = new DatagramSocket(socketAddress);
            }
        } catch (IOException e) {
            throw new UdpDataSourceException(e);
        }

        opened = true;
        if(listener!=null){
            listener.onStart();
        }
        // The length is reported as -1 rather than a byte count.
        return -1L;
    }

    @Override
    public void close() {
        // A failure to leave the group is ignored, so the socket still closes. Fields are cleared,
        // so close can run again, and onStop fires once per successful open.
        if (multicastSocket != null) {
            try {
                multicastSocket.leaveGroup(address);
            } catch (IOException e) {
                // Do nothing.
            }
            multicastSocket = null;
        }
        if (socket != null) {
            socket.close();
            socket = null;
        }
        address = null;
        socketAddress = null;
        bytesRemaining = 0;
        if (opened) {
            opened = false;
            if(listener!=null) {
                listener.onStop();
            }
        }
    }

    @Override
    public String getName() {
        try {
            // dataSpec is kept after close, so the name is null only before the first open.
            if (dataSpec == null) {
                return null;
            }
            return dataSpec.uri.toString();
        } catch (UriException e) {
            return null;
        }
    }

    /**
     * Thrown when an {@link IOException} is encountered reading from a UDP data source.
     */
    public static final class UdpDataSourceException extends IOException {
        public UdpDataSourceException(IOException cause) {
            super(cause);
        }

        public UdpDataSourceException(String s){
            super(s);
        }
    }
}
