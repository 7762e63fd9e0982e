// Stand-in for ExoPlayer's DrmSession (shrunk name c).
package com.google.android.exoplayer2.drm;

public interface c {
}
