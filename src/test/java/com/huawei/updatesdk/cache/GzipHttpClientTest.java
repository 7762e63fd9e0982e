/*
 * Covers the gzip POST client's failure when no trust store can be loaded, and the shared pool of
 * 64 KiB byte buffers.
 */
package com.huawei.updatesdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.huawei.LoopbackTlsServer;
import com.huawei.updatesdk.download.HttpsConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GzipHttpClientTest {
    // The TLS connection cannot be set up without the bundled trust store, so the POST fails before sending.
    @Test
    public void gzipPostNeedsTrustStore() throws Exception {
        try (LoopbackTlsServer server = new LoopbackTlsServer("{}")) {
            try {
                new GzipHttpClient().post(server.url("/"), "{}", "UTF-8", "", RuntimeEnvironment.getApplication());
                fail();
            } catch (IllegalArgumentException expected) {
                // Zero connections shows the exception came before anything reached the server.
                assertEquals(0, server.connections.get());
            }
        }
        // HttpsConnector.getCacheDir() reports the application's cache folder path.
        assertEquals(RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath(), HttpsConnector.getCacheDir());
    }

    @Test
    public void poolKeepsOnlyFullSizeBuffers() {
        ByteArrayPool pool = ByteArrayPool.getInstance();
        byte[] buffer = pool.acquire();
        assertEquals(65536, buffer.length);
        pool.release(buffer);
        // A released full-size buffer is handed out again as the same array.
        assertSame(buffer, pool.acquire());
        // A 10-byte array is not kept: the next acquire still yields 65536 bytes.
        pool.release(new byte[10]);
        assertEquals(65536, pool.acquire().length);
    }
}
