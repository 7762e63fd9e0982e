/*
 * Holds log lines in a bounded in-memory buffer until a user logger is attached, then replays them
 * and sends later lines straight to that logger. Buffered lines are joined by a decoded separator;
 * on flush they are split on a decoded delimiter and each piece is sent with a decoded prefix.
 */
package com.igexin.base.log.user;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.sdk.IUserLoggerInterface;

public final class BufferedLogger implements LogSink {
    public static final String EMPTY = "";
    private IUserLoggerInterface logger;
    /**
     * Pending text kept until a logger is set; write and cache stop adding lines once it nears
     * 5120 characters.
     */
    private final StringBuffer buffer;

    public BufferedLogger() {
        buffer = new StringBuffer();
    }

    /**
     * Does nothing on an empty buffer; otherwise it sends the contents and then clears them so the
     * same lines are not replayed.
     */
    private void flushBuffer() {
        if (buffer.length() > 0) {
            String bufferContent = buffer.toString();
            String delimiter = StringDecoder.decode("").intern();
            boolean contains = bufferContent.contains(delimiter);
            String prefix = StringDecoder.decode("").intern();
            if (contains) {
                String[] parts = buffer.toString().split(delimiter);
                for (String message : parts) {
                    IUserLoggerInterface current = logger;
                    if (current != null) {
                        current.log(prefix.concat(String.valueOf(message)));
                    }
                }
            } else {
                logger.log(prefix + buffer.toString());
            }
            buffer.setLength(0);
        }
    }

    @Override
    public final void flush() {
        if (logger != null) {
            flushBuffer();
        }
    }

    @Override
    public final void setLogger(IUserLoggerInterface iUserLoggerInterface) {
        // A null argument is ignored, so a logger that is already set cannot be cleared here.
        if (iUserLoggerInterface != null)
            logger = iUserLoggerInterface;
    }

    @Override
    public final void write(String message) {
        if (logger != null) {
            // Buffered lines go out first, so earlier messages reach the logger before this one.
            flushBuffer();
            logger.log(StringDecoder.decode("").intern().concat(String.valueOf(message)));
        } else {
            int length = buffer.length() + message.length();
            String separator = StringDecoder.decode("").intern();
            // A message is appended only while the total stays under 5120. Otherwise a decoded
            // marker is appended if the buffer is within 135 of that limit: at length 5000, a
            // 200-character message gives 5200, and because 5000 + 135 > 5120 the marker goes in;
            // at length 4900 the same message is dropped, since 4900 + 135 = 5035.
            if (length < 5120) {
                buffer.append(message).append(separator);
            } else if (buffer.length() <= 5120 && buffer.length() + 135 > 5120) {
                buffer.append(StringDecoder.decode("").intern()).append(separator);
            }
        }
    }

    @Override
    public final void cache(String message) {
        int length = buffer.length() + message.length();
        String separator = StringDecoder.decode("").intern();
        if (length < 5120) {
            buffer.append(message).append(separator);
        } else if (buffer.length() <= 5120 && buffer.length() + 135 > 5120) {
            buffer.append(StringDecoder.decode("").intern()).append(separator);
        }
    }
}
