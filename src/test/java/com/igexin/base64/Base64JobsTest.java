/*
 * Covers Base64InputStream and Base64OutputStream only on input that needs no alphabet letters,
 * and ChainNode's two-way chain. On the way out, process applies each node's apply from the
 * furthest upstream node outward. On the way back, processResult calls transform from the outer
 * node inward and stops at the first null. Tag appends its name or strips it, and the node with no
 * upstream wraps what is left in Decoded.
 */
package com.igexin.base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.igexin.base.core.task.api.ChainResult;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

// streaming Base64 and the codec chain; the Base64 alphabet is hidden (""), so only '=' and line breaks pass
public class Base64JobsTest {

    @Test
    public void inputSkipsLineBreaksAndEndsAfterAPaddedBlock() throws IOException {
        // The line break is skipped, the padded block yields one 0 byte, and every read after that
        // returns -1.
        Base64InputStream in = new Base64InputStream(new ByteArrayInputStream("\r\n====".getBytes()));
        assertEquals(0, in.read());
        assertEquals(-1, in.read());
        assertEquals(-1, in.read());
    }

    @Test
    public void inputRejectsUnknownCharsCutBlocksAndDataAfterPadding() {
        // Each input must raise IOException before the end of the stream: "A===" holds a character
        // the decoder refuses, "==" is a cut block, and "====A" has data after the padding.
        for (String text : new String[]{"A===", "==", "====A"}) {
            try {
                Base64InputStream in = new Base64InputStream(new ByteArrayInputStream(text.getBytes()));
                while (in.read() != -1) {
                }
                fail(text);
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void outputHoldsBytesUntilAGroupOfThreeThenNeedsTheAlphabet() throws IOException {
        final boolean[] closed = {false};
        ByteArrayOutputStream sink = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        Base64OutputStream out = new Base64OutputStream(sink, 76);
        out.write(1);
        out.write(2);
        // Nothing reaches the sink while fewer than three bytes are held; the third byte starts
        // encoding, which this test expects to throw.
        assertEquals(0, sink.size());
        try {
            out.write(3);
            fail("encoded without an alphabet");
        } catch (StringIndexOutOfBoundsException expected) {
        }
        // Closing a stream that holds no bytes writes nothing but still closes the wrapped stream.
        new Base64OutputStream(sink, 76).close();
        assertEquals(0, sink.size());
        assertTrue(closed[0]);
    }

    @Test
    public void chainEncodesUpstreamFirstAndDecodesItLast() throws IOException {
        Tag outer = new Tag("2");
        Tag first = new Tag("1");
        // first becomes outer's upstream, so process turns "s" into "s1" and then "s12".
        // processResult strips "2" in outer and then "1" in first.
        first.insertBefore(outer);
        assertEquals("s12", outer.process(null, "s"));
        assertEquals("s", ((Decoded) outer.processResult(null, "s12")).text);

        Tag middle = new Tag("3");
        middle.insertBefore(outer);
        // middle is linked between first and outer, so encoding now yields "s132" and decoding
        // strips the names in reverse.
        assertSame(middle, first.downstream);
        assertEquals("s132", outer.process(null, "s"));
        assertEquals("s", ((Decoded) outer.processResult(null, "s132")).text);
    }

    @Test
    public void chainStopsWhenANodeRejectsAndRefusesNullInput() throws IOException {
        Tag outer = new Tag("2");
        Tag inner = new Tag("1");
        inner.insertBefore(outer);
        // "s1x" does not end in "2", so outer's transform returns null and the chain stops before
        // inner is called.
        assertNull(outer.processResult(null, "s1x"));
        assertEquals(0, inner.transformed);
        try {
            outer.process(null, null);
            fail("null passed");
        } catch (NullPointerException expected) {
        }
    }

    private static final class Tag extends ChainNode {
        int transformed;

        Tag(String name) {
            super(name, (byte) 0);
        }

        @Override
        public Object apply(Object obj) {
            return obj + name;
        }

        @Override
        public Object transform(Object obj) {
            transformed++;
            String text = (String) obj;
            if (!text.endsWith(name)) {
                return null;
            }
            String rest = text.substring(0, text.length() - name.length());
            // Only the node with no upstream ends the decode, so only it wraps the remaining text
            // as a ChainResult.
            return upstream == null ? new Decoded(rest) : rest;
        }
    }

    private static final class Decoded implements ChainResult {
        final String text;

        Decoded(String text) {
            this.text = text;
        }

        public int getKind() {
            return 0;
        }

        public long getKey() {
            return 0;
        }

        public boolean isDone() {
            return true;
        }

        public void setBusy(boolean busy) {
        }
    }
}
