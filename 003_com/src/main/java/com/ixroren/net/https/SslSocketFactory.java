package com.ixroren.net.https;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * The HTTPS socket factory of the online protocol: TLS sockets from the service's own SSL context
 * (its key store and trust check).
 */
public class SslSocketFactory implements SecureProtocolSocketFactory {

	private final SSLContext context;

	public SslSocketFactory(SSLContext context) {
		this.context = context;
	}

	public Socket createSocket(String host, int port) throws IOException {
		return context.getSocketFactory().createSocket(host, port);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
		return context.getSocketFactory().createSocket(host, port, localAddress, localPort);
	}

	/** Connects within the connection timeout of the parameters (0: no limit). */
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params)
			throws IOException {
		int timeout = params != null ? params.getConnectionTimeout() : 0;
		if (timeout == 0) {
			return createSocket(host, port, localAddress, localPort);
		}
		Socket socket = context.getSocketFactory().createSocket();
		socket.bind(new InetSocketAddress(localAddress, localPort));
		socket.connect(new InetSocketAddress(host, port), timeout);
		return socket;
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return context.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
