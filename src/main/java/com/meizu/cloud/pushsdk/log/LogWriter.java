/*
 * Buffers log entries in memory and writes them to disk through LogFileWriter in batches. Each log
 * call may echo to logcat when debug is on. Then, under the buffer lock, it arms a delayed flush
 * for the first entry, appends, and flushes early once ten entries are held. A flush snapshots and
 * clears the buffer, cancels the pending timer, and writes the snapshot on a single background
 * thread or the caller's thread.
 */
package com.meizu.cloud.pushsdk.log;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.executor.ThreadFactoryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class LogWriter implements LogSink {
    /**
     * Delay before the timer flush, converted to 60000 ms when posted.
     */
    private long flushIntervalSec = 60L;
    /**
     * Buffer size that triggers an early asynchronous flush.
     */
    private int maxBufferSize = 10;
    private boolean debugEnabled = false;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode("").intern());
    /**
     * Synchronized list whose own lock is also taken explicitly, so scheduling, adding and the
     * size check happen as one step.
     */
    private final List<LogEntry> buffer = Collections.synchronizedList(new ArrayList<LogEntry>());
    /**
     * Main-thread handler used only for the delayed flush timer; flush clears all its callbacks.
     */
    private final Handler handler;
    /**
     * Default directory until setLogDir is called, for example by LogManager.init.
     */
    private String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder.decode("").intern();
    private final LogFileWriter fileWriter;
    private final String processId;
    private ThreadPoolExecutor executor;

    public class LogEntry {
        public final String line;
        public final String tag;
        public final String message;

        public LogEntry(String level, String tag, String message) {
            // Builds the line prefix at creation: timestamp, process id, thread id and level. The
            // time therefore reflects the log call, not the flush.
            this.line = LogWriter.this.dateFormat.format(new Date()) + StringDecoder.decode("").intern() + LogWriter.this.processId + "" + Thread.currentThread().getId() + StringDecoder.decode("").intern() + level + "";
            this.tag = tag;
            this.message = message;
        }
    }

    public LogWriter() {
        this.handler = new Handler(Looper.getMainLooper());
        this.fileWriter = new LogFileWriter();
        this.processId = String.valueOf(android.os.Process.myPid());
        // One worker with an unbounded queue keeps flushes in submission order and never rejects
        // one. Core timeout with a 30 second keep-alive lets the thread exit when idle.
        this.executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactoryBuilder().setNameFormat(StringDecoder.decode("").intern()).build());
        this.executor.allowCoreThreadTimeOut(true);
    }

    private void addEntry(LogEntry entry) {
        // If an entry cannot be buffered, the error goes to logcat and the entry is lost.
        try {
            this.buffer.add(entry);
        } catch (Exception e) {
            String text = StringDecoder.decode("").intern() + e.getMessage();
            Log.e(StringDecoder.decode("").intern(), text);
        }

    }

    private void flushIfFull() {
        // Compares for exactly maxBufferSize, so it fires when the tenth entry is added.
        if (this.buffer.size() == this.maxBufferSize) {
            this.flush(true);
        }

    }

    // The first entry of an empty buffer schedules a delayed flush.
    private void scheduleFlush() {
    	// Called before addEntry, so an empty buffer means the entry about to be added is the
    	// first since the last flush.
    	if (this.buffer.size() == 0) {
		    Runnable task = new Runnable() {
			    @Override
			    public void run() {
				    LogWriter.this.flush(true);
			    }
		    };
		    this.handler.postDelayed(task, this.flushIntervalSec * 1000L);
	    }

    }

    @Override
    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
    }

    @Override
    public void setLogDir(String dir) {
        this.logDir = dir;
    }

    // Writes the buffered entries to the log file, on the executor when async.
    @Override
    public void flush(boolean async) {
    	Runnable task = new Runnable() {

		    @Override
		    public void run() {
	            ArrayList entries;
	            // Holding the list's lock makes cancel, copy and clear atomic against log calls.
	            // Each entry lands in one snapshot, and the next entry arms a fresh timer.
	            synchronized(LogWriter.this.buffer) {
	                LogWriter.this.handler.removeCallbacksAndMessages(null);
	                entries = new ArrayList<LogEntry>(LogWriter.this.buffer);
	                LogWriter.this.buffer.clear();
	            }

	            try {
	                // The file is reopened for every flush and closed in finally. Any write error
	                // silently drops the rest of this snapshot.
	                LogWriter.this.fileWriter.open(LogWriter.this.logDir);
	                Iterator iterator = entries.iterator();
	                while(iterator.hasNext()) {
			            LogEntry entry = (LogEntry)iterator.next();
			            LogWriter.this.fileWriter.write(entry.line, entry.tag, entry.message);
	                }
	            } catch (Exception ignored) {
	                ;
	            } finally {
	                try {
	                    LogWriter.this.fileWriter.close();
	                } catch (Exception closeError) {
	                    ;
	                }
	        	}
		    }
	    };
	    // Runs on the caller's thread when async is false or no executor exists, so flush(false)
	    // blocks until written.
	    if (async && this.executor != null) {
            this.executor.execute(task);
        } else {
            task.run();
        }

    }

    @Override
    public void logDebug(String tag, String message) {
        if (this.debugEnabled) {
            Log.d(tag, message);
        }

        // Order matters: scheduleFlush must see the buffer before the new entry, and flushIfFull
        // after it.
        synchronized(this.buffer) {
            this.scheduleFlush();
            this.addEntry(new LogEntry(StringDecoder.decode("").intern(), tag, message));
            this.flushIfFull();
        }

    }

    @Override
    public void logException(String tag, String message, Throwable throwable) {
        if (this.debugEnabled) {
            Log.e(tag, message, throwable);
        }

        synchronized(this.buffer) {
            this.scheduleFlush();
            // Exceptions are stored as the message followed by the stack trace text.
            this.addEntry(new LogEntry(StringDecoder.decode("").intern(), tag, message + StringDecoder.decode("").intern() + Log.getStackTraceString(throwable)));
            this.flushIfFull();
        }

    }

    @Override
    public void logInfo(String tag, String message) {
        if (this.debugEnabled) {
            Log.i(tag, message);
        }

        synchronized(this.buffer) {
            this.scheduleFlush();
            this.addEntry(new LogEntry(StringDecoder.decode("").intern(), tag, message));
            this.flushIfFull();
        }

    }

    @Override
    public void logWarn(String tag, String message) {
        if (this.debugEnabled) {
            Log.w(tag, message);
        }

        synchronized(this.buffer) {
            this.scheduleFlush();
            this.addEntry(new LogEntry(StringDecoder.decode("").intern(), tag, message));
            this.flushIfFull();
        }

    }

    @Override
    public void logError(String tag, String message) {
        if (this.debugEnabled) {
            Log.e(tag, message);
        }

        synchronized(this.buffer) {
            this.scheduleFlush();
            this.addEntry(new LogEntry(StringDecoder.decode("").intern(), tag, message));
            this.flushIfFull();
        }

    }

}
