// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): an image drawn
// into a rectangle. An image that cannot be found draws nothing.
package ilog.views.graphic;

import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

public class IlvIcon extends IlvGraphic {
    private Image image;
    private String imageLocation;
    private final IlvRect drawrect;

    public IlvIcon(String imageLocation, IlvRect rect) {
        this.imageLocation = imageLocation;
        this.drawrect = new IlvRect(rect);
        URL url = imageLocation == null ? null : IlvIcon.class.getResource(imageLocation.startsWith("/") ? imageLocation : "/" + imageLocation);
        if (url != null)
            image = new ImageIcon(url).getImage();
    }

    public IlvIcon(Image image, IlvRect rect) {
        this.image = image;
        this.drawrect = new IlvRect(rect);
    }

    public IlvIcon(IlvIcon source) {
        super(source);
        image = source.image;
        imageLocation = source.imageLocation;
        drawrect = new IlvRect(source.drawrect);
    }

    public IlvGraphic copy() {
        return new IlvIcon(this);
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getImageLocation() {
        return imageLocation;
    }

    public IlvRect boundingBox(IlvTransformer t) {
        IlvRect r = new IlvRect(drawrect);
        if (t != null)
            t.apply(r);
        return r;
    }

    public void applyTransform(IlvTransformer t) {
        t.apply(drawrect);
    }

    public void draw(Graphics dst, IlvTransformer t) {
        if (image == null)
            return;
        IlvRect r = boundingBox(t);
        dst.drawImage(image, Math.round(r.x), Math.round(r.y), Math.round(r.width), Math.round(r.height), null);
    }
}
