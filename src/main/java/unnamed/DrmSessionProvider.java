package unnamed;

public interface DrmSessionProvider {

    com.google.android.exoplayer2.drm.c createDrmSession(com.google.android.exoplayer2.p mediaItem);

}
