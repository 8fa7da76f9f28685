package se.tortevio.esl.image.shapes;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.List;

import se.tortevio.serverapi.enums.RuleAggregation;

/** A shape placed by a rectangle, with a fore- and background colour. */
public abstract class RectangularDrawShape extends DrawShape {
    private Rectangle rect;
    private Color fgColor = Color.BLACK;
    private Color bgColor = Color.WHITE;

    protected RectangularDrawShape() {
    }

    protected RectangularDrawShape(Rectangle rect, RuleAggregation ruleAggregationItemData,
            RuleAggregation ruleAggregationConvResult, List<Color> palette) {
        super(ruleAggregationItemData, ruleAggregationConvResult);
        this.rect = new Rectangle(rect);
        if (palette != null && palette.size() >= 2) {
            fgColor = palette.get(0);
            bgColor = palette.get(1);
        }
    }

    public Rectangle getRect() { return rect; }
    public void setRect(Rectangle rect) { this.rect = new Rectangle(rect); }
    public Color getFgColor() { return fgColor; }
    public void setForegroundColor(Color c) { this.fgColor = c; }
    public Color getBgColor() { return bgColor; }
    public void setBackgroundColor(Color c) { this.bgColor = c; }

    @Override
    public void translate(int dx, int dy) {
        rect.translate(dx, dy);
    }
}
