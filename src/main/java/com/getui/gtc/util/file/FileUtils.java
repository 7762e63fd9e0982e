/*
 * Helpers to build a digest string of a file's contents, delete a file or a whole directory tree,
 * and delete files whose names start with a prefix anywhere under a directory. Failures are logged
 * or ignored rather than thrown.
 */
package com.getui.gtc.util.file;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.log.GtcLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** 文件操作工具类 */
public final class FileUtils {

    /** 获取文件的摘要值 */
    public static String fileDigest(String path) {
        // This default is returned when the digest algorithm is unavailable or any read fails.
        String value = StringDecoder._se_v1("").intern();
        File file = new File(path);
        try {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            } catch (NoSuchAlgorithmException e) {
                GtcLogger.fileError(e);
            }

            if (digest != null) {
                FileInputStream in = new FileInputStream(file);
                byte[] buffer = new byte[10240];
                int length = -1;
                while (true) {
                    length = in.read(buffer);
                    // read returns -1 at end of stream; a length of 0 also ends the loop.
                    if (length <= 0) {
                        break;
                    }

                    // A short read is copied to an exact-size array so stale bytes from an earlier
                    // read are not hashed. For example, a 25000-byte file read in full chunks
                    // feeds 10240, 10240 and then a 4520-byte copy.
                    if (length < 10240) {
                        byte[] realBuffer = new byte[length];
                        System.arraycopy(buffer, 0, realBuffer, 0, length);
                        digest.update(realBuffer);
                    } else {
                        digest.update(buffer);
                    }
                }

                byte[] digestBytes = digest.digest();
                // noinspection StringBufferMayBeStringBuilder
                StringBuffer hexValue = new StringBuffer();
                for (int i = 0; i < digestBytes.length; i++) {
                    // Each digest byte is appended as one chunk formatted with the pattern from
                    // StringDecoder.
                    hexValue.append(String.format(StringDecoder._se_v1("").intern(), digestBytes[i]));
                }

                value = hexValue.toString();
                in.close();
            }
        } catch (Exception e) {
            GtcLogger.fileError(e);
        }

        return value;
    }

    /**
     * 删除文件或文件夹
     *
     * @param path
     *         文件路径
     */
    public static void delete(File path) {
        try {

            // A path that doesn't exist is neither a file nor a directory and is left alone.
            if (path.isFile()) {
                path.delete();
            } else if (path.isDirectory()) {
                // Children go first because File.delete fails on a non-empty directory. If listing
                // returns null, deleting the directory itself is still attempted.
                File[] fileList = path.listFiles();
                if (fileList == null || fileList.length == 0) {
                    path.delete();
                } else {
                    for (int i = 0; i < fileList.length; i++) {
                        delete(fileList[i]);
                    }
                    path.delete();
                }
            }
        } catch (Throwable e) {
            // An error partway through leaves the tree partly deleted; it is logged, not rethrown.
            GtcLogger.error(e);
        }
    }

    /** 按照前缀删除文件 */
    public static void deleteByPrefix(String path, final String prefix) {
        File root = new File(path);
        if (!root.isDirectory()) {
            return;
        }

        // Directories are always accepted so the walk can descend into them; only files are
        // matched against the prefix.
        File[] files = root.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory() || pathname.getName().startsWith(prefix);
            }
        });
        if (files == null || files.length <= 0) {
            return;
        }

        for (File file : files) {
            // Directories are only recursed into and are never deleted here, even when they end up
            // empty.
            if (file.isDirectory()) {
                // 递归
                deleteByPrefix(file.getAbsolutePath(), prefix);
            } else {
                // 删除文件
                file.delete();
            }
        }
    }
}
