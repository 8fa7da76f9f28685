package com.cisco.ctc.util.map;

import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.CannotPerform;
import sellatix.cms.model.Feature;
import sellatix.cms.model.FeatureUnsupported;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.topo.AbstractNetLink;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.OchncFilterManager;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.cms.ui.network.MapLinkRenderer;
import sellatix.cms.ui.network.NetMapLink;
import sellatix.util.SDebug;

import com.cisco.fv.grapher.FunctNetMapLink;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.graphic.composite.layout.IlvAttachmentLocation;
import ilog.views.graphic.composite.layout.IlvLinkAttachmentLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Holds the source-side and destination-side labels of one link or link bundle and attaches them
 * to it as children placed by attachment constraints.
 */
public class MapDwdmGraph
{

    private static final int SIDE_ATTR_ID = 0;

    /**
     * Largest difference in x, in pixels, between the two paired icon centres for the horizontal
     * flag to be true.
     */
    private static final double MAX_X_PIXEL_DISTANCE = 3;

    /**
     * SRC and DST are used both as keys of the side-name map and as indexes into the list returned
     * by takeSides (0 source, 1 destination).
     */
    private static final Integer SRC = 0;

    private static final Integer DST = 1;

    /**
     *
     * src side label
     */
    private MapLabel srcSideLabel = null;

    /**
     *
     * dst side label
     */
    private MapLabel dstSideLabel = null;

    /**
     *
     * true is the labels are visible false otherwise
     */
    private boolean sideLabelVisible = false;

    /**
     *
     * the constrains for the src label
     */
    private IlvAttachmentConstraint srcSideLabelConstrain = null;

    /**
     *
     * the constrains for the dst label
     */
    private IlvAttachmentConstraint dstSideLabelConstrain = null;

    /**
     *
     * reference to the side label complementary to the current label, used to adjust the position of the labels
     */
    private MapDwdmGraph linkedMapLabel = null;

    /**
     *
     * the MapLink child for which we want to paint the label
     */
    private AbstractLink mapLink = null;

    /**
     *
     * used to adjust the position of the paired labels
     */
    private int linkOrderInBundle = 0;

    private static final SDebug db = new SDebug("MapDwdmGraph");

    /**
     * These counters are shared by all instances and only supply the numbers shown in debug
     * output.
     */
    private static int bundleNr = 1;
    private static int linkNr = 1;

    private int bundleId;

    private int linkId;

    /**
     *
     * The constructor
     * @param mapLink
     * the MapLink child for which we want to paint the label
     * @param childrenNumber
     * the nuber of children of the MapLink
     */
    public MapDwdmGraph(AbstractLink mapLink, int childrenNumber)
    {
        this.srcSideLabel = new MapLabel();
        this.dstSideLabel = new MapLabel();
        this.mapLink = mapLink;
        this.linkedMapLabel = null;
        sideLabelVisible = true;

        // Every instance takes a bundle number; only plain links also take a link number.
        this.bundleId = bundleNr++;
        if (mapLink instanceof MapLinkBundle) 
        {
            if ( db.on() ) db.println("                  bundle NR" + bundleId);
            initBundleLink((MapLinkBundle) mapLink, childrenNumber);
        }
        else if (mapLink instanceof MapLink) 
        {
            this.linkId = linkNr++;
            if ( db.on() ) db.println("                  link NR" + linkId);
            initLink((MapLink) mapLink, childrenNumber);
        }
    }

