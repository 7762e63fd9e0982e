// Stand-in for ExoPlayer's com.google.android.exoplayer2.Format: a track's media format.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.drm.DrmInitData;

public final class Format {
    public final String id;
    public final String sampleMimeType;
    public final int channelCount;
    public final int sampleRate;
    public final DrmInitData drmInitData;
    public final String language;

    Format(Builder builder) {
        id = builder.id;
        sampleMimeType = builder.sampleMimeType;
        channelCount = builder.channelCount;
        sampleRate = builder.sampleRate;
        drmInitData = builder.drmInitData;
        // This stub stores the language tag as given, while ExoPlayer's Format normalizes it with
        // Util.normalizeLanguageCode.
        language = builder.language;
    }

    public static final class Builder {
        public String id;
        public String sampleMimeType;
        public int channelCount = -1;
        public int sampleRate = -1;
        public DrmInitData drmInitData;
        public String language;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setSampleMimeType(String sampleMimeType) {
            this.sampleMimeType = sampleMimeType;
            return this;
        }

        public Builder setChannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setDrmInitData(DrmInitData drmInitData) {
            this.drmInitData = drmInitData;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Format build() {
            return new Format(this);
        }
    }
}
