package com.xiaomi.a.a;

/** The client-report settings. */
public class ClientReportConfig {
    /** Whether cached event reports are encrypted. */
    public boolean a = true;
    /** The group that new event reports belong to. */
    public int b = 1;
}
