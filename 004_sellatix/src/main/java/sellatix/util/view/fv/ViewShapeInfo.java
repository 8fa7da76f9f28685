/*
 * Holds the placement of a drawn shape: position, size, center, rotation angle in degrees,
 * horizontal and vertical flip flags, a side string and an integer key. Constructors chain down to
 * the (x, y, angle) one, which also logs through the debug channel, and only the Rectangle2D path
 * records a bounding box. Setters change single fields, so nothing keeps center, position and box
 * in step.
 */
package sellatix.util.view.fv;

import sellatix.util.IFvDebug;
import sellatix.util.view.fv.helper.FunctDebug;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;

import java.awt.geom.Rectangle2D;

public class ViewShapeInfo implements IViewShapeInfo {
	private static final double DEG_NINETY = 90.0;
	private static final double DEG_TO_UND = 270.0;
	private static final double INFO_ZERO = 0.0;
	private static final boolean FLIP_ZERO = false;

	private double X = INFO_ZERO;
	private double Y = INFO_ZERO;
	private double cX = INFO_ZERO;
	private double cY = INFO_ZERO;
	private double height = INFO_ZERO;

	private double width = INFO_ZERO;

	private double angle = INFO_ZERO;

	private boolean flipH = FLIP_ZERO;

	private boolean flipV = FLIP_ZERO;

	private String side = "UNK";

	private int key = 0;
	private IlvRect box;

	/**
	 * Returns the bounding box of an IlvGraphic, or null for anything else, including null; the
	 * Object constructor then throws a NullPointerException when it reads getX from that null.
	 */
	public static Rectangle2D graphRectToRectangle(Object svgLabel) {
		if (svgLabel instanceof IlvGraphic) {
			IlvGraphic svgGraph = ((IlvGraphic) svgLabel);
			return svgGraph.boundingBox().getBounds2D();
		}
		return null;
	}

	public ViewShapeInfo(int key) {
		this.key = key;
	}

	public ViewShapeInfo(Object labelObj, int key) {
		this(graphRectToRectangle(labelObj), key);
	}

	public ViewShapeInfo(Rectangle2D box, int key) {
		// Center stays at 0,0 here; only setCenterX and setCenterY change it.
		this(box.getX(), box.getY(), box.getHeight(), box.getWidth(), INFO_ZERO, key);
		// Stores a copy of the argument, so the min and max getters report its bounds.
		// Other constructors leave box null, and those getters then throw.
		this.box = new IlvRect();
		this.box.setRect(box);
	}

	public ViewShapeInfo(ViewGrapher grapher, int key) {
		this(grapher.boundingBox(), key);
	}

	public ViewShapeInfo(double posX, double posY, double height, double width, double angle, int key) {
		this(posX, posY, angle, key);
		this.height = height;
		this.width = width;
	}

	public ViewShapeInfo(double posX, double posY, double angle, int key) {
		this(posX, posY, angle);
		this.key = key;
	}

	public ViewShapeInfo(double posX, double posY, double angle) {
		this.X = posX;
		this.Y = posY;
		this.angle = angle;
		if (db.on())
			db.println("viewShapeInfo: x=" + posX + " y=" + posY + " angle=" + angle);
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double newAngle) {
		if (this.angle != newAngle) {
			this.angle = newAngle;
		}
	}

	public double getCenterX() {
		return cX;
	}

	public void setCenterX(double newCX) {
		cX = newCX;
	}

	public double getCenterY() {
		return cY;
	}

	public void setCenterY(double newCY) {
		cY = newCY;
	}

	public void incAngle() {
		// Adds 90 until 270 is reached, then wraps to 0: 0, 90, 180, 270, 0. A value off that
		// grid, say 100, goes to 190, then 280, then 0.
		if (angle < DEG_TO_UND) {
			angle = angle + DEG_NINETY;
		} else {
			angle = INFO_ZERO;
		}
	}

	public void decAngle() {
		// Mirrors incAngle: 0, -90, -180, -270, 0. From a positive angle such as 90 it steps to 0,
		// -90 and so on, so both methods keep the angle between -270 and 270.
		if (angle > -DEG_TO_UND) {
			angle = angle - DEG_NINETY;
		} else {
			angle = INFO_ZERO;
		}
	}

	public void flipH() {
		flipH = !flipH;
	}

	public void flipV() {
		flipV = !flipV;
	}

	public void setFlipH(boolean flip_h) {
		flipH = flip_h;
	}

	public void setFlipV(boolean flipV) {
		this.flipV = flipV;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	/**
	 * The min and max getters read the Rectangle2D taken at construction and ignore later setX and
	 * setY calls.
	 */
	public double getMaxW() {
		return box.getMaxX();
	}

	public double getMaxH() {
		return box.getMaxY();
	}

	public double getMinW() {
		return box.getMinX();
	}

	public double getMinH() {
		return box.getMinY();
	}

	public double getX() {
		return X;
	}

	public double getY() {
		return Y;
	}

	public void setX(double x) {
		if (db.on())
			db.println("FunctShapeInfo: " + this.X + "->" + x);
		this.X = x;
	}

	public void setY(double y) {
		if (db.on())
			db.println("FunctShapeInfo: " + this.Y + "->" + y);
		this.Y = y;
	}

	public int getKey() {
		return this.key;
	}

	public boolean getFlipH() {
		return this.flipH;
	}

	public boolean getFlipV() {
		return this.flipV;
	}

	@Override
	public String getSide() {
		return this.side;
	}

	@Override
	public void setSide(String side) {
		this.side = side;

	}

	/**
	 * Static, so although it is declared last it is set when the class loads, before any
	 * constructor logs through it.
	 */
	private final static IFvDebug db = FunctDebug.instance().addChild("ViewShapeInfo", " View Shape Info");

}
