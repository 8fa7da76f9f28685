/*
 * Lets a user change a path selector's protection operation from the map. The popup menu names the
 * current operation, read through the IUpsrOps object, and lists the operations getAllowedUpsrOps
 * permits after it. The action handler turns the chosen item's text back into an operation code,
 * asks for confirmation, then applies it. setUpsrOps must run first: it supplies upsrOps and loads
 * the shared switchStates table that both the menu and the handler match against. The selector's
 * Integer user object picks the forward selector or, when it is 1, the reverse one.
 */
package sellatix.cms.ui.network;

import sellatix.cms.model.AbstractCmsCommFailException;
import sellatix.cms.model.Attribute;
import sellatix.cms.model.ConnectionInLoopback;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.InvalidProtectionOp;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.IUpsrOps;
import sellatix.cms.ui.AbstractProvPane;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.circuits.CircuitMapUtil;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UPopupMenu;

import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.MapSelector;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;

/**
 * Implementation of the MapSelector whose popup menu switches the
 * selector's protection operation through an IUpsrOps object.
 */
public class CircuitMapSelector extends MapSelector
{
    ////////////////////////////////////////////////////////////////////////////
    //                                 Constants
    //////////////////////////////////////////////////////////////////////////
    private static SDebug db = new SDebug("CircuitMapSelector");

    ////////////////////////////////////////////////////////////////////////////
    //                              Fields
    ////////////////////////////////////////////////////////////////////////////
    String CMD_SELECTOR_OP = "PS";

    /**
     * Static, so one table serves every selector; each setUpsrOps call reloads it, and if loading
     * fails the previous value, possibly null, stays.
     */
    private static Attribute[] switchStates;
    /**
     * While this is null the popup menu stays empty and selector-switch actions are only logged.
     */
    private IUpsrOps upsrOps;
    /**
     * Set from outside and shown after the selector type in the tooltip.
     */
    protected String protectionString;

    ////////////////////////////////////////////////////////////////////////////
    //                           Public Constructors
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor
     */
    public CircuitMapSelector(DetailedMapNode parent) {
        super(parent);
    }    // End of constructor CircuitMapSelector

    ///////////////////////////////////////////////////////////////////////////
    //                           Accessor Methods
    ///////////////////////////////////////////////////////////////////////////

    /** return the {@link sellatix.cms.ncp.IUpsrOps} for this object. */
    public IUpsrOps getUpsrOps() {
        return upsrOps;
    }

    /** set the {@link sellatix.cms.ncp.IUpsrOps} for this object. */
    public void setUpsrOps(IUpsrOps upsr) {
        this.upsrOps = upsr;

        // load the switch states from the network defaults
        try {
            // Each Attribute pairs a display name with an operation code, the pairing the menu and
            // handler rely on to map between text and codes.
            switchStates = NetworkDefaults.getAttributeMap()
                    .getAttributeArray("protectionOpApsClear");
        } catch (Exception ex) {
            // The failure is only logged, so the object is usable but switchStates may still be
            // null.
            db.println("Cannot obtain switchStates.");
        }
    }

    public Color getStateColor(int state) {
        // Every state maps to white here, whatever value is passed.
        return Color.white;
    }

    public String getProtectionString() {
        return protectionString;
    }

    public void setProtectionString(String s) {
        protectionString = s;
    }

    //////////////////////////////////////////////////////////////////////////
    //                      Public Inherited Methods
    ////////////////////////////////////////////////////////////////////////

    /**
     * Display the span tooltip
     */
    public String getToolTipText() {
        String type="selector";
        // The first/second wording appears only when the parent node has more than one selector
        // and the user object is an Integer; for example two selectors with user object 1 give
        // "second selector: " followed by protectionString.
        int nSelectors = parentNode.getSelectors().length;
        Object udata = getUserObject();
        if(nSelectors>1 && udata instanceof Integer)
            type= (((Integer)udata).intValue() == 0) ? "first selector" : "second selector";
        return (type + ": " + protectionString);
    }
    ////////////////////////////////////////////////////////////////////////
    //                        Protected Inherited Methods
    ////////////////////////////////////////////////////////////////////////

