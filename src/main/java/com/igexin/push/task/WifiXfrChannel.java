package com.igexin.push.task;

import com.igexin.push.core.CoreConfig;

/** The address channel used on Wi-Fi: its list and state are restored from the saved ones. */
public final class WifiXfrChannel extends XfrChannel {
    private static WifiXfrChannel instance;

    private ConnectListener strategy;

    private WifiXfrChannel() {
        super(CoreConfig.connectionInfoAlt, CoreConfig.sessionInfoAlt);
    }

    public static synchronized WifiXfrChannel getInstance() {
        if (instance == null) {
            instance = new WifiXfrChannel();
        }
        return instance;
    }

    @Override
    public final int getChannelType() {
        return PushConstants.ChannelType.CHANNEL_A;
    }

    @Override
    public final synchronized ConnectListener getStrategy() {
        // made here, not as a field value: the super constructor already asks for it
        if (strategy == null) {
            strategy = new SavingConnectListener(this);
        }
        return strategy;
    }
}
