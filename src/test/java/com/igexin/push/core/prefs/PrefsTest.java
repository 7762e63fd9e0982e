/*
 * Checks install-id generation in ChannelManager and two rules of the MessageCache singleton: how
 * many records each kind may hold, and how an update is counted. Each cache test empties the
 * shared list first, so results don't depend on test order.
 */
package com.igexin.push.core.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.bean.MessageRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    @Test
    public void installIdJoinsHardwareIdAndTimeAndIsCut() {
        CoreConfig.hardwareId = "123456789";
        ChannelManager.generateInstallId();
        // A short hardware id is kept whole as the start of the install id.
        assertTrue(CoreConfig.installId.startsWith("123456789"));
        CoreConfig.hardwareId = "123456789012345678901234567890123456789012345678901234567890";
        ChannelManager.generateInstallId();
        // A 60-character hardware id joined with the time gives exactly 62 characters, so the
        // joined value is cut.
        assertEquals(62, CoreConfig.installId.length());
    }

    @Test
    public void cacheCapsKindsAndReplacesSingletons() {
        MessageCache cache = MessageCache.getInstance();
        cache.messages.clear();
        for (int i = 1; i <= 4; i++) {
            // Four records of kind 5 are added, but only three are kept.
            cache.addMessage(new MessageRecord(i, "{}", (byte) 5, 0));
        }
        assertEquals(3, cache.messages.size());
        cache.addMessage(new MessageRecord(10, "{}", (byte) 2, 0));
        cache.addMessage(new MessageRecord(11, "{}", (byte) 2, 0));
        // The second kind-2 record replaces the first, so id 10 is gone and the size grows from 3
        // to 4.
        assertNull(cache.findById(10));
        assertEquals(4, cache.messages.size());
    }

    @Test
    public void updatingARecordCountsTheResend() {
        MessageCache cache = MessageCache.getInstance();
        cache.messages.clear();
        cache.addMessage(new MessageRecord(20, "{}", (byte) 6, 0));
        // An update returns true, sets the record's time to the given 99 and raises its count from
        // 0 to 1.
        assertTrue(cache.updateMessage(20, 99L));
        assertEquals(1, cache.findById(20).count);
        assertEquals(99L, cache.findById(20).time);
    }
}
