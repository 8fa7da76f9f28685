package com.fenvedex.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Encapsulates SSL configuration (key store and trust store).
 */
public final class SSL {

	// Keystore properties:
	private String keyStorePath;
	private char[] keyStorePassword;
	
	// Truststore properties:
	private String trustStorePath;
	private char[] trustStorePassword;
	
	/**
	 * Creates SSL configuration from given settings.
	 * 
	 * @param props properties, checked first.
	 * @param config configuration node, checked if the properties define no store.
	 * @param name prefix of the keystore/truststore element names.
	 * @return SSL configuration, or <code>null</code> if SSL is not configured.
	 */
	public static SSL fromSettings(Map props, XMN config, String name) {
		// Properties take precedence over the configuration node, so a configured store in both
		// places is read from the properties only.
		SSL ssl;
		
		// Try the given properties:
		ssl = fromProperties(props);
		if (ssl != null) {
			return ssl;
		}
		
		// Try the configuration node:
		ssl = fromConfig(config, name);
		if (ssl != null) {
			return ssl;
		}
			
		return null;
	}
	
	/**
	 * Returns null only when neither store path is given; a password without its path is ignored.
	 */
	public static SSL fromProperties(Map props) {
		String kspath = (String) props.get("objectdb.ssl.keystore.path");
		String tspath = (String) props.get("objectdb.ssl.truststore.path");
		String kspass;
		String tspass;

		// No key/trust store - return null:
		if(kspath == null && tspath == null) {
			return null;
		}
		
		SSL ssl = new SSL();
		
		// Each store is optional, but a store whose path is given must also have a password, or
		// setKeyStore/setTrustStore throws.
		if (kspath != null) {
			kspass = (String) props.get("objectdb.ssl.keystore.password");
			ssl.setKeyStore(kspath, kspass);
		}
		
		if (tspath != null) {
			tspass = (String) props.get("objectdb.ssl.truststore.password");
			ssl.setTrustStore(tspath, tspass);
		}
		
		return ssl;
	}

	/**
	 * Returns null when the node has no ssl child or it is not enabled; an enabled node with no
	 * stores still yields an SSL object with both paths null.
	 */
	public static SSL fromConfig(XMN config, String prefix) {
		SSL ssl;
		
		XMN sslNode = config.findChild("ssl");
		if(sslNode == null || !sslNode.getBoolean("enabled")) {
			return null;
		}
		
		ssl = new SSL();
		
		// The prefix selects the element pair, e.g. "server" looks for "server-keystore" and
		// "server-truststore".
		XMN kst = sslNode.findChild(prefix + "-keystore");
		if(kst != null) {
			ssl.setKeyStore(kst.getAttribute("path"), kst.getAttribute("password"));
		}
		
		XMN tst = sslNode.findChild(prefix + "-truststore");
		if(tst != null) {
			ssl.setTrustStore(tst.getAttribute("path"), tst.getAttribute("password"));
		}
		
		return ssl;
	}
	
	/**
	 * Validates before assigning, so a failing call leaves any previous keystore settings
	 * unchanged.
	 */
	public void setKeyStore(String fileName, String password) {

		// The password is required even though the store is only opened later, so the missing
		// value is reported here with the file name.
		if (password == null) {
			throw MSS.keystorePasswordMissing.newException(fileName);
		}
		
		// The existence check is made on the expanded path, and that expanded path is what gets
		// stored and reported.
		String kspath = SYH.expandPath(fileName);
		if (!new LFL(kspath).exists()) {
			throw MSS.invalidKeystoreFile.newException(kspath);
		}
		
		this.keyStorePath = kspath;
		this.keyStorePassword = password.toCharArray();
	}
	
	public void setTrustStore(String fileName, String password) {
		
		if (password == null) {
			throw MSS.truststorePasswordMissing.newException(fileName);
		}
		
		String tspath = SYH.expandPath(fileName);
		if (!new LFL(tspath).exists()) {
			throw MSS.invalidTruststoreFile.newException(tspath);
		}
		
		this.trustStorePath = tspath;
		this.trustStorePassword = password.toCharArray();
	}
	
	/**
	 * Creates an SSL server socket that listens on the given port.
	 *
	 * @param port the port number, 0 meaning any free port.
	 * @param backlog the listen backlog.
	 * @return a bound ServerSocket.
	 * @throws IOException if binding fails.
	 * @throws GeneralSecurityException if SSL context or socket creation fails.
	 */
	public ServerSocket createServerSocket2(int port, int backlog)
			throws IOException, GeneralSecurityException {
		// A new SSL context is built for every socket, so the store files are read again on each
		// call.
		SSLContext sctx = createSslContext();
		// Create server socket factory:
		SSLServerSocketFactory ssf = sctx.getServerSocketFactory();
		return ssf.createServerSocket(port, backlog);
	}

	/**
	 * Creates a connected SSL socket to the specified address and port.
	 * 
	 * @param host the host name or IP address to connect to.
	 * @param port the port number to connect to.
	 * @return a connected SSL socket.
	 * @throws IOException if connecting to the destination fails.
	 * @throws GeneralSecurityException if creating the secure socket fails.
	 */
	public Socket createSocket2(String host, int port)
			throws IOException, GeneralSecurityException {
		SSLContext ctx = createSslContext();
		SSLSocketFactory sf = ctx.getSocketFactory();
		// The socket is connected when returned; the handshake is left to the first read or write.
		return sf.createSocket(host, port);
	}

	// SSL context creation:
	
	/**
	 * Creates a SSL context.
	 * 
	 * @return a SSL context.
	 * @throws IOException if keystore/truststore loading fails.
	 * @throws GeneralSecurityException if SSL context creation fails.
	 */
	private SSLContext createSslContext() throws IOException, GeneralSecurityException {
		// Null key or trust managers make init use the platform defaults for the missing side.
		SSLContext context = SSLContext.getInstance("SSL");
		context.init(createKeyManagers(), createTrustManagers(), null);
		return context;
	}
	
	/**
	 * Creates managers for the configured key store.
	 * 
	 * @return key managers, or <code>null</code> if no keystore configured.
	 * @throws IOException if keystore loading fails.
	 * @throws GeneralSecurityException if keystore loading fails.
	 */
	private KeyManager[] createKeyManagers() throws IOException, GeneralSecurityException {
		
		if(keyStorePath == null) {
			return null;
		}
		
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());

		InputStream kis = new FileInputStream(keyStorePath);
		try {
			// The stream is closed in finally even if loading fails; a close failure is ignored so
			// it cannot hide the load result.
			ks.load(kis, keyStorePassword);
		} finally {
			try {
				kis.close();
			} catch (IOException ignore) {
			}
		}
		
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// The keystore password is also used as the password of its private keys.
		kmf.init(ks, keyStorePassword);
		return kmf.getKeyManagers();
	}

	/**
	 * Creates managers for the configured trust store.
	 * 
	 * @return trust managers, or <code>null</code> if no truststore configured.
	 * @throws IOException if truststore loading fails.
	 * @throws GeneralSecurityException if truststore loading fails.
	 */
	private TrustManager[] createTrustManagers() throws IOException, GeneralSecurityException {
		
		if(trustStorePath == null) {
			return null;
		}
		
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		
		InputStream tis = new FileInputStream(trustStorePath);
		try {
			ks.load(tis, trustStorePassword);
		} finally {
			try {
				tis.close();
			} catch (IOException ignore) {
			}
		}
		
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The trust store password is used only to load the store; the trust managers need no
		// password.
		tmf.init(ks);
		return tmf.getTrustManagers();
	}
}
