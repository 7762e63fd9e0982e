package com.huawei.updatesdk.b.d;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

public class c extends AsyncTask<Void, Void, Void> {
    private HttpsURLConnection b;
    private Handler e = new b();
    private boolean c = false;
    private String a;
    private com.huawei.updatesdk.b.d.b d;

    public static class b extends Handler {
        private b() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof com.huawei.updatesdk.b.d.b) {
                com.huawei.updatesdk.b.d.b taskInfo = (com.huawei.updatesdk.b.d.b) msg.obj;
                Intent intent = new Intent();
                com.huawei.updatesdk.a.b.b.b iWrapper = com.huawei.updatesdk.a.b.b.b.a(intent);
                int i;
                switch (msg.what) {
                    case 2:
                        long totalLength = taskInfo.e();
                        intent.putExtra(StringDecoder._se_v1("").intern(), totalLength);
                        long downloadSize = taskInfo.a();
                        intent.putExtra(StringDecoder._se_v1("").intern(), downloadSize);
                        com.huawei.updatesdk.b.f.c.b().a(iWrapper);
                        return;
                    case 4:
                        com.huawei.updatesdk.b.d.e.a(com.huawei.updatesdk.a.a.b.a.a.c().a(), e() + StringDecoder._se_v1("").intern(), taskInfo.c());
                        // falls through: the status is reported as for 3 and 5
                    case 3:
                    case 5:
                        Bundle bundle = new Bundle();
                        i = msg.what;
                        bundle.putInt(StringDecoder._se_v1("").intern(), i);
                        intent.putExtras(bundle);
                        com.huawei.updatesdk.b.f.c.b().b(iWrapper);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    public c(com.huawei.updatesdk.b.d.b downloadTaskInfo) {
        this.d = downloadTaskInfo;
        if (!TextUtils.isEmpty(this.d.c())) {
            this.a = this.d.c();
        }
    }

    private void a(int alreadyDownLoadLength, long totalLength, String serverUrl, int status) {
        com.huawei.updatesdk.b.d.b downloadTaskInfo = new com.huawei.updatesdk.b.d.b();
        downloadTaskInfo.a(alreadyDownLoadLength);
        downloadTaskInfo.a(totalLength);
        downloadTaskInfo.a(serverUrl);
        Handler handler = this.e;
        if (handler != null) {
            Message message = handler.obtainMessage(status);
            message.obj = downloadTaskInfo;
            handler.sendMessage(message);
        }
    }

    private void a(com.huawei.updatesdk.b.d.b downloadInfo, String cacheDirectory) {
        String tag = StringDecoder._se_v1("").intern();
        String cause = StringDecoder._se_v1("").intern();
        if (downloadInfo != null) {
            if (!TextUtils.isEmpty(downloadInfo.b())) {
                String tempPath = cacheDirectory + StringDecoder._se_v1("").intern();
                File tempFile = new File(tempPath);
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(tempFile);
                    if (!a(downloadInfo, output, tempPath)) {
                        com.huawei.updatesdk.a.a.d.d.a(new File(e()));
                    }
                } catch (FileNotFoundException e2) {
                    com.huawei.updatesdk.a.a.c.a.a.a.b(tag, StringDecoder._se_v1("").intern() + e2.toString());
                } catch (Exception e4) {
                    com.huawei.updatesdk.a.a.c.a.a.a.b(tag, StringDecoder._se_v1("").intern() + e4.toString());
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e3) {
                            com.huawei.updatesdk.a.a.c.a.a.a.b(tag, cause);
                        }
                    }
                }
            }
        }
    }

    private void a(InputStream inputStream, OutputStream outputStream) {
        String tag = StringDecoder._se_v1("").intern();
        String cause = StringDecoder._se_v1("").intern();
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                com.huawei.updatesdk.a.a.c.a.a.a.b(tag, cause + e.toString());
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e2) {
                com.huawei.updatesdk.a.a.c.a.a.a.b(tag, cause + e2.toString());
            }
        }
    }

    private boolean a(com.huawei.updatesdk.b.d.b downloadTaskInfo, OutputStream outputStream, String path) {
        boolean isDownloadSucc = false;
        long downloadTotalSize = -1L;
        int downloadSize = 0;
        BufferedInputStream inputStream = null;
        BufferedOutputStream output = null;
        try {
            this.b = com.huawei.updatesdk.b.d.d.a().a(downloadTaskInfo.b());
            if (this.b == null) {
                return false;
            }
            this.b.connect();
            int responseCode = this.b.getResponseCode();
            if (200 != responseCode && 206 != responseCode) {
                return false;
            }
            downloadTotalSize = downloadTaskInfo.e();
            try {
                inputStream = new BufferedInputStream(this.b.getInputStream(), 8192);
                output = new BufferedOutputStream(outputStream, 8192);
                byte[] buf = new byte[8192];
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
                        if (((long) downloadSize) != downloadTotalSize) {
                            a(downloadSize, downloadTotalSize, this.a, 2);
                        }
                    }
                }
            } finally {
                a(inputStream, output);
                inputStream = null;
                output = null;
            }
            // success only when the whole file arrived and its digest matches
            isDownloadSucc = ((long) downloadSize) == downloadTotalSize && downloadTotalSize > 0
                    && !TextUtils.isEmpty(downloadTaskInfo.d())
                    && downloadTaskInfo.d().equalsIgnoreCase(com.huawei.updatesdk.a.a.d.d.a(path, StringDecoder._se_v1("").intern()));
            if (isDownloadSucc) {
                a(downloadSize, downloadTotalSize, this.a, 4);
            }
            return isDownloadSucc;
        } catch (Exception e) {
            com.huawei.updatesdk.a.a.c.a.a.a.b(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.toString());
            return false;
        } finally {
            if (!isDownloadSucc) {
                a(downloadSize, downloadTotalSize, this.a, this.c ? 3 : 5);
            }
            a(inputStream, output);
            com.huawei.updatesdk.b.g.b.a().remove(this);
            d();
        }
    }

    private void d() {
        HttpsURLConnection connection = this.b;
        if (connection != null) {
            connection.disconnect();
        }
    }

    private static String e() {
        String cacheRoot = com.huawei.updatesdk.a.b.a.a.c().b();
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
        com.huawei.updatesdk.b.g.b.a(this);
        a(this.d, e());
        return null;
    }

    public void a() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (b != null) {
                    c = true;
                    b.disconnect();
                }
                com.huawei.updatesdk.a.a.d.d.a(new File(e()));
            }
        }).start();
    }

    public void b() {
        this.e = null;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        a();
    }
}
