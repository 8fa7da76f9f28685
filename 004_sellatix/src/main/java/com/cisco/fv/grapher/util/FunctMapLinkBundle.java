package com.cisco.fv.grapher.util;

import sellatix.cms.ui.network.LinkClassIconUtil;
import sellatix.util.view.fv.IViewManagerView;

import com.cisco.ctc.util.map.MapDwdmGraph;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapLinkBundle;
import com.cisco.ctc.util.map.MapToolkit;
import com.cisco.ctc.util.map.Node;
import com.cisco.fv.grapher.FunctNetMapLink;

import ilog.views.IlvGraphic;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.graphic.composite.layout.IlvAttachmentLocation;
import ilog.views.graphic.composite.layout.IlvLinkAttachmentLocation;

import java.awt.Image;

/**
 * A collapsed map link bundle that combines two links' span loss balloons into one balloon.
 */
public class FunctMapLinkBundle extends MapLinkBundle {
    private MapDwdmGraph sideLabel;
    private LinkBalloon spanLossInfoBalloon;
    private boolean balloonVisible;

    /**
     * Create a new FunctMapLinkBundle.
     * @param mtk  
     * @param from one end's node
     * @param to the remote end's node
     * @param cls  Content class such as "OTS", "OC12", etc
     * @param increment  separation distance for the lines
     */
    public FunctMapLinkBundle(MapToolkit mtk, Node from, Node to, String cls, int increment) {
        super(mtk, from, to, cls, increment);
    }

    public void placeIcons() {
        LinkBalloon lb = null;
        IlvGraphic[] ga = getChildren();
        int cnt = 0;

        // Without children there is no balloon to keep, so only the base placement runs.
        if (ga == null) {
            super.placeIcons();
            reDraw();
            return;
        }

        cnt = ga.length;

        // Remembers the last LinkBalloon child, since the base placeIcons may rebuild the
        // children.
        for (int i = 0; i < cnt; i++) {
            if ((ga[i]) instanceof LinkBalloon) {
                lb = (LinkBalloon)(ga[i]);
            }
        }

        // Do super's magic...
        super.placeIcons();

        // If the child count changed, the old balloon is put back at the end, or a new one is made
        // when none existed.
        if ((getChildren() != null) && (getChildren().length != cnt)) {
            if (lb != null) {
                int i = getChildren().length;
                safeSetChildren(i, lb, i,
                        new IlvAttachmentConstraint(IlvAttachmentLocation.BottomCenter, IlvLinkAttachmentLocation.MiddleLink));
                spanLossInfoBalloon = lb;
                reDraw();
            }
            else {
                placeBalloons(false);
            }
        }
    }

    public void placeBalloons(boolean showLocal) {
        // The balloon is created only once; it is attached only when showLocal is false and always
        // starts hidden.
        if (spanLossInfoBalloon == null) {
            spanLossInfoBalloon = new LinkBalloon("power", LinkBalloon.BASE_COLOR, 10);
            int i = getChildren() != null ? getChildren().length : 0;
            if (!showLocal) {
                safeSetChildren(i, spanLossInfoBalloon, i++,
                                new IlvAttachmentConstraint(IlvAttachmentLocation.BottomCenter,
                                                            IlvLinkAttachmentLocation.MiddleLink));
            }
            spanLossInfoBalloon.showIt(false);
        }
    }
    public void showBaloon(boolean show) {
        // Needs at least two links; with fewer, nothing is changed.
        if (getLinks().length > 1 && getLinks()[0] instanceof FunctNetMapLink && getLinks()[1] instanceof FunctNetMapLink) {
            LinkBalloon[] balloons=new LinkBalloon[2];
            balloons[0] = ((FunctNetMapLink)(getLinks()[0])).getSpanLossInfoBalloon();
            balloons[1] = ((FunctNetMapLink)(getLinks()[1])).getSpanLossInfoBalloon();

            if (balloons[0] == null || balloons[1] == null)
                return;
            // When showing, nothing is updated if both labels are empty.
            if (show && balloons[0].getLinkLabelStr().length() == 0 && balloons[1].getLinkLabelStr().length() == 0)
                return;//no need to show both are zero
            // Example: labels "3" and "5" give the two-line text "3\n5".
            String spanValue = balloons[0].getLinkLabelStr()+"\n"+balloons[1].getLinkLabelStr();
            spanLossInfoBalloon.setLinkLabel(spanValue);
            IViewManagerView view = null;
            if (getGraphicBag() != null)
                view = (IViewManagerView) getGraphicBag();
            // The balloon is shown only when the view's zoom level allows it, but balloonVisible
            // always records the request.
            if (view != null && view.isZoomLevelVisible())
                spanLossInfoBalloon.showIt(show);
            balloonVisible = show;
        }
    }
    /**
     * Change the line color to indicate the overall health of the collapsed links.
     */
    protected void refreshUI() {
        super.refreshUI();

        MapLink links[] = getLinks();
        int aggregateState = FunctNetMapLink.getLinkAggregatedState(links);
        setLineColor(FunctNetMapLink.stateToColor(aggregateState));

    }
    
    /** Handy method to get the tool tip text content. */
    public String getToolTipText() {
        MapLink links[] = getLinks();

        // Example: three OTS links give "Collapsed link: 3 links (OTS)".
        return "Collapsed link: " +
                links.length + " link" + (links.length > 1 ? "s" : "")
                + " (" + getLinkClass() + ")";
    }

    /** Multi line String with stats for all links in this collapse set. */
    public String getVitalStatsString() {
        StringBuffer sb = new StringBuffer();
        MapLink links[] = getLinks();

        sb.append("Collapsed link: " +
                        links.length + " link" + (links.length > 1 ? "s\n" : "\n"));

        for (int i = 0; i < links.length; i++) {
            if (links[i] instanceof FunctNetMapLink)
                sb.append(((FunctNetMapLink)links[i]).getVitalStatsString());
        }
        return sb.toString();
    }

    protected Image getLinkIcon(String lcls) {
        return LinkClassIconUtil.getLinkIcon(lcls);
    }

    /**
     * Create or refresh the DWDM side label if link class is OTS or PPC.
     * @param from side passed on to the label
     */
    protected void placeDwdmSide(int from) {
        // Only OTS and PPC classes get a side label; it is created once, then reinitialised.
        if (getLinkClass().equals("OTS") || getLinkClass().equals("PPC")) {
            if (sideLabel == null) {
                sideLabel = new MapDwdmGraph(this, from);
            } else {
                sideLabel.initBundleLink(this, from);
            }
        }
    }

    /**
     * Destroys the bundle, its children and its span loss balloon.
     */
    public void destroy() {
        super.destroy();
        // The children are cleared before the balloon is disposed, so the disposed balloon is no
        // longer attached.
        setChildren(null);
        if (spanLossInfoBalloon != null) {
            spanLossInfoBalloon.dispose();
        }
        spanLossInfoBalloon = null;
    }
}
