/*
 * Caches client event reports in files and reads them back for upload. Reports are collected per
 * group in a map set through a(HashMap). Then b() appends each group's reports, as records of a
 * marker, a length and an optionally encrypted payload, to a file named after the group, and
 * empties the map. Later, a() reads each cached file under a lock, passes the decoded records on
 * through a(List) and deletes the file.
 */
package com.xiaomi.a.c;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.EventCacheLog;
import com.xiaomi.push.Utf8Utils;
import com.xiaomi.push.EventCacheFiles;
import com.xiaomi.push.AesUtils;
import com.xiaomi.push.FileHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EventCache implements EventCacheSink {

    /**
     * Maps a group number, as text, to the reports waiting for b(). It is null until a(HashMap)
     * sets it.
     */
    private HashMap<String, ArrayList<com.xiaomi.a.a.ClientReport>> reportsByGroup;
    public Context a;

    public EventCache(Context context) {
        this.a = context;
    }

    @Override
    public final void a(com.xiaomi.a.a.ClientReport message) {
        // Reports other than EventReport, and any report that arrives before a map is set, are
        // dropped silently.
        if ((!(message instanceof com.xiaomi.a.a.EventReport)) || (this.reportsByGroup == null)) {
            return;
        }
        com.xiaomi.a.a.ClientReport report = (com.xiaomi.a.a.EventReport) message;
        // Reports are grouped by their group number, so group 1 reports go under the key "1" and
        // later share one file prefix.
        String key = String.valueOf(report.e);
        ArrayList list = (ArrayList) this.reportsByGroup.get(key);
        if (list == null) {
            list = new ArrayList();
        }
        list.add(report);
        this.reportsByGroup.put(key, list);
    }

    @Override
    public final void b() {
        if (this.reportsByGroup == null) {
            return;
        }
        if (this.reportsByGroup.size() > 0) {
            Iterator keys = this.reportsByGroup.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                ArrayList list = (ArrayList) this.reportsByGroup.get(key);
                if ((list != null) && (list.size() > 0)) {
                    int size = list.size();
                    com.xiaomi.a.a.ClientReport[] messages = new com.xiaomi.a.a.ClientReport[size];
                    list.toArray(messages);
                    // When the first entry is null, the whole list of that group is skipped,
                    // because the writer takes its file prefix from that entry.
                    if ((size != 0) && (messages[0] != null)) {
                        com.xiaomi.a.a.ClientReport[] remaining;
                        do {
                            // Each pass writes as many reports as the chosen file accepts and
                            // returns the rest for the next pass. Null ends the loop, either when
                            // all reports are written or when no file or write succeeds.
                            messages = a(messages);
                            if (messages == null) {
                                break;
                            }
                            remaining = messages;
                        }
                        while ((remaining != null) && (remaining.length > 0) && (remaining[0] != null));
                    } else {
                        EventCacheLog.a(StringDecoder._se_v1("").intern());
                    }
                }
            }
        }
        // The map is emptied even when reports could not be written, so those reports are not
        // retried.
        this.reportsByGroup.clear();
    }

    @Override
    public final void a() {
        RandomAccessFile randomAccessFile;
        FileLock lock;
        File lockFile;
        // Two fixed names are handed to EventCacheFiles, which then lists the files to read.
        String source = StringDecoder._se_v1("").intern();
        String target = StringDecoder._se_v1("").intern();
        EventCacheFiles.a(this.a, source, target);
        File[] files = EventCacheFiles.b(this.a, target);

        if (files == null || files.length <= 0) {
            return;
        }

        lock = null;
        randomAccessFile = null;
        lockFile = null;
        // Lock, handle and lock file carry over between entries; a null entry only releases what
        // the previous entry left.
        for (File file : files) {
            if (file == null) {
                if (lock != null && lock.isValid()) {
                    try {
                        lock.release();
                    } catch (IOException e) {
                        EventCacheLog.a(e);
                    }
                }
                FileHelper.a(randomAccessFile);
                if (lockFile == null) continue;
                lockFile.delete();
            } else {
                try {
                    // files over 5 MB are not read, only reported by name and size
                    if (file.length() > 5242880L) {
                        StringBuilder logMessage = new StringBuilder(StringDecoder._se_v1("").intern());
                        logMessage.append(file.getName());
                        logMessage.append(StringDecoder._se_v1("").intern());
                        logMessage.append(file.length());
                        EventCacheLog.d(logMessage.toString());
                        String name = file.getName();
                        String size = Formatter.formatFileSize(this.a, file.length());
                        // The oversized file is replaced by a single new report that names it and
                        // gives its size in readable units, and that report is handed on in place
                        // of its contents.
                        com.xiaomi.a.a.EventReport report = com.xiaomi.a.b.ClientReportManager.a(this.a)
                                .a(StringDecoder._se_v1("").intern() + name + StringDecoder._se_v1("").intern() + size);
                        List<String> list = new ArrayList<>();
                        list.add(report.b());
                        a(list);
                        // The file is deleted unread, so its records are not recovered.
                        file.delete();
                    } else {
                        String absolutePath = file.getAbsolutePath();
                        // The lock is taken on a separate file derived from the data file's path,
                        // not on the data file itself, and lock() waits until it is free.
                        lockFile = new File(absolutePath + StringDecoder._se_v1("").intern());
                        FileHelper.b(lockFile);
                        randomAccessFile = new RandomAccessFile(lockFile, StringDecoder._se_v1("").intern());
                        lock = randomAccessFile.getChannel().lock();
                        // The file is deleted after its records are handed on, even when reading
                        // stopped early at a bad record, so any records after that point are not
                        // kept.
                        List<String> records = a(absolutePath);
                        a(records);
                        file.delete();
                    }
                } catch (Exception e) {
                    // An exception before the delete leaves the file in place for a later pass.
                    EventCacheLog.a(e);
                } finally {
                    if (lock != null && lock.isValid()) {
                        try {
                            lock.release();
                        } catch (IOException e) {
                            EventCacheLog.a(e);
                        }
                    }
                    FileHelper.a(randomAccessFile);
                    if (lockFile != null) {
                        lockFile.delete();
                    }
                }
            }
        }
    }

    @Override
    public final void a(HashMap<String, ArrayList<com.xiaomi.a.a.ClientReport>> messages) {
        // ClientReportManager sets a fresh empty map before each report it caches, so each b()
        // writes only that report.
        this.reportsByGroup = messages;
    }

    public void a(List<String> list) {
        EventCacheFiles.a(this.a, list);
    }

    /**
     * Turns a report's text into the bytes of one record. With encryption off in the manager's
     * ClientReportConfig these are the plain bytes; otherwise they come from AesUtils.b over the
     * NO_WRAP Base64 text of those bytes. Empty text, a missing key, data or a key of one byte or
     * less, or a failure gives null, and the writer then skips the report.
     */
    private byte[] b(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        if (!com.xiaomi.a.b.ClientReportManager.a(this.a).a().a) {
            return Utf8Utils.c(payload);
        }
        String keyString = EventCacheFiles.a(this.a);
        byte[] data = Utf8Utils.c(payload);

        if ((!TextUtils.isEmpty(keyString)) && (data != null) && (data.length > 1)) {
            byte[] key = EventCacheFiles.a(keyString);
            if ((key != null) && (key.length > 1)) {
                try {
                    return AesUtils.b(key, Base64.encode(data, 2));
                } catch (Exception e) {
                    EventCacheLog.a(e);
                }
            }
        }
        return null;
    }

    private String a(byte[] data) {
        if (data.length <= 0) {
            return null;
        }
        // The flag is read at read time, so a file must be read under the same setting it was
        // written with; this method undoes the steps of b(String) in reverse order.
        boolean isEncrypt = com.xiaomi.a.b.ClientReportManager.a(this.a).a().a;
        if (!isEncrypt) {
            return Utf8Utils.b(data);
        }
        String keyString = EventCacheFiles.a(this.a);

        if (TextUtils.isEmpty(keyString)) {
            return null;
        }
        byte[] key = EventCacheFiles.a(keyString);
        if ((key != null) && (key.length > 0)) {
            try {
                // Only the listed exceptions are caught here; others, such as bad Base64 from
                // decode, reach the reader, whose catch stops reading the file.
                return Utf8Utils.b(Base64.decode(AesUtils.a(key, data), 2));
            } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
                EventCacheLog.a(e);
            }
        }
        return null;
    }

    // Each record is a 4-byte marker, a 4-byte length and the payload; reading stops at the first bad record.
    private List<String> a(String path) {
        List<String> list = new ArrayList<>();
        byte[] marker = new byte[4];
        byte[] lengthBytes = new byte[4];
        FileInputStream in = null;
        try {
            in = new FileInputStream(new File(path));
            while (true) {
                int read = in.read(marker);
                if (read == -1) {
                    break;
                }
                String message = StringDecoder._se_v1("").intern();
                // Fewer than four bytes, or a value other than the marker the writer puts before
                // every record, ends the file.
                if ((read != 4) || (com.xiaomi.push.IntBytes.a(marker) != -573785174)) {
                    EventCacheLog.d(message);
                    break;
                }
                int lengthRead = in.read(lengthBytes);
                if (lengthRead == -1) {
                    break;
                }
                if (lengthRead != 4) {
                    EventCacheLog.d(StringDecoder._se_v1("").intern());
                    break;
                }
                int length = com.xiaomi.push.IntBytes.a(lengthBytes);
                // Lengths from 1 to 4096 bytes are accepted, the same bound the writer enforces.
                if ((length <= 0) || (length > 4096)) {
                    EventCacheLog.d(StringDecoder._se_v1("").intern());
                    break;
                }
                byte[] payload = new byte[length];
                // The payload must arrive in one read; a shorter read ends the file.
                if (in.read(payload) != length) {
                    EventCacheLog.d(StringDecoder._se_v1("").intern());
                    break;
                }
                String record = a(payload);
                // Records that decode to null or empty text are skipped, and reading goes on.
                if (!TextUtils.isEmpty(record)) {
                    list.add(record);
                }
            }
        } catch (Exception e) {
            EventCacheLog.a(e);
        } finally {
            FileHelper.a(in);
        }
        return list;
    }

    private static void a(RandomAccessFile file, FileLock lock) {
        if (lock != null && lock.isValid()) {
            try {
                lock.release();
            } catch (IOException e) {
                EventCacheLog.a(e);
            }
        }
        FileHelper.a(file);
    }

    // Appends the messages to a file; returns the ones left over when the file can no longer be used.
    private com.xiaomi.a.a.ClientReport[] a(com.xiaomi.a.a.ClientReport[] messages) {
        // All messages come from one group's list, so the group of the first one names the file.
        com.xiaomi.a.a.ClientReport first = messages[0];

        // The directory is null when external storage is unavailable; then there is no path and
        // the method returns null.
        File dir = this.a.getExternalFilesDir(StringDecoder._se_v1("").intern());
        String prefix = String.valueOf(first.e);

        String path = null;

        if (dir != null) {
            String base = dir.getAbsolutePath() + File.separator + prefix;
            // Tries the group prefix followed by 0 to 99 and takes the first name that
            // EventCacheFiles.a accepts; group 1 tries the names 10, 11 and so on.
            for (int i = 0; i < 100; i++) {
                String candidate = base + i;
                if (EventCacheFiles.a(this.a, candidate)) {
                    path = candidate;
                    break;
                }
            }
        }
        // With no usable file, null tells the caller to stop, and the reports are dropped when the
        // map is cleared.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        RandomAccessFile randomAccessFile = null;
        FileLock lock = null;
        BufferedOutputStream out = null;
        try {
            File lockFile = new File(path + StringDecoder._se_v1("").intern());
            FileHelper.b(lockFile);
            randomAccessFile = new RandomAccessFile(lockFile, StringDecoder._se_v1("").intern());

            lock = randomAccessFile.getChannel().lock();

            File dataFile = new File(path);
            // The file is opened in append mode, so new records are added after whatever it
            // already holds.
            out = new BufferedOutputStream(new FileOutputStream(dataFile, true));

            for (int i = 0; i < messages.length; i++) {
                com.xiaomi.a.a.ClientReport message = messages[i];
                if (message == null) {
                    continue;
                }

                byte[] data = b(message.b());
                // Reports that give no bytes, or more than 4096, are logged and skipped, which
                // matches the reader's length bound.
                if ((data == null) || (data.length <= 0) || (data.length > 4096)) {
                    EventCacheLog.d(StringDecoder._se_v1("").intern());
                    continue;
                }

                // The path is checked before every record. If EventCacheFiles.a refuses it, the
                // current and later messages are returned: with five messages and a refusal at
                // index 2, the three from index 2 on go back to be written elsewhere.
                if (!EventCacheFiles.a(this.a, path)) {
                    int count = messages.length - i;
                    com.xiaomi.a.a.ClientReport[] rest = new com.xiaomi.a.a.ClientReport[count];
                    System.arraycopy(messages, i, rest, 0, count);
                    return rest;
                }

                // Each record is the marker, the payload length and the payload, flushed at once
                // so earlier records survive a later failure.
                out.write(com.xiaomi.push.IntBytes.a(-573785174));
                out.write(com.xiaomi.push.IntBytes.a(data.length));
                out.write(data);
                out.flush();
            }
        } catch (Exception e) {
            // After a failure the method returns null, so the remaining reports of this group are
            // not written.
            EventCacheLog.a(StringDecoder._se_v1("").intern(), e);
        } finally {
            FileHelper.a(out);
            a(randomAccessFile, lock);
        }
        return null;
    }
}
