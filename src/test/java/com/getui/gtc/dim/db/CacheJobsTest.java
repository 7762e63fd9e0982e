package com.getui.gtc.dim.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Bundle;
import android.os.Environment;

import com.getui.gtc.base.log.Logger;

import com.getui.gtc.cache.CacheDb;
import com.getui.gtc.cache.DefaultTable;
import com.getui.gtc.cache.LastTimesTable;
import com.getui.gtc.dim.device.DeviceUtils;
import com.getui.gtc.dim.device.LogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

// database, table and column names are "": opening a database named "" fails, so every row write returns -1
@RunWith(RobolectricTestRunner.class)
public class CacheJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // tables join their database (initCache fails quietly); a row that is not stored leaves the times unset
    @Test
    public void lastTimesKeepNothingWhenTheRowIsNotStored() {
        CacheDb db = new CacheDb();
        db.addTable(new DefaultTable());
        LastTimesTable times = db.addTable(new LastTimesTable());
        times.saveSyncTime(3, 1000L);
        times.saveUpdateState(2, 500L, 1);
        assertEquals(0L, times.getSyncTime(3));
        assertEquals(0L, times.getUpdateTime(2));
        assertEquals(0, times.getRetryCount(2));
        try {
            times.getWritableDatabase();
            fail("a database named \"\" opened");
        } catch (RuntimeException expected) {
            // the database path of "" cannot be formed
        }
    }

    // a value is serialised and encrypted, but the row cannot be stored, so nothing comes back
    @Test
    public void cacheTableSavesNothingAndLoadsNull() {
        CacheTable table = new CacheDatabase().addTable(new CacheTable());
        assertFalse(table.saveEntry("k", "v"));
        assertNull(table.loadEntry("k"));
    }

    // branches: an unserialisable value and a value too large for a row (its file name digest is "") fail;
    // the warnings reach stdout through the file log sink once the config file turns it on
    @Test
    public void cacheTableRejectsUnserialisableAndOversizedValues() throws Exception {
        File config = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
        config.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(config)) {
            os.write("=true\n".getBytes("UTF-8"));
        }
        Field field = LogHelper.class.getDeclaredField("logger");
        field.setAccessible(true);
        ((Logger) field.get(LogHelper.SingletonHolder.getInstance())).setFileEnableProperty("");
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            CacheTable table = new CacheDatabase().addTable(new CacheTable());
            assertFalse(table.saveEntry("o", new Object()));
            char[] big = new char[1_600_000];
            Arrays.fill(big, 'x');
            assertFalse(table.saveEntry("big", new String(big)));
            for (int i = 0; i < 500 && !out.toString().contains("NoSuchAlgorithmException"); i++) {
                Thread.sleep(10);
            }
        } finally {
            System.setOut(stdout);
            try (FileOutputStream os = new FileOutputStream(config)) {
                os.write("=false\n".getBytes("UTF-8")); // the singleton outlives this test
            }
            ((Logger) field.get(LogHelper.SingletonHolder.getInstance())).setFileEnableProperty("");
        }
        String printed = out.toString();
        assertTrue(printed, printed.contains("IllegalArgumentException: java.lang.Object"));
        assertTrue(printed, printed.contains("java.security.NoSuchAlgorithmException"));
        String[] cached = app.getCacheDir().list();
        assertEquals(0, cached == null ? 0 : cached.length);
    }

    // type byte 0 is Java serialisation, 1 is a Parcel; both come back equal
    @Test
    public void objectsRoundTripThroughBytes() throws Exception {
        Map<String, Integer> map = new HashMap<>();
        map.put("a", 1);
        byte[] serial = DeviceUtils.toBytes(map);
        assertEquals(0, serial[0]);
        assertEquals(map, DeviceUtils.deserialize(serial));
        Bundle bundle = new Bundle();
        bundle.putString("x", "y");
        byte[] parcel = DeviceUtils.toBytes(bundle);
        assertEquals(1, parcel[0]);
        assertEquals("y", ((Bundle) DeviceUtils.deserialize(parcel)).getString("x"));
        // an empty list has no first item to look at: it is serialised like any other list
        assertEquals(new ArrayList<>(), DeviceUtils.deserialize(DeviceUtils.toBytes(new ArrayList<>())));
    }

    // error paths: unknown types and bad bytes; a list of Parcelables is parcelled but its items do not return
    @Test
    public void bytesErrorPaths() throws Exception {
        try {
            DeviceUtils.toBytes(new Object());
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("java.lang.Object"));
        }
        try {
            DeviceUtils.deserialize(new byte[]{7, 1});
            fail();
        } catch (RuntimeException expected) {
            // neither object nor parcel
        }
        assertNull(DeviceUtils.deserialize(new byte[]{0, 1, 2, 3}));
        byte[] list = DeviceUtils.toBytes(new ArrayList<>(Arrays.asList(new Bundle())));
        assertEquals(1, list[0]);
        assertNull(DeviceUtils.deserialize(list));
    }
}
