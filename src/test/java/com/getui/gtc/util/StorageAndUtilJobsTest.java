package com.getui.gtc.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;

import com.getui.gtc.storage.DbStorage;
import com.getui.gtc.storage.FileStorage;
import com.getui.gtc.storage.ReflectInvoker;
import com.getui.gtc.storage.SdkIdCallback;
import com.getui.gtc.util.crypt.CipherUtils;
import com.getui.gtc.util.crypt.KeyedCipher;
import com.getui.gtc.util.file.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

// jobs 19 (old id stores), 20 (id broadcast callback), 21 (crypto, file and reflection utilities); hidden strings are ""
@RunWith(RobolectricTestRunner.class)
public class StorageAndUtilJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The framing CipherUtils.decrypt undoes: 8 key bytes, the Base64 body, 8 key bytes. */
    private static byte[] framed(String text) {
        return ("12345678" + Base64.encodeToString(text.getBytes(), Base64.NO_WRAP) + "abcdefgh").getBytes();
    }

    // the old stores are read as the id bootstrap reads them; the database name is "", the charset is ""
    @Test
    public void oldIdStoresYieldNothing() throws Exception {
        assertThrows(StringIndexOutOfBoundsException.class, () -> DbStorage.readValue(app)); // getDatabasePath("")
        assertNull(FileStorage.readConfig(app));
        File old = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
        try (FileOutputStream out = new FileOutputStream(old)) {
            out.write(framed("hid-1"));
        }
        try {
            assertNull(FileStorage.readConfig(app)); // well framed, but new String(data, "") fails
        } finally {
            assertTrue(old.delete());
        }
    }

    // the id is broadcast to the app under its package name and under the caller's action
    @Test
    public void idCallbackBroadcastsTheId() {
        SdkIdCallback cb = new SdkIdCallback(app, "act", 7, "app");
        try {
            cb.onSuccess("");
        } catch (LinkageError expected) { // then GtcManager.loadSdk: the control plane cannot start in this sandbox
        }
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        try {
            cb.onSuccess("c1");
        } catch (LinkageError expected) {
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals(app.getPackageName(), sent.get(0).getAction());
        assertEquals("act", sent.get(1).getAction());
        for (Intent i : sent) {
            assertEquals(app.getPackageName(), i.getPackage());
            assertEquals("c1", i.getStringExtra(""));
        }
    }

    // CipherUtils strips the 8-byte key head and tail and decodes the rest; digests and ciphers are hidden
    @Test
    public void cipher2UnframesStoredIds() throws Exception {
        assertArrayEquals("hid-1".getBytes(), CipherUtils.decrypt(framed("hid-1")));
        assertArrayEquals(new byte[0], CipherUtils.decrypt("1234567812345678".getBytes()));
        assertNull(CipherUtils.decrypt(new byte[15]));
        assertNull(CipherUtils.decrypt(null));
        assertNull(CipherUtils.decrypt("12345678Aabcdefgh".getBytes())); // body is no whole Base64 quantum
        assertNull(CipherUtils.digestHex("a"));

        File src = tmp.newFile("src"), dest = new File(tmp.getRoot(), "dest");
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write(new byte[1500]);
        }
        CipherUtils.encryptFile(src, dest, "k"); // the cipher gives null: the half-written file is removed
        assertFalse(dest.exists());
        assertEquals(1500, src.length());
    }

    @Test
    public void keyedCipherChecksKeyAndData() {
        byte[] one = {1};
        assertNull(KeyedCipher.encrypt(one, "k")); // a valid key reaches the (hidden) cipher
        assertNull(KeyedCipher.encrypt(one, "\u000e\u000e\u000ek"));
        char[] key = new char[256];
        Arrays.fill(key, 'k');
        assertNull(KeyedCipher.encrypt(one, new String(key)));
        assertThrows(IllegalArgumentException.class, () -> KeyedCipher.encrypt(one, ""));
        assertThrows(IllegalArgumentException.class, () -> KeyedCipher.encrypt(one, "\u000e\u000e\u000e\u000e"));
        assertThrows(IllegalArgumentException.class, () -> KeyedCipher.encrypt(one, new String(key) + "k"));
        assertThrows(IllegalArgumentException.class, () -> KeyedCipher.encrypt(new byte[0], "k"));
        assertNull(KeyedCipher.decrypt(one, "k"));
    }

    @Test
    public void fileUtilsDeleteAndDigest() throws Exception {
        File root = tmp.newFolder("r"), sub = new File(root, "sub");
        assertTrue(sub.mkdir());
        File a1 = new File(root, "a1"), b1 = new File(root, "b1"), a2 = new File(sub, "a2"), b2 = new File(sub, "b2");
        for (File f : new File[]{a1, b1, a2, b2}) assertTrue(f.createNewFile());
        FileUtils.deleteByPrefix(a1.getPath(), "a"); // not a folder: nothing happens
        assertTrue(a1.exists());
        FileUtils.deleteByPrefix(root.getPath(), "a");
        assertFalse(a1.exists() || a2.exists());
        assertTrue(b1.exists() && b2.exists() && sub.isDirectory());
        assertEquals("", FileUtils.fileDigest(b1.getPath())); // digest algorithm ""
        FileUtils.delete(root);
        assertFalse(root.exists());
    }

    @Test
    public void reflectInvokerFindsNoMethodNamedEmpty() {
        assertNull(ReflectInvoker.invokeStringMethod("java.lang.Object"));
        assertNull(ReflectInvoker.invokeStringMethodAlt("no.such.Clazz"));
        assertEquals(0, ReflectInvoker.invokeIntMethod("java.lang.Object"));
    }
}
