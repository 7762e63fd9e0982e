/*
 * Runs an update-check server request down its failure paths and checks the number d() gives on
 * the result. The first test hands a listener to the task, runs it through a(Runnable::run) and
 * idles the main looper so the completion callback arrives. The second test points the server
 * address at a local TLS server, then removes the active network, and reads c() directly with no
 * listener.
 */
package com.huawei.updatesdk.a.b.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.LoopbackTlsServer;
import com.huawei.updatesdk.framework.base.server.task.ProductBean;
import com.huawei.updatesdk.framework.base.server.task.TaskListener;
import com.huawei.updatesdk.framework.core.request.server.ServerConfig;
import com.huawei.updatesdk.service.appmgr.bean.CheckUpdateRequest;
import com.huawei.updatesdk.service.appmgr.bean.UpdateBean;
import com.huawei.updatesdk.service.bean.RequestConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestTaskTest {
    /**
     * The server address is static, so it is cleared after each test to keep one test's address
     * out of the next.
     */
    @After
    public void tearDown() {
        ServerConfig.setServerUrl(null);
    }

    // The answer bean comes from the registry; a connection failure is retried, then handed to the listener.
    @Test
    public void requestRetriesAndReportsToListener() {
        List<ProductBean> completed = new ArrayList<>();
        ServerRequestTask task = new ServerRequestTask(new CheckUpdateRequest(null), new TaskListener() {
            @Override
            public void onStart(RequestConfig request, ProductBean response) {
            }

            @Override
            public void onComplete(RequestConfig request, ProductBean response) {
                completed.add(response);
            }
        });
        // Runnable::run executes whatever is handed over on the test thread itself, so no
        // background thread is involved.
        task.a(Runnable::run);
        // Idling the main looper delivers the callbacks posted there; without it completed would
        // still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, completed.size());
        assertTrue(completed.get(0) instanceof UpdateBean);
        // no server address: a malformed URL counts as an I/O failure (code 1), retried until given up
        assertEquals(1, completed.get(0).d());
    }

    @Test
    public void requestWithoutNetworkOrTrustStoreFails() throws Exception {
        try (LoopbackTlsServer server = new LoopbackTlsServer("{}")) {
            ServerConfig.setServerUrl(server.url("/update"));
            // the trust store cannot be loaded (hidden asset name): an argument failure, not retried
            assertEquals(5, new ServerRequestTask(new CheckUpdateRequest(null), null).c().d());
            // No connection reached the server, so the failure happened before any socket was
            // opened.
            assertEquals(0, server.connections.get());
        }
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network gives a third outcome, 3, distinct from the 5 seen above.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(3, new ServerRequestTask(new CheckUpdateRequest(null), null).c().d());
    }
}
