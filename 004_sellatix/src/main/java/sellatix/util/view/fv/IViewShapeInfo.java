package sellatix.util.view.fv;

/**
 * Position, size, angle and flips of a functional-view shape (written from its callers and
 * ViewShapeInfo).
 */
public interface IViewShapeInfo {
	double getAngle();
	void setAngle(double angle);
	double getCenterX();
	void setCenterX(double cx);
	double getCenterY();
	void setCenterY(double cy);
	double getX();
	void setX(double x);
	double getY();
	void setY(double y);
	double getWidth();
	double getHeight();
	boolean getFlipH();
	void setFlipH(boolean flipH);
	boolean getFlipV();
	void setFlipV(boolean flipV);
	int getKey();
	String getSide();
	void setSide(String side);
}
