/*
 * Fetches and saves image bytes by name; ExportWriter reads through it.
 */
package se.tortevio.esl.dmtemplates.factory;

public interface ImageStore {
	byte[] getImage(String name);
	void saveImage(byte[] image, String name);
}
