/*
 * Serves one fixed body over HTTP on loopback for the player tests. The constructor binds a free
 * port and starts the server, url() builds addresses from that port, and close() stops it with no
 * delay. Every path gets the same content type and bytes.
 */
package net.fensaria.islandtv;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** Test helper: an HTTP server on 127.0.0.1 that answers every path with the same bytes. */
final class LocalServer implements AutoCloseable {

    private final HttpServer server;

    LocalServer(final String contentType, final byte[] body) throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            // HttpServer treats a length of 0 as chunked, so an empty body would be sent chunked
            // instead of with a zero Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
