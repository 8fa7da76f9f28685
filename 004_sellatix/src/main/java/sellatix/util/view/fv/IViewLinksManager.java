package sellatix.util.view.fv;

import java.util.ArrayList;

/**
 * Adds and removes the links between port graphics of a view, and updates the internal links.
 */
public interface IViewLinksManager {
	void addLink(ViewPortGraphic src, ViewPortGraphic dest);
	void delLink(IViewLink link);
	ArrayList<ViewInternalLink> updateLinks(ArrayList<ViewInternalLink> linkPoints, Integer pos);
}
