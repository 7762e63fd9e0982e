/*
 * Hands a downloaded package file to the installer activity and reports each stage as an event and
 * result code pair sent through ObserverHub. Launching always reports event 3 with result 1 first,
 * then event 4 with a negative code if the file is unusable or the activity cannot be started.
 */
package com.huawei.updatesdk.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.listener.ObserverHub;
import com.huawei.updatesdk.support.intent.IntentWrapper;
import com.huawei.updatesdk.framework.common.log.impl.writer.HiLogger;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;

public class InstallLauncher {
    public static void reportStatus(int event, int result) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Event and result go into one Bundle under two fixed keys, so an observer reads both from
        // the same intent.
        bundle.putInt(StringDecoder._se_v1("").intern(), event);
        bundle.putInt(StringDecoder._se_v1("").intern(), result);
        intent.putExtras(bundle);
        ObserverHub.getInstance().dispatchCode2(IntentWrapper.wrap(intent));
    }

    public static void launchInstaller(Context context, String filePath, String serviceZone) {
        reportStatus(3, 1);
        File file = new File(filePath);
        String tag = StringDecoder._se_v1("").intern();
        // A missing path, a directory or a zero-byte file each end in result -10003 without
        // starting anything.
        if (file.exists() && file.isFile() && file.length() > 0) {
            Intent intent = new Intent(context, PackageInstallerActivity.class);
            intent.putExtra(StringDecoder._se_v1("").intern(), filePath);
            intent.putExtra(StringDecoder._se_v1("").intern(), serviceZone);
            // Starting an activity from a non-Activity context, such as a service or the
            // application, requires the new-task flag set below.
            if (!(context instanceof Activity)) {
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_MULTIPLE_TASK
                intent.setFlags(402653184);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // The activity is missing from the manifest or cannot be resolved, so the failure
                // is reported as -10002 and logged.
                reportStatus(4, -10002);
                HiLogger.logThrowable(tag, StringDecoder._se_v1("").intern(), e);
            }
        } else {
            HiLogger.logMessage(tag, StringDecoder._se_v1("").intern() + filePath);
            reportStatus(4, -10003);
        }
    }
}