    /**
     *
     * @param bundleLink
     * the MapLinkBundle for which we want to paint the label
     * @param childrenNumber
     * the number of children of the MapLinkBundle
     */
    public void initBundleLink(MapLinkBundle bundleLink, int childrenNumber)
    {

        // bundleLink might have one link or multiple
        // in case is has one link we want to paint on each side of the label
        // complete label

        int links = 0;
        try
        {
            // A runtime failure while reading the links leaves the bundle without side labels.
            links = bundleLink.getLinks().length;
        }
        catch (java.lang.RuntimeException ex)
        {
            return;
        }

        switch (links)
        {
        case 0:
            if ( db.on() ) db.println("BNR_" + bundleId + " with " + 0 + " Links");
            return; // no link, no side to show
        case 1:
            // case only one the links are distributed - one for each side
            // aggregate the sides of the link
            ArrayList arL = takeSides(bundleLink.getLinks()[0]);

            // takeSides returns fewer than two entries when the link has no model, its reverse is
            // missing, or an end is a DWDM port; no labels are attached then.
            if (arL.size() < 2)
            {
                if ( db.on() ) 
                {
                    db.print("BNR_" + bundleId + " with " + 1 + " Links");
                    db.println(" has no Sides");                    
                }    
                return; // no sides to show
            }

            srcSideLabel.setText((String) (arL.get(0)));

            srcSideLabel.setFont(AbstractLink.getAnnotationFont());
            dstSideLabel.setText((String) (arL.get(1)));
            dstSideLabel.setFont(AbstractLink.getAnnotationFont());

            if ( db.on() ) 
            {
                db.print("BNR_" + bundleId + " with " + 1 + " Links");
                db.println(" and SRCLabel = " + srcSideLabel.getText() + "  DSTLabel = " + dstSideLabel.getText());
            }    

            break;
        default:
            // multiple links are distributed - all on one side of the label
            // order the link such that the right paint order is well done
            // make it even to make sure all labels are sotwo by two on the label
            if ((links % 2) != 0) return;
            HashMap labelSideHash = new HashMap();
            // the side names already in the labels, the others are added with attachBoundleSideLabel method

            
            ArrayList arLT = new ArrayList();

            // Splits the text already shown into side names; an empty label gives an empty list,
            // so every side of the first link is added.
            StringTokenizer st = new StringTokenizer(srcSideLabel.getText(), "-");
            while (st.hasMoreTokens())
            {
                arLT.add(st.nextToken());
            }
            labelSideHash.put(SRC, arLT);

            arLT = new ArrayList();
            st = new StringTokenizer(dstSideLabel.getText(), "-");
            if (dstSideLabel.getText().length() < 1) System.out.println(""); 
            while (st.hasMoreTokens())
            {
                arLT.add(st.nextToken());
            }
            labelSideHash.put(DST, arLT);

            // The links are first reordered into forward/reverse pairs, which
            // attachBoundleSideLabel relies on to treat odd indexes as the reverse of the previous
            // link.
            MapLink[] links1 = adjustReverse(new ArrayList(Arrays.asList(bundleLink.getLinks())));
            attachBoundleSideLabel(links1, labelSideHash);
            if (dstSideLabel.getText().length() < 1) System.out.println(""); 

            if ( db.on() ) 
            {
                db.print("BNR_" + bundleId + " with " + links + " Links");
                db.println(" and SRCLabel = " + srcSideLabel.getText() + "  DSTLabel = " + dstSideLabel.getText());
            }   
            break;
        }

        if (srcSideLabelConstrain == null)
            srcSideLabelConstrain = new IlvAttachmentConstraint(IlvAttachmentLocation.CenterPostOrderFirst,
                    IlvLinkAttachmentLocation.FromLink);

        if (dstSideLabelConstrain == null)
            dstSideLabelConstrain = new IlvAttachmentConstraint(IlvAttachmentLocation.CenterPostOrderFirst,
                    IlvLinkAttachmentLocation.ToLink);

        // The labels go into the two slots after the existing children. For example,
        // childrenNumber 3 puts the source label at 4 and the destination label at 5.
        childrenNumber++;
        bundleLink.setChildren(childrenNumber, srcSideLabel);
        bundleLink.setConstraints(childrenNumber, srcSideLabelConstrain);

        childrenNumber++;
        bundleLink.setChildren(childrenNumber, dstSideLabel);
        bundleLink.setConstraints(childrenNumber, dstSideLabelConstrain);
    }

