/*
 * Supplies a certificate as two byte arrays, its data and its info.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces;

public interface CertificateInterface {
    byte[] getCertificateData();

    byte[] getCertificateInfo();
}
