/*
 * Checks LogEntry formatting. It also checks that a Logger initialised with level 4 drops lower
 * levels and writes the rest to logcat under the tag passed to each call.
 */
package com.huawei.hms.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Test
    public void logsAtOrAboveTheLevelThroughLogcat() {
        // append puts a space before the text, so an entry holding only "hi" has the body " hi".
        assertEquals(" hi", new LogEntry(0, "T", 4, null).append("hi").getBody());
        // A level without a name is shown as its number.
        assertEquals("7", LogEntry.levelName(7));
        Logger logger = new Logger();
        logger.init(RuntimeEnvironment.getApplication(), 4, "G");
        assertFalse(logger.isLoggable(3));
        logger.log(3, "sub", "dropped");
        logger.log(5, "sub", "kept");
        logger.logWithThrowable(6, "sub", "failed", new IllegalStateException("x"));
        // Level 3 is below 4 and dropped. Levels 5 and 6 reach logcat, and the throwable's class
        // name appears in the second message.
        assertEquals(2, ShadowLog.getLogsForTag("sub").size());
        assertEquals("kept", ShadowLog.getLogsForTag("sub").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("sub").get(1).msg.contains("IllegalStateException"));
    }
}
