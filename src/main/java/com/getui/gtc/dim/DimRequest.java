package com.getui.gtc.dim;

/** A request for one device-info value: its key, and whether an expired cached value may stand in. */
public final class DimRequest {
    public final String key;
    public final boolean useExpiredCacheForReserve;

    private DimRequest(Builder builder) {
        this.key = builder.key;
        this.useExpiredCacheForReserve = builder.useExpiredCacheForReserve;
    }

    public static final class Builder {
        private String key;
        private boolean useExpiredCacheForReserve;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder useExpiredCacheForReserve(boolean use) {
            this.useExpiredCacheForReserve = use;
            return this;
        }

        public DimRequest build() {
            return new DimRequest(this);
        }
    }
}
