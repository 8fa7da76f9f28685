package se.tortevio.esl.image.shapes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

import se.tortevio.serverapi.enums.RuleAggregation;

/** A rectangle: outline of a line width in the foreground colour, optionally filled, optionally rounded. */
public class DrawShapeRectangle extends RectangularDrawShape {
    private int lineWidth = 1;
    private boolean roundedCorners;
    private int cornerRadius;
    private boolean filled;

    protected DrawShapeRectangle() {
    }

    public DrawShapeRectangle(Rectangle rect, RuleAggregation ruleAggregationItemData, RuleAggregation ruleAggregationConvResult,
            List<Color> palette) {
        super(rect, ruleAggregationItemData, ruleAggregationConvResult, palette);
    }

    @Override
    public ESLShapeType getShapeType() { return ESLShapeType.Rectangle; }

    public void setProperties(int lineWidth, boolean roundedCorners, int cornerRadius, boolean filled, Color fgColor, Color bgColor) {
        this.lineWidth = lineWidth;
        this.roundedCorners = roundedCorners;
        this.cornerRadius = cornerRadius;
        this.filled = filled;
        setForegroundColor(fgColor);
        setBackgroundColor(bgColor);
    }

    public int getLineWidth() { return lineWidth; }
    public boolean isRoundedCorners() { return roundedCorners; }
    public int getCornerRadius() { return cornerRadius; }
    public boolean isFilled() { return filled; }

    @Override
    public void paint(Graphics2D g, String text, Drawing drawing) {
        Rectangle r = getRect();
        int arc = roundedCorners ? cornerRadius * 2 : 0;
        if (filled) {
            g.setColor(getBgColor());
            g.fillRoundRect(r.x, r.y, r.width, r.height, arc, arc);
        }
        if (lineWidth > 0) {
            g.setColor(getFgColor());
            g.setStroke(new BasicStroke(lineWidth));
            int half = lineWidth / 2;
            g.drawRoundRect(r.x + half, r.y + half, r.width - lineWidth, r.height - lineWidth, arc, arc);
        }
    }
}
