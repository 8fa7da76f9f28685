package com.syderix.image.api.encoder;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/** Writes an image to a stream as PNG. */
public class ImageEncoder {
	private final BufferedImage image;
	private final OutputStream out;

	public ImageEncoder(BufferedImage image, OutputStream out) {
		this.image = image;
		this.out = out;
	}

	public void encode() throws IOException {
		if (!ImageIO.write(image, "png", out))
			throw new IOException("no PNG writer");
		out.flush();
	}
}
