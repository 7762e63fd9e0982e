/*
 * Tests the route client's network side. It covers the GET and POST tasks, the query task,
 * response parsing, address fetching and statistics reporting. The HTTPS tasks run against
 * LoopbackTlsServer, whose connection counter shows whether a request reached the socket. The
 * response tests build GrsResponse directly from a status, headers and body, so they need no
 * network.
 */
package com.huawei.hms.framework.network.grs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.huawei.LoopbackTlsServer;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.report.ReportPayloadBuilder;
import com.huawei.hms.framework.network.grs.store.GrsConfigStore;
import com.huawei.hms.framework.network.grs.store.GrsParams;

import java.io.FileNotFoundException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GrsClientTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // The trust store's asset name is hidden (""), so an HTTPS route request stops before it connects.
    @Test
    public void routeRequestsToLoopbackServerStopBeforeConnecting() throws Exception {
        // The server would answer "{}" to any request, but the tasks here fail before connecting.
        try (LoopbackTlsServer server = new LoopbackTlsServer("{}")) {
            GrsResponse[] heard = new GrsResponse[1];
            // The lambda records any response the task delivers, so heard[0] staying null shows
            // the callback never ran.
            GetRequestTask get = new GetRequestTask(server.url("/grs"), 0, r -> heard[0] = r, context, "", new GrsBaseInfo());
            try {
                get.call();
                fail();
            } catch (AssertionError e) {
                assertTrue(e.getCause() instanceof FileNotFoundException);
            }
            GrsParams params = new GrsConfigStore(context).getParamsStore();
            try {
                // The POST task also takes the params store, and it fails the same way before
                // connecting.
                new PostRequestTask(server.url("/grs"), 0, null, context, "", new GrsBaseInfo(), params).call();
                fail();
            } catch (AssertionError e) {
                assertTrue(e.getCause() instanceof FileNotFoundException);
            }
            assertNull(heard[0]);
            // Zero connections shows that neither task opened a socket.
            assertEquals(0, server.connections.get());
        }
        // a plain-HTTP address is refused without a request
        assertNull(new GetRequestTask("http://127.0.0.1:1/grs", 0, null, context, "", new GrsBaseInfo()).call());
    }

    // Without a route-server config (hidden asset name) the query task has no address to ask.
    @Test
    public void queryTaskWithoutServerConfigAnswersNull() {
        ReportPayloadBuilder request = new ReportPayloadBuilder(new GrsBaseInfo(), context);
        GrsQueryTask task = new GrsQueryTask(request, new GrsConfigStore(context));
        // With getConfig null, request returns null without submitting anything to the executor.
        assertNull(task.getConfig());
        assertNull(task.request(Executors.newCachedThreadPool(), "", null));
    }

    // A 503 carries the retry time; a 200 without the result fields is a failure.
    @Test
    public void parsesServerResponses() {
        // The single header value "7" is read as seconds: 7 × 1000 gives 7000 ms of cache time.
        // Result code 2 marks the response as failed.
        GrsResponse unavailable = new GrsResponse(503, Collections.singletonMap("", Arrays.asList("7")), new byte[0], 0);
        assertTrue(unavailable.isServiceUnavailable());
        assertEquals(7000, unavailable.getCacheMillis());
        assertEquals(2, unavailable.getResultCode());
        GrsResponse ok = new GrsResponse(200, null, "{}".getBytes(), 0);
        // An empty JSON object lacks the result fields, so it gets result code 2 and error code
        // 9001.
        assertEquals(2, ok.getResultCode());
        assertEquals(9001, ok.getErrorCode());
        // A response built from an exception counts one error.
        GrsResponse failed = new GrsResponse(new ProtocolException(), 3);
        assertEquals(1, failed.getErrorCount());
    }

    // Nothing cached, so the address is asked for in the background and the service list is kept.
    @Test
    public void addressFetcherAsksInBackgroundWhenNothingIsCached() {
        GrsConfigStore store = new GrsConfigStore(context);
        // With nothing cached, getAddress(false) returns "" at once while the fetch goes on in the
        // background.
        String url = new GrsAddressFetcher(context, store, new GrsBaseInfo()).getAddress(false);
        assertEquals("", url);
        // The params store now holds the service list written during the fetch.
        assertEquals("{\"\":[\"\"]}", store.getParamsStore().getString("", ""));
    }

    // The last failure is the event; the others go along as failed records.
    @Test
    public void reportsQueryStatistics() throws Exception {
        GrsResponse first = new GrsResponse(503, null, new byte[0], 0);
        GrsResponse second = new GrsResponse(new ProtocolException(), 1);
        // The list holds one 503 response and one exception response. The last of them becomes the
        // event.
        ReportHelper.report(new ArrayList<>(Arrays.asList(first, second)), 5, new JSONArray(), context);
        // Waiting on an empty task lets the report work queued earlier finish before the logs are
        // read.
        HianalyticsHelper.getInstance().getReportExecutor().submit(() -> { }).get();
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HianalyticsHelper")) {
            // found becomes true once any log line exactly matches the expected payload.
            found |= item.msg.equals("{\"\":\"[{\\\"\\\":\\\"1\\\"}]\"}");
        }
        assertTrue(found);
    }
}
