/*
 * Picks a Wi-Fi or a mobile channel singleton according to current connectivity and drives them.
 * start submits the keep-alive task, stop (called by that task on each firing) refreshes the
 * current channel, and reset either reloads channel defaults or tears probing down. Static mode
 * remembers the type of the last channel handed out, so a switch in connectivity resets the other
 * channel's entries once.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.util.SdkEnvironmentChecker;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class XfrManager {
    private static final String tag = new StringBuilder(StringDecoder.decode("").intern()).append(XfrManager.class.getName()).toString();
    private static XfrManager instance;
    /**
     * Set from the Wi-Fi state when the singleton is built, then overwritten by every
     * getCurrentChannel call.
     */
    private static int mode;
    private XfrManager() {
        mode = SdkEnvironmentChecker.isWifiConnected() ? PushConstants.ChannelType.CHANNEL_A : PushConstants.ChannelType.CHANNEL_B;
    }

    public static synchronized XfrManager getInstance() {
        if (instance == null) {
            instance = new XfrManager();
        }
        return instance;
    }

    /**
     * Without multiple xfr addresses, only a log line is written and no keep-alive task is
     * submitted.
     */
    public static void start() {
        if (!SDKUrlConfig.hasMultipleXfr()) {
            LogUtil.log(tag + StringDecoder.decode("").intern());
            return;
        }
            TaskScheduler.getInstance().submitTask(KeepAliveTask.getInstance(), false, true);
    }

    /**
     * Errors from the refresh are logged, not thrown, so the calling timer task carries on.
     */
    public final void stop() {
        if (!SDKUrlConfig.hasMultipleXfr()) {
            return;
        }
        try {
            getCurrentChannel().refreshIfDue();
        } catch (Throwable e) {
            LogUtil.log(tag + StringDecoder.decode("").intern() + e.toString());
        }
    }

    public final ConnectResult getActiveState() {
        return getCurrentChannel().state;
    }

    public final void reset() {
        boolean hasMultipleXfr = SDKUrlConfig.hasMultipleXfr();
        String errorPrefix = StringDecoder.decode("").intern();
        // With multiple addresses: reset the shared cache state, reload both channels' defaults,
        // then start the current channel's entries.
        if (hasMultipleXfr) {
            try {
                WifiXfrChannel.getInstance();
                XfrChannel.resetCacheState();

                WifiXfrChannel.getInstance().reloadDefaults();
                MobileXfrChannel.getInstance().reloadDefaults();
                XfrChannel xfrChannel = getCurrentChannel();
                if(xfrChannel != null){
                    xfrChannel.startEntries();
                }
            } catch (Throwable e) {
                LogUtil.log(tag + errorPrefix + e.toString());
            }
        } else {
            // With a single address, the shared probe pool is shut down, interrupting its probes,
            // and nulled so it can be rebuilt later.
            if (SDKUrlConfig.getXfrAddress().length == 1) {
                ThreadPoolExecutor executor = ConnectivityChecker.executor;
                if (executor != null) {
                    try {
                        executor.shutdownNow();
                        ConnectivityChecker.executor = null;
                    } catch (Throwable e) {
                    }
                }
            }
                // Stopping the keep-alive task also drops its singleton.
                KeepAliveTask.getInstance().stop();
            try {
                // Empties both channels' entry lists, rewinds both to their first entry, and
                // resets the cache state. Any error is logged.
                MobileXfrChannel.getInstance().state.updateEntries((List) null);
                WifiXfrChannel.getInstance().state.updateEntries((List) null);
                WifiXfrChannel.getInstance().resetToFirst();
                MobileXfrChannel.getInstance().resetToFirst();
                WifiXfrChannel.getInstance();
                XfrChannel.resetCacheState();
            } catch (Throwable e) {
                LogUtil.log(tag + errorPrefix + e.toString());
            }
        }
    }

    /**
     * Chooses by Wi-Fi state. If the chosen channel's type differs from mode and is CHANNEL_A, the
     * mobile channel's entries are reset; if it is CHANNEL_B, the Wi-Fi channel's are. Updating
     * mode afterwards makes each switch trigger only one reset.
     */
    public final synchronized XfrChannel getCurrentChannel(){
        XfrChannel xfrChannel;
        if(SdkEnvironmentChecker.isWifiConnected()){
            xfrChannel = WifiXfrChannel.getInstance();

        }else {
            xfrChannel = MobileXfrChannel.getInstance();
        }
        int current = xfrChannel.getChannelType();
        if(current != mode){
            XfrChannel otherChannel;
            if(current == PushConstants.ChannelType.CHANNEL_A){
                otherChannel = MobileXfrChannel.getInstance();
             otherChannel.resetEntries();
            }else if(current == PushConstants.ChannelType.CHANNEL_B){
                otherChannel = WifiXfrChannel.getInstance();
                otherChannel.resetEntries();
            }
        }
        mode = current;
        return xfrChannel;
    }
}
