package com.igexin.base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.igexin.base.core.task.api.ChainResult;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

// job 2: streaming Base64 and the codec chain; the Base64 alphabet is hidden (""), so only '=' and line breaks pass
public class Base64JobsTest {

    @Test
    public void inputSkipsLineBreaksAndEndsAfterAPaddedBlock() throws IOException {
        Base64InputStream in = new Base64InputStream(new ByteArrayInputStream("\r\n====".getBytes()));
        assertEquals(0, in.read());
        assertEquals(-1, in.read());
        assertEquals(-1, in.read());
    }

    @Test
    public void inputRejectsUnknownCharsCutBlocksAndDataAfterPadding() {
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
        assertEquals(0, sink.size());
        try {
            out.write(3);
            fail("encoded without an alphabet");
        } catch (StringIndexOutOfBoundsException expected) {
        }
        new Base64OutputStream(sink, 76).close();
        assertEquals(0, sink.size());
        assertTrue(closed[0]);
    }

    @Test
    public void chainEncodesUpstreamFirstAndDecodesItLast() throws IOException {
        Tag outer = new Tag("2");
        new Tag("1").insertBefore(outer);
        assertEquals("s12", outer.process(null, "s"));
        assertEquals("s", ((Decoded) outer.processResult(null, "s12")).text);

        new Tag("3").insertBefore(outer);
        assertEquals("s132", outer.process(null, "s"));
        assertEquals("s", ((Decoded) outer.processResult(null, "s132")).text);
    }

    @Test
    public void chainStopsWhenANodeRejectsAndRefusesNullInput() throws IOException {
        Tag outer = new Tag("2");
        Tag inner = new Tag("1");
        inner.insertBefore(outer);
        assertNull(outer.processResult(null, "s1x"));
        assertEquals(0, inner.transformed);
        try {
            outer.process(null, null);
            fail("null passed");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void resolverPacksBigEndianAndCopies() {
        byte[] out = new byte[14];
        DnsResolver.writeLong(0x0102030405060708L, out, 0);
        DnsResolver.writeInt(-2, out, 8);
        DnsResolver.writeShort((short) 0x0a0b, out, 12);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, -1, -1, -1, -2, 10, 11}, out);
        assertEquals(0x0102030405060708L, DnsResolver.readLong(out, 0));
        DnsResolver.writeLong(-2L, out, 6);
        assertEquals(-2L, DnsResolver.readLong(out, 6));
        byte[] joined = new byte[5];
        int n = DnsResolver.copyBytes(new byte[]{9, 8, 7}, 1, joined, 2, 2);
        assertEquals(2, n);
        assertArrayEquals(new byte[]{0, 0, 8, 7, 0}, joined);
    }

    @Test
    public void resolverSplitsAddressesEncodesAndCompresses() throws IOException {
        assertArrayEquals(new String[]{"socket", "push.example.net", "5224"}, DnsResolver.splitEntry("socket://push.example.net:5224"));
        assertArrayEquals(new String[]{"tcp", "127.0.0.1", "80"}, DnsResolver.resolve("tcp://localhost:80"));
        try {
            DnsResolver.splitEntry("push.example.net:5224");
            fail("no scheme");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("aGk=", new String(DnsResolver.encode("hi".getBytes())));
        byte[] zipped = DnsResolver.compress("hello hello hello".getBytes());
        byte[] back = new byte[64];
        int read = new GZIPInputStream(new ByteArrayInputStream(zipped)).read(back);
        assertEquals("hello hello hello", new String(back, 0, read));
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
