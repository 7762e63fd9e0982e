/*
 * Copies a directory tree to another place and deletes a tree, both by walking it recursively with
 * File.listFiles. copyDirectory creates target directories as it descends and streams each regular
 * file through a fixed buffer. deleteDirectory empties each directory before removing it, because
 * File.delete removes only empty directories.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies and deletes directory trees. */
public class FileUtils {

    public static void copyDirectory(String sourcePath, String targetPath) throws IOException {
        File source = new File(sourcePath);
        File target = new File(targetPath);
        // An existing target directory is reused, and files of the same name in it are overwritten
        // by FileOutputStream.
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("cannot create " + targetPath);
        }
        File[] files = source.listFiles();
        // listFiles gives null when the source is not a readable directory, so nothing is copied,
        // but the target directory already exists by now.
        if (files == null) {
            return;
        }
        for (File file : files) {
            File copy = new File(target, file.getName());
            if (file.isDirectory()) {
                copyDirectory(file.getPath(), copy.getPath());
            } else {
                InputStream in = new FileInputStream(file);
                try {
                    OutputStream out = new FileOutputStream(copy);
                    try {
                        byte[] buffer = new byte[8192];
                        int count;
                        // read returns -1 at end of stream, and each pass writes only the count
                        // bytes actually read, e.g. 8192 then 1808 for a 10000-byte file.
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    } finally {
                        // The nested finally blocks close the output and then the input even when
                        // a read or write throws.
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        }
    }

    public static void deleteDirectory(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        // Failed deletes are not reported: a file that stays makes its directory non-empty, so
        // this delete then also fails silently.
        dir.delete();
    }
}
