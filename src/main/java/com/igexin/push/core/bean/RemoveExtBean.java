package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

/** Step that removes the extensions with the given ids. */
public final class RemoveExtBean extends BaseActionBean {
    public int[] extIds;
}
