/*
 * Checks the crash reporter's start. CrashModule is already started when the test begins, with no
 * start call in the test, and a second CrashReporter.a call with another name leaves the value
 * read from e() unchanged. The private strategy method cuts each strategy string to 100
 * characters, both in the info object and in the copy kept by ModuleDataStore.
 */
package com.tencent.bugly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashModule;
import com.tencent.bugly.proguard.ModuleDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterInitTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startInitialisesOnceWithItsModules() {
        com.tencent.bugly.crashreport.common.info.AppInfo info = com.tencent.bugly.crashreport.common.info.AppInfo.a(app);
        assertTrue(CrashModule.getInstance().isStarted());
        assertEquals(app.getPackageName(), info.e());
        // Starting again with the name other must leave e() still giving the package name, so only
        // the first start takes effect.
        CrashReporter.a(app, "other", true, null);
        assertEquals(app.getPackageName(), info.e());
    }

    @Test
    public void strategyValuesAreCutTo100() throws Exception {
        // 150 copies of v, longer than the 100 characters the values are cut to.
        final String longText = new String(new char[150]).replace('\0', 'v');
        BuglyStrategy strategy = new BuglyStrategy() {
            @Override public String getAppVersion() { return longText; }
            @Override public String getAppChannel() { return longText; }
            @Override public String getAppPackageName() { return longText; }
        };
        com.tencent.bugly.crashreport.common.info.AppInfo info = com.tencent.bugly.crashreport.common.info.AppInfo.a(app);
        Method apply = CrashReporter.class.getDeclaredMethod("a", BuglyStrategy.class, com.tencent.bugly.crashreport.common.info.AppInfo.class);
        // The method is private, so reflection opens it first; the null receiver in invoke works
        // only because the method is static.
        apply.setAccessible(true);
        apply.invoke(null, strategy, info);
        assertEquals(100, info.E.length());
        assertEquals(100, info.I.length());
        assertEquals(100, info.g.length());
        // The copy read back from ModuleDataStore is also cut to 100 characters.
        assertEquals(100, new String(ModuleDataStore.a(app, CrashReporter.b).a(556, null, true).get("")).length());
    }
}
