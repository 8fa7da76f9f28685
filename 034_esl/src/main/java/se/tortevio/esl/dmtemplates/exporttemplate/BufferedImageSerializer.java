/*
 * Turns an image into PNG bytes in memory and writes them as one JSON binary value, which Jackson
 * emits as a base64 string.
 */
package se.tortevio.esl.dmtemplates.exporttemplate;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

class BufferedImageSerializer extends JsonSerializer<BufferedImage> {
	@Override
	public void serialize(BufferedImage img, JsonGenerator jgen, SerializerProvider provider) throws IOException {
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			// The whole image is encoded before anything reaches the generator, so if encoding
			// throws, no partial value is written.
			ImageIO.write(img, "png", baos);
			baos.flush();
			byte[] imageInBytes = baos.toByteArray();
			jgen.writeBinary(imageInBytes);
		}
	}

	@Override
	public Class<BufferedImage> handledType() {
		return BufferedImage.class;
	}
}
