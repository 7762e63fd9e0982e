/*
 * Loads an encrypted configuration file kept under a directory on shared external storage, one
 * file per package. readConfig resolves the path with getFilePath and reads the whole file into
 * memory. It decrypts the bytes with CipherUtils and decodes them using a charset name from
 * StringDecoder. A missing file or any read or decrypt error gives null.
 */
package com.getui.gtc.storage;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.util.crypt.CipherUtils;
import com.getui.gtc.log.GtcLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public final class FileStorage {

    /**
     * 读取文件配置
     */
    public static String readConfig(Context context) {
        String configStr = null;
        File file = new File(getFilePath(context));
        if (file.exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream bos = null;
            try {
                fis = new FileInputStream(getFilePath(context));
                bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1; a 2500-byte file takes three
                // reads of 1024, 1024 and 452 bytes.
                while ((len = fis.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                byte[] data = bos.toByteArray();
                data = CipherUtils.decrypt(data);
                configStr = new String(data, StringDecoder._se_v1("").intern());
            } catch (Exception e) {
                GtcLogger.fileError(e);
            } finally {
                // Each stream is closed in its own try, so a failure closing one still lets the
                // other close.
                try {
                    if (null != fis) {
                        fis.close();
                    }
                } catch (Exception e) {
                    GtcLogger.fileError(e);
                }

                try {
                    if (null != bos) {
                        bos.close();
                    }
                } catch (Exception e) {
                    GtcLogger.fileError(e);
                }
            }
        }
        return configStr;
    }

    /**
     * 文件存储位置
     */
    private static String getFilePath(Context context) {
        String filePath = null;
        // With a null context no path is built and null is returned.
        if (null != context) {
            File file = new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern());
            // The directory is created on demand and the mkdirs result is ignored; if creation
            // fails, the file cannot exist and readConfig returns null.
            if (!file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.mkdirs();
            }
            // The file name is the package name plus a fixed suffix, placed inside that directory.
            filePath = file.getAbsolutePath() + File.separator + context.getPackageName()
                    + StringDecoder._se_v1("").intern();
        }
        return filePath;

    }
}
