package com.getui.gtc.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Process;

import com.getui.gtc.base.log.config.ConfigLogController;
import com.getui.gtc.base.log.file.EncryptedFileLogDestination;
import com.getui.gtc.base.log.format.DetailedFormatter;
import com.getui.gtc.base.log.format.SimpleFormatter;
import com.getui.gtc.dim.device.LogHelper;
import com.getui.gtc.dyc.log.SdkLogger;
import com.getui.gtc.log.GtcLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

// hidden names are "": the config file is "<pkg>" with key "", the log file is "<pkg>" and its records cannot be
// written (file mode and cipher names are ""), so the sink's catch prints the message to stdout
@RunWith(RobolectricTestRunner.class)
public class LogJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> lines = new ArrayList<>();
    private final ILogFormatter formatter = (p, tag, msg, t) -> lines.add(p + "|" + tag + "|" + msg);
    private final ILogDestination destination = (p, tag, msg) -> lines.add(p + "|" + tag + "|" + msg);
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void captureStdout() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreStdout() {
        System.setOut(stdout);
    }

    private File sdcardConfig() {
        return new File(Environment.getExternalStorageDirectory(), app.getPackageName());
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(text.getBytes("UTF-8"));
        }
    }

    private String awaitStdout(String text) throws Exception {
        for (int i = 0; i < 500 && !out.toString().contains(text); i++) {
            Thread.sleep(10);
        }
        String s = out.toString();
        assertTrue("stdout lacks " + text, s.contains(text));
        return s;
    }

    // the switch comes from "<filesDir path><pkg>" (sub dir ""); only levels 0x0_ and 0x2_ pass
    @Test
    public void configFileTurnsFileLoggingOn() throws Exception {
        write(new File(app.getFilesDir().getAbsolutePath() + app.getPackageName()), "=true\n");
        ConfigLogController controller = new ConfigLogController(app, formatter);
        assertTrue(controller.isLoggable(0x22, "t"));
        assertTrue(controller.isLoggable(0x02, "t"));
        assertFalse(controller.isLoggable(0x12, "t"));
        assertFalse(controller.isLoggable(0x32, "t"));
        controller.log(0x23, "t", "m", null);
        controller.log(0x04, "t", "n", null);
        assertEquals("[3|t|m, 4|t|n]", lines.toString());
    }

    // rules: no file keeps it off; a "false" on the sdcard does not beat a "true" in the external files dir
    @Test
    public void configFilesAreOredAndAbsentMeansOff() throws Exception {
        assertFalse(new ConfigLogController(app, formatter).isLoggable(0x02, "t"));
        write(sdcardConfig(), "=false\n");
        assertFalse(new ConfigLogController(app, formatter).isLoggable(0x02, "t"));
        write(new File(app.getExternalFilesDir(null).getAbsolutePath() + app.getPackageName()), "=true\n");
        assertTrue(new ConfigLogController(app, formatter).isLoggable(0x02, "t"));
    }

    // the sink makes "<sdcard>/<pkg>", posts the record to its own thread; the failed write prints the message
    @Test
    public void encryptedSinkCreatesFileAndReportsFailedRecord() throws Exception {
        EncryptedFileLogDestination sink = new EncryptedFileLogDestination(app);
        sink.log(2, "t", "hello-sink");
        awaitStdout("hello-sink");
        assertEquals(sdcardConfig(), sink.logFile);
        assertTrue(sink.logFile.exists());
        assertEquals(0, sink.logFile.length());
    }

    // rule: an unusable sdcard falls back to the external files dir
    @Test
    public void encryptedSinkFallsBackToExternalFilesDir() throws Exception {
        File sdcard = Environment.getExternalStorageDirectory();
        assertTrue(sdcard.delete() || !sdcard.exists());
        assertTrue(sdcard.createNewFile());
        EncryptedFileLogDestination sink = new EncryptedFileLogDestination(app);
        sink.log(2, "t", "fallback-sink");
        awaitStdout("fallback-sink");
        assertEquals(new File(app.getExternalFilesDir(null), app.getPackageName()), sink.logFile);
        assertTrue(sink.logFile.exists());
    }

    // JSON is pretty-printed with indent 2; Detailed puts the pid, process name "" and tag in front
    @Test
    public void formattersPrettyPrintJson() {
        new SimpleFormatter(destination).log(3, "T", "{\"a\":1}", null);
        new DetailedFormatter(app, destination).log(4, "T", " [1,2]\n", null);
        assertEquals("3|T|{\n  \"a\": 1\n}", lines.get(0));
        assertEquals("4|T|" + Process.myPid() + "T[\n  1,\n  2\n]", lines.get(1));
    }

    // rules: a throwable's stack trace follows the message, or stands alone; no message gives ""
    @Test
    public void formattersAppendStackTraces() {
        SimpleFormatter simple = new SimpleFormatter(destination);
        Exception boom = new IllegalStateException("boom", new RuntimeException("root"));
        simple.log(6, "T", "msg", boom);
        simple.log(6, "", null, boom);
        simple.log(2, null, null, null);
        assertTrue(lines.get(0), lines.get(0).startsWith("6|T|msgjava.lang.IllegalStateException: boom"));
        assertTrue(lines.get(0), lines.get(0).contains("Caused by: java.lang.RuntimeException: root"));
        assertTrue(lines.get(1), lines.get(1).startsWith("6||java.lang.IllegalStateException: boom"));
        assertEquals("2||", lines.get(2));
    }

    // the facades log to the file sink only, and only while the config file says so
    @Test
    public void facadesFollowTheConfigSwitch() throws Exception {
        Field field = LogHelper.class.getDeclaredField("logger");
        field.setAccessible(true);
        Logger[] loggers = {GtcLogger.InstanceHolder.getInstance().logger, SdkLogger.getLogger(),
                (Logger) field.get(LogHelper.SingletonHolder.getInstance())};
        switchFileLog(loggers, false);
        GtcLogger.warn("off-gtc");
        SdkLogger.logError("off-sdk");
        LogHelper.warn("off-helper");
        switchFileLog(loggers, true);
        GtcLogger.fileDebug("on-gtc");
        SdkLogger.logError("on-sdk");
        LogHelper.debug("on-helper");
        awaitStdout("on-gtc");
        awaitStdout("on-sdk");
        String printed = awaitStdout("on-helper");
        assertTrue(printed, printed.contains(Process.myPid() + "on-gtc"));
        assertFalse(printed, printed.contains("off-"));
        switchFileLog(loggers, false); // the singletons outlive this test: switch them off again
    }

    /** Writes the config file's switch and has each logger read it again. */
    private void switchFileLog(Logger[] loggers, boolean on) throws Exception {
        write(sdcardConfig(), "=" + on + "\n");
        for (Logger logger : loggers) {
            logger.setFileEnableProperty("");
        }
    }
}