    /**
     *
     * @param mapLink
     * the MapLink for which we want to paint the label
     * @param childrenNumber
     * the number of children of the MapLink
     */
    public void initLink(MapLink mapLink, int childrenNumber)
    {
        ILinkModel taLinkModel = null;
        if ( mapLink.getUserObject() instanceof AbstractNetLink)
            taLinkModel = ((AbstractNetLink) mapLink.getUserObject()).getLinkModel();

        if (taLinkModel == null) 
            return;
        // take modelLink and check if this is coming from DWDM
        // if is yes we must present side labels
        // else we stop here

        // if the source can be retrived take the side information
        // for destination we can have a planner link to the networklink
        // for this network link we take the linrModel

        if (linkedMapLabel != null) adjustNetLinkSideLabel();

        // The destination normally comes from this link's own model, but for a virtual link it is
        // taken from the source end of the reverse link when one exists.
        IEntityModel src = MapLinkRenderer.getEntity(taLinkModel.src(), taLinkModel.srcEntityIndex());
        INodeModel tmpdst = taLinkModel.dst();
        int dstPort = taLinkModel.dstEntityIndex();
        // in case we are talking about a virtual plane we have to loock for the opposite direction link in the same network
        if (mapLink.getUserObject() instanceof VirtualNetLink)
        {
            INetLink reverseLink = Network.instance().findReverseLink((INetLink) mapLink.getUserObject());
            if (reverseLink != null)
            {
                taLinkModel = reverseLink.getLinkModel();
                tmpdst = taLinkModel.src();
                dstPort = taLinkModel.srcEntityIndex();
            }
        }
        IEntityModel dst = MapLinkRenderer.getEntity(tmpdst, dstPort);

        if ( db.on() ) 
        {
            IlvRect ilvRect = getLinkPosition();
            db.print("LNR_"+linkId+" Label " + srcSideLabel.getText() + ": X="+ilvRect.getCenterX());
            db.println(" - Y=" + ilvRect.getCenterY());

            if (linkedMapLabel != null)
            {
                db.print("LinkedLNR_"+linkedMapLabel.linkId+" Label "+linkedMapLabel.srcSideLabel.getText()+ ": X=" +linkedMapLabel.getLinkPosition().getCenterX());
                db.print(" - Y=" + linkedMapLabel.getLinkPosition().getCenterY());

                IlvRect link1 = linkedMapLabel.getLinkPosition();
                double x1 = link1.getCenterX();
                double x2 = ilvRect.getCenterX();
                double y1 = link1.getCenterY();
                double y2 = ilvRect.getCenterY();
                db.print("       - deltaX=" + Math.abs(y1 - y2));
                db.println(" - deltaY=" + Math.abs(x1 - x2)+"\n\n");
            }
        }

        // side labels are drawn only when neither end is a DWDM or TDM port
        if (src instanceof IDwdmPortModel || dst instanceof IDwdmPortModel || dst instanceof ITdmPortModel
                || src instanceof ITdmPortModel)
        {
            // Links that end on a DWDM or TDM port get no side labels, only this debug line.
            if ( db.on() ) db.println("Dcn Extension Trunk/Filter");
        }
        else
        {
            if (src != null)
            {
                srcSideLabel.setText(OchPortsHelper.getSideString(src, OchPortsHelper.SideStringType.NullSeparated, this.mapLink
                        .getMtk().getAttributeCache(), SIDE_ATTR_ID));
                srcSideLabel.setFont(AbstractLink.getAnnotationFont());
                // adding the side label as a link child
                // adding the current position constrain for the dwdmSideLabel
                childrenNumber++;
                mapLink.setChildren(childrenNumber, srcSideLabel);
                if (srcSideLabelConstrain == null)
                    srcSideLabelConstrain = new IlvAttachmentConstraint(IlvAttachmentLocation.TopLeft,
                            IlvLinkAttachmentLocation.FromLink);
                mapLink.setConstraints(childrenNumber, srcSideLabelConstrain);
            }
            if (dst != null)
            {
                dstSideLabel.setText(OchPortsHelper.getSideString(dst, OchPortsHelper.SideStringType.NullSeparated, this.mapLink
                        .getMtk().getAttributeCache(), SIDE_ATTR_ID));
                dstSideLabel.setFont(AbstractLink.getAnnotationFont());
                // adding the side labels
                // adding the current position constrain for the dwdmSideLabel
                childrenNumber++;
                mapLink.setChildren(childrenNumber, dstSideLabel);
                if (dstSideLabelConstrain == null)
                    dstSideLabelConstrain = new IlvAttachmentConstraint(IlvAttachmentLocation.TopLeft,
                            IlvLinkAttachmentLocation.ToLink);
                mapLink.setConstraints(childrenNumber, dstSideLabelConstrain);
            }
        }
        // The visibility is reapplied after the labels are attached, so a label that was hidden
        // earlier stays hidden.
        sideLabelsVisible(sideLabelVisible);

    }

