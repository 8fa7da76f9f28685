package se.tortevio.esl.image.shapes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

import se.tortevio.commons.image.ImageUtil;
import se.tortevio.eslconfig.configpojo.DataSourceAccess;
import se.tortevio.serverapi.ec.EslMultiItemProperty;
import se.tortevio.serverapi.enums.RuleAggregation;

/** An image of the file store (named by the field's value) placed in a box. */
public class DrawShapeImage extends RectangularDrawShape implements DataSourceAccess {
    private String hardValue;
    private EslMultiItemProperty multiProp;
    private boolean scale2fit = true;
    private int rotate;
    private boolean invert;
    private HorizontalAnchor horizontalAnchor = HorizontalAnchor.CENTER;
    private VerticalAnchor verticalAnchor = VerticalAnchor.CENTER;
    private boolean dither;
    private boolean fill;
    private Color fillColor = Color.WHITE;

    protected DrawShapeImage() {
    }

    public DrawShapeImage(Rectangle rect, RuleAggregation ruleAggregationItemData, RuleAggregation ruleAggregationConvResult,
            List<Color> palette) {
        super(rect, ruleAggregationItemData, ruleAggregationConvResult, palette);
    }

    @Override
    public ESLShapeType getShapeType() { return ESLShapeType.Image; }

    public void setProperties(boolean scale2fit, int rotate, boolean invert, HorizontalAnchor horizontalAnchor,
            VerticalAnchor verticalAnchor, boolean dither, boolean fill, Color fillColor) {
        this.scale2fit = scale2fit;
        this.rotate = rotate;
        this.invert = invert;
        this.horizontalAnchor = horizontalAnchor;
        this.verticalAnchor = verticalAnchor;
        this.dither = dither;
        this.fill = fill;
        this.fillColor = fillColor;
    }

    @Override public String getHardValue() { return hardValue; }
    @Override public void setHardValue(String hardValue) { this.hardValue = hardValue; }
    @Override public EslMultiItemProperty getMultiProp() { return multiProp; }
    @Override public void setMultiProp(EslMultiItemProperty multiProp) { this.multiProp = multiProp; }

    /** Sets the hard value and drops the item property. */
    public void setHardValueMultiPropNull(String hardValue) {
        this.hardValue = hardValue;
        this.multiProp = null;
    }

    public boolean isScale2fit() { return scale2fit; }
    public int getRotate() { return rotate; }
    public boolean isInvert() { return invert; }
    public HorizontalAnchor getHorizontalAnchor() { return horizontalAnchor; }
    public VerticalAnchor getVerticalAnchor() { return verticalAnchor; }
    public boolean isDither() { return dither; }
    public boolean isFill() { return fill; }
    public Color getFillColor() { return fillColor; }
    public void setFillColor(Color fillColor) { this.fillColor = fillColor; }

    @Override
    public void paint(Graphics2D g, String text, Drawing drawing) {
        Rectangle r = getRect();
        if (fill) {
            g.setColor(fillColor);
            g.fillRect(r.x, r.y, r.width, r.height);
        }
        BufferedImage img = drawing.loadImage(text);
        if (img == null) {
            return;
        }
        boolean turned = rotate == 90 || rotate == 270;
        int iw = turned ? img.getHeight() : img.getWidth();
        int ih = turned ? img.getWidth() : img.getHeight();
        int tw = iw, th = ih;
        if (scale2fit) {
            double s = Math.min((double) r.width / iw, (double) r.height / ih);
            tw = Math.max(1, (int) Math.round(iw * s));
            th = Math.max(1, (int) Math.round(ih * s));
        }
        BufferedImage shown = ImageUtil.scaleAndRotate(img, rotate, tw, th, false, false, invert, dither);
        int x = horizontalAnchor == HorizontalAnchor.LEFT ? r.x : horizontalAnchor == HorizontalAnchor.CENTER
                ? r.x + (r.width - shown.getWidth()) / 2 : r.x + r.width - shown.getWidth();
        int y = verticalAnchor == VerticalAnchor.TOP ? r.y : verticalAnchor == VerticalAnchor.CENTER
                ? r.y + (r.height - shown.getHeight()) / 2 : r.y + r.height - shown.getHeight();
        Graphics2D g2 = (Graphics2D) g.create();
        g2.clipRect(r.x, r.y, r.width, r.height);
        g2.drawImage(shown, x, y, null);
        g2.dispose();
    }
}
