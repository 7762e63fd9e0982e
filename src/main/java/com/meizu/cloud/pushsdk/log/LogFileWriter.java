/*
 * Writes encoded log lines to one file per date under a given directory and keeps that directory
 * to seven such files. A caller opens a directory, writes lines, then closes. Close flushes and
 * drops the writer so the next open starts fresh. Creating a new date's file is what triggers
 * pruning of old ones.
 */
package com.meizu.cloud.pushsdk.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

class LogFileWriter {
    /**
     * Formats today's date into the file name, so all flushes on the same date append to one file.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode("").intern());
    /**
     * Each line passes through this encoder before reaching disk, so the file holds encoder output
     * rather than the raw line.
     */
    private final LogEncoder encoder = new LogEncoder(StringDecoder.decode("").intern());
    private BufferedWriter writer;

    // Orders files newest first.
    public class FileAgeComparator implements Comparator {
        public int compare(File first, File second) {
            // A positive difference means first is newer and sorts earlier. For example, times 200
            // and 100 give -1, placing the 200 file first.
            long diff = first.lastModified() - second.lastModified();
            if (diff > 0L) {
                return -1;
            } else {
                return diff == 0L ? 0 : 1;
            }
        }

        @Override
        public int compare(Object first, Object second) {
            return compare((File) first, (File) second);
        }

    }

    public LogFileWriter() {
    }

    public void close() throws IOException {
        if (this.writer != null) {
            this.writer.flush();
            this.writer.close();
            this.writer = null;
        }

    }

    // Keeps the seven newest log files and deletes the rest.
    public void trimOldFiles(File dir) {
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File candidate) {
                return candidate.getName().endsWith(StringDecoder.decode("").intern());
            }
        });
        // Nothing is deleted until more than seven matching files exist. A null listing, as for a
        // missing or unreadable directory, is skipped.
        if (files != null && files.length > 7) {
            Arrays.sort(files, new FileAgeComparator());

            // After newest-first sorting, indexes 7 and up hold the oldest files. With ten files,
            // the three oldest are deleted; failed deletes are ignored.
            for(int i = 7; i < files.length; ++i) {
                files[i].delete();
            }
        }

    }


    public void open(String path) throws IOException {
        File dir = new File(path);
        // Creates missing parent directories and throws IOException only when the directory is
        // absent and cannot be made.
        if (!dir.exists() && !dir.mkdirs()) {
        	throw new IOException(StringDecoder.decode("").intern() + path + StringDecoder.decode("").intern());
        }

        String date = this.dateFormat.format(new Date());
        File logFile = new File(path, date + StringDecoder.decode("").intern());
        // Pruning runs only when this call creates the date's file. If creation fails, the error
        // is logged and the FileWriter below still tries to open the file.
        if (!logFile.exists()) {
            if (!logFile.createNewFile()) {
	            String text = StringDecoder.decode("").intern() + date + StringDecoder.decode("").intern();
	            Log.e(StringDecoder.decode("").intern(), text);
            } else {
                this.trimOldFiles(dir);
            }
        }

        // Opens in append mode so earlier entries from the same date are kept.
        this.writer = new BufferedWriter(new FileWriter(logFile, true));
    }

    public void write(String line, String tag, String message) throws IOException {
        // Lines written before open or after close are silently dropped.
        if (this.writer != null) {
            String text = line + tag + StringDecoder.decode("").intern() + message;
            this.writer.write(this.encoder.encode(text.getBytes()));
            this.writer.write(StringDecoder.decode("").intern());
        }

    }
}
