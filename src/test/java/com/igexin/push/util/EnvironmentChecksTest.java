/*
 * Exercises the environment checks that the connect decisions read: quiet hours, the expiry pause,
 * keyword matching, network and Wi-Fi lookups, finding a service by its base class, the badge
 * counter, SDK presence and cycle detection. Every test runs with CoreConfig's contexts set to the
 * Robolectric application. Setup and teardown both drop SystemInfoHelper's cached package info, so
 * a service that one test adds is seen by that test and not carried into the next. Teardown also
 * zeroes the server settings and the brand that the tests change.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.igexin.push.config.ConfigParser;
import com.igexin.push.config.ServerSettings;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.PushActions;
import com.igexin.push.core.SessionHelper;
import com.igexin.sdk.GTIntentService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

// environment and config checks; list separators, service names and lookups are hidden (""), so a
// configured list is split into single characters and every system-service lookup finds nothing
@RunWith(RobolectricTestRunner.class)
public class EnvironmentChecksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CoreConfig.context = app;
        CoreConfig.appContext = app;
        forgetPackageInfo();
    }

    @After
    public void tearDown() {
        ServerSettings.silentTimeBegin = 0;
        ServerSettings.silentTimeDuration = 0;
        ServerSettings.expireTime = 0;
        ServerSettings.keywordList = null;
        CoreConfig.context = null;
        CoreConfig.appContext = null;
        CoreConfig.deviceBrand = null;
        forgetPackageInfo();
    }

    // SystemInfoHelper keeps the first package info it reads for good
    private static void forgetPackageInfo() {
        // A failed reflective lookup becomes an AssertionError, so a renamed field fails the test
        // instead of being ignored.
        try {
            Field cached = SystemInfoHelper.class.getDeclaredField("packageInfo");
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Gives a local time at half past the given hour on one fixed day, so each check falls in the
     * middle of an hour; seconds are zeroed, but Calendar.getInstance keeps the current
     * milliseconds.
     */
    private static long at(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.MARCH, 5, hour, 30, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void serverConfigSetsQuietHoursPauseAndKeywordsTheConnectChecksRead() throws Exception {
        long later = System.currentTimeMillis() + 3600000L;
        // The config sets quiet hours from 9 for 3 hours, an expiry one hour ahead and the keyword
        // list "q".
        ConfigParser.parse(new JSONObject().put("silentTimeBegin", 9).put("silentTimeDuration", 3)
                .put("expireTime", later).put("keywordList", "q").toString(), false);
        // The window runs from 9 to 9 + 3 = 12, so 11:30 is inside and 12:30 is the first half
        // hour outside.
        assertTrue(SdkEnvironmentChecker.isInQuietHours(at(11)));
        assertFalse(SdkEnvironmentChecker.isInQuietHours(at(12)));
        // An expiry still in the future means the pause has not expired.
        assertFalse(SdkEnvironmentChecker.isExpired());
        assertTrue(SdkEnvironmentChecker.containsConfiguredKeyword("q.test"));
        // The hidden connectivity service name finds nothing, so the network reads as unavailable.
        assertFalse(SdkEnvironmentChecker.isNetworkAvailable());
    }

    @Test
    public void quietHoursWrapPastMidnightAndEndBeforeTheLastHour() {
        // Begin 22 with duration 4 covers 22, 23, 0 and 1; 22 + 4 = 26 wraps to 2, which lies
        // outside, as does 21, just before the start.
        PushActions.setSilentTime(22, 4);
        for (int hour : new int[]{22, 0, 1}) {
            assertTrue(hour + "h", SdkEnvironmentChecker.isInQuietHours(at(hour)));
        }
        for (int hour : new int[]{2, 21}) {
            assertFalse(hour + "h", SdkEnvironmentChecker.isInQuietHours(at(hour)));
        }
        // From 20 for 4 hours the window covers 20 to 23 and ends at 24, so midnight is already
        // outside.
        PushActions.setSilentTime(20, 4);
        assertTrue(SdkEnvironmentChecker.isInQuietHours(at(23)));
        assertFalse(SdkEnvironmentChecker.isInQuietHours(at(0)));
        // A zero duration gives no quiet hours, even at the begin hour itself.
        PushActions.setSilentTime(9, 0);
        assertFalse(SdkEnvironmentChecker.isInQuietHours(at(9)));
    }

    @Test
    public void noPauseByDefaultAndAKeywordListMatchesByAnyOfItsCharacters() {
        // With expireTime left at 0 by teardown, isExpired is true, meaning that no pause is in
        // force.
        assertTrue(SdkEnvironmentChecker.isExpired());

        // The hidden separator splits "xy" into "x" and "y"; "box.test" contains x, while
        // "abc.test" contains neither.
        ServerSettings.keywordList = "xy";
        assertTrue(SdkEnvironmentChecker.containsConfiguredKeyword("box.test"));
        assertFalse(SdkEnvironmentChecker.containsConfiguredKeyword("abc.test"));
        // A null host never matches.
        assertFalse(SdkEnvironmentChecker.containsConfiguredKeyword(null));
        ServerSettings.keywordList = "";
        // An empty list matches nothing.
        assertFalse(SdkEnvironmentChecker.containsConfiguredKeyword("box.test"));
    }

    @Test
    public void wifiCheckThrowsWithoutAConnectivityService() {
        // The lookup under the hidden name returns null, and isWifiConnected uses the result,
        // throwing NullPointerException.
        try {
            SdkEnvironmentChecker.isWifiConnected();
            fail("no connectivity service, yet an answer");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void theDeclaredCallbackServiceIsFoundByItsBaseClassButTheBaseItselfIsNot() {
        // Before any subclass is declared, the session info is empty, and the search for
        // PushService gives a pair whose first element is null.
        assertEquals("", SessionHelper.getSessionInfo(app));
        assertNull(SystemInfoHelper.findServiceComponent(app, com.igexin.sdk.PushService.class).first);

        // Without clearing the cache here, the package info read just above would hide the service
        // added below.
        forgetPackageInfo();
        ServiceInfo service = new ServiceInfo();
        service.name = Callbacks.class.getName();
        service.packageName = app.getPackageName();
        service.applicationInfo = app.getApplicationInfo();
        // Registers Callbacks, a GTIntentService subclass, as one of this app's services in the
        // shadow package manager.
        shadowOf(app.getPackageManager()).addOrUpdateService(service);
        // Both lookups now find it: the session info is its class name, and the search by
        // GTIntentService returns Callbacks as the pair's second element.
        assertEquals(Callbacks.class.getName(), SessionHelper.getSessionInfo(app));
        assertEquals(Callbacks.class, SystemInfoHelper.findServiceComponent(app, GTIntentService.class).second);
    }

    @Test
    public void badgeCountAddsUpUnlessForcedAndOnlyForTheNamedBrand() {
        // With any other brand, updateCounter returns false and stores nothing, so the stored
        // count reads as the default 0.
        CoreConfig.deviceBrand = "other";
        assertFalse(SystemInfoHelper.updateCounter(3, false));
        assertEquals(0, PreferenceStore.get(app, "", 0));

        // The hidden brand name is "", so this brand is the one that matches.
        CoreConfig.deviceBrand = "";
        // Without force, the counts add up: 3 + 2 = 5.
        assertTrue(SystemInfoHelper.updateCounter(3, false));
        assertTrue(SystemInfoHelper.updateCounter(2, false));
        assertEquals(5, PreferenceStore.get(app, "", 0));
        // With force, the stored count is replaced, so 5 becomes 1.
        assertTrue(SystemInfoHelper.updateCounter(1, true));
        assertEquals(1, PreferenceStore.get(app, "", 0));
    }

    @Test
    public void theSdkCountsAsPresentWithoutItsKeysAndMakerPushIsOff() {
        // isSdkAvailable is true although isInitialized is false, so presence does not depend on
        // the keys, and manufacturer push reports as unavailable.
        assertTrue(ProcessPackageUtil.isSdkAvailable());
        assertFalse(SecurityHelper.isInitialized());
        assertFalse(PushSupportChecker.isManufacturePushAvailable(app));
    }

    @Test
    public void aDependencyListIsCyclicWhenAnEntryIsLeftAfterPruning() throws Exception {
        // every key is "": an entry's one value is its name and its dependency, so a named entry loops on itself
        assertTrue(SdkEnvironmentChecker.hasCyclicDependency(new JSONObject("{\"\":[{\"\":\"a\"}]}")));
        // An empty list leaves nothing after pruning, so there is no cycle.
        assertFalse(SdkEnvironmentChecker.hasCyclicDependency(new JSONObject("{\"\":[]}")));
        // an empty name reads as a group, whose items are not a list: unreadable counts as no cycle
        assertFalse(SdkEnvironmentChecker.hasCyclicDependency(new JSONObject("{\"\":[{\"\":\"\"}]}")));
    }

    /**
     * A minimal GTIntentService subclass for the package manager to declare; the tests only
     * register it and never bind it.
     */
    public static class Callbacks extends GTIntentService {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
