/*
 * Runs SignedHttpTask against a local HttpServer, with a Recorder TaskData that collects every
 * result and error. The server counts the requests it receives, so a count of 0 shows that no try
 * reached it. The tests check three things: one error is reported after all tries; a POST body is
 * gzipped once into requestData; and a task with no URL or an oversized body reports nothing.
 */
package com.igexin.push.e.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.igexin.push.config.ServerSettings;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

// the HTTP task with three tries, signing and gzip, against a stand-in server on loopback. The request
// method is hidden (""), which HttpURLConnection refuses, so every try fails before anything is sent
@RunWith(RobolectricTestRunner.class)
public class SignedHttpTaskTest {
    private HttpServer server;
    private String url;
    /**
     * The count is atomic because the server's handler runs on the server's own threads, not the
     * test thread.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free loopback port, and a backlog of 0 uses the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // The declared length of 2 matches the two bytes of "ok" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        // The URL is built from the port the server actually bound.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for exchanges to finish.
        server.stop(0);
    }

    @Test
    public void getGivesUpAfterThreeTriesAndReportsOneError() {
        // With a null body, the task makes a GET request.
        Recorder data = new Recorder(url, null);
        new SignedHttpTask(data).run();
        // All three tries fail, but only one error is reported in total, not one per try.
        assertEquals(1, data.errors.size());
        assertEquals(0, data.results.size());
        assertEquals(0, requests.get());
    }

    @Test
    public void postGzipsTheBodyOnceBeforeItsTries() throws IOException {
        byte[] body = "payload payload payload".getBytes();
        Recorder data = new Recorder(url, body);
        new SignedHttpTask(data).run();
        // requestData has been replaced with the gzip form of the body, and unpacking it gives the
        // original bytes back.
        assertArrayEquals(body, gunzip(data.requestData));
        assertEquals(1, data.errors.size());
        assertEquals(0, requests.get());
    }

    @Test
    public void refusesATaskWithoutUrlOrWithTooLargeABody() {
        Recorder noUrl = new Recorder(null, null);
        new SignedHttpTask(noUrl).run();
        // One byte over maxPayloadKb KiB, the smallest body that is too large.
        byte[] big = new byte[ServerSettings.maxPayloadKb * 1024 + 1];
        Recorder tooLarge = new Recorder(url, big);
        new SignedHttpTask(tooLarge).run();
        // The oversized body is left as the same array, not compressed.
        assertSame(big, tooLarge.requestData);
        // A refused task calls neither callback, so there are no errors to count.
        assertEquals(0, noUrl.errors.size() + tooLarge.errors.size());
        assertEquals(0, requests.get());
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the gzip stream to its end, so the whole original body is returned.
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static final class Recorder extends TaskData {
        final List<Exception> errors = new ArrayList<>();
        final List<byte[]> results = new ArrayList<>();

        Recorder(String url, byte[] body) {
            super(url);
            // requestData is set after super, so the task sees this body, or null for a GET.
            requestData = body;
        }

        @Override
        public int getTaskType() {
            return 0;
        }

        @Override
        public void onSuccess(byte[] bytes) {
            results.add(bytes);
        }

        @Override
        public void onError(Exception exception) {
            errors.add(exception);
        }
    }
}
