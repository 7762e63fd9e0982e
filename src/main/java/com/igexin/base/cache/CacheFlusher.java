/*
 * Writes buffered CacheFile lines to disk in encrypted form on one background thread. Every five
 * seconds, run checks each registered cache and flushes any cache that holds enough lines or has
 * waited long enough. flushCache drains the lines, locks the file and writes them through a
 * cipher. The file starts with an RSA-encrypted symmetric key and an IV. A copy of that key,
 * RC4-encrypted, is kept in shared preferences under the MD5 of the file path. Later flushes reuse
 * the stored key and continue the cipher chain from the file's last block.
 */
package com.igexin.base.cache;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.base.util.IOUtils;
import com.igexin.base.util.StringUtil;
import com.igexin.base.util.crypto.Rc4Cipher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

final class CacheFlusher implements Runnable {
    private static CacheFlusher instance;
    public final List<CacheFile> caches = new CopyOnWriteArrayList();

    private CacheFlusher() {
        // The first run is five seconds after creation. Each later run starts five seconds after
        // the previous one ends.
        Executors.newScheduledThreadPool(1).scheduleWithFixedDelay(this, 5, 5, TimeUnit.SECONDS);
    }

    /**
     * Created on first use, normally by the first CacheFile constructor. That call also starts the
     * flush thread.
     */
    public static synchronized CacheFlusher getInstance() {
        CacheFlusher cacheFlusher;
        synchronized (CacheFlusher.class) {
            if (instance == null) {
                instance = new CacheFlusher();
            }
            cacheFlusher = instance;
        }
        return cacheFlusher;
    }

