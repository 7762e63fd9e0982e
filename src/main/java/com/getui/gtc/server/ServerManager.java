package com.getui.gtc.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The servers of each kind, in order: the built-in lists, led by the address that the system property
 * {@code pushsdk.getui.server} sets. A failed server gives way to the next; a server that answered stays current.
 */
public final class ServerManager {
    public static final String SERVER_PROPERTY = "pushsdk.getui.server";
    private static final Map<String, List<String>> servers = new HashMap<>();
    private static final Map<String, Integer> current = new HashMap<>();

    public static synchronized void addBuildInServerMap(Map<String, List<String>> map) {
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            servers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            current.put(entry.getKey(), 0);
        }
    }

    /** Puts the configured server first in every list. */
    public static synchronized void updateConfigServerMap() {
        String configured = System.getProperty(SERVER_PROPERTY);
        if (configured == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : servers.entrySet()) {
            entry.getValue().remove(configured);
            entry.getValue().add(0, configured);
            current.put(entry.getKey(), 0);
        }
    }

    public static synchronized String getServer(String key) {
        List<String> list = servers.get(key);
        if (list == null || list.isEmpty()) {
            String configured = System.getProperty(SERVER_PROPERTY);
            return configured == null ? "" : configured;
        }
        return list.get(current.get(key) % list.size());
    }

    /** The server answered: it stays the one used. */
    public static synchronized void confirmServer(String key, String server) {
        List<String> list = servers.get(key);
        if (list != null && list.contains(server)) {
            current.put(key, list.indexOf(server));
        }
    }

    /** The server failed: moves on to the next one; false where there is no other to try. */
    public static synchronized boolean switchServer(String key, String failedServer) {
        List<String> list = servers.get(key);
        if (list == null || list.size() < 2 || !failedServer.equals(getServer(key))) {
            return false;
        }
        int next = current.get(key) + 1;
        if (next >= list.size()) {
            return false;
        }
        current.put(key, next);
        return true;
    }
}