    private void sideLabelsVisible(boolean sideLabelVisible1)
    {
        // Only the source label is null-checked; both labels are assigned in the constructor.
        if (srcSideLabel != null)
        {
            this.sideLabelVisible = sideLabelVisible1;
            srcSideLabel.setVisible(this.sideLabelVisible);
            dstSideLabel.setVisible(this.sideLabelVisible);
        }
    }

    private void adjustNetLinkSideLabel()
    {
        // A hidden label does not reposition itself or its partner.
        if (sideLabelVisible == false) return;

        IlvRect mapLinkIcon2 = getLinkPosition();
        IlvRect mapLinkIcon1 = linkedMapLabel.getLinkPosition();

        if (mapLinkIcon2 == null || mapLinkIcon1 == null) return;

        double x1 = mapLinkIcon2.getCenterX();
        double x2 = mapLinkIcon1.getCenterX();
        double y1 = mapLinkIcon2.getCenterY();
        double y2 = mapLinkIcon1.getCenterY();

        // hide link only if bot label are displayed before
        boolean labelInTheMiddle = true;
        if ((sideLabelVisible == true) && (linkedMapLabel.sideLabelVisible == true))
        {
            // This call also changes the partner: it hides the partner when the two links are next
            // to each other in the bundle and shows it otherwise.
            labelInTheMiddle = hiddenIfNotTooFar(linkOrderInBundle, linkedMapLabel.linkOrderInBundle);
        }
        if (labelInTheMiddle == true)
        {
            if ( db.on() ) db.println("Label in the middle of the link");
            boolean horizontal = true;
            // horizontal is true when the icon centres are at most MAX_X_PIXEL_DISTANCE apart in
            // x, for example 10.0 and 12.5.
            horizontal = !(Math.abs(x1 - x2) > MAX_X_PIXEL_DISTANCE);

            float orientationX = 0;
            float orientationY = 0;

            // CAUTION Y axis is upsidedown!!!
            if (horizontal == false)
            { // if two labels are on a horizontal line
                if (x1 > x2)
                {
                    orientationX = -8;
                }
                else
                {
                    orientationX = 0;
                }
            }
            else
            { // two labels on vertical line

                if (y1 > y2)
                {
                    orientationY = -12;
                }
                else
                {
                    orientationY = -2;
                }
            }

            // Both labels get the same offset, for example (-8, 0) when this icon lies to the
            // right of its partner in the first branch.
            dstSideLabelConstrain.setOffset(new IlvPoint(orientationX, orientationY));
            srcSideLabelConstrain.setOffset(new IlvPoint(orientationX, orientationY));
        }
        else
        {
            if ( db.on() ) db.println("link too far write only one label");
            // When the links are not adjacent, both labels are anchored at their left centre
            // instead of being given an offset.
            dstSideLabelConstrain.setHotSpot(IlvAttachmentLocation.LeftCenter);
            srcSideLabelConstrain.setHotSpot(IlvAttachmentLocation.LeftCenter);
        }

    }

    private boolean hiddenIfNotTooFar(int linkOrderInBundle1, int linkOrderInBundle2)
    {
        int labelOrderDiff = Math.abs(linkOrderInBundle1 - linkOrderInBundle2);

        // A difference of exactly 1 means neighbouring positions in the bundle, for example 2 and
        // 3.
        if (labelOrderDiff == 1)
        {
            linkedMapLabel.sideLabelsVisible(false);
            return true;
        }

        linkedMapLabel.sideLabelsVisible(true);
        return false;
    }

