/*
 * Carries the settings the control plane needs to start one SDK. A Builder collects them through
 * chained setters, and build() hands them to an SdkInfo whose getters only read them back. Any
 * setter left uncalled leaves its field null.
 */
package com.getui.gtc.api;

import java.util.HashMap;
import java.util.Map;

/** What the control plane knows of an SDK it starts: module, version, app and client ids, its server, its stubs. */
public final class SdkInfo {
    private final String moduleName;
    private final String version;
    private final String appid;
    private final String cid;
    private final String psUrl;
    private final Map<String, Boolean> stubs;

    private SdkInfo(Builder builder) {
        this.moduleName = builder.moduleName;
        this.version = builder.version;
        this.appid = builder.appid;
        this.cid = builder.cid;
        this.psUrl = builder.psUrl;
        // The stubs map is the builder's own map, not a copy, so stubs added through the same
        // builder after build() also show in this info's getStubs().
        this.stubs = builder.stubs;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getVersion() {
        return version;
    }

    public String getAppid() {
        return appid;
    }

    public String getCid() {
        return cid;
    }

    public String getPsUrl() {
        return psUrl;
    }

    public Map<String, Boolean> getStubs() {
        return stubs;
    }

    public static final class Builder {
        private String moduleName;
        private String version;
        private String appid;
        private String cid;
        private String psUrl;
        private final Map<String, Boolean> stubs = new HashMap<>();

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder appid(String appid) {
            this.appid = appid;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder psUrl(String psUrl) {
            this.psUrl = psUrl;
            return this;
        }

        /**
         * Keys are stub names, and adding a name twice keeps the last flag: addStub("x", true)
         * then addStub("x", false) leaves x false.
         */
        public Builder addStub(String name, boolean enabled) {
            this.stubs.put(name, enabled);
            return this;
        }

        public SdkInfo build() {
            return new SdkInfo(this);
        }
    }
}
