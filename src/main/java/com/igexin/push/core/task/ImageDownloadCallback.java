package com.igexin.push.core.task;

import com.igexin.push.extension.mod.BaseActionBean;

/** Told when a push image download ends: with the step whose image path is now set, or of a failure. */
public interface ImageDownloadCallback {
    void onSuccess(BaseActionBean actionBean);

    void onFailure();
}