    /**
     * Overrides ancestor way to init this popup menu
     */
    protected void initPopupMenu(UPopupMenu menu) {

        // can't change switch operaion if we do not know upsr
        if (upsrOps == null)
            return;

        // determine if this selector is switching reverse selector
        Object udata = getUserObject();

        // get parent node
        Object parentUserObject = parentNode.getUserObject();

        // bail out if the user data is not an integer or the parent
        // is not a node model
        if (udata == null 
            || udata instanceof Integer == false 
            || parentUserObject == null
            || parentUserObject instanceof INodeModel == false)
            return;

        // Only the value 1 marks the reverse selector; any other integer is handled as the forward
        // one.
        boolean isReverse = ((Integer) udata).intValue() == 1;
        INodeModel node = (INodeModel) parentUserObject;
        // Authorization is checked once per menu build; unauthorized users still see the allowed
        // operations, but disabled.
        boolean isAuthorized = AbstractProvPane.isUserAuthorized(node,  
                             SecurityLevel.MAINTENANCE);
        
        // The return applies only to a reverse selector on a node lacking the feature; the menu
        // then holds just that informational item.
        if(isReverse)
            if(!Feature.provides(node, Feature.REV_PROT_OP)) {
                actOrg.addMenuItem (menu, null, "Switching the c-d path selector is not supported on this node.", 42);
                return;
            }

        // get the current switch setting
        int currentOp = 0;
        // A communication failure while reading the current operation leaves the menu with a
        // single message and no operations to choose.
        try {
            if (isReverse) {
                currentOp = upsrOps.getReverseProtectionOp();
            } else {
                currentOp = upsrOps.getProtectionOp();
            }
        } catch (AbstractCmsCommFailException ex) {
            actOrg.addMenuItem(menu, null, "Selector information unavailable.",
                42);
            return;
        }

        //set the top label in the menu
        for (int q = 0; q < switchStates.length; ++q)
            if (switchStates[q].getIntValue() == currentOp) {
                // Added only when some Attribute matches the current code; if none does, header
                // and current item are omitted but the allowed operations below still appear.
                menu.add(new JLabel(" Please Select New Switch State:"));
                JMenuItem mi = new JMenuItem(
                        switchStates[q].toString() + " (current operation)");
                // Disabled and without the action command, so the "(current operation)" item can
                // never trigger a switch.
                mi.setEnabled(false);
                menu.add(mi);
                break;
            }

        //add to the menu the allowed upsr operations
        int[] allowable = getAllowedUpsrOps(currentOp);
        // Items follow the order getAllowedUpsrOps returns; for current operation 1 the menu
        // offers only the attribute whose code is 0.
        for (int k = 0; k < allowable.length; ++k) {
            int alop = allowable[k];
            for (int q = 0; q < switchStates.length; ++q)
                if (alop == switchStates[q].getIntValue()) {
                    JMenuItem mi = new JMenuItem(switchStates[q].toString());
                    mi.setActionCommand(CMD_SELECTOR_OP);
                    mi.addActionListener(this);
                    // Every allowed item routes back to actionPerformed through CMD_SELECTOR_OP.
                    mi.setEnabled(isAuthorized);
                    menu.add(mi);
                }
        }
    }    // End of method initPopupMenu

