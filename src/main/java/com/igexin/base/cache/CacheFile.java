/*
 * Buffers log lines in memory while logging is enabled, and registers itself with the shared
 * CacheFlusher, which writes them to disk. The public fields hold the output path, the key text
 * and the size and age limits that the flusher reads.
 */
package com.igexin.base.cache;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CacheFile implements SwitchableLog {
    public String cipherKey;
    private final AtomicBoolean enabled = new AtomicBoolean(true);
    public String filePath;
    /**
     * Only used by expandDate: a match here decides whether the path gets a date, and its group 2
     * gives the date format.
     */
    private final Pattern datePattern = Pattern.compile(StringDecoder.decode("").intern());
    public final List<String> lines = new CopyOnWriteArrayList();
    public int maxLines = 10;
    public long maxAgeMillis = 30000;
    /**
     * Uses elapsedRealtime, so changes to the wall clock do not affect the age limit.
     */
    public long lastFlushTime = SystemClock.elapsedRealtime();

    /**
     * The contains check keeps a cache from being registered twice with the flusher.
     */
    public CacheFile() {
        CacheFlusher instance = CacheFlusher.getInstance();
        if (!instance.caches.contains(this)) {
            instance.caches.add(this);
        }
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled.get();
    }

    @Override
    public final void enableLog(boolean z) {
        this.enabled.set(z);
    }

    @Override
    public final void log(String str) {
        if (isEnabled()) {
            this.lines.add(str);
        }
    }

    /**
     * If the pattern matches, the first match of the replaceFirst pattern is replaced with the
     * current date, formatted by group 2. Any error, such as a bad format, is printed and the
     * input is returned unchanged.
     */
    public final String expandDate(String str) {
        try {
            Matcher matcher = this.datePattern.matcher(str);
            if (matcher.find()) {
                str = str.replaceFirst(StringDecoder.decode("").intern(), new SimpleDateFormat(matcher.group(2)).format(new Date()));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return str;
    }
}
