package com.igexin.push.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The addresses the push core talks to: the push servers (xfr list, "scheme://host:port" each),
 * the one the connection uses now, the config addresses named by the IDC config and the upload service.
 */
public final class SDKUrlConfig {
    private static String[] xfrAddress = new String[0];
    private static String connectAddress;
    private static String[] idcConfigUrl = new String[0];
    private static String biUploadServiceUrl;

    private SDKUrlConfig() {
    }

    public static synchronized String[] getXfrAddress() {
        return xfrAddress;
    }

    public static synchronized void setXfrAddress(String[] addresses) {
        xfrAddress = addresses == null ? new String[0] : addresses;
    }

    public static synchronized boolean hasMultipleXfr() {
        return xfrAddress.length > 1;
    }

    /** A new list each call: callers may change or clear it. */
    public static synchronized List<String> getDefaultXfrList() {
        return new ArrayList<>(Arrays.asList(xfrAddress));
    }

    /** The address chosen for the connection, else the first of the list. */
    public static synchronized String getConnectAddress() {
        if (connectAddress != null) {
            return connectAddress;
        }
        return xfrAddress.length > 0 ? xfrAddress[0] : null;
    }

    public static synchronized void setConnectAddress(String address) {
        connectAddress = address;
    }

    public static synchronized void setIdcConfigUrl(String[] urls) {
        idcConfigUrl = urls == null ? new String[0] : urls;
    }

    public static synchronized String getBiUploadServiceUrl() {
        return biUploadServiceUrl;
    }

    public static synchronized void setBiUploadServiceUrl(String url) {
        biUploadServiceUrl = url;
    }
}
