// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): writes an image
// as PNG (through javax.imageio).
package ilog.views.util.image;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class PNGImageEncoder {
    private final OutputStream out;

    public PNGImageEncoder(OutputStream out, Object encodeParam) {
        this.out = out;
    }

    public void encode(RenderedImage im) throws IOException {
        if (!ImageIO.write(im, "png", out))
            throw new IOException("no PNG writer");
    }
}
