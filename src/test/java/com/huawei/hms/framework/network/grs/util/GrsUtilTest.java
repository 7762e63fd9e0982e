/*
 * Checks several small route helpers in one test: expiry checks on timestamps, string digest and
 * masking, a static response cache keyed by string, a user-agent builder and an asset reader that
 * gives "" instead of failing.
 */
package com.huawei.hms.framework.network.grs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsUtilTest {
    @Test
    public void routeHelpers() {
        assertTrue(ExpireUtils.isExpired(0L));
        assertFalse(ExpireUtils.isExpired(Long.MAX_VALUE));
        // A time one second ahead still counts as expired once the 5000 offset is applied.
        assertTrue(ExpireUtils.isExpiredWithOffset(System.currentTimeMillis() + 1000, 5000));
        assertNull(DigestUtils.digest2("a"));
        assertEquals("abc", DigestUtils.maskAlternateChars("abc"));
        // Three characters come back unchanged, while a single character comes back empty.
        assertEquals("", DigestUtils.maskAlternateChars("a"));
        // The entry's second argument comes from SystemClock.elapsedRealtime(), so its validity is
        // judged on the boot clock; the cache hands back the very instance that was put in.
        ResponseCache.CacheEntry entry = new ResponseCache.CacheEntry(1000, SystemClock.elapsedRealtime());
        ResponseCache.putEntry("k", entry);
        assertSame(entry, ResponseCache.getEntry("k"));
        assertTrue(entry.isValid());
        assertFalse(new ResponseCache.CacheEntry(0, SystemClock.elapsedRealtime() - 10).isValid());
        // With a null first argument the user agent is the service name alone.
        assertEquals("svc", UserAgentUtils.getUserAgent(null, "svc", "CN"));
        assertEquals("", AssetReader.readAssetAsString("", RuntimeEnvironment.getApplication()));
        // the charset name is hidden, so even a present asset reads as ""
        assertEquals("", AssetReader.readAssetAsString("grs_app_config.json", RuntimeEnvironment.getApplication()));
    }
}
