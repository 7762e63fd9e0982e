package com.getui.gtc.api;

import com.getui.gtc.core.SdkController;

/** Entry point of the gtc module for other parts of the app (members the push core uses). */
public final class GtcManager {
    private static final GtcManager INSTANCE = new GtcManager();

    private GtcManager() {
    }

    public static GtcManager getInstance() {
        return INSTANCE;
    }

    /** Removes the extension tasks with the given ids for the named caller. */
    public void removeExt(String caller, int[] extIds) {
        SdkController.InstanceHolder.getInstance().cancelTasks(extIds);
    }

    /** Hands an SDK's info to the control plane, which starts it. */
    public void loadSdk(SdkInfo info) {
        SdkController.InstanceHolder.getInstance().initSdk(info);
    }
}
