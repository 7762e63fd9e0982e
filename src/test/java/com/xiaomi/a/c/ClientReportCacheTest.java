/*
 * Tests the client report cache: an oversized cache file is deleted and reported in an upload
 * broadcast, framed records are read back until a bad frame, encrypted records round-trip, and
 * statistics for one event are merged. EventCache's private read, encrypt and decrypt methods are
 * reached by reflection. Each framed record is a 4-byte marker, a 4-byte length and then the
 * payload. The tests set the flag on ClientReportManager.a(app).a() before using EventCache,
 * because that flag is shared state for the whole process.
 */
package com.xiaomi.a.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.offlinecache.CacheFiles;
import com.xiaomi.offlinecache.StatCache;
import com.xiaomi.push.StatFileUtils;
import com.xiaomi.stats.data.PushMessage;
import com.xiaomi.stats.data.StatRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientReportCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void oversizedCacheFileIsOnlyReportedOnFlush() throws Exception {
        File big = new File(app.getExternalFilesDir(""), "10");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 5242881 is 5 × 1024 × 1024 + 1, one byte past 5 MiB.
            file.setLength(5242881L);
        }
        // Flushing deletes the file and sends one broadcast whose single record names it, so its
        // content begins with the file name "10".
        com.xiaomi.a.b.ClientReportManager.a(app).b();
        assertFalse(big.exists());
        Intent upload = Shadows.shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(StatFileUtils.ACTION_UPLOAD, upload.getAction());
        List<String> records = upload.getStringArrayListExtra(StatFileUtils.EXTRA_RECORDS);
        assertEquals(1, records.size());
        assertTrue(records.get(0).contains("\"content\":\"10"));
    }

    @Test
    public void recordsReadBackStopAtBadMarkerOrLength() throws Exception {
        EventCache cache = new EventCache(app);
        // The frames below are written in plain form, so the flag is cleared before reading them.
        com.xiaomi.a.b.ClientReportManager.a(app).a().a = false;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        record(bytes, -573785174, "first");
        // The second frame carries a different marker, so reading stops after "first" and the
        // result holds one entry.
        record(bytes, 0x11223344, "second");
        File file = write("marker", bytes.toByteArray());
        assertEquals("[first]", read(cache, file).toString());

        bytes.reset();
        record(bytes, -573785174, "one");
        bytes.write(com.xiaomi.push.IntBytes.a(-573785174));
        // A frame with a good marker but a length of 4097 and no payload after it ends the read,
        // and only the frame before it is kept.
        bytes.write(com.xiaomi.push.IntBytes.a(4097));
        assertEquals("[one]", read(cache, write("length", bytes.toByteArray())).toString());
    }

    @Test
    public void encryptedRecordsDecryptWithTheInstallKey() throws Exception {
        EventCache cache = new EventCache(app);
        // Set for this test so that the reflected b and a methods below work on sealed data.
        com.xiaomi.a.b.ClientReportManager.a(app).a().a = true;
        Method encrypt = EventCache.class.getDeclaredMethod("b", String.class);
        Method decrypt = EventCache.class.getDeclaredMethod("a", byte[].class);
        encrypt.setAccessible(true);
        decrypt.setAccessible(true);
        byte[] sealed = (byte[]) encrypt.invoke(cache, "payload");
        // ISO-8859-1 maps each byte to exactly one char, so a plain copy of the payload would show
        // up in this search.
        assertFalse(new String(sealed, StandardCharsets.ISO_8859_1).contains("payload"));
        assertEquals("payload", decrypt.invoke(cache, sealed));
        // each record gets its own IV, so the same payload never seals the same way
        assertFalse(Arrays.equals(sealed, (byte[]) encrypt.invoke(cache, "payload")));
        // An empty payload seals to null rather than to an empty array.
        assertNull(encrypt.invoke(cache, ""));
    }

    @Test
    public void statisticsOfOneEventMerge() {
        StatCache cache = new StatCache(app);
        HashMap<String, HashMap<String, PushMessage>> map = new HashMap<>();
        cache.setCacheMap(map);
        // Both records share group 2 and event 7, so they merge: count 1 + 2 = 3 and total 10 + 5
        // = 15.
        cache.addRecord(stat(1, 10));
        cache.addRecord(stat(2, 5));
        StatRecord other = stat(4, 4);
        other.eventId = 8;
        // Event 8 gets its own key, which is why the group ends up with 2 entries.
        cache.addRecord(other);
        HashMap<String, PushMessage> group = map.values().iterator().next();
        assertEquals(2, group.size());
        // stat(0, 0) has the same group and event fields, so it finds the merged entry; the key
        // therefore does not depend on count or total.
        StatRecord merged = (StatRecord) group.get(CacheFiles.encodeKey(stat(0, 0)));
        assertEquals(3, merged.count);
        assertEquals(15, merged.total);
        // Saving empties the map that was set as the cache map.
        cache.saveRecords();
        assertTrue(map.isEmpty());
    }

    /**
     * Only count and total vary between calls, so records built here all share one group and event
     * key unless the caller changes eventId.
     */
    private static StatRecord stat(long count, long total) {
        StatRecord record = new StatRecord();
        record.groupId = 2;
        record.groupName = "g";
        record.eventType = 1;
        record.eventId = 7;
        record.count = count;
        record.total = total;
        return record;
    }

    /**
     * Writes one frame in the order the reader expects: marker, payload length in bytes, then the
     * UTF-8 payload.
     */
    private static void record(ByteArrayOutputStream out, int marker, String text) throws Exception {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        out.write(com.xiaomi.push.IntBytes.a(marker));
        out.write(com.xiaomi.push.IntBytes.a(payload.length));
        out.write(payload);
    }

    private File write(String name, byte[] data) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    private static List<String> read(EventCache cache, File file) throws Exception {
        Method read = EventCache.class.getDeclaredMethod("a", String.class);
        read.setAccessible(true);
        return (List<String>) read.invoke(cache, file.getAbsolutePath());
    }
}
