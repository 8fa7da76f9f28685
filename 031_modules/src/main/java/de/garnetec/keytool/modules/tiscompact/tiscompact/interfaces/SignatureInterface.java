/*
 * Supplies signature bytes as a single byte array.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces;

public interface SignatureInterface {
    byte[] getSignatureData();
}
