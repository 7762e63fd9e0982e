/*
 * Checks that push commands read and write their fields through a CommandBundle, and that the
 * key-store helpers give empty answers on the test application. The first test fills bundles,
 * decodes them into several command types and checks the getters. It also round-trips a message
 * command through toBundle and decode. The second test builds an RsaKeySigner and an AesKeyManager
 * and checks for null, false and the last log line they leave behind.
 */
package com.vivo.push.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.push.CommandBundle;
import com.vivo.push.crypto.AesKeyManager;
import com.vivo.push.crypto.RsaKeySigner;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.tags.TagList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

// every hidden field key is "", so each command's fields share one slot of the bundle
@RunWith(RobolectricTestRunner.class)
public class CommandBundleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void commandsEncodeAndDecodeThroughTheBundle() {
        CommandBundle two = new CommandBundle();
        // RangeCommand reads both its start and its end from this one slot, so a single put of 2
        // sets both indexes to 2.
        two.put("", 2);
        RangeCommand range = new RangeCommand();
        range.decode(two);
        // The bundle holds only the value 2, so the command type 12 comes from the class itself.
        assertEquals(12, range.getCommandType());
        assertEquals(2, range.getStartIndex());
        assertEquals(2, range.getEndIndex());

        CommandBundle one = new CommandBundle();
        one.put("", 1);
        DebugFlagCommand flag = new DebugFlagCommand();
        flag.decode(one);
        assertTrue(flag.isFlagged());
        // Writing back stores the flag as the int 1 under the same key it was read from.
        assertEquals(1, flag.toBundle().getInt(""));

        CommandBundle time = new CommandBundle();
        time.put("", 42L);
        NumericCommand numeric = new NumericCommand();
        numeric.decode(time);
        assertEquals(42L, numeric.getTime());
        // The text form is the decimal rendering of the decoded long.
        assertEquals("42", numeric.getTimeText());

        UnvarnishedMessageCommand sent = new UnvarnishedMessageCommand();
        sent.message = new UnvarnishedMessage("{\"msgId\":5,\"message\":\"hi\"}");
        UnvarnishedMessageCommand received = new UnvarnishedMessageCommand();
        // Only the message text is compared after the round trip.
        received.decode(sent.toBundle());
        assertEquals("hi", received.getMessage().getMessage());
    }

    @Test
    public void keystoreKeysNeedTheHiddenKeystoreName() {
        RsaKeySigner signer = new RsaKeySigner(app);
        // With no key available, signing and fetching the public key both return null, and verify
        // returns false.
        assertNull(signer.sign("abc"));
        assertNull(signer.getPublicKey2());
        assertFalse(signer.verify(new byte[] {1}, null, new byte[] {1}));
        assertFalse(TagList.getInstance().hasItems());
        // the key store's name and the key generator's provider are hidden too: no store loads, no key is made
        new AesKeyManager();
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("");
        // Only the last entry under the "" tag is compared, so earlier log lines from the signer
        // or the tag list do not matter.
        assertEquals("missing provider", logged.get(logged.size() - 1).msg);
    }
}