    private void setLinkedLabel(MapDwdmGraph reverselabel)
    {
        this.linkedMapLabel = reverselabel;
        return;
    }

    private IlvRect getLinkPosition()
    {
        // Uses the bounding box of the first MapImageIcon child; a link without one gives null.
        IlvGraphic[] childs = this.mapLink.getChildren();

        if (childs == null) return null;

        // get the icon position
        for (int i = 0; i < childs.length; i++)
        {
            if (childs[i] instanceof MapImageIcon)
            {

                IlvRect ilvRect = childs[i].boundingBox();
                return ilvRect;

            }
        }

        return null;
    }

    private void attachBoundleSideLabel(MapLink[] links, HashMap labelSideHash)
    {

        for (int i = 0; i < links.length; i++)
        {
            boolean reversed = false;
            // Even indexes are forward links; each odd index is the reverse of the link just
            // before it, so links must already be paired.
            if ((i > 0) && ((i % 2) == 1)) reversed = true;
            if (reversed == false) // the current link
            {
                ArrayList arL = takeSides(links[i]);

                // A link without sides stops the whole loop, so no later links add names or become
                // linked pairs.
                if (arL.size() == 0) return;

                ArrayList src = (ArrayList) labelSideHash.get(SRC);
                boolean isSrcInLabel = false;
                String labelTextSrc = "";
                String[] tmp = (String[]) src.toArray(new String[0]);

                if (tmp.length == 0)
                {
                    labelTextSrc = (String) arL.get(SRC);
                }

                for (int y = 0; y < tmp.length; y++)
                {
                    // This is a substring test, so a side name contained in a longer name already
                    // shown counts as present.
                    if (!tmp[y].contains((String) arL.get(SRC)))
                    {
                        labelTextSrc = "-" + (String) arL.get(SRC);
                    }
                    else isSrcInLabel = true;
                }
                if (isSrcInLabel == false)
                {
                    // The new name is appended after a "-" separator, which the tokenizer above
                    // splits on; for example "A" becomes "A-B".
                    srcSideLabel.setText(srcSideLabel.getText() + labelTextSrc);
                    src.add(arL.get(SRC));
                }
                ArrayList dst = (ArrayList) labelSideHash.get(DST);
                boolean isDstInLabel = false;
                String labelTextDst = "";
                tmp = (String[]) dst.toArray(new String[0]);

                if (tmp.length == 0)
                {
                    labelTextDst = (String) arL.get(DST);
                }

                for (int y = 0; y < tmp.length; y++)
                {
                    if (!tmp[y].contains((String) arL.get(DST)))
                    {
                        labelTextDst = "-" + (String) arL.get(DST);
                    }
                    else isDstInLabel = true;
                }
                if (isDstInLabel == false)
                {

                    dstSideLabel.setText(dstSideLabel.getText() + labelTextDst);
                    dst.add(arL.get(DST));
                }

            }
            else
            { // index is on the opposite link of the current, set the pointers on both labels
                // get the i and i-1prev notch label
                // point each one to the other
                MapDwdmGraph mapDwdmGraph1 = null;
                MapDwdmGraph mapDwdmGraph2 = null;

                // Both links of the pair must be FunctNetMapLink to use that type; in every other
                // case both are cast to NetMapLink.
                if (links[i - 1] instanceof FunctNetMapLink && links[i] instanceof FunctNetMapLink)
                {
                    mapDwdmGraph1 = ((FunctNetMapLink) links[i - 1]).getSideLabel();
                    mapDwdmGraph2 = ((FunctNetMapLink) links[i]).getSideLabel();
                }
                else
                {
                    mapDwdmGraph1 = ((NetMapLink) links[i - 1]).getSideLabel();
                    mapDwdmGraph2 = ((NetMapLink) links[i]).getSideLabel();
                }

                if (mapDwdmGraph1 != null && mapDwdmGraph2 != null)
                {
                    // Each label points to the other so that adjustNetLinkSideLabel can compare
                    // their icon positions.
                    mapDwdmGraph1.setLinkedLabel(mapDwdmGraph2);
                    mapDwdmGraph2.setLinkedLabel(mapDwdmGraph1);
                }

            }
        }
    }

