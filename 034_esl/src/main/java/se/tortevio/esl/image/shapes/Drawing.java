package se.tortevio.esl.image.shapes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import se.tortevio.basesupport.file.EslFileService;
import se.tortevio.basesupport.pojo.file.FileContentWrapper;
import se.tortevio.esl.image.util.EslImageUtil;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldData;

/**
 * A drawing surface for shapes: its size, scale, palette and DPI, and the field data whose shapes
 * it paints (first register, in z order).
 */
public abstract class Drawing {
    private final Dimension size;
    private ESLFieldData fd;
    private final EslFileService fileService;
    private double scale = 1.0;

    protected Drawing(Dimension size, ESLFieldData fd, EslFileService fileService) {
        this.size = size;
        this.fd = fd;
        this.fileService = fileService;
    }

    public Dimension getSize() { return size; }
    public ESLFieldData getFd() { return fd; }
    public void setFd(ESLFieldData fd) { this.fd = fd; }
    public double getScale() { return scale; }
    public void setScale(double scale) { this.scale = scale; }

    public abstract List<Color> getPalette();

    public abstract int getDPI();

    /** The image of the file store named by the text, or null. */
    public BufferedImage loadImage(String name) {
        if (fileService == null || name == null) {
            return null;
        }
        FileContentWrapper f = fileService.getImage(name);
        return f == null ? null : EslImageUtil.getBufferedImage(f);
    }

    /** Paints the shapes of the field data with their texts at x, y (scaled by the drawing's scale). */
    public void paint(Graphics graphics, int x, int y) {
        if (fd == null || fd.getRegisters().isEmpty()) {
            return;
        }
        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.translate(x, y);
        g.scale(scale, scale);
        Map<ESLField, ESLFieldData.EslFieldPresentationInfo> data = fd.getFieldData(fd.getRegisters().iterator().next());
        List<ESLField> fields = new ArrayList<>(data.keySet());
        fields.sort(Comparator.comparingInt(ESLField::getServerSideZorder));
        for (ESLField f : fields) {
            ESLFieldData.EslFieldPresentationInfo info = data.get(f);
            if (info.getPresentation() instanceof DrawShape) {
                DrawShape shape = (DrawShape) info.getPresentation();
                shape.paint(g, info.getText(), this);
            }
        }
        g.dispose();
    }
}
