package se.tortevio.esl.image.shapes;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.List;

import se.tortevio.esl.image.util.BarcodeEncoder;
import se.tortevio.eslconfig.configpojo.DataSourceAccess;
import se.tortevio.serverapi.ec.EslMultiItemProperty;
import se.tortevio.serverapi.enums.RuleAggregation;

/** A barcode of the field's value, with its text below when asked. */
public class DrawShapeBarcode extends RectangularDrawShape implements DataSourceAccess {
    private String hardValue;
    private EslMultiItemProperty multiProp;
    private BarcodeType type = BarcodeType.Code128;
    private boolean showText = true;
    private BarcodeAlignment alignment = BarcodeAlignment.CENTER;
    private int rotate;
    private boolean fill;
    private boolean addChecksum;
    private int checksumType;

    protected DrawShapeBarcode() {
    }

    public DrawShapeBarcode(BarcodeType type, Rectangle rect, RuleAggregation ruleAggregationItemData,
            RuleAggregation ruleAggregationConvResult, List<Color> palette) {
        super(rect, ruleAggregationItemData, ruleAggregationConvResult, palette);
        this.type = type;
    }

    @Override
    public ESLShapeType getShapeType() { return ESLShapeType.Barcode; }

    public void setBarcodeProperties(BarcodeType type, boolean showText, BarcodeAlignment alignment, int rotate, boolean fill,
            boolean addChecksum, Color fgColor, Color bgColor, int checksumType) {
        this.type = type;
        this.showText = showText;
        this.alignment = alignment;
        this.rotate = rotate;
        this.fill = fill;
        this.addChecksum = addChecksum;
        this.checksumType = checksumType;
        setForegroundColor(fgColor);
        setBackgroundColor(bgColor);
    }

    @Override public String getHardValue() { return hardValue; }
    @Override public void setHardValue(String hardValue) { this.hardValue = hardValue; }
    @Override public EslMultiItemProperty getMultiProp() { return multiProp; }
    @Override public void setMultiProp(EslMultiItemProperty multiProp) { this.multiProp = multiProp; }
    public BarcodeType getType() { return type; }
    public boolean isShowText() { return showText; }
    public BarcodeAlignment getAlignment() { return alignment; }
    public int getRotate() { return rotate; }
    public boolean isFill() { return fill; }
    public boolean isAddChecksum() { return addChecksum; }
    public int getChecksumType() { return checksumType; }

    @Override
    public void paint(Graphics2D g, String text, Drawing drawing) {
        Rectangle r = getRect();
        if (fill) {
            g.setColor(getBgColor());
            g.fillRect(r.x, r.y, r.width, r.height);
        }
        if (text == null || text.isEmpty()) {
            return;
        }
        boolean[] bars = BarcodeEncoder.encode(type, text, addChecksum, checksumType);
        if (bars == null) {
            return;
        }
        boolean turned = rotate == 90 || rotate == 270;
        int w = turned ? r.height : r.width;
        int h = turned ? r.width : r.height;
        Graphics2D g2 = (Graphics2D) g.create();
        g2.clipRect(r.x, r.y, r.width, r.height);
        AffineTransform at = new AffineTransform();
        at.translate(r.x + r.width / 2.0, r.y + r.height / 2.0);
        at.rotate(Math.toRadians(rotate));
        at.translate(-w / 2.0, -h / 2.0);
        g2.transform(at);
        int module = Math.max(1, w / bars.length);
        int codeWidth = module * bars.length;
        int x0 = alignment == BarcodeAlignment.LEFT ? 0 : alignment == BarcodeAlignment.CENTER ? (w - codeWidth) / 2 : w - codeWidth;
        Font f = new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, h / 6));
        FontMetrics fm = g2.getFontMetrics(f);
        int barHeight = showText && type.isCanShowText() ? h - fm.getHeight() : h;
        g2.setColor(getFgColor());
        for (int i = 0; i < bars.length; i++) {
            if (bars[i]) {
                g2.fillRect(x0 + i * module, 0, module, barHeight);
            }
        }
        if (showText && type.isCanShowText()) {
            g2.setFont(f);
            g2.drawString(text, x0 + (codeWidth - fm.stringWidth(text)) / 2, barHeight + fm.getAscent());
        }
        g2.dispose();
    }
}
