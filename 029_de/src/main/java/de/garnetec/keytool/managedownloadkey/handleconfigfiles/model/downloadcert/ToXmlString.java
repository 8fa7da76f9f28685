package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert;

/**
 * A part of the download certificate that writes itself as an XML element.
 */
public interface ToXmlString {
	public String toXmlString();
}
