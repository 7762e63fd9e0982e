/*
 * Tests the id backup file, the device-info upload and LocalStore's file helpers inside a
 * temporary folder. The backup test loads the storage key first; backupIds then writes a record
 * that decrypts under that key and creates an empty extra file. The upload test points the config
 * at a loopback HTTP server and shows that an upload attempt uses up the day's turn without
 * reaching the server. Setup gives CoreConfig the Robolectric application, and teardown clears the
 * paths, keys, ids and upload URL that the tests set.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.crypto.Rc4;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.prefs.ChannelManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

// the id backup files, device info and its upload; separators, charsets, file names and the HTTP method
// are hidden (""), so records split into single characters, the device-id file stays empty and no request is sent
@RunWith(RobolectricTestRunner.class)
public class LocalFilesUploadTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CoreConfig.context = app;
        CoreConfig.appContext = app;
    }

    @After
    public void tearDown() {
        CoreConfig.context = null;
        CoreConfig.appContext = null;
        CoreConfig.recordFilePath = null;
        CoreConfig.extraFilePath = null;
        CoreConfig.cipherKey = "";
        CoreConfig.storageKey = "";
        CoreConfig.hardwareId = null;
        CoreConfig.recordPrefix = null;
        CoreConfig.sessionId = 0;
        CoreConfig.appId = null;
        CoreConfig.clientId = null;
        CoreConfig.deviceId = null;
        SDKUrlConfig.setBiUploadServiceUrl(null);
    }

    @Test
    public void idBackupWritesARecordCipheredUnderTheLoadedStorageKey() {
        File record = new File(folder.getRoot(), "record");
        File extra = new File(folder.getRoot(), "extra");
        CoreConfig.recordFilePath = record.getPath();
        CoreConfig.extraFilePath = extra.getPath();
        CoreConfig.hardwareId = "hw-1";
        SQLiteDatabase database = SQLiteDatabase.create(null);
        // The key has to be loaded before backupIds, which ciphers the record under it.
        ChannelManager.loadStorageKey(database);
        database.close();
        CoreConfig.recordPrefix = "v";
        CoreConfig.sessionId = 42;
        CoreConfig.appId = "app";
        CoreConfig.clientId = "cid";
        CoreConfig.deviceId = "device-1";

        ChannelManager.backupIds();

        // Reads the record back and reverses the cipher with the same storage key.
        String text = new String(Rc4.decrypt(LocalStore.readFileBytes(record.getPath()), CoreConfig.storageKey));
        // The fields run together with no visible separator: v + 42 + app + cid.
        assertTrue(text, text.startsWith("v42appcid"));
        // The record ends with the package name followed by SecurityHelper's errorMsg.
        assertTrue(text, text.endsWith(app.getPackageName() + SecurityHelper.errorMsg));
        // the field separator is hidden: the third "field" is the third character
        assertEquals("2", LocalStore.readConfigToken());
        // No saved time is stored, so the read gives 0.
        assertEquals(0, LocalStore.readSavedTime());
        // The extra file is created but left empty, and readAcFile finds nothing.
        assertTrue(extra.isFile());
        assertEquals(0, extra.length());
        assertNull(LocalStore.readAcFile());
    }

    @Test
    public void biUploadToTheConfiguredServiceIsTriedOnceADayAndSendsNothing() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free loopback port; the handler only counts requests and
        // answers 200 with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/bi";
            ConfigParser.parse(new JSONObject().put("biUploadServiceUrl", url).toString(), false);
            assertEquals(url, SDKUrlConfig.getBiUploadServiceUrl());
            // Before any upload, the daily check allows one.
            assertTrue(DeviceInfo.shouldUpload());

            // The array lets the callback store its result; it starts as true, so a false
            // afterwards can only come from the callback, and the latch waits up to ten seconds
            // for that asynchronous call.
            final boolean[] result = {true};
            final CountDownLatch done = new CountDownLatch(1);
            DeviceInfo.uploadBiInfo(success -> {
                result[0] = success;
                done.countDown();
            }, app);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertFalse(result[0]);
            // After the attempt, shouldUpload refuses another one for the day.
            assertFalse(DeviceInfo.shouldUpload());

            try {
                // With the HTTP method hidden, postBytes throws ProtocolException instead of
                // sending.
                HttpUtil.postBytes(url, "x".getBytes());
                fail("posted without a method");
            } catch (Exception e) {
                assertTrue(e.toString(), e instanceof ProtocolException);
            }
            // The server's counter confirms that no request ever arrived.
            assertEquals(0, requests.get());
        } finally {
            // Stopped at once in finally, so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }

    @Test
    public void plainFilesAreWrittenAndReadButHiddenPathsFailQuietly() {
        String path = new File(folder.getRoot(), "data").getPath();
        // A file that does not exist reads as null.
        assertNull(LocalStore.readFileBytes(path));
        // Appending adds to the end (1, 2, then 3), while a plain write replaces the contents,
        // leaving only 4.
        LocalStore.writeBytes(new byte[]{1, 2}, path, false);
        LocalStore.writeBytes(new byte[]{3}, path, true);
        assertArrayEquals(new byte[]{1, 2, 3}, LocalStore.readFileBytes(path));
        LocalStore.writeBytes(new byte[]{4}, path, false);
        assertArrayEquals(new byte[]{4}, LocalStore.readFileBytes(path));

        // The file names are hidden, so the access test, the write into the files directory and
        // reading the records all fail without throwing, and clearSavedData leaves the files
        // directory in place.
        assertFalse(LocalStore.testFileAccess());
        LocalStore.writeToFilesDir(app, "1700000000000");
        assertNull(LocalStore.readRecords());
        LocalStore.clearSavedData();
        assertTrue(app.getFilesDir().isDirectory());
    }
}
