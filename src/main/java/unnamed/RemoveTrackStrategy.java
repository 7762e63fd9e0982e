/*
 * Track status strategy that resolves every track to TrackStatus.REMOVING, whatever the input
 * formats and current output format.
 */
package unnamed;

import android.media.MediaFormat;

import com.otaliastudios.transcoder.engine.TrackStatus;

import java.util.List;

public class RemoveTrackStrategy implements TrackStatusStrategy {

    @Override
    public TrackStatus resolveStatus(List<MediaFormat> inputFormats, MediaFormat currentOutputFormat) {
        return TrackStatus.REMOVING;
    }
}
