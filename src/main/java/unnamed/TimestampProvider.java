/*
 * Declares one method that turns a track type and a timestamp into a timestamp.
 */
package unnamed;

import com.otaliastudios.transcoder.engine.TrackType;

public interface TimestampProvider {

    long getTimestamp(final TrackType type, final long timestamp);
}
