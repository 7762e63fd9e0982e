// Stand-in for the transcoder's com.otaliastudios.transcoder.engine.TrackStatus: what happens to one track.
package com.otaliastudios.transcoder.engine;

public enum TrackStatus {
    ABSENT, REMOVING, PASS_THROUGH, COMPRESSING
}
