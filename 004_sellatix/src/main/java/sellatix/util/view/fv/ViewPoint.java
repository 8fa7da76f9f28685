package sellatix.util.view.fv;

import ilog.views.IlvPoint;

/**
 * A point of the functional view (a label's new place, a link's bend points).
 */
public class ViewPoint extends IlvPoint {

	public ViewPoint(float x, float y) {
		super(x, y);
	}
}
