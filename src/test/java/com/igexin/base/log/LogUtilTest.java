package com.igexin.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.igexin.base.cache.CacheFile;
import com.igexin.base.api.Logger;
import com.igexin.push.core.CoreConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// the internal log goes to a cached file logger under the app's external files folder; the date format,
// separator and folder names are hidden (""), so a line is the message alone
@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Context oldContext = CoreConfig.context;
    private final boolean oldEnabled = CoreConfig.logEnabled;
    private final long oldExpiry = CoreConfig.logExpireTime;

    @Before
    public void setUp() throws Exception {
        forgetLogger();
        CoreConfig.context = app;
    }

    @After
    public void tearDown() throws Exception {
        forgetLogger();
        CoreConfig.context = oldContext;
        CoreConfig.logEnabled = oldEnabled;
        CoreConfig.logExpireTime = oldExpiry;
        LogUtil.enabled = false;
    }

    @Test
    public void linesGoToTheAppsLogFileWhileTheServerTurnedTheLogOn() throws Exception {
        CoreConfig.logEnabled = true;
        CoreConfig.logExpireTime = System.currentTimeMillis() + 60000;
        LogUtil.log("sent %d of %s", 3, "x");
        CacheFile file = fileLogger();
        assertEquals(app.getExternalFilesDir("") + app.getPackageName(), file.filePath);
        assertEquals(Collections.singletonList("sent 3 of x"), file.lines);
    }

    @Test
    public void nothingIsLoggedWhenOffOrExpiredAndAPlainLineIsNotFormatted() throws Exception {
        CoreConfig.logEnabled = false;
        LogUtil.log("off");
        CoreConfig.logEnabled = true;
        CoreConfig.logExpireTime = System.currentTimeMillis() - 1;
        LogUtil.log("expired");
        assertNull(read(LogUtil.class, null, "logger"));

        LogUtil.enabled = true;
        LogUtil.log("100%");
        assertEquals(Arrays.asList("100%"), fileLogger().lines);
    }

    /** Turns the internal log on for a minute; the file logger keeps the lines (none are flushed) for the test. */
    public static List<String> logLines() throws Exception {
        CoreConfig.logEnabled = true;
        CoreConfig.logExpireTime = System.currentTimeMillis() + 60000;
        LogUtil.log("");
        CacheFile file = fileLogger();
        file.enableLog(true); // turning the log off (ChannelManager.updateLogEnabled) turns the file logger off too
        file.maxLines = Integer.MAX_VALUE;
        file.maxAgeMillis = Long.MAX_VALUE;
        return file.lines;
    }

    private static CacheFile fileLogger() throws Exception {
        return (CacheFile) read(Logger.class, read(LogUtil.class, null, "logger"), "sink");
    }

    private static Object read(Class<?> cls, Object owner, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    // the file logger is built once per process: drop it (and its place in the cache flusher's list) between tests
    private static void forgetLogger() throws Exception {
        Object logger = read(LogUtil.class, null, "logger");
        if (logger != null) {
            Method flusher = Class.forName("com.igexin.base.cache.CacheFlusher").getDeclaredMethod("getInstance");
            flusher.setAccessible(true);
            Object instance = flusher.invoke(null);
            ((List<?>) read(instance.getClass(), instance, "caches")).remove(read(Logger.class, logger, "sink"));
        }
        for (String name : new String[]{"logger", "initialized"}) {
            Field field = LogUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("logger") ? null : Boolean.FALSE);
        }
    }
}
