/*
 * Collects a target URL, a listener and named fields into a JSON body; HttpExecutor reads the
 * three package-private fields of the built request to send it.
 */
package com.getui.gtc.request;

import org.json.JSONObject;

/** A request to the SDK server: where it goes, what it says of the SDK, and who is told the result. */
public final class RequestBuilder {
    final String url;
    final JSONObject body;
    final RequestListener listener;

    private RequestBuilder(Builder builder) {
        this.url = builder.url;
        // The built request shares the builder's body object, so fields put after build() also
        // appear in it.
        this.body = builder.body;
        this.listener = builder.listener;
    }

    public static final class Builder {
        private String url;
        private final JSONObject body = new JSONObject();
        private RequestListener listener;

        private Builder put(String name, Object value) {
            try {
                // Android's JSONObject drops the key when the value is null, so moduleName(null)
                // leaves "moduleName" out; a second call for the same name replaces the first
                // value.
                this.body.put(name, value);
            } catch (Exception ignored) {
            }
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder moduleName(String moduleName) {
            return put("moduleName", moduleName);
        }

        public Builder appId(String appId) {
            return put("appId", appId);
        }

        public Builder cid(String cid) {
            return put("cid", cid);
        }

        public Builder version(String version) {
            return put("version", version);
        }

        /** Adds what every request carries: the device's OS version and model. */
        public Builder withDefaults() {
            // Both values are read from Build at the time of the call.
            put("os", android.os.Build.VERSION.RELEASE);
            return put("model", android.os.Build.MODEL);
        }

        public Builder listener(RequestListener listener) {
            this.listener = listener;
            return this;
        }

        public RequestBuilder build() {
            return new RequestBuilder(this);
        }
    }
}
