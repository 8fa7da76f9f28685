/*
 * Turns a JSON binary value into a BufferedImage by pulling the raw bytes from the current token
 * and handing them to ImageIO for decoding.
 */
package se.tortevio.esl.dmtemplates.importtemplate;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;

class BufferedImageDeserializer extends AbstractDeserializer<BufferedImage> {

	@Override
	public BufferedImage deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException {
		
		byte[] imageBytes = jp.getBinaryValue();
		// ImageIO.read returns null when no installed reader recognises the bytes, so the result
		// can be null.
		return ImageIO.read(new ByteArrayInputStream(imageBytes));
	}

	
}
