// Stand-in for ExoPlayer's DrmSession.
package com.google.android.exoplayer2.drm;

public interface DrmSession {
}
