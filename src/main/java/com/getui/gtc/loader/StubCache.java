package com.getui.gtc.loader;

import com.getui.gtc.api.SdkInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The SDKs that the control plane has started, by module name; a cleared plugin is forgotten. */
public final class StubCache {
    private final Map<String, SdkInfo> modules = new ConcurrentHashMap<>();

    public void sync(SdkInfo info) {
        this.modules.put(String.valueOf(info.getModuleName()), info);
    }

    public void clearPlugin(String moduleName) {
        this.modules.remove(String.valueOf(moduleName));
    }

    public SdkInfo get(String moduleName) {
        return this.modules.get(String.valueOf(moduleName));
    }

    public static final class Holder {
        private static final StubCache INSTANCE = new StubCache();

        public static StubCache getInstance() {
            return INSTANCE;
        }
    }
}
