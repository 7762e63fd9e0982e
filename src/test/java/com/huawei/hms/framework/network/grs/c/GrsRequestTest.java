/*
 * Tests the route request layer in two ways. One test merges service lists held as JSON; the other
 * sends an asynchronous request whose failure reaches the callback's no-argument method.
 */
package com.huawei.hms.framework.network.grs.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.RouteRequestCallback;
import com.huawei.hms.framework.network.grs.client.GrsResponse;
import com.huawei.hms.framework.network.grs.report.ReportPayloadBuilder;
import com.huawei.hms.framework.network.grs.store.GrsConfigStore;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mergesServiceLists() throws Exception {
        // The arrays under the same key are joined: ["a"] plus ["b"] gives ["a","b"], a duplicate
        // "a" is kept once, and an empty first string comes back unchanged.
        assertEquals("{\"\":[\"a\",\"b\"]}", ServiceListMerger.a("{\"\":[\"a\"]}", "{\"\":[\"b\"]}"));
        assertEquals("{\"\":[\"a\"]}", ServiceListMerger.a("{\"\":[\"a\"]}", "{\"\":[\"a\"]}"));
        assertEquals("", ServiceListMerger.a("", "{\"\":[]}"));
    }

    // The asynchronous request reports its empty answer through the callback; the config is read once.
    @Test
    public void asyncRequestReportsToCallback() throws Exception {
        // The store supplies both the request handler and the parameter store that the request
        // reads.
        GrsConfigStore store = new GrsConfigStore(context);
        CountDownLatch failed = new CountDownLatch(1);
        // The no-argument a() is the failure path and counts the latch down. The response method
        // is left empty because no answer is expected.
        store.getRequestHandler().a(new ReportPayloadBuilder(new GrsBaseInfo(), context), new RouteRequestCallback() {
            @Override
            public void a() {
                failed.countDown();
            }

            @Override
            public void a(GrsResponse response) {
            }
        }, "", store.getParamsStore());
        // Waits up to ten seconds for the background request to report.
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertNull(com.huawei.hms.framework.network.grs.c.a.ServiceConfigLoader.a(context));
    }
}
