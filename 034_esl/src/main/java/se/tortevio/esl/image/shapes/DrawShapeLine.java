package se.tortevio.esl.image.shapes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.List;

import se.tortevio.serverapi.enums.RuleAggregation;

/** A line from p1 to p2. */
public class DrawShapeLine extends DrawShape {
    private Point p1;
    private Point p2;
    private int lineWidth = 1;
    private LineEnding lineEnding = LineEnding.BUTT;
    private Color color = Color.BLACK;

    protected DrawShapeLine() {
    }

    public DrawShapeLine(Point p1, Point p2, RuleAggregation ruleAggregationItemData, RuleAggregation ruleAggregationConvResult,
            List<Color> palette) {
        super(ruleAggregationItemData, ruleAggregationConvResult);
        this.p1 = new Point(p1);
        this.p2 = new Point(p2);
        if (palette != null && !palette.isEmpty()) {
            color = palette.get(0);
        }
    }

    @Override
    public ESLShapeType getShapeType() { return ESLShapeType.Line; }

    public Point getP1() { return p1; }
    public void setP1(Point p1) { this.p1 = new Point(p1); }
    public Point getP2() { return p2; }
    public void setP2(Point p2) { this.p2 = new Point(p2); }
    public int getLineWidth() { return lineWidth; }
    public LineEnding getLineEnding() { return lineEnding; }
    public Color getColor() { return color; }
    public void setColor(Color color) { this.color = color; }

    public void setProperties(int lineWidth, LineEnding lineEnding, Color color) {
        this.lineWidth = lineWidth;
        this.lineEnding = lineEnding == null ? LineEnding.BUTT : lineEnding;
        this.color = color;
    }

    @Override
    public void translate(int dx, int dy) {
        p1.translate(dx, dy);
        p2.translate(dx, dy);
    }

    @Override
    public void paint(Graphics2D g, String text, Drawing drawing) {
        g.setColor(color);
        g.setStroke(new BasicStroke(Math.max(1, lineWidth), lineEnding.getCap(), BasicStroke.JOIN_MITER));
        g.drawLine(p1.x, p1.y, p2.x, p2.y);
    }
}
