package com.cisco.fv.grapher.util;

import sellatix.cms.fv.net.IFvLinkModel;
import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NodeModel;

import com.cisco.ctc.util.map.MapImage;
import com.cisco.ctc.util.map.MapImageIcon;
import com.cisco.fv.grapher.FunctNetMapLink;
import com.cisco.fv.grapher.FvNetworkMap;

import java.awt.Image;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

/** Shows the protection switch state of a link as decorative icons on its ends. */
public class FunctProtSwitchState implements Observer {
    private static final Image MANUAL_ICON = MapImage.createImage("/images/icons/link/manual.gif");
    private static final Image FORCE_ICON = MapImage.createImage("/images/icons/link/force.gif");
    private static final Image LOCKOUT_ICON = MapImage.createImage("/images/icons/link/lockout.gif");
    private static final Image EXERCISE_ICON = MapImage.createImage("/images/icons/link/exercise.gif");
    private static final String CLEAR = "PS_C";
    private static final String PS_E = "PS_E";
    private static final String PS_M = "PS_M";
    private static final String PS_F = "PS_F";
    private static final String PS_L = "PS_L";

    private IFvNetNode srcModel = null;
    private IFvNetNode dstModel = null;
    private IFvNetLink fwdLink = null;
    private String pss = CLEAR;
    private FvMapToolkit mtk;
    private FunctNetMapLink link;

    /*
     * Create a new ProtectionSwitch state subscriber for netmap to draw line connectivity state.
     * @param mtk
     * @param link
     */
    public FunctProtSwitchState(FvMapToolkit mtk, FunctNetMapLink link) {
        this.mtk = mtk;
        this.link = link;
        
        Object o = link.getUserObject();

        if (o instanceof IFvNetLink)
            fwdLink = (IFvNetLink)o;

        // A link whose user object is not an IFvNetLink gets no observers and no annotation.
        if (fwdLink == null)
            return;

        addConnectionNotifierObservers();
        addNetLinkObservers();
        setLinkProtectionAnnotation();
    }

    /**************************************************************************************
    *
    * The following method sets annotation (for both source and destination) of the 
    * link based on the link protection state. In case that there is not link attached link
    * will have no annotation.
    */
    private void setLinkProtectionAnnotation() {
        // Resets to clear and removes old icons before recomputing, so a state that has
        // disappeared leaves no icon.
        pss = CLEAR;

        removeIcons(link);

        int protectionType = getProtectionType();
        // Protection types other than 0, 1 and 4 on both directions show nothing.
        if (protectionType == -1)
            return;

        // Type 1 uses the 1+1 table; types 0 and 4 use the BLSR table.
        boolean is1plus1 = protectionType == 1;

        int srcState=-1;
        int dstState=-1;

        // Get link state
        IFvNetLink reverseLink = fwdLink.getReverseLink();
        srcState = fwdLink.getEndProtectionSwitchState(true);
        // Without a reverse link the destination state stays -1, and since no table holds -1, that
        // end gets no icon.
        if (reverseLink != null)
            dstState = reverseLink.getEndProtectionSwitchState(true);

        int osrcState = getPsState(srcState, is1plus1);
        int odstState = getPsState(dstState, is1plus1);
        if (osrcState != -1)
            showIcon(getPsString(osrcState, is1plus1), true);
        if (odstState != -1)
            showIcon(getPsString(odstState, is1plus1), false);

        if (osrcState != -1 || odstState != -1) {
            // The higher table index wins, so states later in the tables (lockout) rank above
            // earlier ones for the summary string.
            int ost = osrcState > odstState ? osrcState : odstState;
            pss = getPsString(ost, is1plus1);
        }
    }

