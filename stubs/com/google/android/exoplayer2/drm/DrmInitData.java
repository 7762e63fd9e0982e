// Stand-in for ExoPlayer's com.google.android.exoplayer2.drm.DrmInitData: the DRM scheme data of a stream.
package com.google.android.exoplayer2.drm;

public final class DrmInitData {
    public final String schemeType;

    public DrmInitData(String schemeType) {
        this.schemeType = schemeType;
    }
}
