// Stand-in for ExoPlayer's com.google.android.exoplayer2.Format, under its shrunk name m: a track's media format.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.drm.DrmInitData;

public final class m {
    public final String id;
    /** sampleMimeType. */
    public final String l;
    /** channelCount. */
    public final int y;
    /** sampleRate. */
    public final int z;
    public final DrmInitData drmInitData;
    public final String language;

    m(b builder) {
        id = builder.id;
        l = builder.sampleMimeType;
        y = builder.channelCount;
        z = builder.sampleRate;
        drmInitData = builder.drmInitData;
        language = builder.language;
    }

    /** Format.Builder. */
    public static final class b {
        public String id;
        public String sampleMimeType;
        public int channelCount = -1;
        public int sampleRate = -1;
        public DrmInitData drmInitData;
        public String language;

        /** setId. */
        public b U(String id) {
            this.id = id;
            return this;
        }

        /** setSampleMimeType. */
        public b g0(String sampleMimeType) {
            this.sampleMimeType = sampleMimeType;
            return this;
        }

        /** setChannelCount. */
        public b J(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        /** setSampleRate. */
        public b h0(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        /** setDrmInitData. */
        public b O(DrmInitData drmInitData) {
            this.drmInitData = drmInitData;
            return this;
        }

        /** setLanguage. */
        public b X(String language) {
            this.language = language;
            return this;
        }

        /** build. */
        public m G() {
            return new m(this);
        }
    }
}
