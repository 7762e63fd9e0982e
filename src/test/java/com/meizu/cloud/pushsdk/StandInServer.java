/*
 * Runs a local HTTP server on a free loopback port, and tests point the client at it through
 * url(). Every request, whatever its path, has its body drained and a "METHOD size" line added to
 * requests, then gets status 200 with the fixed answer. The constructor starts serving at once, so
 * close() must follow, which the tests do with try-with-resources.
 */
package com.meizu.cloud.pushsdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in push/key server on loopback: answers every request with one body and records what came. */
public class StandInServer implements HttpHandler, AutoCloseable {
    /**
     * Thread-safe because the server's own thread appends while the test thread reads; the request
     * body {} with POST is recorded as "POST 2".
     */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final HttpServer server;
    private final String answer;

    public StandInServer(String answer) throws IOException {
        this.answer = answer;
        // Port 0 lets the system pick a free port, which url() reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        // The body is read to its end before answering, so the recorded size is the full byte
        // count, not just the first buffer of 1024.
        while ((count = in.read(buffer)) != -1) {
            body.write(buffer, 0, count);
        }
        requests.add(exchange.getRequestMethod() + " " + body.size());
        byte[] bytes = answer.getBytes("UTF-8");
        // The length is the UTF-8 byte count, not the character count, so the declared length
        // stays right for non-ASCII answers.
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
