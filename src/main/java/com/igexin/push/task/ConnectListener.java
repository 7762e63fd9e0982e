package com.igexin.push.task;

/** Told the outcome of an address probe ({@link PushConstants.ConnectResult}) with the probed entry. */
public interface ConnectListener {
    void onResult(int result, AddressEntry entry);
}