    private ArrayList takeSides(MapLink mapLink2)
    {
        ArrayList arL = new ArrayList();

        ILinkModel taLinkModel = null;
        if ( mapLink2.getUserObject() instanceof AbstractNetLink)
            taLinkModel = ((AbstractNetLink) mapLink2.getUserObject()).getLinkModel();

        if (taLinkModel != null) 
        {

            // take modelLink and check if this is coming fron DWDM
            // if is yes we must present side labels
            // else we stop here

            // if the source can be retrived take the side information
            // for destination we can have a planner link to the networklink
            // for this network link we take the linrModel

            IEntityModel src = MapLinkRenderer.getEntity(taLinkModel.src(), taLinkModel.srcEntityIndex());
            INodeModel tmpdst = taLinkModel.dst();
            int dstPort = taLinkModel.dstEntityIndex();
            // in case we are talking about a virtual plane we have to loock for the opposite direction link in the same network
            if (mapLink2.getUserObject() instanceof VirtualNetLink)
            {
                INetLink reverseLink = OchncFilterManager.findLinkForReversePath((INetLink) mapLink2.getUserObject(), new SDebug("MapDwdmGraphLink2"));
                // A virtual link without a reverse path returns an empty list, so the caller
                // treats it as having no sides.
                if (reverseLink == null) return arL;
                taLinkModel = reverseLink.getLinkModel();
                tmpdst = taLinkModel.src();
                dstPort = taLinkModel.srcEntityIndex();
            }
            IEntityModel dst = MapLinkRenderer.getEntity(tmpdst, dstPort);

            if (!(src instanceof IDwdmPortModel) && !(dst instanceof IDwdmPortModel))
            {
                if (src != null)
                {
                    String labelTextAux = "";
                    labelTextAux = OchPortsHelper.getSideString(src, OchPortsHelper.SideStringType.NullSeparated, mapLink.getMtk().getAttributeCache(), SIDE_ATTR_ID);
                    arL.add(labelTextAux);
                }
                else arL.add("");

                if (dst != null)
                {
                    String labelTextAux = "";
                    labelTextAux = OchPortsHelper.getSideString(dst, OchPortsHelper.SideStringType.NullSeparated, mapLink.getMtk().getAttributeCache(), SIDE_ATTR_ID);
                    arL.add(labelTextAux);
                }
                else arL.add("");
            }
        }
        return arL;
    }

    private int getSideForOtsPort(INodeModel otsNode, int otsPort) throws FeatureUnsupported, CannotPerform,
            AbstractCmsNoSuchElementException {
        int side = 0;
        try
        {

            if (otsNode.provides(Feature.OPTICAL_SIDE))
                side = otsNode.getINodeOpticsTopologyModel().getSideForOtsPort(otsPort);
        }
        catch (Exception ex)
        {
            // Any failure, including the thrown exceptions, falls back to side 0, and so does a
            // node without OPTICAL_SIDE.
            side = 0;} // if for whatever reason i can't retrive the side i assume is the 0 side

        return side;

    }


