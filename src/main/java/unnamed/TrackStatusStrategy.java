package unnamed;

import android.media.MediaFormat;

import com.otaliastudios.transcoder.engine.TrackStatus;

import java.util.List;

/** Decides what a transcode does with one track from its input formats. */
public interface TrackStatusStrategy {
    TrackStatus resolveStatus(List<MediaFormat> inputFormats, MediaFormat currentOutputFormat);
}
