package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

/** Step that goes on with one of two steps, depending on whether a package is installed. */
public final class OpenAppBean extends BaseActionBean {
    public String packageName;
    public String installedDoActionId;
    public String notInstalledDoActionId;
}
