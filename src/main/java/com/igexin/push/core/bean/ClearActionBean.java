package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

/** Step that clears the notification of one message, or all of them. */
public final class ClearActionBean extends BaseActionBean {
    public String messageId;
    public boolean cancelAll;
}
