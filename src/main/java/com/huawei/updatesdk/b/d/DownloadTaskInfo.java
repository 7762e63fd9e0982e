package com.huawei.updatesdk.b.d;

// What one download is about: its address, size, digest, the bytes received and the service zone.
public class DownloadTaskInfo {
    private String a;
    private long b;
    private String c;
    private String d;
    private long e;

    public void a(int downloaded) {
        this.e = downloaded;
    }

    public long a() {
        return e;
    }

    public void a(long totalLength) {
        this.b = totalLength;
    }

    public long e() {
        return b;
    }

    public void a(String serviceZone) {
        this.c = serviceZone;
    }

    public String c() {
        return c;
    }

    public void b(String url) {
        this.a = url;
    }

    public String b() {
        return a;
    }

    public void d(String sha256) {
        this.d = sha256;
    }

    public String d() {
        return d;
    }
}