    /**
     * Override of the ancestor.  Uses this.getUserObject () to 
     * send the request to switch the selector to the upsrOps object. 
     */
    public void actionPerformed(ActionEvent ev) {

        // does this action happen to be chang upsr state?
        String cmd = ev.getActionCommand();

        if (cmd.equals(CMD_SELECTOR_OP)) {

            // we need to know the name of the switch
            if ( (upsrOps == null) || (switchStates == null)) {
                db.println("Cannot set protection op; upsrops= " + upsrOps
                        + ", switchstates= " + switchStates);
                return;
            }

            // match desired operation to switch
            String newSwitchName = ( (JMenuItem) ev.getSource()).getText();
            // -1 marks no match; the item text must equal an Attribute's toString exactly, and the
            // first match wins.
            int whichSwitch = -1;
            for (int q = 0; q < switchStates.length; ++q) {
                if (switchStates[q].toString().equals(newSwitchName)) {
                    whichSwitch = switchStates[q].getIntValue();
                    break;
                }
            }
            if (whichSwitch == -1) {
                ErrorMsg.displayError(mtk.getGraphWindow(),
                                      NEMC.EID_CANT_MATCH_MENU_ITEM_PARAM_1,
                                      newSwitchName);
                return;
            }

            Object udata = getUserObject();
            if ( (udata == null) || (udata instanceof Integer == false)) {
                return;
            }
            int selectorIndex = ( (Integer) udata).intValue();
            boolean isReverse = selectorIndex == 1;    
            boolean lookForConflict = false;
            // The cast assumes the parent node is a CircuitMapNode.
            INetCircuitNode ncpCircuitNode = ( (CircuitMapNode) parentNode)
                    .getNetCircuitNode();

            // determine if we should warn the user that they are switching
            // to an active path; see {@link CircuitMapUtil} for details.
            int path = CircuitMapUtil.getActivePathCode(ncpCircuitNode, 
                                selectorIndex);
            // Pairs of operation codes are checked against the active path code; for example code
            // 3 with path 1, or code 4 with path 2, sets lookForConflict and adds the extra
            // warning dialog.
            if ((whichSwitch == 5 
                    || whichSwitch == 3) 
                    && path == 1) {
                lookForConflict = true;
            } else if ( (whichSwitch == 6
                                || whichSwitch == 4)
                              && path == 2) {
                lookForConflict = true;
            }

            // Declining either dialog returns before anything is sent, leaving the selector
            // unchanged.
            try {

                // if we are switching to the active path, display the
                // warning message
                if (lookForConflict
                    && (SellatixDialog.yesNoDialog(mtk.getGraphWindow(),
                    NEMC.WID_SWITCH_TO_ACTIVE_WARNING + "\n\n"
                    + "Is it OK to continue?", "Confirm Selector Switch")
                     == false)) {
                    return;
                }

                // display the confirmation message
                boolean ok = SellatixDialog.yesNoDialog(mtk.getGraphWindow(),
                                     "The " + CircuitMapUtil.UPSR_TERM
                                     + " selector will be switched to "
                                     + newSwitchName + ".\n"
                                     + "Is it OK to continue?",
                                     "Confirm Selector Switch");
                if (!ok) {
                    return;
                }

                // The reverse selector is switched through its own setter, matching the getter
                // used to build its menu.
                if (isReverse) {
                    upsrOps.setReverseProtectionOp(whichSwitch);
                } else {
                    upsrOps.setProtectionOp(whichSwitch);
                }
            } catch (ConnectionInLoopback cx) {
                db.printStackTrace(cx);
                ErrorMsg.displayError(mtk.getGraphWindow(),
                                      NEMC.EID_PROTOP_ON_CONN_W_XCLOOPBACK);
            } catch (InvalidProtectionOp ipo) {
                db.printStackTrace(ipo);
                ErrorMsg.displayDetailed(mtk.getGraphWindow(),
                                         NEMC.EID_INVALID_PROTECTION_OPER,
                                         ipo.getMessage());
            } catch (InternalCommError me) {
                db.printStackTrace(me);
                ErrorMsg.displayError(mtk.getGraphWindow(),
                                      NEMC.EID_COMMUNICATION_ERROR_PARAM_1,
                                      me.getMessage());
            } catch (ConnectionTypeError ce) {
                db.printStackTrace(ce);
                ErrorMsg.displayError(mtk.getGraphWindow(),
                                      NEMC.EID_CONNECTION_TYPE_ERROR,
                                      ce.getMessage());
            } catch (ConnectionInTestAccess ctae) {
                db.printStackTrace(ctae);
                ErrorMsg.displayError(mtk.getGraphWindow(),
                                      NEMC.EID_CONNECTION_IN_TEST_ACCESS, 
                                      ctae.getMessage());
            } catch (AbstractCmsCommFailException acf) {
                // Unlike the other handlers, this one shows its dialog with a null parent window
                // and does not print the stack trace.
                ErrorMsg.displayDetailed(null,
                                         NEMC.EID_COMMUNICATION_ERROR_PARAM_1,
                                         acf.getMessage(),
                                         acf.toString());
            }

            return;
        }    // end of if switch op
        else {
            // Commands other than a selector switch keep the MapSelector behaviour.
            super.actionPerformed(ev);
            return;
        }
    }    // End of method actionPerformed

    ////////////////////////////////////////////////////////////////////////
    //                        Public Static Methods
    ////////////////////////////////////////////////////////////////////////

    /** Returns the protection operations that may follow the given one. */
    public static int[] getAllowedUpsrOps(int upsrOp) {
        // A new array is built on each call, and no list contains the code it was given; for
        // example 5 yields {0, 1, 3, 4}.
        int[] allowable = null;
        switch (upsrOp) {
        case 0:
            allowable = new int[] {1, 3, 4, 5, 6};
            break;
        case 1:
            allowable = new int[] {0};
            break;
        case 3:
            allowable = new int[] {0, 1};
            break;
        case 4:
            allowable = new int[] {0, 1};
            break;
        case 5:
            allowable = new int[] {0, 1, 3, 4};
            break;
        case 6:
            allowable = new int[] {0, 1, 3, 4};
            break;
        case 8:
            // Code 8 gets the same six operations as the default branch.
            allowable = new int[] {0, 1, 3, 4, 5, 6};
            break;
        default:
            // Any unlisted code, such as 2 or 7, allows all six operations 0, 1, 3, 4, 5 and 6.
            allowable = new int[] {0, 1, 3, 4, 5, 6};
            break;
        }    // End of switch

        return allowable;
    }    // End of method getAllowedUpsrOps

}
