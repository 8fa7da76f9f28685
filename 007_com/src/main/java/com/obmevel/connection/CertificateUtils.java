/*
 * Static helpers for KeyStore and X.509 data: list the certificates, pick aliases by prefix, fetch
 * one certificate, count entries, read one attribute from a distinguished-name string, and measure
 * a key in bits. The KeyStore helpers accept a null store and catch KeyStoreException, so a null
 * or unloaded store yields an empty list, null or zero instead of an exception. The methods share
 * no state.
 */
package com.obmevel.connection;

import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class CertificateUtils
{
	public final static String CN_PREFIX = "CN";
	public final static String ONLINE_PREFIX = "ONLINE_";

	/**
	 * Walks the aliases in the order the store gives and adds each alias's certificate; an alias
	 * holding no certificate adds null, since KeyStore.getCertificate returns null for it. On
	 * KeyStoreException the list built so far is returned.
	 */
	public static Vector<X509Certificate> getCertificates(KeyStore ksTrustStore)
	{
		Vector<X509Certificate> certList = new Vector<X509Certificate>();
		
		if (ksTrustStore != null) {
			try {
				Enumeration aliasEnum = ksTrustStore.aliases();
				while(aliasEnum.hasMoreElements()) {
					String stAlias = (String)aliasEnum.nextElement();
					X509Certificate cert = (X509Certificate) ksTrustStore.getCertificate(stAlias);
					certList.addElement(cert);
				}
			} catch (KeyStoreException e) {
				//$codepro.audit.disable
			}
		}
		
		return certList;
	}

	public static Vector<String> findAliasesByPrefix(KeyStore ksTrustStore, String startsWith)
	{
		Vector<String> aliasList = new Vector<String>();
		
		if (ksTrustStore != null) {
			try {
				Enumeration aliasEnum = ksTrustStore.aliases();
				while(aliasEnum.hasMoreElements()) {
					String stAlias = (String)aliasEnum.nextElement();
					// Only the alias is upper-cased, so the prefix must be upper case: "CN"
					// matches alias "cn-server", while "cn" can never match. The alias is kept in
					// its original case.
					if(stAlias.toUpperCase().startsWith(startsWith)) {
						aliasList.addElement(stAlias);
					}
				}
			} catch (KeyStoreException e) {
				e.printStackTrace();
			}
		}
		return aliasList;
	}

	/**
	 * Null when the store is null or not loaded, or has no certificate under alias.
	 */
	public static X509Certificate getCertificate(KeyStore ksTrustStore, String alias)
	{
		X509Certificate cert = null;
		
		if (ksTrustStore != null) {
			try {
				cert = (X509Certificate) ksTrustStore.getCertificate(alias);
			} catch (KeyStoreException e) {
				e.printStackTrace();
			}
		}
		
		return cert;
	}

	/**
	 * Returns "" when no part matches; if several parts match, the last one wins. The whole name
	 * before '=' must equal the key, so key "C" does not match a part like "CN=...". E.g.
	 * "CN=Foo, O=Bar" with "CN" gives "Foo".
	 */
	public static String getDnAttribute(String dn, String key)
	{
		String value = "";
		StringTokenizer dnTok = new StringTokenizer(dn, ",");
		while (dnTok.hasMoreTokens()) {
			String part = dnTok.nextToken().trim();
			// Spaces between key and '=' are allowed: "CN = Foo" matches "CN" and yields "Foo"
			// after trimming.
			if (part.startsWith(key) && part.substring(key.length()).trim().startsWith("=")) {
				int i = part.indexOf('=');
				if (i > 0) {
					value = part.substring(i + 1).trim();
				}
			}

		}
		return value;
	}

	public static int countEntries(KeyStore keystore)
	{
		int count = 0;
		
		if (keystore != null) {
			try {
				count = keystore.size();
			} catch (KeyStoreException e) {
				System.out.println("" + e.getMessage());
			}
		}
		
		return count;
	}

	/**
	 * Bit length of the RSA modulus or of the DSA or DH key value, e.g. 2048 for a 2048-bit RSA
	 * modulus; a DH public key gives 0, and null or any other key type gives -1.
	 */
	public static int getKeySize(Key key)
	{
		int keySize = -1;

		if (key instanceof java.security.interfaces.DSAPublicKey) {
			keySize = ((java.security.interfaces.DSAPublicKey)key).getY().bitLength();
		} else if (key instanceof java.security.interfaces.RSAPublicKey) {
			keySize = ((java.security.interfaces.RSAPublicKey)key).getModulus().bitLength();
		} else if (key instanceof javax.crypto.interfaces.DHPublicKey) {
			keySize = 0;
		} else if (key instanceof java.security.interfaces.DSAPrivateKey) {
			keySize = ((java.security.interfaces.DSAPrivateKey)key).getX().bitLength();
		} else if (key instanceof javax.crypto.interfaces.DHPrivateKey) {
			keySize = ((javax.crypto.interfaces.DHPrivateKey)key).getX().bitLength();
		} else if (key instanceof java.security.interfaces.RSAPrivateKey) {
			keySize = ((java.security.interfaces.RSAPrivateKey)key).getModulus().bitLength();
		}

		return keySize;
	}
}