    /**
     * First numbers the labels 1, 2, 3, ... in list order, then builds a list that pairs each link
     * with the reverse link sharing its source node and side.
     */
    private MapLink[] adjustReverse(ArrayList links){
        ArrayList adjustedLinks = new ArrayList();
        int noOfLinksComputed = 0;
        int correctLinkNo = links.size();
        int earsing = 0;
        int linkNumber = 1;

        for (Iterator itr = links.iterator(); itr.hasNext();)
        {
            MapLink mapLink = (MapLink) itr.next();
            if (mapLink instanceof NetMapLink)
            {
                MapDwdmGraph label = ((NetMapLink) mapLink).getSideLabel();
                if (label != null)
                {
                    // Only links that have a side label consume an order number, so numbers stay
                    // consecutive among labelled links.
                    label.setLinkOrderInBundle(linkNumber);
                    linkNumber++;
                }

            }
            if (mapLink instanceof FunctNetMapLink)
            {
                MapDwdmGraph label = ((FunctNetMapLink) mapLink).getSideLabel();
                if (label != null)
                {
                    label.setLinkOrderInBundle(linkNumber);
                    linkNumber++;
                }
            }
        }

        do {

            // Takes the head of the remaining list as the link to match; links is modified in
            // place and must hold INetLink user objects.
            MapLink currentLink = (MapLink)links.get(0);
            INetLink currentNetLink = (INetLink)currentLink.getUserObject();
            links.remove(0);
            earsing= 0;
            // select the reverse part of the current link
            boolean uneven = true;

            for (Iterator itr = links.iterator(); itr.hasNext();)
            {
                MapLink mapLink = (MapLink) itr.next();
                try
                {

                    INetLink reverseLinkp = OchncFilterManager.findLinkForReversePath((INetLink) mapLink.getUserObject(), new SDebug("MapDwdmGraphLink"));
                    if (reverseLinkp != null)
                    {
                        INetLink linkObject = currentNetLink;

                        int srcOtsNode = linkObject.getSrc().getNodeId();
                        int side = getSideForOtsPort(linkObject.getSrc().getNodeModel(), linkObject.getSrcEntityIndex());

                        int dstOtsNode = 0;
                        int dstOtsSide = 0;

                        if (reverseLinkp instanceof VirtualNetLink)
                        {
                            dstOtsNode = reverseLinkp.getDst().getNodeId();
                            dstOtsSide = getSideForOtsPort(reverseLinkp.getDst().getNodeModel(), reverseLinkp.getDstEntityIndex());
                        }
                        else
                        {

                            dstOtsNode = reverseLinkp.getSrc().getNodeId();
                            dstOtsSide = getSideForOtsPort(reverseLinkp.getSrc().getNodeModel(), reverseLinkp.getSrcEntityIndex());
                        }
                        // A match needs the same OTS node and the same optical side at the current
                        // link's source and the candidate reverse's matching end.
                        if ((srcOtsNode == dstOtsNode) && (side == dstOtsSide))
                        {
                            currentNetLink = (INetLink) currentLink.getUserObject();

                            adjustedLinks.add(currentLink);
                            adjustedLinks.add(mapLink);

                            uneven = false;
                            break;

                        }
                        else
                        { // here earsing is also the offset due link not found from currentlink
                            // earsing counts only candidates that have a reverse path but did not
                            // match; candidates without a reverse path are not counted.
                            earsing++;

                        }
                    }
                }
                catch (FeatureUnsupported e)
                {
                    SDebug.printStackTrace(e);
                }
                catch (CannotPerform e)
                {
                    SDebug.printStackTrace(e);
                }
                catch (AbstractCmsNoSuchElementException e)
                {
                    SDebug.printStackTrace(e);
                }
                catch (RuntimeException re)
                {
                    SDebug.printStackTrace(re);
                }
            }

            // each pass accounts for a pair of links, matched or not
            noOfLinksComputed+=2;
            if (!uneven &&(links.size()>1))
            {
                // The matched partner is removed by the earsing count, and only when more than one
                // link remains.
                links.remove(earsing);
            }

        } while (noOfLinksComputed < correctLinkNo);
        // Unmatched links are not in the result, so it can be shorter than the input.
        MapLink[] rsltMapLinks = (MapLink[])adjustedLinks.toArray(new MapLink[0]);
        return rsltMapLinks;
    }

    private void setLinkOrderInBundle(int linkOrderInBundle)
    {
        this.linkOrderInBundle = linkOrderInBundle;
    }

    /**
     * Getter for the srcSideLabel
     * @return the srcSideLabel
     */
    public MapLabel getSrcSideLabel()
    {
        return srcSideLabel;
    }

    /**
     * Gett for the dstSideLabel
     * @return the dstSideLabel
     */
    public MapLabel getDstSideLabel()
    {
        return dstSideLabel;
    }

    /**
     * The text is the source label, an arrow, then the destination label.
     */
    public String toString()
    {
        if (srcSideLabel != null && srcSideLabel != null)
            return srcSideLabel.getLabel() + " -> " + dstSideLabel.getLabel();
        return super.toString();
    }
}
