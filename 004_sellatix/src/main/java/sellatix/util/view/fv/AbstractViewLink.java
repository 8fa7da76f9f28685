/*
 * Draws a link between two port graphics as a composite link that carries two power balloons,
 * receive and transmit, and reacts to its popup menu commands. init only creates empty balloon
 * slots, so placeBalloons must run before any balloon method: it creates both balloons and records
 * each one's child index, which rotation and constraint lookups rely on. setPowerInformation
 * builds the two labels and joins them with POWER_STR_TOKEN, setBalloonLabel splits them again,
 * and showBalloons shows or hides each balloon from the shared balloonVisible flag. Child and
 * constraint changes go through the graphic bag when the link is in one. After dispose, the
 * balloon methods can no longer be used.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvCardModel;
import sellatix.cms.fv.IFvDwdmTrkLineModel;
import sellatix.cms.fv.IFvInterfaceModel;
import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.fv.IFvOptLinkModel;
import sellatix.cms.fv.IFvPortModel;
import sellatix.cms.fv.IFvViewCircuitPath;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.util.gui.UPopupMenu;
import sellatix.util.view.fv.helper.FunctDebug;

import com.cisco.fv.grapher.util.LinkBalloon;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvManager;
import ilog.views.graphic.composite.IlvCompositeLink;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.graphic.composite.layout.IlvAttachmentLocation;
import ilog.views.graphic.composite.layout.IlvLinkAttachmentLocation;
import ilog.views.sdm.graphic.IlvSDMCompositeLink;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public abstract class AbstractViewLink extends IlvSDMCompositeLink implements
        ActionListener, IViewLink {

    /**
     * Sets the size of both balloon arrays in init, so each slot index from 0 to BALLOONS_NUMBER -
     * 1 must match one balloon.
     */
    public static int BALLOONS_NUMBER = 2; // number of power balloons

    /**
     * Slot of the receive balloon in powerBalloon and powerBalloonChildIndex.
     */
    private static int RX = 0;

    /**
     * Slot of the transmit balloon; areBalloonsVisible reads this slot.
     */
    private static int TX = 1;

    protected ViewInternalLink linkModel = null;

    private LinkBalloon[] powerBalloon;

    /**
     * For each balloon slot, holds the index of its child in this composite link, which is also
     * its constraint index; placeBalloons fills it.
     */
    private int[] powerBalloonChildIndex;

    /**
     * Lowest grapher shared by both ends, set in init; showBalloons casts it to ViewGrapher to
     * reach the view toolkit.
     */
    protected IlvGrapher parent = null;

    private String fromName = "", toName = "";

    /**
     * Set through setBalloonUnderCircuit; actionPerformed uses it to choose between the circuit
     * view and the aggregated view.
     */
    private boolean isOnCircuit;

    /**
     * Shared by all links; setLinkModel(null) increments it to give model-less links an id.
     */
    protected static int serial = 1;

    protected IFvNodeModel nm;

    /**
     * Id returned by getIndex while no link model is attached.
     */
    private int linkId;

    /**
     * Requested visibility; showBalloons applies it only to balloons with a non-empty label and
     * only at a visible zoom level.
     */
    private boolean balloonVisible;

    /**
     * Holds optical link models in insertion order; getMpoIndexes maps them to their indexes.
     */
    private List<IFvOptLinkModel> mpoIndexes = new ArrayList<IFvOptLinkModel>(8);
    private ViewManagerToolKit tk = null;

    /**
     * the source and destination port graphs
     */
    protected IViewGraph fromPort;
    /**
     * Set only by the IViewGraph constructor; with the IlvGraphic constructor, fromPort and toPort
     * stay null.
     */
    protected IViewGraph toPort;

    public AbstractViewLink(IlvGraphic fromPort, IlvGraphic toPort, boolean isDraw, IFvNodeModel nm,
            ViewManagerToolKit tk) {
        super(fromPort, toPort, isDraw);

        // The owning grapher is the lowest grapher containing both end graphics.
        init(tk, nm, IlvGrapher.getLowestCommonGrapher(fromPort, toPort));

    }

    public AbstractViewLink(IViewGraph graphFromPort, IViewGraph graphToPort, boolean b, IFvNodeModel nm,
            ViewManagerToolKit tk) {
        // The graph parents of the two port graphs become the link's end graphics, and the same
        // parents give the owning grapher.
        super((IlvGraphic) graphFromPort.getGraphParent(), (IlvGraphic) graphToPort.getGraphParent(), b);

        fromPort = graphFromPort;
        toPort = graphToPort;

        init(tk, nm, IlvGrapher.getLowestCommonGrapher(
                (IlvGraphic) graphFromPort.getGraphParent(), (IlvGraphic) graphToPort.getGraphParent()));
    }

    /**
     * Makes the link-specific initialize.
     * 
     * @param tk
     * @param nodeModel
     * @param parent
     */
    private void init(ViewManagerToolKit tk, IFvNodeModel nodeModel, IlvGrapher parent) {

        powerBalloon = new LinkBalloon[BALLOONS_NUMBER];

        powerBalloonChildIndex = new int[BALLOONS_NUMBER];

        balloonVisible = false;

        this.parent = parent;

        this.nm = nodeModel;

        this.tk = tk;

    }

    public abstract void onInitPopupMenu(UPopupMenu popUp);

    protected abstract void initPopupMenu(UPopupMenu popUp);

    /**
     * PWR_CMD shows the circuit power only when the node model is in a circuit and this link is on
     * it; in every other case it falls back to showAggregated. Model lookup exceptions are only
     * printed. FLIP_CMD swaps balloon placement, and CMD_LINK_DELETE removes the link through the
     * toolkit.
     */
    public void actionPerformed(ActionEvent e) {
        String clickedMenuStr = e.getActionCommand();
        if (clickedMenuStr == CMD_LINK_DELETE)
            doDelete();
        else if (clickedMenuStr == PWR_CMD) {
            try {
                if (nm.isInCircuit()) {
                    IFvViewCircuitPath circuitPath = tk.getGraph().getViewManager()
                            .getFunctionalCircuitPath();
                    if (isOnCircuit()) {
                        showInCircuit(circuitPath.getUsedLambda());
                        // Only the circuit branch refreshes balloon display here; the aggregated
                        // branch leaves that to showAggregated.
                        showBalloons();
                        return;
                    }
                }
                showAggregated();
            } catch (AbstractCmsNoSuchEntityException e1) {
                FunctDebug.printStackTrace(e1);
            } catch (NoSuchInterface e1) {
                FunctDebug.printStackTrace(e1);
            } catch (WrongInterfaceType e1) {
                FunctDebug.printStackTrace(e1);
            }
        } else if (clickedMenuStr == FLIP_CMD)
            safeRotateBalloons();
    }

    /**
     * Resolves both end ports by their indexes, reads their interfaces, and asks the card of the
     * end that is a DWDM trunk line for the connected port, trying the from side first. Each call
     * toggles balloonVisible, so repeated clicks alternate between showing and hiding.
     */
    private void showInCircuit(int usedLambda) throws AbstractCmsNoSuchEntityException {
        IFvInterfaceModel connectedTo = null;

        IFvPortModel firstPort = (IFvPortModel) nm.getEntityModelByIndex(getFromPort());
        IFvPortModel nextPort = (IFvPortModel) nm.getEntityModelByIndex(getToPort());

        IFvInterfaceModel fromTmp = null, toTmp = null;

        // The model can be an ethernet per example...
        try {
            fromTmp = firstPort.getIFvInterfaceModel();
        } catch (Exception e) {
            // do nothing
        }
        try {
            toTmp = nextPort.getIFvInterfaceModel();
        } catch (Exception e) {
            // do nothing
        }

        if (fromTmp != null && fromTmp instanceof IFvDwdmTrkLineModel) {
            connectedTo = ((IFvCardModel) fromTmp.getModuleModel()).getPortConnected(toTmp, fromTmp);
        } else if (toTmp != null && toTmp instanceof IFvDwdmTrkLineModel) {
            connectedTo = ((IFvCardModel) toTmp.getModuleModel()).getPortConnected(toTmp, fromTmp);
        }
        // With a null side, that label comes out as the text "null", which showBalloons treats as
        // empty and hides.
        setPowerInformation(toTmp, fromTmp, connectedTo, usedLambda);
        setBalloonVisible(!isBalloonVisible());
    }

    /**
     * Shows the power information when the link is not displayed inside a circuit.
     */
    protected abstract void showAggregated() throws AbstractCmsNoSuchEntityException,
            NoSuchInterface, WrongInterfaceType;

    /** Delete a link from parent. */
    protected void doDelete() {
        tk.delLink(this);
    }

    /**
     * It creates balloon list management and appends the children compound node.
     */
    public void placeBalloons() {

        powerBalloon[RX] = new LinkBalloon("", LinkBalloon.PATCH_BASE_COLOR,
                ILinkDefine.INTRA_SIDE_LINK);
        powerBalloon[TX] = new LinkBalloon("", LinkBalloon.PATCH_BASE_COLOR,
                ILinkDefine.INTRA_SIDE_LINK);

        // attach the balloons
        for (int i = 0; i < powerBalloon.length; i++) {

            // Recomputed on each pass, so the transmit balloon gets the next child index after the
            // receive balloon has been added.
            int nChildren = getChildren() != null ? getChildren().length : 0;

            IlvAttachmentConstraint con;

            // rx or receive balloon
            if (i == RX) {
                // Receive balloon: orientation 2 with the BottomCenter hot spot at the to end of
                // the link; safeRotateBalloons keeps this pairing when it toggles.
                powerBalloon[i].setOrientation(2);
                con = new IlvAttachmentConstraint(IlvAttachmentLocation.BottomCenter,
                        IlvLinkAttachmentLocation.ToLink);

            }
            // tx or transmit balloon
            else {
                // Transmit balloon: orientation 6 with the TopCenter hot spot at the from end of
                // the link.
                powerBalloon[i].setOrientation(6);
                con = new IlvAttachmentConstraint(IlvAttachmentLocation.TopCenter,
                        IlvLinkAttachmentLocation.FromLink);

            }
            // Puts the new child slot on the INTRA_SIDE_LINK layer (20).
            setLayers(nChildren, ILinkDefine.INTRA_SIDE_LINK); // change layers

            // The post-increment below passes the same value as both child index and constraint
            // index, so both stay equal to this recorded mapping. The increment itself is
            // discarded, because the count is recomputed on the next pass.
            powerBalloonChildIndex[i] = nChildren; // fill vector
            // mapping

            safeSetChildren(nChildren, powerBalloon[i], nChildren++, con);

            // Balloons start hidden; showBalloons decides when they appear.
            powerBalloon[i].showIt(false);
        }
    }

    /**
     * Display the balloons.
     */
    public void showBalloons() {

        IViewManagerView viewTk = null;
        if (null != parent && null != ((ViewGrapher) parent).getViewManager()) {
            viewTk = ((ViewGrapher) parent).getViewManager().getViewTk();
        } else {
            FunctDebug
                    .instance()
                    .println(
                            "Parent is null problem in power balloon!!!! AbstractViewLink::setBalloonVisible"
                                    + getFromName() + getToName());
        }

        if (powerBalloon.length > 0) {
            for (int i = 0; i < powerBalloon.length; i++)
                if (null != powerBalloon[i]) {
                    // If power balloon is empty, we don't show it
                    if (powerBalloon[i].getLinkLabelStr().equals("")
                            || powerBalloon[i].getLinkLabelStr().equals("null"))
                        powerBalloon[i].showIt(false);
                    else if (viewTk != null && (viewTk.isZoomLevelVisible()))
                        powerBalloon[i].showIt(balloonVisible);
                }
        }

    }

    /** Hide the power balloon. */
    public void hideBalloons() {
        // Hides every placed balloon whatever balloonVisible says, and leaves the flag itself
        // unchanged.
        if (powerBalloon.length > 0) {
            for (int i = 0; i < powerBalloon.length; i++)
                if (null != powerBalloon[i]) {
                    powerBalloon[i].showIt(false);
                }
        }
    }

    /**
     * Set if the balloon is visible or hidden.
     * 
     * @param balloonVisible
     *            the balloonVisible to set
     */
    public void setBalloonVisible(boolean balloonVisible) {
        this.balloonVisible = balloonVisible;
    }

    /**
     * Determine if ballons is visible or not.
     * 
     * @return
     */
    public boolean areBalloonsVisible() {
        // The transmit balloon stands for both; before placeBalloons or after dispose it returns
        // false or cannot be called.
        if (powerBalloon.length > 0 && null != powerBalloon[1])
            return powerBalloon[1].isVisible();
        return false;
    }

    /** Scales every power balloon with the given values. */
    public void flipBalloon(int xOffset, int yOffset) {

        if (powerBalloon.length > 0) {
            for (int i = 0; i < powerBalloon.length; i++)
                if (null != powerBalloon[i])
                    powerBalloon[i].scaleIt(xOffset, yOffset);
        }

    }

    public void setBalloonLabel(String patchType) {
        // The limit of -1 keeps trailing empty tokens, so "a\r" gives the labels "a" and "". Token
        // i goes to balloon slot i.
        String[] st = patchType.split(POWER_STR_TOKEN, -1);
        int nToken = st.length;

        for (int i = 0; i < nToken; i++) {
            if (null != powerBalloon[i])
                powerBalloon[i].setLinkLabel(st[i]);
        }
    }

    public void setBalloonLabel(String patchType, int indexBalloon) {
        if (null != powerBalloon[indexBalloon])
            powerBalloon[indexBalloon].setLinkLabel(patchType);
    }

    public String[] getBalloonLabel() {
        // Assumes both balloons exist, so placeBalloons must have run.
        String[] st = new String[2];
        st[0] = powerBalloon[0].getLinkLabelStr();
        st[1] = powerBalloon[1].getLinkLabelStr();
        return st;
    }

    public IlvAttachmentConstraint getPowerBalloonConstraint(int indexBalloon) {
        // Looks up the constraint through the child index that placeBalloons recorded for this
        // balloon slot.
        return (IlvAttachmentConstraint) getConstraints(powerBalloonChildIndex[indexBalloon]);
    }

    /**
     * Return the link model attached to this view.
     */
    public ViewInternalLink getLinkModel() {
        return linkModel;
    }

    /**
     * Set the link model.
     */
    public void setLinkModel(ViewInternalLink linkModel) {
        // Detaching the model gives the link a fresh id from the shared counter. With serial
        // starting at 1, the first such id is 2.
        this.linkModel = linkModel;
        if (linkModel == null) {
            linkId = ++serial;
        }
    }

    public int getFromPort() {
        // Needs a link model; the returned index resolves the port model in showInCircuit.
        return linkModel.getLink().getFrom();
    }

    public int getToPort() {
        return linkModel.getLink().getTo();
    }

    public int getIndex() {
        // Falls back to the serial id only while no model is attached.
        if (linkModel == null)
            return linkId;
        return linkModel.getIndex();
    }

    /**
     * @return the grapher owning this link
     */
    public IlvGrapher getLinkOwner() {
        return parent;
    }

    /**
     * @param fromName
     *            the fromName to set
     */
    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    /**
     * @return the fromName
     */
    public String getFromName() {
        return fromName;
    }

    /**
     * @return the toName
     */
    public String getToName() {
        return toName;
    }

    /**
     * @param toName
     *            the toName to set
     */
    public void setToName(String toName) {
        this.toName = toName;
    }

    /**
     * True if the balloon lies under a circuit range false otherwise
     * 
     * @param isOnCircuit
     */
    public void setBalloonUnderCircuit(boolean isOnCircuit) {
        // After dispose the balloon array is null, so the flag is then left unchanged.
        if (powerBalloon != null)
            this.isOnCircuit = isOnCircuit;
    }

    /**
     * Dertermine if balloons are under a range or not.
     * 
     * @return
     */
    public boolean isOnCircuit() {
        return this.isOnCircuit;
    }

    /**
     * Set the font size of the power balloon.
     * 
     * @param size
     *            The size of the font.
     */
    public void setPowerBalloonFontSize(int size) {
        // Derives a font of the new size from each placed balloon's current font, so the font
        // family and style stay the same.
        if (powerBalloon.length > 0) {
            for (int i = 0; i < powerBalloon.length; i++) {
                if (null != powerBalloon[i]) {
                    Font f = powerBalloon[i].getLinkLabel().getFont();
                    powerBalloon[i].getLinkLabel().setFont(f.deriveFont((float) size));
                }
            }
        }
    }

    /**
     * Return the size of the power balloons font.
     * 
     * @return
     */
    public int getPowerBalloonFontSize() {
        // Reads only the receive balloon, assuming both use the same size.
        return powerBalloon[0].getLinkLabel().getFont().getSize();
    }

    /**
     * True if this link is a transponder link.
     * 
     */
    public boolean isTxpLink() {
        return false;
    }

    /**
     * Transform power information into a string encapsulated in html brackets, and set
     * the balloon labels from the power values of the two interfaces.
     * 
     * @param fromTmp
     *            The source interface.
     * @param toTmp
     *            The destination interface.
     * @param connectedTo
     *            The interface connected to toTmp
     * @return The string containing the power value.
     */
    public String setPowerInformation(IFvInterfaceModel fromTmp, IFvInterfaceModel toTmp,
            IFvInterfaceModel connectedTo, int usedLambda) {
        // The HTML tooltip and the balloon labels are built together. Each interface's text is
        // appended to the shared buffer by getPowerTooltipStr, while its return value becomes that
        // side's label.
        StringBuffer tip = new StringBuffer("<html>");
        String[] st = new String[2];
        // With both interfaces null, it returns early and leaves the labels unchanged.
        if (fromTmp == null && toTmp == null)
            return null;
        if (fromTmp != null) {
            st[0] = ViewCircuitPathElement.getPowerTooltipStr(fromTmp, tip, usedLambda);
            // Inserted only after the from part, so it separates the two entries in the tooltip.
            tip.append("<BR>");
            if (st[0] == null)
                st[0] = "";
        }
        if (toTmp != null) {
            st[1] = ViewCircuitPathElement.getPowerTooltipStr(toTmp, tip, usedLambda);
            if (st[1] == null)
                st[1] = "";
        }

        String tmp = tip.toString();
        if (tmp == null)
            tmp = "";

        // The labels are joined with POWER_STR_TOKEN so that setBalloonLabel splits them back into
        // slots 0 and 1. A null side yields "null" for its slot.
        this.setBalloonLabel(st[0] + POWER_STR_TOKEN + st[1]);
        return tmp;
    }

    public boolean isBalloonVisible() {
        return balloonVisible;
    }


    /**
     * This method is called when this object is no more used by Graph<br>
     * It removes the children and releases the resources of this link
     */
    public void dispose() {
        // Children are cleared directly when the link is in no bag. Otherwise the bag applies the
        // change, without a redraw.
        IlvGraphicBag bag = getGraphicBag();
        if (bag == null) {
            setChildren(null);
        } else {
            bag.applyToObject(this, new IlvApplyObject() {
                public void apply(IlvGraphic obj, Object arg) {
                    ((AbstractViewLink) arg).setChildren(null);
                }
            }, this, false);
        }
        // Each balloon is disposed and its slot nulled; then the array itself is dropped, which
        // blocks later balloon calls.
        if (powerBalloon != null) {
            // dispose of existing power balloons
            for (int i = 0; i < BALLOONS_NUMBER; i++) {
                if (null != powerBalloon[i]) {
                    powerBalloon[i].dispose();
                    powerBalloon[i] = null;
                }
            }
            powerBalloon = null;
        }
        tk = null;
        linkModel = null;
        parent = null;
        nm = null;
    }

    /**
     * Carries one child replacement, and optionally its constraint, so that a graphic bag can
     * apply both to the link. An indexConstraints of -1 skips the constraint.
     */
    static class SetChildren implements IlvApplyObject {
        IlvGraphic children;

        int index;

        int indexConstraints;

        IlvAttachmentConstraint constraints;

        SetChildren(int i, IlvGraphic g, int iConstraints, IlvAttachmentConstraint con) {
            children = g;
            index = i;
            indexConstraints = iConstraints;
            constraints = con;
        }

        public void apply(IlvGraphic obj, Object arg) {
            ((IlvCompositeLink) obj).setChildren(index, children);
            if (indexConstraints != -1)
                ((IlvCompositeLink) obj).setConstraints(indexConstraints, constraints);
        }
    }

    /**
     * Outside a bag, the child and constraint are set directly. Inside a bag, the change is
     * applied through the bag with a redraw, and when the bag is a manager it is wrapped in
     * setContentsAdjusting true/false so that updates are batched.
     */
    public void safeSetChildren(final int i, final IlvGraphic g, final int indexCons,
            final IlvAttachmentConstraint con) {
        IlvGraphicBag bag = getGraphicBag();
        if (bag == null) {
            setChildren(i, g);
            if (indexCons != -1)
                setConstraints(indexCons, con);
        } else {

            IlvManager manager = (bag instanceof IlvManager) ? (IlvManager) bag : null;
            if (manager != null)
                manager.setContentsAdjusting(true, true);

            bag.applyToObject(this, new SetChildren(i, g, indexCons, con), this, true);

            if (manager != null)
                manager.setContentsAdjusting(false, true);
        }

    }

    /**
     * Toggles each balloon between the BottomCenter hot spot with orientation 2 and TopCenter with
     * orientation 6, then lays the link out again. It needs placeBalloons to have run, since it
     * reads both slots and their recorded child indexes. Inside a bag, the same steps run through
     * applyToObject, within a contents-adjusting block when the bag is a manager.
     */
    public void safeRotateBalloons() {
        IlvGraphicBag bag = getGraphicBag();
        if (bag == null) {
            for (int i = 0; i < 2; i++) {
                IlvAttachmentConstraint con = (IlvAttachmentConstraint) getConstraints(powerBalloonChildIndex[i]);
                if (con.getHotSpot() == IlvAttachmentLocation.BottomCenter) {
                    con.setHotSpot(IlvAttachmentLocation.TopCenter);
                    powerBalloon[i].setOrientation(6);
                } else {
                    con.setHotSpot(IlvAttachmentLocation.BottomCenter);
                    powerBalloon[i].setOrientation(2);
                }
                setConstraints(powerBalloonChildIndex[i], con);
            }
            doLayout();
        } else {

            IlvManager manager = (bag instanceof IlvManager) ? (IlvManager) bag : null;
            if (manager != null)
                manager.setContentsAdjusting(true, true);

            // The anonymous object reads powerBalloon and powerBalloonChildIndex from this link,
            // and obj is this link as well.
            bag.applyToObject(this, new IlvApplyObject() {
                public void apply(IlvGraphic obj, Object arg) {
                    for (int i = 0; i < 2; i++) {
                        IlvAttachmentConstraint con = (IlvAttachmentConstraint) ((AbstractViewLink) obj)
                                .getConstraints(powerBalloonChildIndex[i]);
                        if (con.getHotSpot() == IlvAttachmentLocation.BottomCenter) {
                            con.setHotSpot(IlvAttachmentLocation.TopCenter);
                            powerBalloon[i].setOrientation(6);
                        } else {
                            con.setHotSpot(IlvAttachmentLocation.BottomCenter);
                            powerBalloon[i].setOrientation(2);
                        }
                        ((AbstractViewLink) obj).setConstraints(powerBalloonChildIndex[i], con);
                    }
                    ((AbstractViewLink) obj).doLayout();
                }
            }, this, true);

            if (manager != null)
                manager.setContentsAdjusting(false, true);
        }
    }

    public void addMpoIndex(IFvOptLinkModel optLinkModel) {
        mpoIndexes.add(optLinkModel);
    }

    /**
     * Builds a new list of each model's index in insertion order; changing it does not affect the
     * stored models.
     */
    public List<Integer> getMpoIndexes() {
        List<Integer> shortList = new ArrayList<Integer>(mpoIndexes.size());
        for (int i = 0; i < mpoIndexes.size(); i++) {
            shortList.add(mpoIndexes.get(i).getIndex());
        }
        return shortList;
    }

    /**
     * @return the mpoLinks
     */
    public List<IFvOptLinkModel> getMpoLinks() {
        // Returns the stored list itself, so changes made by callers affect this link.
        return mpoIndexes;
    }

    /**
     * PWR_CMD, FLIP_CMD and CMD_LINK_DELETE are the action commands that actionPerformed checks.
     */
    protected static final String PWR_CMD = "Hide/Show Power";

    protected static final String FLIP_CMD = "Flip Power Balloons";

    public static final String CMD_LINK_DELETE = "Delete Link";

    /**
     * Separates the from and to labels in the string passed to setBalloonLabel.
     */
    public static final String POWER_STR_TOKEN = "\r";

}
