package com.igexin.push.task;

/** The strategy of both address channels: a probed entry takes its place in the list by speed; a good one is saved. */
final class SavingConnectListener implements ConnectListener {
    private final XfrChannel channel;

    SavingConnectListener(XfrChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onResult(int result, AddressEntry entry) {
        channel.addXfr(entry);
        if (result == PushConstants.ConnectResult.SUCCESS) {
            channel.scheduleSave();
        }
    }
}
