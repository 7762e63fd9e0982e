/*
 * Runs the program's server calls against a JDK HttpServer bound to a free loopback port and
 * records every request that arrives. setUp names that server through ServerManager's system
 * property, loads DimConfigLoader and rebuilds the DeviceIdStore server lists, so each call starts
 * with the loopback server current; ServerManager.getServer("") then shows whether a failure moved
 * to the next server. The handler answers with the test's replyCode and reply, which tests change
 * between calls. Tests cover the client-id fetch, event reports, config requests, SDK info posts
 * and the hourly download cap per action.
 */
package com.getui.gtc.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.cache.SdkSettings;
import com.getui.gtc.config.DimConfigLoader;
import com.getui.gtc.constants.DeviceIdStore;
import com.getui.gtc.entity.ActionBatch;
import com.getui.gtc.request.RequestHelper;
import com.getui.gtc.request.RequestListener;
import com.getui.gtc.server.ServerManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// server calls against a stand-in server on loopback, named through ServerManager's property; hidden
// URL formats, methods and charsets are "", so most calls fail before they reach it
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The handler runs on the server's own thread, so additions are synchronised; tests read the
     * list only after their calls have returned.
     */
    private final List<String> received = new ArrayList<>();
    private HttpServer server;
    private String serverUrl;
    /**
     * Volatile because the test thread changes replyCode and reply between calls while the handler
     * thread reads them, as in the switch to 500.
     */
    private volatile int replyCode = 200;
    private volatile String reply = "{}";

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port and backlog 0 takes the system default, so parallel
        // runs do not clash.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Reads the whole body before answering so each logged request is complete; the log
            // line is method, URI, Content-Type and body separated by spaces.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (received) {
                received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body);
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // Headers go out with the exact byte length before the body; closing the stream ends
            // the exchange.
            exchange.sendResponseHeaders(replyCode, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Uses the port actually bound, since port 0 was requested.
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set before DimConfigLoader and resetServers run, so the server lists they build pick up
        // the loopback address.
        System.setProperty(ServerManager.SERVER_PROPERTY, serverUrl);
        DimConfigLoader.InstanceHolder.getInstance();
        resetServers();
    }

    @After
    public void tearDown() {
        // Stops at once and clears the property so later tests do not see a server that no longer
        // exists.
        server.stop(0);
        System.clearProperty(ServerManager.SERVER_PROPERTY);
    }

    /** The program's server lists, as the client-id bootstrap sets them up: the loopback server, then "". */
    private static void resetServers() {
        // Clears the three server strings and the cid so DeviceIdStore.init rebuilds them, and
        // sets the stored client id to the one the tests pass to fetchConfig.
        DeviceIdStore.primaryServerStr = DeviceIdStore.secondaryServerStr = DeviceIdStore.thirdServerStr = null;
        DeviceIdStore.cid = null;
        SdkSettings.DataManager.getInstance().localStore.clientId = "cid-16";
        DeviceIdStore.init();
    }

    // the client-id lookup fails on the hidden URL, moves off the configured server, then gives up
    @Test
    public void configFetchGivesWayToNextServerThenFails() {
        // The URL cannot be formed, so the call throws before any request is sent.
        assertThrows(MalformedURLException.class, () -> ConfigFetcher.fetchConfig("cid-16"));
        // After the failure the current server is "" instead of serverUrl: the fetch moved on to
        // the next server.
        assertEquals("", ServerManager.getServer(""));
        assertTrue(received.isEmpty());
    }

    // event reports and config requests switch servers on I/O failures in the same way
    @Test
    public void reportAndConfigRequestSwitchServersOnIoFailure() {
        assertThrows(UnsupportedEncodingException.class, () -> EventReporter.reportEvent("c", 301));
        assertEquals("", ServerManager.getServer(""));

        // Puts the loopback server back as current so the config request starts where the report
        // did.
        resetServers();
        List<String> failures = new ArrayList<>();
        assertNull(RequestHelper.requestServer(listener(failures)));
        assertEquals("", ServerManager.getServer(""));
        // Unlike the no-network case, an I/O failure returns null without calling onFailed.
        assertTrue(failures.isEmpty());
        assertTrue(received.isEmpty());
    }

    // without a network the calls fail at once, on the server they started with
    @Test
    public void noNetworkFailsWithoutSwitchingServer() {
        // A null active network makes every call see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertThrows(IllegalStateException.class, () -> ConfigFetcher.fetchConfig("cid-16"));
        List<String> failures = new ArrayList<>();
        assertNull(RequestHelper.requestServer(listener(failures)));
        // The missing network is reported through onFailed exactly once.
        assertEquals(1, failures.size());
        // Still the loopback server: a missing network does not count against the server.
        assertEquals(serverUrl, ServerManager.getServer(""));
    }

    // an SDK's own server gets its ids as JSON; the reply's data comes back, or nothing on failure
    @Test
    public void requestInfoPostsSdkIdsAndReadsReply() throws Exception {
        SdkInfo info = new SdkInfo.Builder().moduleName("mod").version("2").appid("app").cid("c9")
                .psUrl(serverUrl + "/info").build();
        List<Map<String, String>> extras = new ArrayList<>();
        reply = "{\"data\":{\"k\":\"v\"},\"extra\":{\"e\":\"1\"}}";
        // With data present, requestInfo returns the data map and does not pass extra to the
        // callback.
        assertEquals(Map.of("k", "v"), RequestHelper.requestInfo(info, extras::add));

        String request = received.get(0);
        assertTrue(request, request.startsWith("POST /info application/json {"));
        JSONObject body = new JSONObject(request.substring(request.indexOf('{')));
        assertEquals("mod", body.getString("moduleName"));
        assertEquals("2", body.getString("version"));
        assertEquals("app", body.getString("appId"));
        assertEquals("c9", body.getString("cid"));
        assertTrue(body.has("os") && body.has("model"));
        assertTrue(extras.isEmpty());

        reply = "{\"data\":null,\"extra\":{\"e\":\"1\"}}";
        assertNull(RequestHelper.requestInfo(info, extras::add));
        // Null data makes requestInfo return null but hands the extra map to the callback once.
        assertEquals(List.of(Map.of("e", "1")), extras);

        reply = "{\"msg\":\"no\"}";
        assertNull(RequestHelper.requestInfo(info, extras::add));
        replyCode = 500;
        assertNull(RequestHelper.requestInfo(info, extras::add));
        // Neither a reply without data nor a 500 reaches the callback, so extras keeps its one
        // entry, while all four requests did reach the server.
        assertEquals(1, extras.size());
        assertEquals(4, received.size());
    }

    // an action may download ten times in its hour; the next one is refused before any request
    @Test
    public void downloadsAreCappedPerActionAndHour() throws Exception {
        SdkSettings.DownloadLimits limits = SdkSettings.DataManager.getInstance().downloadLimits;
        ActionBatch.ActionItem item = new ActionBatch.ActionItem();
        item.actionId = 42;
        item.type = serverUrl + "/file";
        String path = new File(app.getCacheDir(), "dl").getPath();
        long now = System.currentTimeMillis();

        // Count 9 within the current hour leaves room for one more download, which brings it to
        // 10.
        limits.update(42, now, 9);
        // let through, then the hidden request method stops it
        assertThrows(ProtocolException.class, () -> FileDownloader.download(item, path));
        assertEquals(10, limits.getCount(42));

        // The eleventh attempt in the hour is refused with an exception and the count reads -1, as
        // it does on the next refused attempt.
        assertThrows(RuntimeException.class, () -> FileDownloader.download(item, path));
        assertEquals(-1, limits.getCount(42));
        assertThrows(RuntimeException.class, () -> FileDownloader.download(item, path));
        assertEquals(-1, limits.getCount(42));

        // a count over an hour old starts again
        limits.update(42, now - 3_700_000L, 5);
        // The count's time is 3,700,000 ms back, more than the 3,600,000 ms of an hour, so the
        // window starts again and the count reads 0 after this call.
        assertThrows(ProtocolException.class, () -> FileDownloader.download(item, path));
        assertEquals(0, limits.getCount(42));
        // None of the downloads reached the server, whether they were refused or stopped by the
        // request method.
        assertTrue(received.isEmpty());
    }

    /**
     * Collects responses as "response " plus the data and failures as their message, so one list
     * shows whether either callback ran.
     */
    private static RequestListener listener(List<String> failures) {
        return new RequestListener() {
            @Override
            public void onResponse(Map<String, String> data, Map<String, String> extra) {
                failures.add("response " + data);
            }

            @Override
            public void onFailed(String message) {
                failures.add(message);
            }
        };
    }
}
