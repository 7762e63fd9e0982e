/*
 * Supplies a DRM session for a given media item.
 */
package unnamed;

public interface DrmSessionProvider {

    com.google.android.exoplayer2.drm.DrmSession createDrmSession(com.google.android.exoplayer2.MediaItem mediaItem);

}