    @Override
    public final void run() {
        for (CacheFile cacheFile : this.caches) {
            // With the defaults of 10 lines and 30000 ms, a cache with 3 lines is flushed once 30
            // s have passed. The check runs only every 5 s, so a flush can come up to about 35 s
            // after the last one. lastFlushTime is reset even when the flush fails.
            if (cacheFile.isEnabled() && (cacheFile.lines.size() >= cacheFile.maxLines || SystemClock.elapsedRealtime() - cacheFile.lastFlushTime >= cacheFile.maxAgeMillis)) {
                flushCache(cacheFile);
                cacheFile.lastFlushTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * Returns true when there was nothing to write or the write worked. It returns false when the
     * file cannot be created, opened, locked or encrypted, or the lock cannot be released.
     */
    private static boolean flushCache(CacheFile cacheFile) {
        String charset = StringDecoder.decode("").intern();
        String prefKey = StringDecoder.decode("").intern();
        String prefName = StringDecoder.decode("").intern();
        File file;
        StringBuilder builder;
        RandomAccessFile randomAccessFile;
        try {
            // The path is date-expanded on every flush, so the target file can change with the
            // date.
            String path = cacheFile.expandDate(cacheFile.filePath);
            file = new File(path);
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists() && !parentFile.mkdirs()) {
                    return false;
                }
                if (!file.createNewFile()) {
                    return false;
                }
            }
            if (!file.isFile()) {
                return false;
            }
            builder = new StringBuilder();
            List<String> lines = cacheFile.lines;
            // Lines added while the buffer is draining are taken into the same write.
            while (lines.size() > 0) {
                builder.append(lines.remove(0));
                builder.append(StringDecoder.decode("").intern());
            }
            // An empty buffer returns before the file is opened or locked.
            if (builder.length() <= 0) {
                return true;
            }
            randomAccessFile = new RandomAccessFile(file, StringDecoder.decode("").intern());
        } catch (Throwable th) {
            return false;
        }
        FileLock lock = null;
        boolean success = true;
        try {
            // Blocks until it holds an exclusive lock, so concurrent writers to the same file
            // cannot interleave.
            lock = randomAccessFile.getChannel().lock();
            if (lock != null && lock.isValid()) {
                String content = builder.toString();
                String cipherKey = cacheFile.cipherKey;
                String md5 = StringUtil.getMD5(file.getAbsolutePath());
                String storedKey = "";
                JSONObject keys = null;
                try {
                    keys = new JSONObject(SharedPreferencesManager.get(prefName).getParam(prefKey, "").toString());
                    // A missing entry or unreadable JSON leaves storedKey empty, which makes the
                    // code create a new key.
                    storedKey = keys.getString(md5);
                } catch (JSONException e) {
                    // no key stored for this file yet
                }
                String defaultKey = StringDecoder.decode("").intern();
                String algorithm = StringDecoder.decode("").intern();
                byte[] encoded;
                boolean newKey;
                // Without a stored key, old content cannot be decrypted, so a non-empty file is
                // deleted and the data starts again under a new 128-bit key.
                if (TextUtils.isEmpty(storedKey)) {
                    KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm);
                    keyGenerator.init(128);
                    encoded = keyGenerator.generateKey().getEncoded();
                    if (file.length() > 0) {
                        file.delete();
                    }
                    newKey = true;
                } else {
                    // The stored value is hex text of the key RC4-encrypted with cipherKey, or
                    // with the default when cipherKey is empty. Applying RC4 again gives the raw
                    // key back.
                    encoded = Rc4Cipher.crypt(StringUtil.hexStringToBytes(storedKey), (TextUtils.isEmpty(cipherKey) ? defaultKey : cipherKey).getBytes());
                    newKey = false;
                }
                OutputStream outputStream = null;
                try {
                    try {
                        SecretKeySpec secretKeySpec = new SecretKeySpec(encoded, algorithm);
                        byte[] iv = new byte[16];
                        if (randomAccessFile.length() != 0) {
                            // appending continues the cipher chain from the last block of the file
                            if (randomAccessFile.length() < 144) {
                                // This exception ends up in the outer catch, so the flush returns
                                // false and the drained lines are lost.
                                throw new IllegalArgumentException(StringDecoder.decode("").intern());
                            }
                            if (randomAccessFile.length() % 16 != 0) {
                                // Cuts off a trailing partial block. For example, a length of 150
                                // gives a remainder of 6, so the file is trimmed to 144 bytes and
                                // bytes 128 to 143 become the IV.
                                long remainder = (int) (randomAccessFile.length() % 16);
                                if (remainder < 16 && remainder > 0) {
                                    randomAccessFile.setLength(randomAccessFile.length() - remainder);
                                }
                            }
                            randomAccessFile.seek(randomAccessFile.length() - 16);
                            randomAccessFile.read(iv);
                        } else {
                            // a new file starts with the RSA-encrypted key followed by a random IV
                            String keyHex = StringUtil.bytesToHexString(secretKeySpec.getEncoded());
                            String publicKeyBase64 = StringDecoder.decode("").intern();
                            String rsaTransformation = StringDecoder.decode("").intern();
                            byte[] publicKeyBytes = Base64.decode(publicKeyBase64, 0);
                            RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance(StringDecoder.decode("").intern()).generatePublic(new X509EncodedKeySpec(publicKeyBytes));
                            Cipher rsaCipher = Cipher.getInstance(rsaTransformation);
                            rsaCipher.init(1, publicKey);
                            randomAccessFile.write(rsaCipher.doFinal(keyHex.getBytes(charset)));
                            new SecureRandom().nextBytes(iv);
                            randomAccessFile.write(iv);
                        }
                        Cipher cipher = Cipher.getInstance(StringDecoder.decode("").intern());
                        cipher.init(1, secretKeySpec, new IvParameterSpec(iv));
                        // The stream writes through the same file descriptor, so the ciphertext
                        // starts at the current position: right after the IV just read or just
                        // written.
                        outputStream = new CipherOutputStream(new FileOutputStream(randomAccessFile.getFD()), cipher);
                    } catch (Throwable th) {
                        // no cipher, no write: the content is not put on disk in plain
                        th.printStackTrace();
                        throw th;
                    }
                    outputStream.write(content.getBytes(charset));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.close(outputStream);
                }
                // The key is saved only after its header has been written, so the file and the
                // stored entry both refer to the same key.
                if (newKey) {
                    if (keys == null) {
                        keys = new JSONObject();
                    }
                    keys.put(md5, StringUtil.bytesToHexString(Rc4Cipher.crypt(encoded, (TextUtils.isEmpty(cipherKey) ? defaultKey : cipherKey).getBytes())));
                    SharedPreferencesManager.get(prefName).saveParam(prefKey, keys.toString());
                }
            }
        } catch (Throwable th) {
            success = false;
        }
        // If releasing the lock fails, the file is closed and the flush reports failure even when
        // the write worked.
        if (lock != null) {
            try {
                if (lock.isValid()) {
                    lock.release();
                }
            } catch (Throwable th) {
                IOUtils.close(randomAccessFile);
                return false;
            }
        }
        IOUtils.close(randomAccessFile);
        return success;
    }
}
