/*
 * Downloads one file over HTTPS in an AsyncTask into a folder under the SDK storage path, and
 * reports progress and outcome as Handler messages. doInBackground registers the task with
 * TaskManager and runs the download. It sends status 2 for progress, 4 when the length and the
 * file digest both match, and 3 or 5 on failure; 3 is sent only after a() has set the cancel flag.
 * The nested Handler turns each message into an Intent for ObserverHub, and on 4 it starts the
 * installer before reporting the status. a() aborts from a new thread and deletes the folder, and
 * b() detaches the handler so later messages are dropped.
 */
package com.huawei.updatesdk.b.d;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.download.HttpsConnector;
import com.huawei.updatesdk.download.InstallLauncher;
import com.huawei.updatesdk.framework.base.context.SdkContext;
import com.huawei.updatesdk.framework.common.log.impl.writer.HiLogger;
import com.huawei.updatesdk.listener.ObserverHub;
import com.huawei.updatesdk.support.intent.IntentWrapper;
import com.huawei.updatesdk.support.util.FileUtils;
import com.huawei.updatesdk.task.TaskManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<Void, Void, Void> {
    /**
     * The open connection, which a() may disconnect from another thread while the copy loop is
     * reading.
     */
    private HttpsURLConnection b;
    /**
     * A Handler built with no Looper argument binds to the looper of the constructing thread. The
     * task must therefore be created on a Looper thread, and handleMessage runs there.
     */
    private Handler e = new b();
    /**
     * Set only by a(). It decides whether a failure is reported as 3 rather than 5.
     */
    private boolean c = false;
    /**
     * Copied from d.c() and sent in every status message; it stays null when d.c() is empty.
     */
    private String a;
    private com.huawei.updatesdk.b.d.DownloadTaskInfo d;

    public static class b extends Handler {
        private b() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages whose obj is not a DownloadTaskInfo are ignored.
            if (msg.obj instanceof com.huawei.updatesdk.b.d.DownloadTaskInfo) {
                com.huawei.updatesdk.b.d.DownloadTaskInfo taskInfo = (com.huawei.updatesdk.b.d.DownloadTaskInfo) msg.obj;
                Intent intent = new Intent();
                IntentWrapper iWrapper = IntentWrapper.wrap(intent);
                int i;
                switch (msg.what) {
                    case 2:
                        // For progress, the total and downloaded sizes go into the Intent as
                        // extras and are dispatched through dispatchCode0.
                        long totalLength = taskInfo.e();
                        intent.putExtra(StringDecoder._se_v1("").intern(), totalLength);
                        long downloadSize = taskInfo.a();
                        intent.putExtra(StringDecoder._se_v1("").intern(), downloadSize);
                        ObserverHub.getInstance().dispatchCode0(iWrapper);
                        return;
                    case 4:
                        // Starts the installer on a file in the storage folder with taskInfo.c(),
                        // then falls through so that 4 is also reported like 3 and 5.
                        InstallLauncher.launchInstaller(SdkContext.getInstance().getContext(), e() + StringDecoder._se_v1("").intern(), taskInfo.c());
                        // falls through: the status is reported as for 3 and 5
                    case 3:
                    case 5:
                        // The status value itself goes into a Bundle and is dispatched through
                        // dispatchCode1.
                        Bundle bundle = new Bundle();
                        i = msg.what;
                        bundle.putInt(StringDecoder._se_v1("").intern(), i);
                        intent.putExtras(bundle);
                        ObserverHub.getInstance().dispatchCode1(iWrapper);
                        return;
                    // Any other what value is dropped.
                    default:
                        return;
                }
            }
        }
    }

    public DownloadTask(com.huawei.updatesdk.b.d.DownloadTaskInfo downloadTaskInfo) {
        this.d = downloadTaskInfo;
        if (!TextUtils.isEmpty(this.d.c())) {
            this.a = this.d.c();
        }
    }

    private void a(int alreadyDownLoadLength, long totalLength, String serverUrl, int status) {
        // Each message gets a fresh DownloadTaskInfo, so the handler never touches the task's own
        // d.
        com.huawei.updatesdk.b.d.DownloadTaskInfo downloadTaskInfo = new com.huawei.updatesdk.b.d.DownloadTaskInfo();
        downloadTaskInfo.a(alreadyDownLoadLength);
        downloadTaskInfo.a(totalLength);
        downloadTaskInfo.a(serverUrl);
        // The handler is read once into a local, so a concurrent b() cannot null it between the
        // check and the send.
        Handler handler = this.e;
        if (handler != null) {
            Message message = handler.obtainMessage(status);
            message.obj = downloadTaskInfo;
            handler.sendMessage(message);
        }
    }

    private void a(com.huawei.updatesdk.b.d.DownloadTaskInfo downloadInfo, String cacheDirectory) {
        String tag = StringDecoder._se_v1("").intern();
        String cause = StringDecoder._se_v1("").intern();
        if (downloadInfo != null) {
            // Nothing is written when downloadInfo.b() is empty, and then no status message is
            // sent either.
            if (!TextUtils.isEmpty(downloadInfo.b())) {
                String tempPath = cacheDirectory + StringDecoder._se_v1("").intern();
                File tempFile = new File(tempPath);
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(tempFile);
                    // On failure the whole folder returned by e() is deleted, which removes the
                    // partial file.
                    if (!a(downloadInfo, output, tempPath)) {
                        FileUtils.deleteRecursively(new File(e()));
                    }
                } catch (FileNotFoundException e2) {
                    HiLogger.error(tag, StringDecoder._se_v1("").intern() + e2.toString());
                } catch (Exception e4) {
                    HiLogger.error(tag, StringDecoder._se_v1("").intern() + e4.toString());
                } finally {
                    // The inner method has already closed this stream through its buffered
                    // wrapper, and a second close of a FileOutputStream has no effect.
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e3) {
                            HiLogger.error(tag, cause);
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes each stream in its own try, so a failure closing one still closes the other.
     */
    private void a(InputStream inputStream, OutputStream outputStream) {
        String tag = StringDecoder._se_v1("").intern();
        String cause = StringDecoder._se_v1("").intern();
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                HiLogger.error(tag, cause + e.toString());
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e2) {
                HiLogger.error(tag, cause + e2.toString());
            }
        }
    }

    private boolean a(com.huawei.updatesdk.b.d.DownloadTaskInfo downloadTaskInfo, OutputStream outputStream, String path) {
        boolean isDownloadSucc = false;
        // Stays -1 on failures before the response check, so such failure messages carry total -1
        // and size 0.
        long downloadTotalSize = -1L;
        int downloadSize = 0;
        BufferedInputStream inputStream = null;
        BufferedOutputStream output = null;
        try {
            this.b = HttpsConnector.getInstance().openConnection(downloadTaskInfo.b());
            if (this.b == null) {
                return false;
            }
            this.b.connect();
            int responseCode = this.b.getResponseCode();
            // Only 200 and 206 are accepted; any other code fails the download.
            if (200 != responseCode && 206 != responseCode) {
                return false;
            }
            downloadTotalSize = downloadTaskInfo.e();
            try {
                inputStream = new BufferedInputStream(this.b.getInputStream(), 8192);
                output = new BufferedOutputStream(outputStream, 8192);
                byte[] buf = new byte[8192];
                // m starts at 0, so the first chunk always sends a progress message, because the
                // current time minus 0 exceeds 1000.
                long m = 0;
                while (true) {
                    int length = inputStream.read(buf);
                    if (length == -1) {
                        break;
                    }
                    output.write(buf, 0, length);
                    downloadSize += length;
                    // progress is reported at most once per second
                    if (Math.abs(System.currentTimeMillis() - m) > 1000) {
                        m = System.currentTimeMillis();
                        // No progress is sent once every byte has arrived, because the final state
                        // is reported as 4 or a failure. For example, with a total of 5000 and
                        // 5000 bytes read, the check is skipped.
                        if (((long) downloadSize) != downloadTotalSize) {
                            a(downloadSize, downloadTotalSize, this.a, 2);
                        }
                    }
                }
            } finally {
                // Closed here and set to null, so the closing call in the outer finally gets nulls
                // and does nothing.
                a(inputStream, output);
                inputStream = null;
                output = null;
            }
            // success only when the whole file arrived and its digest matches
            isDownloadSucc = ((long) downloadSize) == downloadTotalSize && downloadTotalSize > 0
                    && !TextUtils.isEmpty(downloadTaskInfo.d())
                    && downloadTaskInfo.d().equalsIgnoreCase(FileUtils.digestFile(path, StringDecoder._se_v1("").intern()));
            if (isDownloadSucc) {
                // Sent only after the digest check, so 4, and with it the installer, never follows
                // an incomplete or mismatched file.
                a(downloadSize, downloadTotalSize, this.a, 4);
            }
            return isDownloadSucc;
        } catch (Exception e) {
            HiLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.toString());
            return false;
        } finally {
            // Also reached by the early returns above, so every failure path sends exactly one 3
            // or 5 message.
            if (!isDownloadSucc) {
                a(downloadSize, downloadTotalSize, this.a, this.c ? 3 : 5);
            }
            a(inputStream, output);
            // The task leaves TaskManager whether the download succeeded or not.
            TaskManager.getTasks().remove(this);
            d();
        }
    }

    private void d() {
        HttpsURLConnection connection = this.b;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Returns the storage path plus a fixed subfolder, creating it if needed. It returns "" when
     * there is no storage path or the folder cannot be created.
     */
    private static String e() {
        String cacheRoot = SdkContext.getInstance().getStoragePath();
        if (TextUtils.isEmpty(cacheRoot)) {
            return "";
        }
        String cacheDir = cacheRoot + StringDecoder._se_v1("").intern();
        File cacheDirectory = new File(cacheDir);
        if (cacheDirectory.exists() || cacheDirectory.mkdirs()) {
            return cacheDir;
        }
        return "";
    }

    @Override
    public Void doInBackground(Void... params) {
        TaskManager.addTask(this);
        // The folder is resolved before the download starts, and the same e() is used later to
        // delete it on failure.
        a(this.d, e());
        return null;
    }

    public void a() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (b != null) {
                    // The flag is set before disconnecting, so the read that fails in the copy
                    // loop ends with status 3 rather than 5.
                    c = true;
                    b.disconnect();
                }
                // The folder is deleted even when no connection was open.
                FileUtils.deleteRecursively(new File(e()));
            }
        }).start();
    }

    public void b() {
        // With the handler null, the message helper stops sending, so no further status reaches
        // ObserverHub.
        this.e = null;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // A cancel goes through a(), so it disconnects and deletes the folder just like a direct
        // call.
        a();
    }
}
