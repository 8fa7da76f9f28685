package sellatix.util.view.fv;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;

/**
 * A logical connection drawn between two objects of a view that are not both ports.
 */
public class ViewLinkImage extends IlvLinkImage {
	public ViewLinkImage(IlvGraphic from, IlvGraphic to, boolean oriented) {
		super(from, to, oriented);
	}
}
