/*
 * Appends one encrypted message record to the log file, and runs on the destination's handler
 * thread after the key record. While holding an exclusive file lock, it writes the marker 0x70, a
 * digest of the symmetric key, a 4-byte length and the message encrypted with that key and IV. The
 * key and IV are read from the destination when the task runs, not when it is built.
 */
package com.getui.gtc.base.log.file;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

final class WriteRecordTask implements Runnable {

    public final File logFile;
    public final String message;
    public final EncryptedFileLogDestination destination;

    public WriteRecordTask(EncryptedFileLogDestination destination, File logFile, String message) {
        this.destination = destination;
        this.logFile = logFile;
        this.message = message;
    }

    @Override
    public final void run() {
        RandomAccessFile raf = null;
        FileLock lock = null;
        DataOutputStream out = null;
        try {
            String mode = StringDecoder.decode("").intern(); // $NON-NLS-1$
            raf = new RandomAccessFile(logFile, mode);
            lock = raf.getChannel().lock();
            if (lock != null && lock.isValid()) {

                out = new DataOutputStream(new FileOutputStream(logFile, true));
                String algorithm = StringDecoder.decode("").intern(); // $NON-NLS-1$
                // Storing only a digest of the encoded key ties the record to its key record
                // without exposing the key itself.
                byte[] keyDigest = CryptTools.digest(algorithm, EncryptedFileLogDestination.getSecretKey(destination).getEncoded());

                algorithm = StringDecoder.decode("").intern(); // $NON-NLS-1$
                // getBytes() uses the platform default charset.
                byte[] encrypted = CryptTools.encrypt(algorithm, EncryptedFileLogDestination.getSecretKey(destination), EncryptedFileLogDestination.getIvSpec(destination), message.getBytes());

                int encryptedLen = encrypted.length;

                // Layout example: with a 32-byte digest and 48 encrypted bytes the record is 1 +
                // 32 + 4 + 48 = 85 bytes, with the length written big-endian.
                out.write(0x70);
                out.write(keyDigest);
                out.writeInt(encryptedLen);
                out.write(encrypted);
            }
        } catch (Throwable e) {
            // On failure the record is skipped, and the message text is printed together with the
            // stack trace.
            System.out.println(StringDecoder.decode("").intern() + message); // $NON-NLS-1$
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                }
            }
            // The lock is released only after the append stream is closed, so the whole record is
            // on disk before another writer gets in.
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
}
