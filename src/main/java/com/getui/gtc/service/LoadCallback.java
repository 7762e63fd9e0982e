package com.getui.gtc.service;

/** Told whether the push SDK was loaded. */
public interface LoadCallback {
    void onLoaded(boolean loaded);
}
