/*
 * Tests media parsing helpers, then WebView messaging, async tracing and cancellation. AC-4 sizes
 * and headers are parsed from hand-built bytes, an AdtsReader is fed a stream with junk before the
 * sync word, and a TS seeker searches two 188-byte packets for a PCR. Then event-message boxes,
 * extractor choice and adjacent content spans are checked. The last test covers WebMessage
 * conversion, ShadowTrace async sections and CancellationHolder.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.CancellationSignal;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebView;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.otaliastudios.transcoder.engine.TrackStatus;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrace;

/** Jobs 17 and 18: media parsing, and WebView messages, tracing and cancellation. */
@RunWith(RobolectricTestRunner.class)
public class MediaWebTest {

    @Test
    public void ac4FrameSizeAndHeader() {
        // The length field 0x0010 is 16, and the 4 header bytes make 20; the 0xAC41 sync word adds
        // 2 CRC bytes, making 22.
        assertEquals(20, AacUtil.getFrameSize(new byte[]{(byte) 0xAC, 0x40, 0x00, 0x10, 0, 0, 0}, 0xAC40));
        assertEquals(22, AacUtil.getFrameSize(new byte[]{(byte) 0xAC, 0x41, 0x00, 0x10, 0, 0, 0}, 0xAC41));
        // An all-zero buffer gives -1 instead of a size.
        assertEquals(-1, AacUtil.getFrameSize(new byte[6], 0xAC40));
        // 44.1 kHz flag clear and frequency index 13: the last sample count of the table
        byte[] header = {(byte) 0xAC, 0x40, 0x00, 0x0C, 0x00, 0x03, 0x40, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        AacUtil.FrameHeader frame = AacUtil.parseHeader(new ParsableBits(header));
        // 0x000C is 12, plus the 4 header bytes, giving 16.
        assertEquals(16, frame.frameLength);
        assertEquals(44100, frame.sampleRate);
        assertEquals(2048, frame.sampleCount);
        // parseFrameSize returns the sample count (2048), not the byte length (16).
        assertEquals(2048, AacUtil.parseFrameSize(ByteBuffer.wrap(header)));
    }

    @Test
    public void readerFindsSyncWordAndEmitsOneSample() {
        final List<Format> formats = new ArrayList<>();
        final List<long[]> samples = new ArrayList<>();
        AdtsReader reader = new AdtsReader("en");
        // The track output skips the payload by advancing the position by length, and records each
        // sample's time and size.
        reader.f((id, type) -> new TrackOutput() {
            @Override
            public void f(Format format) {
                formats.add(format);
            }

            @Override
            public void a(ParsableBytes data, int length) {
                data.setPosition(data.getPosition() + length);
            }

            @Override
            public void b(long timeUs, int flags, int size, int offset, Object cryptoData) {
                samples.add(new long[]{timeUs, size});
            }
        }, new TsPayloadReader.TrackIdGenerator(1, 0, 1));
        reader.e(1000L, 0);
        // A 16-byte frame starts at offset 1 and leaves 2 trailing bytes, too few for a second
        // header, so only one sample comes out.
        byte[] stream = new byte[2 + 2 + 14 + 1];
        stream[0] = 0x11; // junk before the sync word
        stream[1] = (byte) 0xAC;
        stream[2] = 0x40;
        stream[4] = 0x0C; // frame length 12 + 4 header bytes
        stream[5] = 0x40; // version bits 01: the sync frame is stereo whatever its version
        reader.a(new ParsableBytes(stream));
        assertEquals(1, formats.size());
        assertEquals(44100, formats.get(0).sampleRate);
        assertEquals(2, formats.get(0).channelCount);
        assertEquals("en", formats.get(0).language);
        assertEquals(1, samples.size());
        // The reported size, 16, is the whole frame, header included.
        assertArrayEquals(new long[]{1000L, 16}, samples.get(0));
    }

    @Test
    public void tsSeekerFindsPcrPacket() {
        // Each packet starts with the 0x47 sync byte, and its adaptation field carries a PCR.
        byte[] packets = new byte[188 * 2];
        for (int i = 0; i < 2; i++) {
            int start = i * 188;
            packets[start] = 0x47;
            packets[start + 1] = 0x01; // pid 0x100
            packets[start + 2] = 0x00;
            packets[start + 3] = 0x20; // adaptation field only
            packets[start + 4] = 7;
            packets[start + 5] = 0x10; // PCR flag
            packets[start + 9] = (byte) (i == 0 ? 0 : 0x80); // PCR 0, then 256 (90 kHz ticks)
        }
        TsSeeker.TimestampSeeker seeker = new TsSeeker.TimestampSeeker(0x100, new PtsAdjuster(0), 188 * 2);
        // A target of 0 matches the first packet's PCR, so the result points at byte 0.
        SearchSeeker.SearchResult result = seeker.searchPacketsForTimestamp(new ParsableBytes(packets), 0, 0);
        assertEquals(SearchSeeker.SearchResult.TYPE_TARGET_TIMESTAMP_FOUND, result.type);
        assertEquals(0, result.bytePositionToUpdate);
        // 256 ticks at 90 kHz is about 2844 µs, far below 10 s, so the target lies past both
        // packets and the next search starts at their end, 188 × 2 = 376.
        SearchSeeker.SearchResult later = new TsSeeker.TimestampSeeker(0x100, new PtsAdjuster(0), 188 * 2)
                .searchPacketsForTimestamp(new ParsableBytes(packets), 10_000_000L, 0);
        assertEquals(SearchSeeker.SearchResult.TYPE_POSITION_UNDERESTIMATED, later.type);
        assertEquals(376, later.bytePositionToUpdate);
        // One packet of zeros has no sync byte, so the shared constant comes back, from the seeker
        // already used above.
        assertSame(SearchSeeker.SearchResult.NO_TIMESTAMP_IN_RANGE,
                seeker.searchPacketsForTimestamp(new ParsableBytes(new byte[188]), 0, 0));
    }

    @Test
    public void eventMessagesAndDecoderChoice() {
        // As the asserts show, the box holds a scheme and a value as zero-terminated strings, two
        // 4-byte big-endian ints (duration 5, id 9), and the remaining byte as message data.
        byte[] box = {'s', 0, 'v', 0, 0, 0, 0, 5, 0, 0, 0, 9, 42};
        Metadata metadata = new EventMessageDecoder().decode(new MetadataInputBuffer(ByteBuffer.wrap(box), 0));
        EventMessage message = (EventMessage) metadata.get(0);
        assertEquals("s", message.schemeIdUri);
        assertEquals("v", message.value);
        assertEquals(5, message.durationMs);
        assertEquals(9, message.id);
        assertArrayEquals(new byte[]{42}, message.messageData);

        Format format = new Format.Builder().setSampleMimeType("").build();
        // An empty MIME type is accepted and maps to WavExtractor, while a Format with no MIME
        // type at all throws.
        assertTrue(MediaExtractorFactory.defaultFactory.supports(format));
        assertTrue(MediaExtractorFactory.defaultFactory.createExtractor(format) instanceof WavExtractor);
        assertThrows(IllegalArgumentException.class, () -> MediaExtractorFactory.defaultFactory.createExtractor(new Format.Builder().build()));
        // With an empty track list, the strategy answers REMOVING.
        assertSame(TrackStatus.REMOVING, new RemoveTrackStrategy().resolveStatus(Collections.emptyList(), null));
    }

    @Test
    public void contentSpansMergeWhenAdjacent() {
        ContentSpan first = new ContentSpan(null, 0, 10);
        assertEquals(506757, first.hashCode());
        // With a null URL, the text is just offset 0 followed by length 10.
        assertEquals("010", first.toString());
        ContentSpan merged = first.tryMerge(new ContentSpan(null, 10, 5), "http://host/a");
        // Spans 0+10 and 10+5 touch, so they merge into offset 0 and length 15, taking the URL
        // passed in.
        assertEquals(new ContentSpan("http://host/a", 0, 15), merged);
        // Merging works in either order, and the merge checks contact, not which span comes first.
        assertEquals(15, new ContentSpan(null, 10, 5).tryMerge(first, null).length);
        // A gap (10 to 11) or a different URL prevents the merge, and tryMerge returns null.
        assertNull(first.tryMerge(new ContentSpan(null, 11, 5), null));
        assertNull(first.tryMerge(new ContentSpan("other", 10, 5), null));
    }

    @Test
    public void webMessagesTracingAndCancellation() {
        WebMessagePort[] ports = WebMessageHelper.createWebMessageChannel(new WebView(RuntimeEnvironment.getApplication()));
        assertEquals(2, ports.length);
        MessagePayload payload = WebMessageHelper.fromWebMessage(new WebMessage("hi", new WebMessagePort[]{ports[1]}));
        assertEquals("hi", payload.getData());
        WebMessage back = WebMessageHelper.toWebMessage(payload);
        // The converted message keeps the same port object, not a copy.
        assertSame(ports[1], back.getPorts()[0]);

        TraceCompat.beginSection("s", 1);
        assertEquals("s", ShadowTrace.getCurrentAsyncSections().iterator().next().getSectionName());
        TraceCompat.endSection("s", 1);
        assertTrue(ShadowTrace.getCurrentAsyncSections().isEmpty());
        // Ending the section moves it to the previous sections and keeps its cookie 1.
        assertEquals(1, ShadowTrace.getPreviousAsyncSections().iterator().next().getCookie());
        ShadowTrace.setEnabled(false);
        assertFalse(TraceCompat.isTracingEnabled());

        CancellationHolder holder = new CancellationHolder();
        CancellationSignal signal = holder.getCancellationSignal();
        CancellationHelper helper = holder.getHelper();
        holder.cancel();
        assertTrue(signal.isCanceled());
        assertTrue(helper.isCanceled());
        // cancel cancels both the signal and the helper, then drops the stored signal, so the next
        // getter call makes a new one.
        assertNull(holder.cancellationSignal);
        assertNotNull(holder.getCancellationSignal());
    }
}
