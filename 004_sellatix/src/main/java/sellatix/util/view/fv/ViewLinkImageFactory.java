package sellatix.util.view.fv;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;

/**
 * Makes the link image drawn between two objects a user connects.
 */
public interface ViewLinkImageFactory {
	ViewLinkImage createObject(IlvGraphic from, IlvGraphic to, IlvPoint[] points, boolean isOptical);
}
