// Stand-in for the transcoder's track type.
package com.otaliastudios.transcoder.engine;

public enum TrackType {
    VIDEO, AUDIO
}
