/*
 * Draws a speed-over-time line chart inside fixed margins, with two horizontal threshold lines
 * (blue for maxV1, red for maxV2) and a data line whose pieces are colored black, blue or red by
 * the band they fall in. The constructor creates a SpeedGraphControl, which fetches data from the
 * model and pushes it in through setData and setXLabels. Each paint grows the panel if needed,
 * recomputes plot size and scales, then draws axes, grid, labels and data. Data points go from
 * chart units through scalePoint (multiply by scaleX and scaleY) to toPixelCoords (add margins,
 * flip y so 0 is at the bottom).
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JPanel;

public class JPanelSpeedGraph extends JPanel {

	/**
	 * Preferred size in pixels at construction; paint overwrites height and width with the actual
	 * panel size.
	 */
	int height = 400;
	int width = 300;
	/**
	 * Pixel size of the drawing area between the margins, recomputed on each paint.
	 */
	int plotWidth = width - 20;
	int plotHeight = height - 20;

	/**
	 * Chart range in data units, maxX columns wide and maxY speed units high; setData replaces
	 * both.
	 */
	int maxX = 100;

	int maxY = 220;

	/**
	 * Thresholds start at Integer.MAX_VALUE, so until setMaxValues is called no data point reaches
	 * them and every data piece stays black.
	 */
	private int maxV1 = Integer.MAX_VALUE;
	private int maxV2 = Integer.MAX_VALUE;

	private Color maxV1Color = Color.blue;
	private Color maxV2Color = Color.red;

	/**
	 * Pixels per data unit on each axis, kept at 1 or more by setScale.
	 */
	private float scaleX = 10;
	private float scaleY = 1;

	private int rightMargin = 40;
	private int leftMargin = 80;
	private int topMargin = 40;
	private int bottomMargin = 40;

	/**
	 * Grid positions per axis from setData; drawAxes draws a line for each interior position 1 to
	 * count-1.
	 */
	int xGroupCount = 0;
	int yGroupCount = 0;

	int[] values = new int[0];

	String[] xLabels = new String[0];

	SpeedGraphModelIf model;

	/**
	 * Number of zero entries prepended to values; drawing of the data line starts at this index.
	 */
	int leadingColumns = 0;

	public JPanelSpeedGraph(SpeedGraphModelIf modelIf) {
		super();
		this.model = modelIf;
		// Setting up creates the mouse controller, which already loads the model's data through
		// setData.
		try {
			setupPanel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clamps both scales to at least 1, e.g. 280 / 100 = 2.8 stays, 50 / 100 = 0.5 becomes 1.
	 */
	public void setScale(float newScaleX, float newScaleY) {
		scaleX = (newScaleX <= 1) ? 1 : newScaleX;
		scaleY = (newScaleY <= 1) ? 1 : newScaleY;
	}

	/**
	 * Caps each threshold at 220 and orders them so maxV1 <= maxV2, e.g. (250, 100) becomes maxV1
	 * 100, maxV2 220.
	 */
	public void setMaxValues(int maxV1, int maxV2) {
		this.maxV1 = maxV1;
		this.maxV2 = maxV2;
		this.maxV1 = (this.maxV1 <= 220) ? this.maxV1 : 220;
		this.maxV2 = (this.maxV2 <= 220) ? this.maxV2 : 220;
		// keep maxV1 below maxV2
		if (this.maxV1 > this.maxV2) {
			int dummy = this.maxV2;
			this.maxV2 = this.maxV1;
			this.maxV1 = dummy;
		}
	}

	private void setupPanel() throws Exception {
		this.setBackground(Color.white);
		SpeedGraphControl mouseEventHandler = new SpeedGraphControl(this, model);
		addMouseListener(mouseEventHandler);
		addMouseMotionListener(mouseEventHandler);
		setPreferredSize(new Dimension(width, height));
		this.setVisible(true);
	}

	public void setXLabels(String[] newLabels) {
		this.xLabels = newLabels;
	}

	public void paint(Graphics g) {
		super.paint(g);
		// Resize Panel if neccesary
		height = this.getHeight();
		width = this.getWidth();
		boolean setNewSize = false;
		if (height < maxY + topMargin + bottomMargin) {
			height = maxY + topMargin + bottomMargin;
			setNewSize = true;
		}
		if (width < maxX + leftMargin + rightMargin) {
			width = maxX + leftMargin + rightMargin;
			setNewSize = true;
		}
		if (setNewSize)
			resize(width, height);
		plotWidth = width - leftMargin - rightMargin;
		plotHeight = height - topMargin - bottomMargin;

		// Example: a 600x400 panel with maxX 100 and maxY 220 gives plotWidth 480, scaleX 4.8,
		// plotHeight 320, scaleY about 1.45.
		setScale(((float) plotWidth / maxX), ((float) plotHeight / maxY));

		drawData(g);

	}

	/**
	 * Copies data after leadingCol zero entries, e.g. data {50, 60} with leadingCol 2 gives {0, 0,
	 * 50, 60}, then stores grid counts and ranges and requests a repaint.
	 */
	public void setData(int[] data, int maxx, int maxy, int groupingx, int groupingy, int leadingCol) {
		values = new int[data.length + leadingCol];
		leadingColumns = leadingCol;
		// add empty values at the beginning
		for (int i = 0; i < leadingCol; i++)
			values[i] = 0;

		for (int i = leadingCol; i < values.length; i++) {
			values[i] = data[i - leadingCol];
		}
		xGroupCount = groupingx;
		yGroupCount = groupingy;
		setMaxX(maxx);
		setMaxY(maxy);
		repaint();
	}

	/**
	 * Sets an interim scale by integer division of the current plotHeight, e.g. 380 / 220 = 1;
	 * paint replaces it with the exact float ratio.
	 */
	public void setMaxY(int maxY) {
		this.maxY = maxY;
		this.setScale(this.scaleX, this.plotHeight / maxY);
	}

	/**
	 * As in setMaxY, the integer quotient is only an interim scale until the next paint.
	 */
	public void setMaxX(int maxX) {
		this.maxX = maxX;
		this.setScale(this.plotWidth / maxX, this.scaleY);
	}

	private void drawData(Graphics g) {
		// draw axis
		drawAxes(g);

		// draw Data
		g.setColor(Color.black);
		// Walks consecutive value pairs from leadingColumns on; the first pair joins the start
		// point to itself.
		if (values != null && values.length > 0) {
			MyPoint oldPoint = new MyPoint(0, values[0]);
			if (leadingColumns > 0) {
				oldPoint = new MyPoint(leadingColumns, values[leadingColumns]);
			}
			MyPoint newPoint = (MyPoint) oldPoint.clone();
			for (int i = leadingColumns; i < values.length; i++) {
				newPoint = new MyPoint(i, values[i]);
				// Each pair comes back already scaled and split at threshold crossings, and each
				// piece is drawn in its start point's color.
				MyPoint linePart[] = splitLine(oldPoint, newPoint);
				for (int k = 1; k < linePart.length; k++) {
					// A piece leaving or returning to zero is made vertical: its zero end takes
					// the x of the nonzero end, e.g. 0 at column 3 to 60 at column 4 rises
					// straight up at column 4.
					if (linePart[k - 1].y == 0 && linePart[k].y > 0)
						linePart[k - 1].x = linePart[k].x;
					else if (linePart[k - 1].y > 0 && linePart[k].y == 0)
						linePart[k].x = linePart[k - 1].x;
					drawSegment(linePart[k - 1], linePart[k], g);

					// Advances the start so the next pair begins at the current value.
					oldPoint = newPoint;
				}
			}

		}
	}

	private void drawAxes(Graphics g) {
		// Threshold lines run from x 0 to plotWidth pixels, since plotWidth / scaleX scaled back
		// by scaleX gives plotWidth.
		MyPoint maxV1PointStart = scalePoint(0, maxV1);
		MyPoint maxV1PointEnd = scalePoint(plotWidth / scaleX, maxV1);

		MyPoint maxV2PointStart = scalePoint(0, maxV2);
		MyPoint maxV2PointEnd = scalePoint(plotWidth / scaleX, maxV2);
		maxV1PointStart.setColor(maxV1Color);
		maxV1PointEnd.setColor(maxV1Color);

		maxV2PointStart.setColor(maxV2Color);
		maxV2PointEnd.setColor(maxV2Color);
		// Draw Axes
		// x-axis
		int leftEnd = this.leftMargin + plotWidth;
		int lowerEnd = plotHeight + topMargin;
		g.drawLine(this.leftMargin, lowerEnd, this.leftMargin + this.plotWidth, plotHeight + this.topMargin);
		g.drawLine(leftEnd, lowerEnd, leftEnd - 5, lowerEnd - 5);
		g.drawLine(leftEnd, lowerEnd, leftEnd - 5, lowerEnd + 5);
		g.drawString("v[km/h]", leftMargin, topMargin - 10);

		// y-axis
		g.drawLine(leftMargin, topMargin, leftMargin, topMargin + plotHeight);
		g.drawLine(leftMargin, topMargin, leftMargin - 5, topMargin + 5);
		g.drawLine(leftMargin, topMargin, leftMargin + 5, topMargin + 5);
		g.drawString("t", leftMargin + plotWidth + 10, topMargin + plotHeight);

		// Draw y achses
		g.setColor(Color.lightGray);

		FontMetrics fm = g.getFontMetrics(new Font("SansSerife", Font.PLAIN, 10));
		int fontHeight = fm.getHeight();
		// compute step size
		int yTextSteps = (fontHeight + 10) / (int) (10 * scaleY);
		yTextSteps = (yTextSteps <= 0) ? 1 : yTextSteps;
		// Grid lines lie every maxY / yGroupCount units (integer division), e.g. maxY 220 with 22
		// groups gives one every 10 units; the label text is i * 10 km/h whatever the spacing.
		int dif = maxY / yGroupCount;
		int yPos = 0;
		for (int i = 1; i < yGroupCount; i++) {
			g.setColor(Color.lightGray);
			yPos = plotHeight + topMargin - (int) (i * dif * scaleY);
			g.drawLine(leftMargin, yPos, leftMargin + plotWidth, yPos);
			if (i % yTextSteps == 0) {
				g.setColor(Color.black);
				g.drawString(Integer.toString(i * 10) + "km/h", 10, yPos + 5);
			}
		}

		// Draw XAchses
		dif = getXStep();
		int xPos = 0;
		g.setColor(Color.lightGray);
		int endingXPosLabel = 0;
		int newXPosLabel = 0;
		for (int i = 1; i < xGroupCount; i++) {
			xPos = leftMargin + i * dif;
			g.setColor(Color.lightGray);
			g.drawLine(xPos, topMargin, xPos, topMargin + plotHeight);
			g.setColor(Color.black);

			// draw label
			newXPosLabel = (int) (xPos - fm.getStringBounds(xLabels[i], g).getWidth() / 2);
			if (newXPosLabel > endingXPosLabel) {
				g.drawString(xLabels[i], newXPosLabel, topMargin + plotHeight + 10);
				endingXPosLabel = (int) (xPos + fm.getStringBounds(xLabels[i], g).getWidth() / 2) + 5;
			}
		}

		// Thresholds are drawn last so they lie over the grid.
		drawSegment(maxV1PointStart, maxV1PointEnd, g);
		drawSegment(maxV2PointStart, maxV2PointEnd, g);
	}

	public int getXStep() {
		// Splits the scaled plot width into xGroupCount - 1 equal pixel steps, truncated: scaleX
		// 4.8, maxX 100 and 11 groups give 480 / 10 = 48.
		return (int) ((scaleX * (float) maxX) / (xGroupCount - 1));
	}

	private void drawSegment(MyPoint startPoint, MyPoint endPoint, Graphics g) {
		MyPoint point1 = toPixel(startPoint);// -> Shift from Ortogonal to -, -
		MyPoint point2 = toPixel(endPoint);
		// The piece takes the start point's color, which splitLine chose for the band the piece
		// lies in.
		g.setColor(startPoint.getColor());
		g.drawLine((int) point1.x, (int) point1.y, (int) point2.x, (int) point2.y);
	}

	/**
	 * Returns the scaled points of the line from oldPoint to newPoint plus points where it crosses
	 * maxV1 or maxV2, kept in x order: rising lines add the maxV1 crossing first, falling lines
	 * the maxV2 crossing first. Example with maxV1 100, maxV2 150: (0, 80) to (1, 160) gives m 80,
	 * b 80 and points (0, 80) black, (0.25, 100) blue, (0.875, 150) red, (1, 160) red, so the
	 * pieces are black, blue, red.
	 */
	private MyPoint[] splitLine(MyPoint oldPoint, MyPoint newPoint) {
		ArrayList points = new ArrayList();
		// Draw line from point oldPoint to newPoint with Segments below maxV1 in
		// one color and other segment in other color
		float xMaxV1 = 0;
		float xMaxV2 = 0;

		float oldY = oldPoint.y;
		float newY = newPoint.y;
		float oldX = oldPoint.x;
		float newX = newPoint.x;
		// y=m*x + b,  m=(yneu-yalt)/(xneu-xalt)
		float m = (newY - oldY) / (newX - oldX);
		// b=yneu-m*xneu
		float b = newY - (m * newX);
		// Vertical steps (zero x difference) and flat lines have no usable crossing formula, so
		// the crossing x falls back to newX.
		if ((newX - oldX) != 0 && (m != 0)) {
			// xmax= (ymax-b)/ m
			xMaxV1 = (maxV1 - b) / m;
			xMaxV2 = (maxV2 - b) / m;
		} else {
			// vertical or horizontal line: use the x of the new point
			xMaxV1 = newX;
			xMaxV2 = newX;

		}
		// 1. set color to Old point
		colorPoint(oldPoint, m);
		// 2. set color to new Point
		colorPoint(newPoint, m);

		//add old point
		points.add(this.copyScaled(oldPoint));

		// now check if oldY and newY are between the lines of maxV1 and maxV2 and
		// if so create a midpoint for each
		MyPoint midPoint = new MyPoint(0, 0);
		boolean hasMidPoint = false;
		// A line wholly below both thresholds needs no split and stays black.
		if (oldY < maxV1 && oldY < maxV2 && newY < maxV1 && newY < maxV2) {
			// no mid Point colored Black
		} else {
			// split
			if (m >= 0) {
				if (isBetween(oldY, newY, maxV1)) {
					midPoint = new MyPoint(xMaxV1, maxV1);
					// 1. set color
					colorPoint(midPoint, m);
					midPoint = copyScaled(midPoint);
					points.add(midPoint);

				}
				if (isBetween(oldY, newY, maxV2)) {
					midPoint = new MyPoint(xMaxV2, maxV2);
					// 1. set color
					colorPoint(midPoint, m);
					midPoint = copyScaled(midPoint);
					points.add(midPoint);
				}
			} else {
				if (isBetween(newY, oldY, maxV2)) {
					midPoint = new MyPoint(xMaxV2, maxV2);
					// 1. set color
					colorPoint(midPoint, m);
					midPoint = copyScaled(midPoint);
					points.add(midPoint);

				}
				if (isBetween(newY, oldY, maxV1)) {
					midPoint = new MyPoint(xMaxV1, maxV1);
					// 1. set color
					colorPoint(midPoint, m);
					midPoint = copyScaled(midPoint);
					points.add(midPoint);
				}
			}
		}
		//add new point
		points.add(copyScaled(newPoint));
		// convert to array
		MyPoint[] splittedLine = new MyPoint[points.size()];
		for (int i = 0; i < splittedLine.length; i++)
			splittedLine[i] = (MyPoint) points.get(i);
		return splittedLine;
	}

	/**
	 * Picks a point's band color; on rising lines a point exactly on a threshold takes the upper
	 * band, on falling lines the lower one, so the piece starting at a crossing gets the band it
	 * enters. Falling from (0, 160) to (1, 80), the point at 150 turns blue and the one at 100
	 * black.
	 */
	private void colorPoint(MyPoint point, float m) {
		float y = point.y;
		if (m >= 0) {
			if (y >= maxV2)
				point.setColor(maxV2Color);
			else if (y >= maxV1)
				point.setColor(maxV1Color);
			else
				point.setColor(Color.black);
		} else {
			if (y > maxV2)
				point.setColor(maxV2Color);
			else if (y > maxV1)
				point.setColor(maxV1Color);
			else
				point.setColor(Color.black);
		}
	}

	/**
	 * Inclusive test xStart <= xMid <= xEnd; callers pass the smaller y first.
	 */
	private boolean isBetween(float xStart, float xEnd, float xMid) {
		return xStart <= xMid && xEnd >= xMid;
	}

	private MyPoint copyScaled(MyPoint myPoint) {
		MyPoint retVal = scalePoint(myPoint.x, myPoint.y);
		retVal.setColor(myPoint.getColor());
		return retVal;
	}

	/**
	 * Converts chart units to pixel offsets within the plot, without margins.
	 */
	private MyPoint scalePoint(float x, float y) {
		return new MyPoint(x * scaleX, y * scaleY);
	}

	private MyPoint toPixel(MyPoint point) {
		return toPixelCoords(point.x, point.y);
	}

	// Translation from Orthogonal co-ordinates system (0,0 lower left) to panel pixel coordinates
	private MyPoint toPixelCoords(float x, float y) {
		Color color = Color.black;
		MyPoint myPoint = new MyPoint(x, y);
		myPoint.x = x + this.leftMargin;
		// Flips y so chart 0 lands on the x axis at topMargin + plotHeight.
		myPoint.y = this.topMargin + this.plotHeight - y;
		return myPoint;
	}

	/**
	 * Getter for property rightMargin.
	 * 
	 * @return Value of property rightMargin.
	 */
	public int getRightMargin() {
		return rightMargin;
	}

	/**
	 * Getter for property leftMargin.
	 * 
	 * @return Value of property leftMargin.
	 */
	public int getLeftMargin() {
		return leftMargin;
	}

	/**
	 * Getter for property topMargin.
	 * 
	 * @return Value of property topMargin.
	 */
	public int getTopMargin() {
		return topMargin;
	}

	/**
	 * Getter for property bottomMargin.
	 * 
	 * @return Value of property bottomMargin.
	 */
	public int getBottomMargin() {
		return bottomMargin;
	}

	/**
	 * Getter for property plotWidth.
	 * 
	 * @return Value of property plotWidth.
	 */
	public int getPlotWidth() {
		return plotWidth;
	}

	/**
	 * Getter for property plotHeight.
	 * 
	 * @return Value of property plotHeight.
	 */
	public int getPlotHeight() {
		return plotHeight;
	}

	/**
	 * Getter for property scaleX.
	 * 
	 * @return Value of property scaleX.
	 */
	public float getScaleX() {
		// SpeedGraphControl divides a mouse x offset by this to get a column index.
		return scaleX;
	}

	/**
	 * Getter for property scaleY.
	 * 
	 * @return Value of property scaleY.
	 */
	public float getScaleY() {
		return scaleY;
	}
}
