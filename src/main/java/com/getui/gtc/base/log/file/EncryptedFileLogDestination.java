/*
 * Writes log messages to a dated file as encrypted records. When the file is missing or not
 * writable, each log call tries to create it under the shared storage path, then in the external
 * app files directory, then in the internal files directory. Per-file state is kept in static maps
 * keyed by File, so instances that resolve to the same path share one handler thread, one
 * symmetric key and one IV. That state is a HandlerThread-backed handler, the key and the IV.
 * Before any message, a key record holding the IV and the public-key-encrypted symmetric key is
 * queued, and WriteRecordTask then appends each message on the same handler. The handler's single
 * thread runs tasks in posting order, so the key record always comes first.
 */
package com.getui.gtc.base.log.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加密文件日志记录
 */
public class EncryptedFileLogDestination implements ILogDestination {

    /**
     * Can be moved to a fallback directory by log, so it names the file actually written.
     */
    public File logFile;
    public String fileName;
    /**
     * Copies of this file's entries in the static maps, refreshed on each log call and read by the
     * queued tasks when they run.
     */
    private Handler handler;
    private SecretKey secretKey;
    private IvParameterSpec ivSpec;
    public Context context;

    /**
     * File equality compares path names, so every destination pointing at the same path shares
     * these entries.
     */
    private static Map<File, Handler> handlers = new ConcurrentHashMap<>();
    private static Map<File, SecretKey> secretKeys = new ConcurrentHashMap<>();
    private static Map<File, IvParameterSpec> ivSpecs = new ConcurrentHashMap<>();

    public EncryptedFileLogDestination(Context context) {
        this.context = context.getApplicationContext();
        String pkgName = context.getPackageName();
        String name = StringDecoder.decode("").intern(); // $NON-NLS-1$
        String datePattern = StringDecoder.decode("").intern(); // $NON-NLS-1$
        String suffix = StringDecoder.decode("").intern(); // $NON-NLS-1$

        // The date is formatted once here, so a long-lived instance keeps writing to the file
        // named for the day it was built.
        this.fileName = pkgName + name + new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date()) + suffix;

        String logDir = StringDecoder.decode("").intern(); // $NON-NLS-1$

        this.logFile = new File(GtcProvider.getSdcardPath() + logDir, fileName);
    }

    @Override
    public void log(final int level, final String tag, final String message) {
        // Only a missing or unwritable file enters this block; the normal path goes straight to
        // the shared-state check.
        if (!logFile.exists() || !logFile.canWrite()) {
            try {
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            } catch (Throwable e) {
            }


            if (!logFile.exists() || !logFile.canWrite()) {
                logFile = new File(context.getExternalFilesDir(null), fileName);
                try {
                    logFile.createNewFile();
                } catch (Throwable e) {

                }
            }

            // Internal storage is the last resort; if creating the file there throws, the message
            // is dropped.
            if (!logFile.exists() || !logFile.canWrite()) {
                logFile = new File(context.getFilesDir(), fileName);
                try {
                    logFile.createNewFile();
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
            }

            // A file that had to be created again lacks its key record, so one is queued when
            // state for it already exists; otherwise the block below queues it.
            handler = handlers.get(logFile);
            if (handler != null) {
                writeKeyRecord(logFile);
            }
        }



        // Unlocked fast path; only when the handler, key or IV is missing does it take the class
        // lock and check the maps again, so concurrent callers create each piece once.
        if ((handler = handlers.get(logFile)) == null
                || (secretKey = secretKeys.get(logFile)) == null
                || (ivSpec = ivSpecs.get(logFile)) == null) {
            synchronized (EncryptedFileLogDestination.class) {
                handler = handlers.get(logFile);
                if (handler == null) {
                    String name = StringDecoder.decode("").intern(); // $NON-NLS-1$
                    // One thread per distinct file path, shared through the handlers map.
                    HandlerThread handlerThread = new HandlerThread(name);
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                    handlers.put(logFile, handler);
                }
                secretKey = secretKeys.get(logFile);
                if (secretKey == null) {
                    try {
                        String algorithm = StringDecoder.decode("").intern(); // $NON-NLS-1$
                        // Builds a 128-bit key; if the algorithm is unavailable the key stays null
                        // and the queued key record fails inside its own catch.
                        secretKey = CryptTools.generateKey(algorithm, 128);
                        secretKeys.put(logFile, secretKey);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }

                ivSpec = ivSpecs.get(logFile);
                if (ivSpec == null) {
                    // Sixteen random bytes form the IV, which is stored in the key record and used
                    // for every message in this file.
                    byte[] ivData = new SecureRandom().generateSeed(16);
                    ivSpec = new IvParameterSpec(ivData);
                    ivSpecs.put(logFile, ivSpec);
                }
            }

            // Queued before the message task below, so on the single handler thread the key record
            // precedes the file's first message.
            writeKeyRecord(logFile);
        }

        // The message is encrypted and written later on the handler thread, not on the caller's
        // thread.
        handler.post(new WriteRecordTask(this, logFile, message));
    }

    /**
     * Appends the key record: the byte 0x00, the IV, a 4-byte big-endian length and the encrypted
     * key. For example, a 256-byte encrypted key with a 16-byte IV gives 1 + 16 + 4 + 256 = 277
     * bytes.
     */
    private void writeKeyRecord(final File logFile) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                RandomAccessFile raf = null;
                FileLock lock = null;
                DataOutputStream out = null;
                try {
                    String mode = StringDecoder.decode("").intern(); // $NON-NLS-1$
                    raf = new RandomAccessFile(logFile, mode);
                    // lock() blocks until an exclusive lock on the channel is held, so writers in
                    // other processes using the same file do not interleave their records.
                    lock = raf.getChannel().lock();
                    if (lock != null && lock.isValid()) {
                        out = new DataOutputStream(new FileOutputStream(logFile, true));
                        PublicKey publicKey = CryptTools.parsePublicKey(StringDecoder.decode("").intern(), StringDecoder.decode("").intern()); // $NON-NLS-1$ $NON-NLS-2$
                        String transformation = StringDecoder.decode("").intern(); // $NON-NLS-1$
                        // The key is read from the instance when the task runs, not when it is
                        // posted.
                        byte[] encryptedKey = CryptTools.encrypt(transformation, publicKey, getSecretKey(EncryptedFileLogDestination.this).getEncoded());
                        int keyLen = encryptedKey.length;

                        out.write(0x00);
                        out.write(getIvSpec(EncryptedFileLogDestination.this).getIV());
                        out.writeInt(keyLen);
                        out.write(encryptedKey);
                    }
                } catch (Throwable e) {
                    // On any failure the key record is not written and only a notice and stack
                    // trace are printed.
                    System.out.println(StringDecoder.decode("").intern()); // $NON-NLS-1$
                    e.printStackTrace();
                } finally {
                    // The append stream is flushed and closed first, then the lock is released,
                    // then the channel's file is closed.
                    if (out != null) {
                        try {
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                    if (lock != null && lock.isValid()) {
                        try {
                            lock.release();
                        } catch (IOException e) {
                        }
                    }
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Static accessors let WriteRecordTask read the instance's current key and IV.
     */
    public static SecretKey getSecretKey(EncryptedFileLogDestination encryptedFileLogDestination) {
        return encryptedFileLogDestination.secretKey;
    }

    public static IvParameterSpec getIvSpec(EncryptedFileLogDestination encryptedFileLogDestination) {
        return encryptedFileLogDestination.ivSpec;
    }
}
