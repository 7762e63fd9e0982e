package com.igexin.push.server;

import com.igexin.push.config.SDKUrlConfig;

/**
 * Picks the push server the connection uses: counts failed connections in a row and, once there are
 * enough, moves the connect address on to the next server of the list.
 */
public final class ServerSelector {
    private static final int MAX_FAILURES = 2;

    private int failures;
    private int index;

    public synchronized void markFailed() {
        failures++;
    }

    public synchronized void resetFailures() {
        failures = 0;
    }

    public synchronized void switchServer() {
        String[] addresses = SDKUrlConfig.getXfrAddress();
        if (failures < MAX_FAILURES || addresses.length < 2) {
            return;
        }
        index = (index + 1) % addresses.length;
        SDKUrlConfig.setConnectAddress(addresses[index]);
        failures = 0;
    }
}
