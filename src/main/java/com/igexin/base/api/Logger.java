/*
 * Wraps a SwitchableLog. Builder collects a file path and an on/off flag, and build creates a
 * CacheFile with both and hands it to the Logger, whose methods forward straight to it.
 */
package com.igexin.base.api;

import com.igexin.base.cache.CacheFile;
import com.igexin.base.cache.SwitchableLog;

/** Writes log lines to an encrypted cache file; built with {@link Builder}. */
public final class Logger {
    private final SwitchableLog sink;

    private Logger(SwitchableLog sink) {
        this.sink = sink;
    }

    public final void enableLog(boolean enable) {
        sink.enableLog(enable);
    }

    public final void log(String message) {
        sink.log(message);
    }

    public static final class Builder {
        private String path;
        private boolean enabled;

        public final Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public final Builder enableLog(boolean enable) {
            this.enabled = enable;
            return this;
        }

        /**
         * Each build makes a fresh CacheFile, so two Loggers built from one Builder do not share a
         * sink.
         */
        public final Logger build() {
            CacheFile cacheFile = new CacheFile();
            cacheFile.filePath = path;
            cacheFile.enableLog(enabled);
            return new Logger(cacheFile);
        }
    }
}
