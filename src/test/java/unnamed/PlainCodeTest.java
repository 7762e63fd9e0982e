/*
 * Tests several plain helpers: a TLS trust chain against a local HTTPS server, meta-data checks in
 * a package verifier, config loading, argument preconditions, throwable formatting and channel
 * overflow modes. The TLS test first shows a handshake refused with no trust manager. It then adds
 * a manager built from the server's own PKCS12 store and fetches a body. The channel test shares
 * one handler list across three channels, so its final check counts the drops from all of them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.LoopbackTlsServer;
import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;

import kotlinx.coroutines.channels.BufferOverflow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@RunWith(RobolectricTestRunner.class)
public class PlainCodeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tlsChainTrustsWhatOneOfItsManagersTrusts() throws Exception {
        // the trust store's type is a hidden string, so the chain starts with no manager and trusts nothing
        TrustManagerChain chain = new TrustManagerChain(new ByteArrayInputStream(new byte[0]), "");
        assertTrue(chain.trustManagers.isEmpty());
        try (LoopbackTlsServer server = new LoopbackTlsServer("ok")) {
            try {
                get(server, new TrustingSslSocketFactory(chain));
                // Reaching this line means the empty chain accepted a certificate.
                fail("handshake accepted without a trust manager");
            } catch (SSLHandshakeException expected) {
                // refused
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = LoopbackTlsServer.class.getResourceAsStream("/huawei/loopback.p12")) {
                store.load(in, "secret".toCharArray());
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(store);
            // A trust manager built from the server's own key store lets the chain accept that
            // server.
            chain.trustManagers.add((X509TrustManager) factory.getTrustManagers()[0]);
            assertEquals("ok", get(server, new TrustingSslSocketFactory(chain)));
            // The chain keeps the certificates it was shown during the accepted handshake.
            assertNotNull(chain.certificates);
        }
    }

    /**
     * Opens the server root over HTTPS with the given socket factory and returns the body as
     * UTF-8.
     */
    private static String get(LoopbackTlsServer server, TrustingSslSocketFactory factory) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(server.url("/")).openConnection();
        connection.setSSLSocketFactory(factory);
        // Any host name is accepted, so only the trust chain decides whether the connection
        // succeeds.
        connection.setHostnameVerifier((host, session) -> true);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void verifierCountsOrRequiresMetaDataMatches() {
        PackageVerifier verifier = new PackageVerifier(app);
        Bundle meta = new Bundle();
        meta.putString("k1", "v1");
        meta.putString("k2", "other");
        List<ServiceVerifyKit.b> checks = Arrays.asList(new ServiceVerifyKit.b("k1", "v1"), new ServiceVerifyKit.b("k2", "v2"));
        // With 2, the result is the number of matching pairs: k1 matches and k2 does not, giving
        // 1.
        assertEquals(1, verifier.checkMetaData(meta, 2, checks));
        // With 1, every pair must match, so one mismatch gives 0, while the single matching pair
        // gives 1.
        assertEquals(0, verifier.checkMetaData(meta, 1, checks));
        assertEquals(1, verifier.checkMetaData(meta, 1, checks.subList(0, 1)));
        // A name found in the list gives 1.
        assertEquals(1, verifier.containsName("a.b", Arrays.asList("x", "a.b")));
        // a maker value that is no string is a mismatch, not a crash
        verifier.vendorKey = "vendor";
        meta.putInt("vendor", 7);
        assertEquals(-1, verifier.matchMetaString(meta, "maker"));
        // no app answers the intent: the kit names none
        assertNull(new ServiceVerifyKit.Builder().c(app)
                .e(new Intent("unnamed.NO_SUCH_ACTION"), ServiceVerifyKit.Builder.ComponentType.ACTIVITY).b());
    }

    @Test
    public void startRegistersTheDefaultConfigInstance() {
        // PushApp.onCreate ran CoreInstance.initialize: the modules are read from ServiceDiscovery's meta-data
        assertNotNull(CoreInstance.getDefaultInstance());
        assertNotNull(CoreInstance.configSources);
        JsonConfig config = new JsonConfig(new ByteArrayInputStream("{\"a\":{\"b\":\"v\"}}".getBytes(StandardCharsets.UTF_8)));
        // the path separator is a hidden string: every path ends with it, so the default comes back
        assertEquals("d", config.getValue("/a/b", "d"));
    }

    @Test
    public void preconditionsAndThrowableFormatting() {
        try {
            Preconditions.checkNotNull(null);
            fail();
        } catch (NullPointerException expected) {
            // refused
        }
        // A valid index (0 <= index < size) is returned unchanged, and index 3 of size 3 throws.
        assertEquals(2, Preconditions.checkElementIndex(2, 3));
        try {
            Preconditions.checkElementIndex(3, 3);
            fail();
        } catch (IndexOutOfBoundsException expected) {
            // refused
        }
        String text = ThrowableFormatter.formatThrowable(new ThrowableInfo(
                new IllegalStateException("boom", new RuntimeException("root cause"))));
        // The formatted text includes the exception's class name and its message.
        assertTrue(text, text.contains("IllegalStateException") && text.contains("boom"));
        // frames up to the last one from a root package, each once
        Throwable thrown = new Throwable();
        thrown.setStackTrace(new StackTraceElement[]{frame("lib.X"), frame("app.A"), frame("lib.B"), frame("app.C"),
                frame("lib.D")});
        StackTraceElement[] kept = ThrowableFormatter.filterFrames(new ThrowableInfo(thrown), Collections.singleton("app."),
                Collections.<String>emptySet());
        // lib.D comes after the last "app." frame, app.C, so it is cut, while earlier library
        // frames stay.
        assertEquals(Arrays.asList("lib.X", "app.A", "lib.B", "app.C"),
                Arrays.stream(kept).map(StackTraceElement::getClassName).collect(Collectors.toList()));
    }

    private static StackTraceElement frame(String className) {
        return new StackTraceElement(className, "run", null, 1);
    }

    @Test
    public void channelFactoryPicksOverflowBehaviour() {
        final List<Object> undelivered = new ArrayList<>();
        UnaryFunction<Object, UnitValue> handler = value -> {
            undelivered.add(value);
            return null;
        };
        MessageChannel<Object> oldest = ChannelFactoryKt.createChannel(1, BufferOverflow.DROP_OLDEST, handler);
        oldest.trySend("a");
        oldest.trySend("b");
        // With room for one element, DROP_OLDEST throws out "a" for "b" and hands "a" to the
        // handler.
        assertEquals("b", oldest.tryReceive());
        MessageChannel<Object> bounded = ChannelFactoryKt.createChannel(2, BufferOverflow.SUSPEND, handler);
        assertTrue(bounded.trySend("x"));
        assertTrue(bounded.trySend("y"));
        // With SUSPEND, trySend simply fails once two elements are queued, and "z" is not handed
        // to the handler.
        assertFalse(bounded.trySend("z"));
        MessageChannel<Object> latest = ChannelFactoryKt.createChannel(2, BufferOverflow.DROP_LATEST, handler);
        latest.trySend(1);
        latest.trySend(2);
        // With DROP_LATEST, the incoming 3 is discarded and handed to the handler, which gives the
        // final list ["a", 3].
        latest.trySend(3);
        assertEquals(Arrays.asList("a", 3), undelivered);
        try {
            ChannelFactoryKt.createChannel(-1, BufferOverflow.DROP_OLDEST, null);
            fail();
        } catch (IllegalArgumentException expected) {
            // a conflated channel can only suspend
        }
    }
}
