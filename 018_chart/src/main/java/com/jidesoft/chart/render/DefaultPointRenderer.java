/*
 * Paints one chart point as a marker shape centred on the pixel position (gridX, gridY) and
 * returns the base shape it filled or drew. The chart style from getStyle supplies the shape, size
 * and colour; when that style is null the defaults are a disc, size 4 and black. A 3D point's z
 * position replaces the size. Each shape case paints on a private copy of the Graphics, may add an
 * outline, and disposes the copy before returning. Any shape not handled throws
 * IllegalArgumentException.
 */
package com.jidesoft.chart.render;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.PointShape;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.Chartable3D;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.chart.util.ShapeFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * Default point renderer.
 */
public class DefaultPointRenderer extends AbstractPointRenderer {

	/**
	 * Renders the point.
	 *
	 * @param g        the graphics
	 * @param chart      the chart
	 * @param model    the model
	 * @param point     the point object to be rendered.
	 * @param selected true if this point is selected and is to be rendered with its selected color
	 * @param hovered  true if the component is under cursor and is to be rendered with its hover color
	 * @param focused  true if the chart has the focus
	 * @param gridX    x coord of point.
	 * @param gridY    y coord of point.
	 */
	public Shape renderPoint(Graphics g, Chart chart, ChartModel model, Chartable point, boolean selected, boolean hovered, boolean focused, int gridX, int gridY) {
		// The selected, hovered and focused flags go to getStyle, so the style can change with the
		// point's state. A null style leaves every default below in place.
		final ChartStyle style = getStyle(chart, model, point, selected, hovered, focused);
		PointShape pointShape = PointShape.DISC;
		if (style != null) {
			pointShape = style.getPointShape();
		}
		// The outline width is read once and shared by all the outline branches.
		final float outlineWidth = getOutlineWidth();
	  // Painting goes to a copy, so the colour and stroke changes here never reach the caller's
	  // Graphics. Each shape branch disposes the copy before it returns.
	  final Graphics2D g2d = (Graphics2D) g.create();

		int size = 4;
		if (style != null) {
			size = style.getPointSize();
		}
		// The z position is cast to int, which truncates it: a z of 6.8 gives size 6.
		if (point != null && point instanceof Chartable3D) {
			// the z value of a 3d point overrides the style's point size
			size = (int) (((Chartable3D) point).getZ().position());
		}

		// Black is used only when there is no style.
		Color color = Color.black;
		// set point rendering style
		if (style != null) {
			color = style.getPointColor();
		}
		g2d.setColor(color);

		switch (pointShape) {
			case DISC: {
				// This offsets the top-left corner by half of (size - 1) and truncates. For gridX
				// 100 and size 4: 100 - 1.5 = 98.5, which becomes 98.
				final int x = (int) (gridX - ((size - 1) / 2.0));
				final int y = (int) (gridY - ((size - 1) / 2.0));
				final Ellipse2D.Float ellipse2D = new Ellipse2D.Float(x, y, (float) size, (float) size);
				g2d.fill(ellipse2D);
				// This check is repeated in every case. The outline is skipped unless outlines are
				// always shown, or the point is selected and the chart shows outlines on
				// selection.
				if (!isAlwaysShowOutlines() && (!selected || !chart.isSelectionShowsOutline())) {
					g2d.dispose();
					return ellipse2D;
				}
				// The outline colour is used only when outlines are always shown and the point is
				// not selected. In every other case that reaches here, a selected point gets the
				// selection colour.
				g2d.setColor(isAlwaysShowOutlines() && !selected ? getOutlineColor() : getSelectionColor());
				g2d.setStroke(new BasicStroke(outlineWidth));
				// The outline ellipse grows by half the stroke width on each side. For size 4 and
				// width 2, it starts at x - 1 and has a diameter of 3 + 2 = 5.
				final Ellipse2D.Double ellipse2D1 = new Ellipse2D.Double(
						x - outlineWidth / 2.0f,
						y - outlineWidth / 2.0f,
						(size - 1) + outlineWidth,
						(size - 1) + outlineWidth);
				g2d.draw(ellipse2D1);
				g2d.dispose();
				return ellipse2D;
			}
			// Unlike DISC, the circle is stroked, not filled, in the point colour with the copy's
			// current stroke.
			case CIRCLE_EMPTY: {
				final int x = (int) (gridX - ((size - 1) / 2.0));
				final int y = (int) (gridY - ((size - 1) / 2.0));

				final Ellipse2D.Float ellipse2D = new Ellipse2D.Float(x, y, size, size);
				g2d.draw(ellipse2D);
				if (!isAlwaysShowOutlines() && (!selected || !chart.isSelectionShowsOutline())) {
					g2d.dispose();
					return ellipse2D;
				}
				g2d.setColor(isAlwaysShowOutlines() && !selected ? getOutlineColor() : getSelectionColor());
				g2d.setStroke(new BasicStroke(outlineWidth));
				final Ellipse2D.Double ellipse2D1 = new Ellipse2D.Double(
						x - outlineWidth / 2.0f,
						y - outlineWidth / 2.0f,
						(size - 1) + outlineWidth,
						(size - 1) + outlineWidth);
				g2d.draw(ellipse2D1);
				g2d.dispose();
				return ellipse2D;
			}
			case SQUARE_EMPTY: {
				final int x = (int) (gridX - ((size - 1) / 2.0));
				final int y = (int) (gridY - ((size - 1) / 2.0));
				// The width and height are size - 1 because drawing a rectangle's outline covers
				// one pixel more than its width. The result spans size pixels, like the filled
				// square.
				final Rectangle rectangle = new Rectangle(x, y, size - 1, size - 1);
				g2d.draw(rectangle);
				if (!isAlwaysShowOutlines() && (!selected || !chart.isSelectionShowsOutline())) {
					g2d.dispose();
					return rectangle;
				}
				g2d.setColor(isAlwaysShowOutlines() && !selected ? getOutlineColor() : getSelectionColor());
				g2d.setStroke(new BasicStroke(outlineWidth));

				// The half width is truncated to int. A width of 3 shifts the outline by 1 and
				// grows it by only 1 on the far side.
				final Rectangle rectangle1 = new Rectangle(x - (int) (outlineWidth / 2.0),
						y - (int) (outlineWidth / 2.0),
						size - 1 + (int) (outlineWidth / 2.0),
						size - 1 + (int) (outlineWidth / 2.0));
				g2d.draw(rectangle1);
				g2d.dispose();
				return rectangle;
			}
			case SQUARE_DISC: {
				final int x = (int) (gridX - ((size - 1) / 2.0));
				final int y = (int) (gridY - ((size - 1) / 2.0));
				// The filled square uses the full size, because a fill covers exactly width by
				// height pixels.
				final Rectangle rectangle = new Rectangle(x, y, size, size);
				g2d.fill(rectangle);
				if (!isAlwaysShowOutlines() && (!selected || !chart.isSelectionShowsOutline())) {
					g2d.dispose();
					return rectangle;
				}
				g2d.setColor(isAlwaysShowOutlines() && !selected ? getOutlineColor() : getSelectionColor());
				g2d.setStroke(new BasicStroke(outlineWidth));

				final Rectangle rectangle1 = new Rectangle(x - (int) (outlineWidth / 2.0),
						y - (int) (outlineWidth / 2.0),
						size - 1 + (int) (outlineWidth / 2.0),
						size - 1 + (int) (outlineWidth / 2.0));
				g2d.draw(rectangle1);
				g2d.dispose();
				return rectangle;
			}
			case TRIANGLE_UP_DISC: {
				// The triangle polygon is built by ShapeFactory from the centre and size. The same
				// polygon is returned whether or not an outline is added.
				final Polygon polygon = ShapeFactory.createUpTriangle(gridX, gridY, size);
				g2d.fillPolygon(polygon);
				if (!isAlwaysShowOutlines() && (!selected || !chart.isSelectionShowsOutline())) {
					g2d.dispose();
					return polygon;
				}
				g2d.setColor(isAlwaysShowOutlines() && !selected ? getOutlineColor() : getSelectionColor());
				g2d.setStroke(new BasicStroke(outlineWidth));
				// The outline triangle is shifted by 1 - (int)(w / 2) and sized size + (int)w - 1.
				// With w = 2, the shift is 0 and the size is size + 1.
				g2d.draw(ShapeFactory.createUpTriangle(gridX - (int) (outlineWidth / 2.0f) + 1,
						gridY - (int) (outlineWidth / 2.0f) + 1,
						size + (int) outlineWidth - 1));
				g2d.dispose();
				return polygon;
			}
			case TRIANGLE_DOWN_DISC: {
				// This mirrors the up-triangle case, using the downward polygon from ShapeFactory.
				final Polygon polygon = ShapeFactory.createDownTriangle(gridX, gridY, size);
				g2d.fillPolygon(polygon);
				if (!isAlwaysShowOutlines() && (!selected || !chart.isSelectionShowsOutline())) {
					g2d.dispose();
					return polygon;
				}
				g2d.setColor(isAlwaysShowOutlines() && !selected ? getOutlineColor() : getSelectionColor());
				g2d.setStroke(new BasicStroke(outlineWidth));
				g2d.draw(ShapeFactory.createDownTriangle(gridX - (int) (outlineWidth / 2.0f) + 1,
						gridY - (int) (outlineWidth / 2.0f) + 1,
						size + (int) outlineWidth - 1));
				g2d.dispose();
				return polygon;
			}
			case DIAMOND_DISC: {
				// This follows the same pattern as the triangles, using the diamond polygon from
				// ShapeFactory.
				final Polygon polygon = ShapeFactory.createDiamond(gridX, gridY, size);
				g2d.fillPolygon(polygon);
				if (!isAlwaysShowOutlines() && (!selected || !chart.isSelectionShowsOutline())) {
					g2d.dispose();
					return polygon;
				}
				g2d.setColor(isAlwaysShowOutlines() && !selected ? getOutlineColor() : getSelectionColor());
				g2d.setStroke(new BasicStroke(outlineWidth));
				g2d.draw(ShapeFactory.createDiamond(gridX - (int) (outlineWidth / 2.0f) + 1,
						gridY - (int) (outlineWidth / 2.0f) + 1,
						size + (int) outlineWidth - 1));
				g2d.dispose();
				return polygon;
			}
			case HORIZONTAL_LINE: {
				// This is a bar one pixel high, centred on the point. For gridX 100, gridY 50 and
				// size 6, it starts at (97, 49) and is 6 pixels wide.
				final Rectangle rectangle = new Rectangle((int) (gridX - (size / 2.0)), (int) (gridY - 0.5), size, 1);
				g2d.fill(rectangle);
				if (!isAlwaysShowOutlines() && (!selected || !chart.isSelectionShowsOutline())) {
					g2d.dispose();
					return rectangle;
				}
				g2d.setColor(isAlwaysShowOutlines() && !selected ? getOutlineColor() : getSelectionColor());
				g2d.setStroke(new BasicStroke(outlineWidth));
				// Unlike the fill, this uses integer size / 2 and shifts up by the whole outline
				// width, so the outline can sit off-centre.
				g2d.draw(new Rectangle(gridX - (size / 2 + (int) (outlineWidth / 2.0f)),
						gridY - (0 + (int) outlineWidth),
						size + (int) outlineWidth,
						1 + (int) outlineWidth));
				g2d.dispose();
				return rectangle;
			}
			case VERTICAL_LINE: {
				// This is a bar one pixel wide and size pixels tall, centred with the same
				// truncation as the horizontal line.
				final Rectangle rectangle = new Rectangle((int) (gridX - 0.5), (int) (gridY - (size / 2.0)), 1, size);
				g2d.fill(rectangle);
				if (!isAlwaysShowOutlines() && (!selected || !chart.isSelectionShowsOutline())) {
					g2d.dispose();
					return rectangle;
				}
				g2d.setColor(isAlwaysShowOutlines() && !selected ? getOutlineColor() : getSelectionColor());
				g2d.setStroke(new BasicStroke(outlineWidth));
				// gridY - (size / 2) uses integer division before subtracting the full outline
				// width.
				g2d.draw(new Rectangle((int) (gridX - 0.5 - outlineWidth / 2.0f),
						(int) (gridY - (size / 2) - outlineWidth),
						1 + (int) outlineWidth,
						size + (int) outlineWidth));
				g2d.dispose();
				return rectangle;
			}
			case CROSS: {
				// The cross is filled as two bars, one horizontal and one vertical, that share the
				// centre point.
				final Rectangle one = new Rectangle((int) (gridX - (size / 2.0)), (int) (gridY - 0.5), size, 1);
				final Rectangle two = new Rectangle((int) (gridX - 0.5), (int) (gridY - (size / 2.0)), 1, size);
				g2d.fill(one);
				g2d.fill(two);
				// After both fills, `one` is enlarged to the bounding box of both bars. That box,
				// not the cross outline, is what gets outlined and returned.
				one.add(two);
				if (!isAlwaysShowOutlines() && (!selected || !chart.isSelectionShowsOutline())) {
					g2d.dispose();
					return one;
				}
				g2d.setColor(isAlwaysShowOutlines() && !selected ? getOutlineColor() : getSelectionColor());
				g2d.setStroke(new BasicStroke(outlineWidth));
				g2d.draw(new Rectangle((int) (one.x - outlineWidth / 2.0f),
						(int) (one.y - outlineWidth / 2.0f),
						one.width + (int) (outlineWidth),
						one.height + (int) (outlineWidth)));
				g2d.dispose();
				return one;
			}
			default:
				// This is reached for any PointShape value without a case above.
				throw new IllegalArgumentException("Unexpected shape");
		}
	}
}
