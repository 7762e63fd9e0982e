/*
 * Provides a hex digest of a string, a chunked file transform and a reversible framing of bytes.
 * encrypt Base64-encodes the data and frames it with eight digest characters before and after, and
 * decrypt strips those sixteen bytes and decodes the rest. The frame comes from hashing the
 * current time, so it differs between calls, and decrypt never needs it.
 */
package com.getui.gtc.util.crypt;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.util.codec.DataCodec;
import com.getui.gtc.util.file.FileUtils;
import com.getui.gtc.log.GtcLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public class CipherUtils {

    /** 把字符串摘要成16进制字符串 */
    public static String digestHex(String sBp) {

        byte[] bp = sBp.getBytes();
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            mdTemp.update(bp);
            byte[] md = mdTemp.digest();
            // 32 characters hold two hex digits for each of the first 16 digest bytes; a digest
            // shorter than 16 bytes makes the loop throw, and null is returned.
            char str[] = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                // The high nibble comes first, so a byte 0x3c gives "3c".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }

            return new String(str);

        } catch (Throwable ignore) {
        }

        return null;
    }

    // 加密
    public static void encryptFile(File srcFile, File destFile, String key) {
        FileInputStream in = null;
        FileOutputStream out = null;
        BufferedOutputStream bos = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);
            bos = new BufferedOutputStream(out);
            byte[] buf = new byte[1024];
            int len = 0;
            // Each chunk read, up to 1024 bytes, goes to KeyedCipher.encrypt on its own, and the
            // results are written in order.
            while ((len = in.read(buf)) != -1) {
                byte[] temp = new byte[len];
                System.arraycopy(buf, 0, temp, 0, len);
                bos.write(KeyedCipher.encrypt(temp, key));
            }
            bos.flush();

        } catch (Exception e) {
            GtcLogger.error(e);
            // On any failure the partly written destination file is removed.
            FileUtils.delete(destFile);
        } finally {
            IOUtils.safeClose(in);
            IOUtils.safeClose(bos);
            IOUtils.safeClose(out);
        }
    }

    public static byte[] encrypt(byte[] data) {
        if (data == null) {
            return null;
        }

        // Encode the data
        byte[] encodeData = DataCodec.encode(data);

        byte[] realData = null;
        if (encodeData != null) {

            String tempKey = String.valueOf(System.currentTimeMillis());
            String key = CipherUtils.digestHex(tempKey);

            // Example: 3 data bytes encode to 4 Base64 bytes, so total is 4 + 16 = 20 bytes: 8
            // frame, 4 body, 8 frame.
            int total = encodeData.length + 16;
            realData = new byte[total];

            assert (key != null);

            // Get 8 byte key
            byte[] keyHead = key.substring(0, 8).getBytes();
            // get 8 byte key
            byte[] keyEnd = key.substring(24, 32).getBytes();

            // Set key on head
            System.arraycopy(keyHead, 0, realData, 0, 8);
            // Set content on body
            System.arraycopy(encodeData, 0, realData, 8, encodeData.length);
            // set key on end
            System.arraycopy(keyEnd, 0, realData, 8 + encodeData.length, 8);
        }

        return realData;
    }

    public static byte[] decrypt(byte[] data) {
        if (data == null || data.length < 16) {
            return null;
        }

        byte[] realData = new byte[data.length - 16];
        // Copies everything between the 8-byte head and the 8-byte tail; a 20-byte input yields 4
        // body bytes.
        System.arraycopy(data, 8, realData, 0, data.length - 16);

        // Invalid Base64 in the body makes DataCodec.decode return null.
        return DataCodec.decode(realData);
    }
}
