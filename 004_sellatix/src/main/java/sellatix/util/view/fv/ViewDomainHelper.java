package sellatix.util.view.fv;

import java.util.ArrayList;
import java.util.Collection;

import sellatix.util.view.fv.IViewSvg.SvgGenericShape;

/**
 * Picks children of a domain grapher by kind: its alarm graphers, its patch panels and its node
 * and side name graphics (the generic SVG shape name is part of their key).
 */
public class ViewDomainHelper {
	private ViewDomainHelper() {
	}

	public static ArrayList<ViewAlarmGrapher> getAlarmGraph(ViewDomainGrapher domain) {
		ArrayList<ViewAlarmGrapher> list = new ArrayList<ViewAlarmGrapher>();
		for (IViewGraph child : domain.getGraphChildren().values())
			if (child instanceof ViewAlarmGrapher)
				list.add((ViewAlarmGrapher) child);
		return list;
	}

	public static Collection<IViewGraph> getPatchPanel(ViewDomainGrapher domain) {
		return children(domain, ViewBandDomainGrapher.class, SvgGenericShape.PATCH_PANEL);
	}

	public static Collection<IViewGraph> getSideName(ViewDomainGrapher domain) {
		return children(domain, ViewHalfZoomingGraphic.class, SvgGenericShape.SIDE_NAME);
	}

	public static Collection<IViewGraph> getNodeName(ViewDomainGrapher domain) {
		return children(domain, ViewHalfZoomingGraphic.class, SvgGenericShape.NODE_NAME);
	}

	private static Collection<IViewGraph> children(ViewDomainGrapher domain, Class<?> type, SvgGenericShape shape) {
		ArrayList<IViewGraph> list = new ArrayList<IViewGraph>();
		for (IViewGraph child : domain.getGraphChildren().values()) {
			String key = child.getGraphKey();
			if (type.isInstance(child) && key != null && key.contains(shape.name()))
				list.add(child);
		}
		return list;
	}
}
