package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

/** Step that puts off the next check by some seconds. */
public final class DelayBean extends BaseActionBean {
    public long delaySeconds;
}