    /**
     * Removes the decorative icons of the link on the Swing event thread.
     * @param link
     */
    private void removeIcons(final FunctNetMapLink link) {
        // Icon changes are queued to the Swing thread because update may arrive on model threads.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                link.removeAllDecorativeIcons();
            }
        });
    }

    /**
     * Adds the icon for the state on the Swing event thread.
     * @param newState protection switch state.
     * @param isSrc the icon applied on source node.
     */
    private void showIcon(final String newState, final boolean isSrc) {
       SwingUtilities.invokeLater(new Runnable() {
           public void run() {
               addIcon(newState,isSrc);
           }
       });
    }

    private void addIcon(String newState, boolean isSrc) {
        MapImageIcon pssIcon = null;
        // Compares by reference; this works because the values always come from the shared
        // constants in the tables.
        if (newState == PS_M)
            pssIcon = new MapImageIcon(MANUAL_ICON);
        else if (newState == PS_F)
            pssIcon = new MapImageIcon(FORCE_ICON);
        else if (newState == PS_L)
            pssIcon = new MapImageIcon(LOCKOUT_ICON);
        else if (newState == PS_E)
            pssIcon = new MapImageIcon(EXERCISE_ICON);

        // add the the relevant icon
        if (pssIcon != null) {
            if (isSrc)
                link.addSrcDecorativeIcon(newState, pssIcon);
            else
                link.addTargetDecorativeIcon(newState, pssIcon);
        }
    }

    /**
     * Returns the row index of the raw state in the ordered table, or -1 if the state is absent.
     */
    private int getPsState(int pss, boolean is1plus1) {
        // find the position of the state in the ordered table
        if (is1plus1) {
            for (int i = 0; i < OnePlusOneOrderedStates.length; i++) {
                if (pss == ((Integer)OnePlusOneOrderedStates[i][0]).intValue())
                    return i;
            }
        }
        else{
            for (int i = 0; i < BlsrOrderedStates.length; i++) {
                if (pss == ((Integer)BlsrOrderedStates[i][0]).intValue())
                    return i;
            }
        }
        return -1;
    }

    private String getPsString(int val, boolean is1plus1) {
        String pss = CLEAR;
        // An out-of-range index, including -1, falls back to CLEAR through the caught exception.
        try {
            if (is1plus1)
                pss = (String)OnePlusOneOrderedStates[val][1];
            else
                pss = (String)BlsrOrderedStates[val][1];
        }
        catch (Exception e) {
            pss = CLEAR;
        }
        return pss;
    }

    public String getProtectionSwitchStateString(){
        String aps = null;
        // CLEAR and any unknown state return null.
        if (pss == PS_E) aps = "Execise";
        else if (pss == PS_M) aps = "Manual";
        else if (pss == PS_F) aps = "Force";
        else if (pss == PS_L) aps = "Lockout";
        return aps;
    }

    /**
     * This method adds observer on connection notifier.
     */
    private void addConnectionNotifierObservers() {
        IFvLinkModel lmodel = fwdLink.getTheLinkModel();
        srcModel = lmodel.source();
        dstModel = lmodel.destination();

        if( srcModel != null && srcModel.getTheConnectionNotifier() != null )
            srcModel.getTheConnectionNotifier().addObserver(this);
        if( dstModel != null && dstModel.getTheConnectionNotifier() != null )
            dstModel.getTheConnectionNotifier().addObserver(this);   
    }

    /**
     * This method adds observers on both link and return link.
     */
    private void addNetLinkObservers() {
        fwdLink.addObserver(this);
        IFvNetLink reverseLink = fwdLink.getReverseLink();
        if (reverseLink != null)
            reverseLink.addObserver(this);  
    }

     private int getProtectionType() {
        int protectionType = -1;
        
        // The forward link's type is used when it is 1, 0 or 4.
        if (fwdLink.getProtectionType() == 1 ||
            fwdLink.getProtectionType() == 0 ||
            fwdLink.getProtectionType() == 4)
            return fwdLink.getProtectionType();

        // get the "master" link which could be the payload link
        IFvNetLink masterLink = fwdLink;
        IFvNetLink reverseLink = masterLink.getReverseLink();

        // the forward link has no usable type, so fall back to the reverse link
        if (protectionType == -1 && reverseLink != null) {
            if (reverseLink.getProtectionType() == 1 ||
                reverseLink.getProtectionType() == 0 || 
                reverseLink.getProtectionType() == 4)
                return reverseLink.getProtectionType();
        }
        return protectionType;
    }

    /**
     * This method update annotation. Its invoked when one of the observable object has changed its value.
     *
     * @param source observable object that his value has changed.
     * @param obj new value.
     */
    public synchronized void update(Observable source, Object obj) {
        // A node disconnecting removes the icons; reconnecting recomputes them.
        if (source instanceof NodeModel.ConnectionNotifier) {
            NodeModel nodeModel = ((NodeModel.ConnectionNotifier)source).getNodeModel();
            if (nodeModel.getConnectionState())
                setLinkProtectionAnnotation();
            else
                removeIcons(link);
        }
        else if (source instanceof IFvNetLink) {
            // On delete, only the reverse link of fwdLink is unobserved here.
            if (obj == ModelUpdateType.DELETED) {
                IFvNetLink netLink = ((IFvNetLink)source);
                IFvNetLink reverseNetLink = netLink.getReverseLink();
                if (reverseNetLink == fwdLink)
                    netLink.deleteObserver(this);
            }
            else
                setLinkProtectionAnnotation();
        }
        if (mtk instanceof FvNetworkMap) {
            FvNetworkMap map = (FvNetworkMap)mtk;
        }
    }

    public void destroy() {
       deleteNetLinkObservers();
       deleteConnectionNotifierObservers();
    }

    private void deleteNetLinkObservers() {
        // Exceptions are swallowed so destroy always goes on to remove the notifier observers.
        try {
            fwdLink.deleteObserver(this);
            IFvNetLink reverseLink = fwdLink.getReverseLink();
            if (reverseLink != null)
                reverseLink.deleteObserver(this);
        }
        catch (Exception e) {}
     }

    private void deleteConnectionNotifierObservers() {
        try {
            if (srcModel != null)
                srcModel.getTheConnectionNotifier().deleteObserver(this);
            if (dstModel != null)
                dstModel.getTheConnectionNotifier().deleteObserver(this);
        }
        catch (Exception e) {}
    }

    /**
     * Row order sets the ranking: a later row outranks an earlier one when the two ends are
     * combined.
     */
    private Object[][] OnePlusOneOrderedStates = {
            // 1+1 State Values
            { new Integer(7), PS_E },
            { new Integer(5), PS_M },
            { new Integer(6), PS_M },
            { new Integer(3), PS_F },
            { new Integer(4), PS_F },
            { new Integer(2), PS_L },
            { new Integer(1), PS_L }
        };
    private Object[][] BlsrOrderedStates = {
            // BLSR State Values
            { new Integer(6), PS_E },
            { new Integer(7), PS_E },
            { new Integer(4), PS_M },
            { new Integer(5), PS_M },
            { new Integer(2), PS_F },
            { new Integer(3), PS_F },
            { new Integer(1), PS_L }
        };
}
