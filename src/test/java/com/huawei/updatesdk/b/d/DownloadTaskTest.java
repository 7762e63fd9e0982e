/*
 * Starts a download task against a local TLS server and checks that it stops before fetching
 * anything. A listener on the shared dispatcher records any status codes, and the finally block
 * removes it so later tests do not hear this one's events.
 */
package com.huawei.updatesdk.b.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.LoopbackTlsServer;
import com.huawei.updatesdk.listener.Listener;
import com.huawei.updatesdk.listener.ObserverHub;
import com.huawei.updatesdk.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    // The download file's name is hidden, so its path is the cache folder itself; no file opens,
    // nothing is fetched from the server and no status goes out.
    @Test
    public void downloadStopsWhenItsFileCannotOpen() throws Exception {
        List<Integer> codes = new ArrayList<>();
        Listener listener = (code, wrapper) -> codes.add(code);
        ObserverHub.getDispatcher().addListener(listener);
        try (LoopbackTlsServer server = new LoopbackTlsServer("apk")) {
            DownloadTaskInfo info = new DownloadTaskInfo();
            info.b(server.url("/app.apk"));
            info.a(3L);
            info.d("ABC");
            DownloadTask task = new DownloadTask(info);
            // doInBackground is called directly on the test thread, and the main looper is then
            // idled so anything posted there runs before the checks.
            task.doInBackground();
            shadowOf(Looper.getMainLooper()).idle();
            // The task is still listed in TaskManager after it stops.
            assertTrue(TaskManager.getTasks().contains(task));
            assertEquals(0, server.connections.get());
            assertTrue(codes.isEmpty());
        } finally {
            ObserverHub.getDispatcher().removeListener(listener);
        }
    }
}
