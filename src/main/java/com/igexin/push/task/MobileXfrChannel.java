package com.igexin.push.task;

import com.igexin.push.core.CoreConfig;

/** The address channel used on the mobile network: its list and state are restored from the saved ones. */
public final class MobileXfrChannel extends XfrChannel {
    private static MobileXfrChannel instance;

    private ConnectListener strategy;

    private MobileXfrChannel() {
        super(CoreConfig.connectionInfo, CoreConfig.sessionInfo);
    }

    public static synchronized MobileXfrChannel getInstance() {
        if (instance == null) {
            instance = new MobileXfrChannel();
        }
        return instance;
    }

    @Override
    public final int getChannelType() {
        return PushConstants.ChannelType.CHANNEL_B;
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
