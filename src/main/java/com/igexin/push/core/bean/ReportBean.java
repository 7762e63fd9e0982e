package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

/** Step that only reports and goes on with its next step. */
public final class ReportBean extends BaseActionBean {
}
