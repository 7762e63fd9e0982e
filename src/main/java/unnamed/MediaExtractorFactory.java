/*
 * Chooses a media extractor for a track format by comparing its sample MIME type against five
 * fixed types. In the default factory, supports tests whether the type is one of them, and
 * createExtractor maps the type to a WAV, MP4, FLAC, event-message or TS handler.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.exoplayer2.Format;

public interface MediaExtractorFactory {

    MediaExtractorFactory defaultFactory = new MediaExtractorFactory() {
        @Override
        public boolean supports(Format format) {
            // A null MIME type makes every equals call false, so supports returns false instead of
            // throwing.
            String mimeType = format.sampleMimeType;
            return StringDecoder.decode("").intern().equals(mimeType) || StringDecoder.decode("")
                    .intern().equals(mimeType) || StringDecoder.decode("").intern().equals(mimeType) || StringDecoder
                    .decode("").intern().equals(mimeType) || StringDecoder.decode("").intern().equals
                    (mimeType);
        }

        @Override
        public MediaExtractor createExtractor(Format format) {
            String mimeType = format.sampleMimeType;
            // A null or unmatched MIME type falls through to the exception, whose message has the
            // type appended; checking supports first avoids it.
            if (mimeType != null) {
                if (mimeType.equals(StringDecoder.decode("").intern())) {
                    return new WavExtractor();
                } else if (mimeType.equals(StringDecoder.decode("").intern())) {
                    return new Mp4Extractor();
                } else if (mimeType.equals(StringDecoder.decode("").intern())) {
                    return new FlacExtractor();
                } else if (mimeType.equals(StringDecoder.decode("").intern())) {
                    return new EventMessageDecoder();
                } else if (mimeType.equals(StringDecoder.decode("").intern())) {
                    return new TsExtractor();
                }
            }
            throw new IllegalArgumentException(StringDecoder.decode
                ("").intern() + mimeType);
        }
    };

    boolean supports(Format format);

    MediaExtractor createExtractor(Format format);

}
