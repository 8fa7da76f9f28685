package se.tortevio.esl.image.shapes;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.tortevio.eslconfig.configpojo.DataSourceAccess;
import se.tortevio.serverapi.ec.EslMultiItemProperty;
import se.tortevio.serverapi.enums.RuleAggregation;

/** A text in a box: font, style, anchors, rotation, wrapping and shrinking to fit. */
public class DrawShapeTextBox extends RectangularDrawShape implements DataSourceAccess {
    private String hardValue;
    private EslMultiItemProperty multiProp;
    private HorizontalAnchor horizontalAnchor = HorizontalAnchor.LEFT;
    private VerticalAnchor verticalAnchor = VerticalAnchor.TOP;
    private String fontName = Font.SANS_SERIF;
    private int fontSize = 12;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikeThrough;
    private boolean fill = true;
    private int rotate;
    private boolean wrap;
    private boolean shrinkToFit;
    private boolean shrinkToFitHorizontally;

    protected DrawShapeTextBox() {
    }

    public DrawShapeTextBox(Rectangle rect, RuleAggregation ruleAggregationItemData, RuleAggregation ruleAggregationConvResult,
            List<Color> palette) {
        super(rect, ruleAggregationItemData, ruleAggregationConvResult, palette);
    }

    @Override
    public ESLShapeType getShapeType() { return ESLShapeType.TextBox; }

    public void setProperties(HorizontalAnchor horizontalAnchor, VerticalAnchor verticalAnchor, String fontName, int fontSize,
            boolean bold, boolean italic, boolean underline, boolean strikeThrough, boolean fill, int rotate, boolean wrap,
            boolean shrinkToFit, boolean shrinkToFitHorizontally, Color fgColor, Color bgColor) {
        this.horizontalAnchor = horizontalAnchor;
        this.verticalAnchor = verticalAnchor;
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikeThrough = strikeThrough;
        this.fill = fill;
        this.rotate = rotate;
        this.wrap = wrap;
        this.shrinkToFit = shrinkToFit;
        this.shrinkToFitHorizontally = shrinkToFitHorizontally;
        setForegroundColor(fgColor);
        setBackgroundColor(bgColor);
    }

    @Override public String getHardValue() { return hardValue; }
    @Override public void setHardValue(String hardValue) { this.hardValue = hardValue; }
    @Override public EslMultiItemProperty getMultiProp() { return multiProp; }
    @Override public void setMultiProp(EslMultiItemProperty multiProp) { this.multiProp = multiProp; }
    public HorizontalAnchor getHorizontalAnchor() { return horizontalAnchor; }
    public VerticalAnchor getVerticalAnchor() { return verticalAnchor; }
    public String getFontName() { return fontName; }
    public int getFontSize() { return fontSize; }
    public void setFontSize(int fontSize) { this.fontSize = fontSize; }
    public boolean isBold() { return bold; }
    public boolean isItalic() { return italic; }
    public boolean isUnderline() { return underline; }
    public boolean isStrikeThrough() { return strikeThrough; }
    public boolean isFill() { return fill; }
    public int getRotate() { return rotate; }
    public boolean isWrap() { return wrap; }
    public boolean isShrinkToFit() { return shrinkToFit; }
    public boolean isShrinkToFitHorizontally() { return shrinkToFitHorizontally; }

    private Font font(int size) {
        Map<TextAttribute, Object> attrs = new HashMap<>();
        attrs.put(TextAttribute.FAMILY, fontName);
        attrs.put(TextAttribute.SIZE, (float) size);
        attrs.put(TextAttribute.WEIGHT, bold ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        attrs.put(TextAttribute.POSTURE, italic ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
        if (underline) {
            attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if (strikeThrough) {
            attrs.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        return new Font(attrs);
    }

    /** The lines of the text in the width: explicit line breaks, and word wrapping when set. */
    private static List<String> lines(String text, FontMetrics fm, int width, boolean wrap) {
        List<String> lines = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            if (!wrap) {
                lines.add(para);
                continue;
            }
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (fm.stringWidth(candidate) > width && line.length() > 0) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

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
        boolean turned = rotate == 90 || rotate == 270;
        int w = turned ? r.height : r.width;
        int h = turned ? r.width : r.height;
        int size = fontSize;
        Font f = font(size);
        FontMetrics fm = g.getFontMetrics(f);
        List<String> lines = lines(text, fm, w, wrap);
        while ((shrinkToFit || shrinkToFitHorizontally) && size > 4 && !fits(lines, fm, w, h, shrinkToFit)) {
            size--;
            f = font(size);
            fm = g.getFontMetrics(f);
            lines = lines(text, fm, w, wrap);
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.clipRect(r.x, r.y, r.width, r.height);
        AffineTransform at = new AffineTransform();
        at.translate(r.x + r.width / 2.0, r.y + r.height / 2.0);
        at.rotate(Math.toRadians(rotate));
        at.translate(-w / 2.0, -h / 2.0);
        g2.transform(at);
        g2.setFont(f);
        g2.setColor(getFgColor());
        int lineHeight = fm.getHeight();
        int total = lineHeight * lines.size();
        int y = verticalAnchor == VerticalAnchor.TOP ? 0 : verticalAnchor == VerticalAnchor.CENTER ? (h - total) / 2 : h - total;
        for (String line : lines) {
            int lw = fm.stringWidth(line);
            int x = horizontalAnchor == HorizontalAnchor.LEFT ? 0 : horizontalAnchor == HorizontalAnchor.CENTER ? (w - lw) / 2 : w - lw;
            g2.drawString(line, x, y + fm.getAscent());
            y += lineHeight;
        }
        g2.dispose();
    }

    private static boolean fits(List<String> lines, FontMetrics fm, int w, int h, boolean vertically) {
        for (String l : lines) {
            if (fm.stringWidth(l) > w) {
                return false;
            }
        }
        return !vertically || fm.getHeight() * lines.size() <= h;
    }
}
