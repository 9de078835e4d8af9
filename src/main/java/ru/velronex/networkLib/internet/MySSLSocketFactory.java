/*
 * Plugs a caller-supplied SSLContext into Apache HttpClient's socket factory. Both socket-creating
 * methods, the plain one and the one layered over an existing socket, take their sockets from that
 * context's factory, so the context's key and trust setup governs the TLS handshake.
 */
package ru.velronex.networkLib.internet;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSLSocketFactory whose sockets come from the given SSLContext.
 */
public class MySSLSocketFactory extends SSLSocketFactory {
	private final SSLContext mSslContext;

	public MySSLSocketFactory(SSLContext sslContext) throws GeneralSecurityException {
		// The parent is built with no key store, because every socket handed out here comes from
		// mSslContext instead.
		super((KeyStore) null);
		mSslContext = sslContext;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		return mSslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return mSslContext.getSocketFactory().createSocket();
	}
}
