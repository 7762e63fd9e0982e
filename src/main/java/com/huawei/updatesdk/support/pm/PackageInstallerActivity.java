/*
 * Looks through its launch extras for a path to an existing file, asks the system to open that
 * file as an Android package, reports the outcome to InstallLauncher under code 4, and finishes at
 * once.
 */
package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.updatesdk.download.InstallLauncher;

import java.io.File;

// Hands the downloaded package to the system installer and reports the outcome.
public class PackageInstallerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String filePath = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If several extras name existing files, the last one the iteration reaches wins, and
            // Bundle does not define key order.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && new File((String) value).isFile()) {
                    filePath = (String) value;
                }
            }
        }
        if (filePath == null) {
            // No usable path gives -10003; below, -10002 means the system could not open the file
            // and 0 means the installer was started.
            InstallLauncher.reportStatus(4, -10003);
        } else {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            try {
                startActivity(install);
                InstallLauncher.reportStatus(4, 0);
            } catch (ActivityNotFoundException e) {
                InstallLauncher.reportStatus(4, -10002);
            } catch (RuntimeException e) {
                InstallLauncher.reportStatus(4, -10002);
            }
        }
        finish();
    }
}
