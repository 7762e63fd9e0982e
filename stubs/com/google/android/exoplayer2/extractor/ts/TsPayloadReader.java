// Stand-in for ExoPlayer's TsPayloadReader (its TrackIdGenerator alone): hands out track ids.
package com.google.android.exoplayer2.extractor.ts;

public interface TsPayloadReader {
    final class TrackIdGenerator {
        public final String prefix;
        public final int firstTrackId;
        public final int trackIdIncrement;
        public int trackId = Integer.MIN_VALUE;
        public String formatId;

        public TrackIdGenerator(int programNumber, int firstTrackId, int trackIdIncrement) {
            // Only Integer.MIN_VALUE drops the prefix in this stub; ExoPlayer drops it for
            // C.INDEX_UNSET (-1), which gives "-1/" here.
            this.prefix = programNumber != Integer.MIN_VALUE ? programNumber + "/" : "";
            this.firstTrackId = firstTrackId;
            this.trackIdIncrement = trackIdIncrement;
        }

        public void generateNewId() {
            trackId = trackId == Integer.MIN_VALUE ? firstTrackId : trackId + trackIdIncrement;
            formatId = prefix + trackId;
        }

        public String getFormatId() {
            if (trackId == Integer.MIN_VALUE) {
                throw new IllegalStateException("generateNewId() must be called first");
            }
            return formatId;
        }

        public int getTrackId() {
            if (trackId == Integer.MIN_VALUE) {
                throw new IllegalStateException("generateNewId() must be called first");
            }
            return trackId;
        }
    }
}
