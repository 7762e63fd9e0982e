/*
 * Extracts each file entry of a zip archive into a target directory, then hands the result to
 * FileUtils to lift a leading folder into the target, and finally deletes the archive. unzip calls
 * extractEntries, which checks each entry's path with isWithinDirectory, writes it through
 * copyStream and adds up the bytes written. Any exception stops the loop, is logged and never
 * propagates. The archive is closed and deleted whatever the outcome.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractor {
    private final File sourceFile;
    private final File targetDir;
    private final String targetPath;

    public ZipExtractor(String sourcePath, String targetPath) {
        this.sourceFile = new File(sourcePath);
        this.targetDir = new File(targetPath);
        // Absolute form kept for the comparison with the leading folder's path after extraction.
        this.targetPath = this.targetDir.getAbsolutePath();
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.i(tag, StringDecoder._se_v1("").intern() + this.sourceFile.toString());
        DebugLogger.i(tag, StringDecoder._se_v1("").intern() + this.targetDir.toString());
    }

    public boolean unzip() {
        // True once any bytes were written, so an extraction cut short by an exception still
        // counts if earlier entries had content, while an archive of only empty files gives false.
        return extractEntries() > 0;
    }

    private long extractEntries() {
        String separator = StringDecoder._se_v1("").intern();
        String ioErrorPrefix = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // Thread CPU time, not wall-clock time, feeds the duration logged after extraction.
        long time1 = SystemClock.currentThreadTimeMillis();
        ZipFile zipfile = null;
        String oldDirName = null;
        boolean isMoveFiles = false;
        long byteCount = 0;
        try {
            zipfile = new ZipFile(this.sourceFile);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Directory entries are skipped; their folders are created on demand from each
                // file's parent.
                if (!entry.isDirectory()) {
                    String fullName = entry.getName();
                    // Entries with a disallowed name abort the extraction
                    if (fullName != null && fullName.contains(StringDecoder._se_v1("").intern())) {
                        throw new Exception(StringDecoder._se_v1("").intern());
                    }
                    // Only the first file entry sets the leading folder name: the part of its name
                    // before the first separator match, so a name of a, separator, b.png yields a.
                    if (oldDirName == null && fullName != null) {
                        oldDirName = fullName.split(separator)[0];
                        DebugLogger.i(tag, StringDecoder._se_v1("").intern() + this.targetDir + separator + oldDirName);
                    }
                    if (fullName != null) {
                        File outFile = new File(this.targetDir, fullName);
                        // The canonical check rejects names that resolve outside the target; the
                        // ZipException is caught below and ends extraction, leaving files already
                        // written in place.
                        if (!isWithinDirectory(this.targetDir, outFile)) {
                            throw new ZipException("Entry outside target directory: " + fullName);
                        }
                        if (!outFile.getParentFile().exists()) {
                            DebugLogger.i(tag, outFile.getParentFile().mkdirs() ? StringDecoder._se_v1("").intern() + outFile.getParentFile().getAbsolutePath() : StringDecoder._se_v1("").intern() + outFile.getParentFile().getAbsolutePath());
                        }
                        FileOutputStream output = new FileOutputStream(outFile);
                        // copyStream returns an int per entry; the running total is kept as a
                        // long.
                        byteCount += copyStream(zipfile.getInputStream(entry), output);
                        output.close();
                    }
                }
            }
            String oldFileFullPath = this.targetDir + separator + oldDirName;
            // When the leading folder's path differs from the target path, its contents go through
            // FileUtils.copyDirectory and the folder is marked for deletion after timing is
            // logged.
            if (!this.targetPath.equals(oldFileFullPath)) {
                FileUtils.copyDirectory(oldFileFullPath, this.targetPath);
                isMoveFiles = true;
            }
        } catch (ZipException ex) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern() + ex.toString());
        } catch (IOException ex2) {
            DebugLogger.e(tag, ioErrorPrefix + ex2.toString());
        } catch (Exception ex3) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern() + ex3.toString());
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException ex22) {
                    DebugLogger.e(tag, ioErrorPrefix + ex22.toString());
                }
            }
        }
        long time2 = SystemClock.currentThreadTimeMillis();
        DebugLogger.i(tag, StringDecoder._se_v1("").intern() + this.sourceFile + StringDecoder._se_v1("").intern() + (time2 - time1));
        // The leading folder is deleted only when the copy above returned without throwing.
        if (isMoveFiles) {
            String oldDirPath = this.targetDir + separator + oldDirName;
            FileUtils.deleteDirectory(oldDirPath);
        }
        // The archive is deleted after both successful and failed extractions.
        deleteSource();
        return byteCount;
    }

    /**
     * Canonical paths resolve parent references, so a name like ../x lands outside. Appending the
     * separator stops a sibling such as res2 matching base res, and the base directory itself
     * fails the test. An IOException here reaches the caller's IOException handler.
     */
    private static boolean isWithinDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Copies in 8192-byte chunks and returns the bytes written. On a read or write IOException it
     * logs and returns the count so far. Both streams, including the caller's, are closed in every
     * case.
     */
    private int copyStream(InputStream inStream, OutputStream outStream) {
        String inCloseErrorPrefix = StringDecoder._se_v1("").intern();
        String outCloseErrorPrefix = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        byte[] buffer = new byte[8192];
        BufferedInputStream bufferedInStream = new BufferedInputStream(inStream, 8192);
        BufferedOutputStream bufferedOutput = new BufferedOutputStream(outStream, 8192);
        int nbytes = 0;
        try {
            try {
                while (true) {
                    int size = bufferedInStream.read(buffer, 0, 8192);
                    if (size == -1) {
                        break;
                    }
                    bufferedOutput.write(buffer, 0, size);
                    nbytes += size;
                }
                bufferedOutput.flush();
            } catch (IOException ex) {
                DebugLogger.e(tag, StringDecoder._se_v1("").intern() + ex.toString());
            }
        } finally {
            try {
                bufferedOutput.close();
            } catch (IOException ex4) {
                DebugLogger.e(tag, outCloseErrorPrefix + ex4.toString());
            }
            try {
                bufferedInStream.close();
            } catch (IOException ex5) {
                DebugLogger.e(tag, inCloseErrorPrefix + ex5.toString());
            }
        }
        return nbytes;
    }

    private void deleteSource() {
        // Only an existing file is deleted; whether the delete succeeded picks the log message.
        if (this.sourceFile != null && this.sourceFile.exists()) {
            boolean delete = this.sourceFile.delete();
            String suffix = StringDecoder._se_v1("").intern();
            String tag = StringDecoder._se_v1("").intern();
            DebugLogger.i(tag, (delete ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern()) + this.sourceFile.toString() + suffix);
        }
    }
}
