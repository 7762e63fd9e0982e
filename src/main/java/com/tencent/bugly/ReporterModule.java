package com.tencent.bugly;

import android.content.Context;

/** A module of the crash reporter, set going by its init once the reporter starts. */
public abstract class ReporterModule {
    public int id;

    public abstract void init(Context context, boolean isMainProcess, BuglyStrategy strategy);
}
