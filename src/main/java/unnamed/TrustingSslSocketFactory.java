/*
 * An SSLSocketFactory whose sockets come from an SSLContext initialised with a single
 * X509TrustManager, either passed in or built from an Android Context by TrustManagerProvider.
 * getInstance keeps a shared instance created under double-checked locking. Each createSocket
 * overload ends in one of two methods that build the socket from the context's factory, run
 * configureSocket to choose protocols and cipher suites, and record the socket and its enabled
 * suites.
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class TrustingSslSocketFactory extends SSLSocketFactory {

	public static final String logTag = TrustingSslSocketFactory.class.getSimpleName();

	public Context appContext;

	@Deprecated
	public final static X509HostnameVerifier browserCompatVerifier = new BrowserCompatHostnameVerifier();
	@Deprecated
	public final static X509HostnameVerifier strictHostnameVerifier = new StrictHostnameVerifier();

	public String[] cipherSuites;
	public String[] enabledCipherSuites;
	public String[] tlsVersions;
	public String[] sniHosts;

	public SSLContext sslContext = null;
	public X509TrustManager trustManager;
	public SSLSocket lastSocket = null;

	public TrustingSslSocketFactory (X509TrustManager trustManager) throws NoSuchAlgorithmException, KeyManagementException, IllegalArgumentException {
		sslContext = SslUtil.newSslContext();

		setTrustManager(trustManager);
		// With no key managers and a null SecureRandom, the context uses the platform defaults for
		// those and checks peers only with the given trust manager.
		sslContext.init(null, new X509TrustManager[] { trustManager }, null);
	}

	public TrustingSslSocketFactory(Context context) throws NoSuchAlgorithmException, CertificateException, KeyStoreException, IOException, KeyManagementException {
		// With no context it returns with appContext still null, which getInstance treats as the
		// cue to rebuild once a context is supplied.
		if (context == null) {
			Logger.warn(logTag, StringDecoder.decode("").intern());
			return;
		}

		setContext(context);
		setSslContext(SslUtil.newSslContext());

		trustManager = TrustManagerProvider.create(context);
		// The cast needs TrustManagerProvider.create to return a TrustManagerChain; any other type
		// throws ClassCastException here.
		TrustManagerChain trustManagerChain = (TrustManagerChain) trustManager;
		sslContext.init(null, new X509TrustManager[] {trustManagerChain}, null);
	}

	/**
	 * volatile so the double-checked creation in getInstance publishes a fully built object to
	 * other threads.
	 */
	public static volatile TrustingSslSocketFactory instance = null;

	public static TrustingSslSocketFactory getInstance(Context context) throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException, IllegalAccessException, KeyManagementException, IllegalArgumentException {
		long startedAt = System.currentTimeMillis();

		ContextHolder.init(context);

		if (instance == null) {
			synchronized (TrustingSslSocketFactory.class) {
				if (instance == null) {
					instance = new TrustingSslSocketFactory(context);
				}
			}
		}

		// A cached instance built without a context is replaced as soon as a caller passes one.
		if (instance.appContext == null && context != null) {
			instance = new TrustingSslSocketFactory(context);
		}

		// Logs in milliseconds how long the lookup and any construction took.
		Logger.info(logTag, StringDecoder.decode("").intern() + (System.currentTimeMillis() - startedAt) + StringDecoder.decode("").intern());
		return instance;
	}

	/**
	 * Applies tlsVersions through setEnabledProtocols when set. If sniHosts or cipherSuites is
	 * set, it calls applyDefaultProtocols and then passes sniHosts to applyCipherAllowList or,
	 * failing that, cipherSuites to applyCipherDenyList. Anything not applied gets SslUtil
	 * defaults. For example, with only cipherSuites set, applyDefaultProtocols runs twice and the
	 * suites come from the deny list. The casts need an SSLSocket, which both callers check first.
	 */
	public final void configureSocket(Socket socket) {
		boolean tlsApplied = false;
		boolean cipherApplied = false;

		if (!ArrayUtil.isEmpty(tlsVersions)) {
			Logger.debug(logTag, StringDecoder.decode("").intern());
			SslUtil.setEnabledProtocols((SSLSocket) socket, tlsVersions);
			tlsApplied = true;
		}

		if (!ArrayUtil.isEmpty(sniHosts) || !ArrayUtil.isEmpty(cipherSuites)) {
			Logger.debug(logTag, StringDecoder.decode("").intern());
			SSLSocket sslSocket = (SSLSocket) socket;
			SslUtil.applyDefaultProtocols(sslSocket);

			if (!ArrayUtil.isEmpty(sniHosts)) {
				SslUtil.applyCipherAllowList(sslSocket, sniHosts);
			} else {
				SslUtil.applyCipherDenyList(sslSocket, cipherSuites);
			}

			cipherApplied = true;
		}

		if (!tlsApplied) {
			Logger.debug(logTag, StringDecoder.decode("").intern());
			SslUtil.applyDefaultProtocols((SSLSocket) socket);
		}

		if (!cipherApplied) {
			Logger.debug(logTag, StringDecoder.decode("").intern());
			SslUtil.applyDefaultCipherSuites((SSLSocket) socket);
		}
	}

	public void setContext(Context context) {
		// Stores context.getApplicationContext() rather than the context passed in; a null context
		// throws here.
		this.appContext = context.getApplicationContext();
	}

	public void setSslContext(SSLContext sslContext) {
		this.sslContext = sslContext;
	}

	public void setTrustManager(final X509TrustManager trustManager) {
		this.trustManager = trustManager;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		// Reports no default suites, whatever the SSLContext offers.
		return new String[0];
	}

	@Override
	public String[] getSupportedCipherSuites() {
		// The suites enabled on the most recent socket, or an empty array before any socket is
		// created.
		return enabledCipherSuites != null ? enabledCipherSuites : new String[0];
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		Logger.debug(logTag, StringDecoder.decode("").intern());
		SSLSocketFactory factory = sslContext.getSocketFactory();
		Socket socket = factory.createSocket(host, port);

		if (socket instanceof SSLSocket) {
			configureSocket(socket);

			this.lastSocket = (SSLSocket) socket;
			// Copied after configureSocket, so getSupportedCipherSuites reports the suites
			// actually applied; each new socket overwrites this and lastSocket.
			this.enabledCipherSuites = this.lastSocket.getEnabledCipherSuites().clone();
		}

		return socket;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
		return createSocket(host, port);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		// Uses the address's text form and goes through the host-and-port path.
		return createSocket(host.getHostAddress(), port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return createSocket(address.getHostAddress(), port);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		Logger.debug(logTag, StringDecoder.decode("").intern());
		SSLSocketFactory factory = sslContext.getSocketFactory();
		// Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		// socket also closes the socket beneath it.
		Socket wrappedSocket = factory.createSocket(socket, host, port, autoClose);

		if (wrappedSocket instanceof SSLSocket) {
			configureSocket(wrappedSocket);

			this.lastSocket = (SSLSocket) wrappedSocket;
			this.enabledCipherSuites = this.lastSocket.getEnabledCipherSuites().clone();
		}

		return wrappedSocket;
	}
}
