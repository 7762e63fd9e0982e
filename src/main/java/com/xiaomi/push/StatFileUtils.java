package com.xiaomi.push;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.channel.commonutils.logger.PushLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The folders of the offline statistics files, and the upload of what was read back from them. */
public class StatFileUtils {
    public static final String ACTION_UPLOAD = "com.pushsdk.action.CLIENT_REPORT";
    public static final String EXTRA_RECORDS = "records";
    /** A cache file at or over this size takes no more records. */
    public static final long MAX_FILE_SIZE = 1048576L;

    /** Moves the cache files of the folder {@code from} into the folder {@code to}, where they wait for upload. */
    public static void prepareFiles(Context context, String from, String to) {
        File source = context.getExternalFilesDir(from);
        File target = context.getExternalFilesDir(to);
        if (source == null || target == null || source.equals(target)) {
            return;
        }
        File[] files = source.listFiles();
        if (files == null) {
            return;
        }
        target.mkdirs();
        for (File file : files) {
            if (file.isFile() && !file.renameTo(new File(target, file.getName()))) {
                PushLog.warn(file.getName());
            }
        }
    }

    public static File[] listFiles(Context context, String folder) {
        File dir = context.getExternalFilesDir(folder);
        if (dir == null) {
            return null;
        }
        return dir.listFiles(File::isFile);
    }

    /** A cache file may take more records while it is under the size cap. */
    public static boolean isUsable(Context context, String path) {
        File file = new File(path);
        return !file.exists() || (file.isFile() && file.length() < MAX_FILE_SIZE);
    }

    /** Hands the records read back from the cache to the app's report channel. */
    public static void uploadLines(Context context, List<String> lines) {
        if (lines == null || lines.isEmpty()) {
            return;
        }
        Intent intent = new Intent(ACTION_UPLOAD);
        intent.setPackage(context.getPackageName());
        intent.putStringArrayListExtra(EXTRA_RECORDS, new ArrayList<String>(lines));
        context.sendBroadcast(intent);
    }
}
