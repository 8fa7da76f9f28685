package com.ixroren.net.https;

import com.ixroren.wallcooler.bridge2.CertificateUtils;
import com.obmevel.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The signed-in user's key store (one file per user in the settings folder, opened with the
 * user's password) and the trust check of the online and bridge servers' certificates: a
 * server is trusted when the platform trusts it or when its certificate is stored in the user's
 * key store under an ONLINE_ or BRIDGE_ alias.
 */
public class KeyStoreManager implements TrustVerifier {

	/** Folder of the key stores (the settings folder: system property, else ./settings). */
	public static final String SETTINGS_DIR_PROPERTY = "ixroren.settings.dir";
	public static final String KEYSTORE_SUFFIX = ".keystore";

	private final HttpsProtocol config;
	private KeyStore keyStore = null;
	private char[] password = null;

	public KeyStoreManager(HttpsProtocol config) {
		this.config = config;
	}

	public HttpsProtocol getConfig() {
		return config;
	}

	public synchronized KeyStore getKeyStore() {
		return keyStore;
	}

	public static File getKeyStoreFile(String username) {
		String dir = System.getProperty(SETTINGS_DIR_PROPERTY, "settings");
		return new File(dir, username.replaceAll("[^A-Za-z0-9._@-]", "_") + KEYSTORE_SUFFIX);
	}

	/** Opens the user's key store, creating an empty one on first sign-in; false when it cannot. */
	public synchronized boolean openOrCreateKeyStore(String username, String pass) {
		clearCredentials();
		if (username == null || pass == null) {
			return false;
		}
		char[] pw = pass.toCharArray();
		File file = getKeyStoreFile(username);
		try {
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				try {
					ks.load(in, pw);
				} finally {
					in.close();
				}
			} else {
				ks.load(null, pw);
				File dir = file.getAbsoluteFile().getParentFile();
				if (dir != null) {
					dir.mkdirs();
				}
				OutputStream out = new FileOutputStream(file);
				try {
					ks.store(out, pw);
				} finally {
					out.close();
				}
			}
			keyStore = ks;
			password = pw;
			return true;
		} catch (IOException e) {
			Log.warn("Key store " + file + " cannot be opened: " + e.getMessage());
		} catch (GeneralSecurityException e) {
			Log.warn("Key store " + file + " cannot be opened: " + e.getMessage());
		}
		return false;
	}

	/** Closes the key store (sign-out, or before another user signs in). */
	public synchronized void clearCredentials() {
		keyStore = null;
		password = null;
	}

	public SSLContext createSslContext() throws GeneralSecurityException {
		return buildSslContext(false);
	}

	/**
	 * A TLS context checking servers with isTrusted; with clientKeys the keys of the user's key
	 * store (when open) are offered to the server.
	 */
	public synchronized SSLContext buildSslContext(boolean clientKeys) throws GeneralSecurityException {
		KeyManager[] keys = null;
		if (clientKeys && keyStore != null) {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, password);
			keys = kmf.getKeyManagers();
		}
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(keys, new TrustManager[] { new Verifier() }, null);
		return ctx;
	}

	public boolean isTrusted(boolean dialog, X509Certificate[] chain, String authType) throws CertificateException {
		if (chain == null || chain.length == 0) {
			return false;
		}
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					((X509TrustManager) tm).checkServerTrusted(chain, authType);
					return true;
				}
			}
		} catch (CertificateException e) {
			// not trusted by the platform: the user's own store decides
		} catch (GeneralSecurityException e) {
			// no platform trust store: the user's own store decides
		}
		KeyStore ks = getKeyStore();
		if (ks != null) {
			for (String prefix : new String[] { CertificateUtils.ONLINE_PREFIX, CertificateUtils.BRIDGE_PREFIX }) {
				if (CertificateUtils.getBridgeCertificates(ks, prefix).contains(chain[0])) {
					return true;
				}
			}
		}
		return false;
	}

	class Verifier implements X509TrustManager {

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (!isTrusted(false, chain, authType)) {
				throw new UntrustedCertificateException("Untrusted client");
			}
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (!isTrusted(false, chain, authType)) {
				throw new TrustException("Untrusted server", chain[0].getIssuerX500Principal().getName());
			}
		}

		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}
}
