package de.garnetec.keytool.gui.signaturechecking.certificate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Signature check of a download's certificates (Annex 1B, 194 bytes: signature, Cn, CAR): the
 * signature decoded with the issuer's public key must show header 6A, trailer BC and the SHA-1 of
 * Cr and Cn. The issuer here is a key pair made by the test.
 */
class CertificateTest {

	private static RSAPublicKey issuer;
	private static RSAPrivateKey issuerPrivate;
	private static RSAPublicKey other;

	@BeforeAll
	static void keys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		java.security.KeyPair pair = generator.generateKeyPair();
		issuer = (RSAPublicKey) pair.getPublic();
		issuerPrivate = (RSAPrivateKey) pair.getPrivate();
		other = (RSAPublicKey) generator.generateKeyPair().getPublic();
	}

	private static byte[] unsigned(BigInteger value, int length) {
		byte[] raw = value.toByteArray();
		byte[] out = new byte[length];
		int copy = Math.min(raw.length, length);
		System.arraycopy(raw, raw.length - copy, out, length - copy, copy);
		return out;
	}

	/** A certificate over cr (106 bytes) and cn (58 bytes) signed by the issuer. */
	private static byte[] certificate(byte[] cr, byte[] cn) throws Exception {
		MessageDigest sha1 = MessageDigest.getInstance("SHA1");
		sha1.update(cr);
		byte[] hash = sha1.digest(cn);
		byte[] message = new byte[128];
		message[0] = 0x6A;
		System.arraycopy(cr, 0, message, 1, 106);
		System.arraycopy(hash, 0, message, 107, 20);
		message[127] = (byte) 0xBC;
		BigInteger signature = new BigInteger(1, message).modPow(issuerPrivate.getPrivateExponent(), issuerPrivate.getModulus());
		byte[] certificate = new byte[194];
		System.arraycopy(unsigned(signature, 128), 0, certificate, 0, 128);
		System.arraycopy(cn, 0, certificate, 128, 58);
		Arrays.fill(certificate, 186, 194, (byte) 0x11);
		return certificate;
	}

	private static byte[] filled(int length, int value) {
		byte[] b = new byte[length];
		Arrays.fill(b, (byte) value);
		return b;
	}

	private static boolean check(byte[] certificate, RSAPublicKey key) {
		return new Certificate(certificate).checkCertificate(unsigned(key.getModulus(), 128),
				unsigned(key.getPublicExponent(), 8));
	}

	@Test
	void certificateOfTheIssuerIsAccepted() throws Exception {
		byte[] certificate = certificate(filled(106, 0x22), filled(58, 0x33));
		assertTrue(check(certificate, issuer));
		assertArrayEquals(filled(8, 0x11), new Certificate(certificate).getCAR());
	}

	@Test
	void changedContentOrAnotherIssuerIsRefused() throws Exception {
		byte[] certificate = certificate(filled(106, 0x22), filled(58, 0x33));
		certificate[130] ^= 1;
		assertFalse(check(certificate, issuer));
		assertFalse(check(certificate(filled(106, 0x22), filled(58, 0x33)), other));
	}

	@Test
	void zeroCertificateOfADownloadIsRefusedByTheRootKeys() {
		assertFalse(new Certificate(new byte[194]).checkCertificate());
	}
}
