/*
 * Holds one server endpoint: the configured host and port, an address found by probing along with
 * the values recorded with it, and failure and retry counters. Probing calls update after a
 * connect succeeds and clear after it fails. resolve returns the probed address while it is fresh
 * and has no counted failure; otherwise it falls back to the host. The public methods lock the
 * instance, except toJson.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddressEntry {
    private static final String EMPTY_STRING = "";
    /**
     * Integer.MAX_VALUE marks "nothing recorded", and toJson leaves the field out in that case.
     */
    public long expireTime = Integer.MAX_VALUE;
    /**
     * Set to false by update and when resolve hands out the probed address; set back to true by
     * clear and by the host fallback.
     */
    public boolean valid = true;
    /**
     * -1 means no probe has been recorded, and toJson leaves the field out in that case.
     */
    public long timestamp = -1L;
    public String address;
    private String host;
    public int port;
    private int failCount;
    private int retryCount;
    private final int version = 1;

    private void setPort(int port) {
        this.port = port;
    }

    private void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private void setAddress(String address) {
        this.address = address;
    }

    private void setValid(boolean valid) {
        this.valid = valid;
    }

    private String getAddress() {
        return address;
    }

    private int getPort() {
        return port;
    }

    private void reset() {
        address = null;
        failCount = 0;
        valid = true;
    }

    /**
     * Fresh means the age is at most PushConstants.addressTtl. For example, with timestamp 1000
     * and a TTL of 60000, the address is usable at time 61000 but not at 61001.
     */
    private boolean isUsable() {
        return address != null
                && System.currentTimeMillis() - timestamp <= PushConstants.addressTtl
                && failCount <= 0;
    }

    public AddressEntry() {
    }

    public AddressEntry(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public final synchronized String getHost() {
        return host;
    }

    /**
     * When the probed address is usable and the flag is true, failCount rises to 1, so the next
     * call finds the entry unusable and falls back. The fallback wipes the probed address and,
     * when the flag is true, counts a retry. It then returns the bare host.
     */
    public final synchronized String resolve(boolean success) {
        if (isUsable()) {
            if (success) {
                failCount++;
            }
            valid = false;
            return address;
        }
        address = null;
        failCount = 0;
        valid = true;
        LogUtil.log(new StringBuilder(StringDecoder.decode("").intern()).append(host).toString());
        if (success) {
            retryCount++;
        }
        return host;
    }

    public final synchronized void setHost(String host) {
        this.host = host;
    }

    /**
     * Records a successful probe and zeroes both counters. ConnectivityChecker passes the elapsed
     * connect time in milliseconds as the second argument.
     */
    public final synchronized void update(String address, long expireTime, long timestamp) {
        this.address = address;
        this.expireTime = expireTime;
        this.timestamp = timestamp;
        failCount = 0;
        retryCount = 0;
        valid = false;
    }

    /**
     * Host, port and retryCount are left untouched, so only the probe result is discarded.
     */
    public final synchronized void clear() {
        address = null;
        expireTime = Integer.MAX_VALUE;
        timestamp = -1L;
        valid = true;
        failCount = 0;
    }

    public final synchronized long getExpireTime() {
        return expireTime;
    }

    /**
     * Reports true while the address is usable or while no retry has been counted. Otherwise it
     * consumes the retry count, so a caller sees false once and then true until resolve counts
     * another retry.
     */
    public final synchronized boolean isAvailable() {
        if (isUsable()) {
            return true;
        }
        if (retryCount <= 0) {
            return true;
        }
        retryCount = 0;
        return false;
    }

    public final synchronized void resetCounters() {
        failCount = 0;
        retryCount = 0;
    }

    /**
     * Returns null when the host or probed address is missing, or when a JSONException occurs. The
     * last field written is the constant 1, matching the version field.
     */
    public final JSONObject toJson() {
        if (host == null || address == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode("").intern(), host);
            jsonObject.put(StringDecoder.decode("").intern(), address);
            if (expireTime != Integer.MAX_VALUE) {
                jsonObject.put(StringDecoder.decode("").intern(), expireTime);
            }
            jsonObject.put(StringDecoder.decode("").intern(), port);
            if (timestamp != -1L) {
                jsonObject.put(StringDecoder.decode("").intern(), timestamp);
            }
            jsonObject.put(StringDecoder.decode("").intern(), valid);
            jsonObject.put(StringDecoder.decode("").intern(), 1);
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }

}
