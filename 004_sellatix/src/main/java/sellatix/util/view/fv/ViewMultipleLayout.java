/*
 * Combined graph layout that runs a hierarchical node layout first and a link layout second, all
 * configured once in the constructor. The link layout gets auto-layout, and when it is a long-link
 * or short-link layout its global origin and destination point modes are set to 3. The
 * hierarchical layout gets flow direction 2, intergraph connectivity on, incremental mode off and
 * the same point modes.
 */
package sellatix.util.view.fv;

import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.graphlayout.hierarchical.IlvHierarchicalLayout;
import ilog.views.graphlayout.link.longlink.IlvLongLinkLayout;
import ilog.views.graphlayout.link.shortlink.IlvShortLinkLayout;
import ilog.views.graphlayout.multiple.IlvMultipleLayout;

public class ViewMultipleLayout extends IlvMultipleLayout {
	public ViewMultipleLayout(IlvGraphLayout linkLayout,
			IlvHierarchicalLayout hierLayout) {
		// The hierarchical layout goes in first, which is why getNodeLayout casts
		// getFirstGraphLayout and getLinkLayout reads the second layout.
		super(hierLayout, linkLayout);
		getLinkLayout().setAutoLayout(true);

		// long link algorithm: set the origin and destination point modes
		if (linkLayout instanceof IlvLongLinkLayout) {
			((IlvLongLinkLayout)getLinkLayout())
					.setGlobalDestinationPointMode(3);
			((IlvLongLinkLayout)getLinkLayout())
					.setGlobalOriginPointMode(3);
		}

		// short link algorithm: set the origin and destination point modes
		if (linkLayout instanceof IlvShortLinkLayout) {
			((IlvShortLinkLayout)getLinkLayout())
					.setGlobalDestinationPointMode(3);
			((IlvShortLinkLayout)getLinkLayout())
					.setGlobalOriginPointMode(3);
		}

		getNodeLayout().setFlowDirection(2);
		getNodeLayout().setIntergraphConnectivityMode(true);
		getNodeLayout().setIncrementalMode(false);
		getNodeLayout().setGlobalDestinationPointMode(
				3);
		getNodeLayout().setGlobalOriginPointMode(3);
	}

	public IlvGraphLayout getLinkLayout() {
		return getSecondGraphLayout();
	}

	public IlvHierarchicalLayout getNodeLayout() {
		return (IlvHierarchicalLayout)getFirstGraphLayout();
	}
}
