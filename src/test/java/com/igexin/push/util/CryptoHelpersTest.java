/*
 * Tests the storage cipher, the native key helpers, the digests and hex encoding. The storage test
 * shows that ChannelManager refuses to cipher until loadStorageKey derives CoreConfig.storageKey
 * from the hardware id, and then round-trips a value through Rc4 under that key. The other tests
 * pin down how each helper fails when the digest and the native library are missing. Teardown
 * clears the keys, the hardware id and the context that the tests set.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;

import com.igexin.base.codec.NameCodec;
import com.igexin.crypto.Rc4;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.prefs.ChannelManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

// crypto helpers; the digest algorithm is hidden ("") and the native key library is not bundled, so
// only the local cipher works: signing and key calls take their failure paths
@RunWith(RobolectricTestRunner.class)
public class CryptoHelpersTest {

    @After
    public void tearDown() {
        CoreConfig.storageKey = "";
        CoreConfig.cipherKey = "";
        CoreConfig.hardwareId = null;
        CoreConfig.context = null;
    }

    @Test
    public void storedIdsAreCipheredUnderTheDerivedStorageKeyAndReadBackWithIt() {
        CoreConfig.context = RuntimeEnvironment.getApplication();
        CoreConfig.hardwareId = "hw-1";
        try {
            // Before loadStorageKey has run, encryptString throws IllegalArgumentException; fail()
            // is reached only if it returned.
            ChannelManager.encryptString("client-7");
            fail("ciphered before the storage key was set");
        } catch (IllegalArgumentException expected) {
        }
        // An in-memory database (null path) is enough for loadStorageKey; the finally block closes
        // it even if loading throws.
        SQLiteDatabase database = SQLiteDatabase.create(null);
        try {
            ChannelManager.loadStorageKey(database);
        } finally {
            database.close();
        }
        // The key is the hardware id passed through NameCodec.encode.
        assertEquals(NameCodec.encode("hw-1"), CoreConfig.storageKey);
        byte[] blob = ChannelManager.encryptString("client-7");
        // The blob differs from the plain bytes, and Rc4 under the same key turns it back into the
        // original string.
        assertFalse(Arrays.equals("client-7".getBytes(), blob));
        // ChannelManager.getBlob and CryptoUtil read stored blobs this way
        assertEquals("client-7", new String(Rc4.decrypt(blob, CoreConfig.storageKey)));
    }

    @Test
    public void withoutTheNativeLibraryKeysAreUnavailableAndTheReasonIsKept() {
        assertFalse(SecurityHelper.isInitialized());
        // initKeys returns false when the library fails to load and keeps the reason in errorMsg,
        // which names the library.
        assertFalse(SecurityHelper.initKeys());
        assertTrue(SecurityHelper.errorMsg, SecurityHelper.errorMsg.contains("pushsecurity"));
        // Each native-backed call throws UnsatisfiedLinkError instead of returning a value.
        for (Runnable call : new Runnable[]{SecurityHelper::getEncodedInfo, SecurityHelper::getKeyInfo}) {
            try {
                call.run();
                fail("a key without the library");
            } catch (UnsatisfiedLinkError expected) {
            }
        }
    }

    @Test
    public void digestsAndSignaturesFailWithTheHiddenAlgorithm() {
        // digest3 and hash return null instead of throwing when the algorithm lookup fails.
        assertNull(SecurityHelper.digest3("ts".getBytes()));
        assertNull(SecurityHelper.hash("ts".getBytes()));
        try {
            // Signing needs the digest, which is null here, so the call throws
            // NullPointerException.
            SecurityHelper.encryptStringToBase64("ts", new byte[]{1});
            fail("signed without a digest");
        } catch (NullPointerException expected) {
        }
        // nextCounter goes up by one per call, whatever the state of the crypto helpers.
        int next = SecurityHelper.nextCounter();
        assertEquals(next + 1, SecurityHelper.nextCounter());
    }

    @Test
    public void hexHasTwoLowerCaseDigitsPerByteAndNothingForNoBytes() {
        // Each byte becomes two lower-case hex digits with the sign ignored: 0x0f gives 0f, 0xab
        // gives ab, 0 gives 00 and -1 gives ff.
        assertEquals("0fab00ff", CryptoUtil.bytesToHex(new byte[]{0x0f, (byte) 0xab, 0, -1}));
        // Empty input and null input both give null, not an empty string.
        assertNull(CryptoUtil.bytesToHex(new byte[0]));
        assertNull(CryptoUtil.bytesToHex(null));
    }
}
