package se.tortevio.esl.confclient.drawingeditor.components;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import se.tortevio.commons.image.ImageUtil;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.drawingeditor.propertypanels.PropertyPanelFactory;
import se.tortevio.esl.image.shapes.DrawShapeImage;
import se.tortevio.esl.image.shapes.Drawing;
import se.tortevio.esl.image.shapes.HorizontalAnchor;
import se.tortevio.esl.image.shapes.VerticalAnchor;

/** An image shape; shows the image given by setImage (the field's current image), else a grey box. */
public class DrawComponentImage extends AbstractRectangleResizableDrawComponent<DrawShapeImage> {
    private BufferedImage image;

    public DrawComponentImage(DrawShapeImage shape, Drawing drawing, ShapeListener listener) {
        super(shape, drawing, listener);
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    public void setImageProperties(boolean scale2fit, int rotate, boolean invert, HorizontalAnchor horizontalAnchor,
            VerticalAnchor verticalAnchor, boolean dither, boolean fill, Color fillColor) {
        getDrawShape().setProperties(scale2fit, rotate, invert, horizontalAnchor, verticalAnchor, dither, fill, fillColor);
        fireShapeUpdated(true);
    }

    @Override
    protected void paintShape(Graphics2D g) {
        DrawShapeImage s = getDrawShape();
        Rectangle r = s.getRect();
        if (s.isFill()) {
            g.setColor(s.getFillColor());
            g.fillRect(r.x, r.y, r.width, r.height);
        }
        if (image == null) {
            g.setColor(Color.LIGHT_GRAY);
            g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
            g.drawLine(r.x, r.y, r.x + r.width - 1, r.y + r.height - 1);
            g.drawLine(r.x + r.width - 1, r.y, r.x, r.y + r.height - 1);
            return;
        }
        int w = s.isScale2fit() ? r.width : image.getWidth();
        int h = s.isScale2fit() ? r.height : image.getHeight();
        BufferedImage shown = ImageUtil.scaleAndRotate(image, s.getRotate(), w, h, false, false, s.isInvert(), s.isDither());
        int x = s.getHorizontalAnchor() == HorizontalAnchor.LEFT ? r.x
                : s.getHorizontalAnchor() == HorizontalAnchor.CENTER ? r.x + (r.width - shown.getWidth()) / 2 : r.x + r.width - shown.getWidth();
        int y = s.getVerticalAnchor() == VerticalAnchor.TOP ? r.y
                : s.getVerticalAnchor() == VerticalAnchor.CENTER ? r.y + (r.height - shown.getHeight()) / 2 : r.y + r.height - shown.getHeight();
        Graphics2D g2 = (Graphics2D) g.create();
        g2.clipRect(r.x, r.y, r.width, r.height);
        g2.drawImage(shown, x, y, null);
        g2.dispose();
    }

    @Override
    public JPanel getShapePropertyPanel() {
        return PropertyPanelFactory.getSingleton().getImagePropertiesPanel(this, ClientState.getSingleton().getStorageFactory());
    }

    @Override
    public JPanel getAdvancedPropertiesPanel() {
        return PropertyPanelFactory.getSingleton().getAdvancedImagePropertiesPanel(this);
    }
}
