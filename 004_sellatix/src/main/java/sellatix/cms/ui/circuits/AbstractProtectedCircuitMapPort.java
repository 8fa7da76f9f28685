/*
 * Map port for one member of a protection group: subclasses supply the member, its working and
 * active state, and the reading and writing of its protection operation. initPopupMenu builds a
 * Protection Group submenu whose switch and inhibit items are enabled from the current operation,
 * the user's maintenance authority and whether a Y-cable or splitter model exists. Each usable
 * item carries its operation value and sends it back through actionPerformed, which asks the user
 * to confirm before calling setProtectionOp. The node's selector stores a protection string here,
 * which the tooltip appends.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.Attribute;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IYCableModel;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.InvalidProtectionOp;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.network.CircuitMapPort;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UPopupMenu;

import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.MapLinkConnector;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public abstract class AbstractProtectedCircuitMapPort extends CircuitMapPort {
	private static final String UNLOCK_STR = "UNLOCK";
	private static final String LOCK_OUT_STR = "LOCK OUT";
	private static final String LOCK_ON_STR = "LOCK ON";
	private static final String LOCK_OUT_WORKING_STR = "LOCK OUT WORKING";
	private static final String LOCK_OUT_PROTECT_STR = "LOCK OUT PROTECT";
	/**
	 * Action command that marks the items built here, so actionPerformed can tell them from the
	 * superclass's menu commands.
	 */
	private static final String CMD_SELECTOR_OP = "PS";

	/**
	 * Written by the node's selector when the port is added and after each model update.
	 */
	protected String protectionString;

	public abstract IEntityModel getPort();

	public abstract IPortModel getInternalPort();

	public abstract boolean isActivePort();
	
	public abstract boolean isWorkingPort();

	public abstract IYCableModel getYCableOrSplitterModel() throws AbstractCmsNoSuchElementException;

    public abstract int getProtectionOp() throws AbstractCmsNoSuchElementException;

    public abstract void setProtectionOp(int op)
	   	throws 	AbstractCmsNoSuchElementException, 
		    	InvalidProtectionOp,
				InternalCommError;	

    public AbstractProtectedCircuitMapPort(DetailedMapNode parentNode, MapLinkConnector portConnector) {
    	super(parentNode, portConnector);
	}
    
    /** 
     * Append to a Circuit Map Port its popup menu.
     * @param menu the menu to add to
     */
    protected void initPopupMenu(UPopupMenu menu){
    	super.initPopupMenu(menu);
	    JMenu protGrpMenu = new JMenu("Protection Group");
        menu.add(protGrpMenu);
        
        // Set up common properties for Switch Commands and Inhibit Switching
        Object obj = parentNode.getUserObject();
	    // Command items are built only when the parent node's user object is an INodeModel;
	    // otherwise the Protection Group submenu stays empty.
	    if(obj != null && obj instanceof INodeModel){
	    	INodeModel node = (INodeModel) obj;
	    
    	boolean isMaintenance = AbstractPane.isUserAuthorized(node, SecurityLevel.MAINTENANCE);
    	int protectionOp;
		
    	// With no member entity, a notice goes on the top-level menu and the submenu is left
    	// empty.
    	if (getPort() == null) {
            actOrg.addMenuItem(menu, null, "Selector information unavailable.", 42);
			return;
		}

        boolean isWorkingPort = isWorkingPort();
        boolean isPgSupported;
        try {
         // A Y-cable or splitter model decides between offering two lock-out items and offering a
         // single lock item.
         isPgSupported = getYCableOrSplitterModel() != null;
        } catch (AbstractCmsNoSuchElementException ex) {
        	actOrg.addMenuItem(menu, null, "Protection Op unavailable.", 42);
            SDebug.printStackTrace(ex);
            return;
        }

        JMenu cmdMenuSelectorOper = new JMenu("Switch Commands");
        protGrpMenu.add(cmdMenuSelectorOper);
        JMenu cmdMenuInhibit = new JMenu("Inhibit Switching");
        protGrpMenu.add(cmdMenuInhibit);

        boolean isSwitchInhibited=false;
        boolean isLockOnActive=false;
        try{
            protectionOp = getProtectionOp();
            // Values 1 and 2 count as inhibited and 3 and 4 as lock-on. With an op of 2 and
            // maintenance rights, UNLOCK is the only enabled inhibit item, and every switch
            // command is disabled.
            isSwitchInhibited = (protectionOp==0x01 || protectionOp==0x02);
            isLockOnActive = (protectionOp==0x04 || protectionOp==0x03);
            // Working ports offer attribute values 0, 6 and 4, and protect ports offer 0, 5 and 3;
            // a value missing from the table gives null, which addMenuItem skips.
            if( isWorkingPort ){
             addMenuItem(cmdMenuSelectorOper, AbstractProtectedCircuitMapNode.getAttributeForVal(0), protectionOp, isMaintenance && !isSwitchInhibited);
             addMenuItem(cmdMenuSelectorOper, AbstractProtectedCircuitMapNode.getAttributeForVal(6), protectionOp, isMaintenance && !isSwitchInhibited && !isLockOnActive);
             addMenuItem(cmdMenuSelectorOper, AbstractProtectedCircuitMapNode.getAttributeForVal(4), protectionOp, isMaintenance && !isSwitchInhibited);
            }
            else{
             addMenuItem(cmdMenuSelectorOper, AbstractProtectedCircuitMapNode.getAttributeForVal(0), protectionOp, isMaintenance && !isSwitchInhibited);
             addMenuItem(cmdMenuSelectorOper, AbstractProtectedCircuitMapNode.getAttributeForVal(5), protectionOp, isMaintenance && !isSwitchInhibited && !isLockOnActive);
             addMenuItem(cmdMenuSelectorOper, AbstractProtectedCircuitMapNode.getAttributeForVal(3), protectionOp, isMaintenance && !isSwitchInhibited);
            }
            // UNLOCK is enabled only while switching is inhibited.
            addMenuItem(cmdMenuInhibit, new Attribute(UNLOCK_STR, 0x00), protectionOp, isMaintenance && isSwitchInhibited);
            if (isPgSupported) {
                addMenuItem(cmdMenuInhibit, new Attribute(LOCK_OUT_WORKING_STR, 0x02), protectionOp, isMaintenance && !isSwitchInhibited);
                addMenuItem(cmdMenuInhibit, new Attribute(LOCK_OUT_PROTECT_STR, 0x01), protectionOp, isMaintenance && !isSwitchInhibited);
            }else{
                addMenuItem(cmdMenuInhibit, new Attribute(isWorkingPort ? LOCK_ON_STR : LOCK_OUT_STR, 0x01), protectionOp, isMaintenance && !isSwitchInhibited);
            }
        } catch (AbstractCmsNoSuchElementException ex) {
        	actOrg.addMenuItem(menu, null, "Protection Op unavailable.", 42);
            SDebug.printStackTrace(ex);
            return;
        }
	    }
    }
    
    /**
     * An item is disabled when it matches the current op, except UNLOCK, and values 3 and 4, or 5
     * and 6, each disable the other: with op 4, the item of value 3 is disabled. A disabled item
     * gets no listener, so it stays inert.
     */
    private void addMenuItem(JMenu menu, Attribute value, int op, boolean enabled) {
        if (value != null) {
            boolean disabled = (value.getIntValue() == op);
            if (disabled && value.toString().equals(UNLOCK_STR)) {
                disabled = false;
            } else if ((op==0x04) && (value.getIntValue() == 0x03)) {
                disabled = true;
            } else if ((op==0x03) && (value.getIntValue() == 0x04)) {
                disabled = true;
            } else if ((op==0x06) && (value.getIntValue() == 0x05)) {
                disabled = true;
            } else if ((op==0x05) && (value.getIntValue() == 0x06)) {
                disabled = true;
            }
            // The label gets " (current operation)" appended when the item's value equals op.
            AttributeMenuItem mi = new AttributeMenuItem(value, value.toString() + 
            (value.getIntValue() == op ? " (current operation)" : ""));
            mi.setEnabled(enabled && !disabled);
            if (!disabled) {
                    mi.setActionCommand(CMD_SELECTOR_OP);
                    mi.addActionListener(this);
            }
            menu.add(mi);
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(CMD_SELECTOR_OP)) {
            AttributeMenuItem mi = (AttributeMenuItem) e.getSource();
            String oper = mi.getText();
            int op = mi.getAttribute().getIntValue();
            // A value of -1 shows an error and sends nothing.
            if (op == -1) {
                    ErrorMsg.displayError(mtk.getGraphWindow(), NEMC.EID_CANT_MATCH_MENU_ITEM_PARAM_1, oper);
            } else if (getPort() != null) {
                try{
                    // Values 5 and 3 need an extra warning confirmation first, and declining
                    // either dialog returns without calling setProtectionOp.
                    boolean switchingToActive = (op==0x05) || (op==0x03);
                    if(switchingToActive && !SellatixDialog.yesNoDialog(mtk.getGraphWindow(),
                            NEMC.WID_SWITCH_TO_ACTIVE_WARNING + "\n\nIs it OK to continue?",
                            "Confirm Selector Switch")){
                        return;
                    }
                    if(SellatixDialog.yesNoDialog(mtk.getGraphWindow(),
                            "The selector will be switched to " + oper + ".\n"
                            + "Is it OK to continue?",
                            "Confirm Selector Switch")){
                        setProtectionOp(op);
                    }
                } catch (InvalidProtectionOp x) {
                    SDebug.printStackTrace(x);
                    ErrorMsg.displayDetailed(mtk.getGraphWindow(),
                        NEMC.EID_INVALID_PROTECTION_OPER,
                        x.getMessage());
                } catch (InternalCommError x) {
                    SDebug.printStackTrace(x);
                    ErrorMsg.displayError(mtk.getGraphWindow(), NEMC.EID_COMMUNICATION_ERROR_PARAM_1,
                    x.getMessage());
                } catch (AbstractCmsNoSuchElementException x) {
                    SDebug.printStackTrace(x);
                    ErrorMsg.displayDetailed(null, NEMC.EID_CANNOT_FIND_ELEMENT_MODEL_PARAM1, x.getMessage());
                }
            }
        }else{
             // Commands not built here go to the superclass.
             super.actionPerformed(e);
        }
    }

	public String getProtectionString() {
		return protectionString;
	}

	public void setProtectionString(String string) {
		this.protectionString = string;
	}
	
	
    public String getToolTipText() { 
	 return super.getToolTipText() + protectionString;
	}
	
    public String getProtectionOpStringValue() {
        try {
            // The operation is read on each call; an unknown value or any exception gives "".
            Attribute protectionOpAttribute = AbstractProtectedCircuitMapNode.getAttributeForVal(getProtectionOp());
            if (protectionOpAttribute == null) {
                return "";
            } else {
                return protectionOpAttribute.toString();
            }
        } catch (Exception e) {
            SDebug.printStackTrace(e);
            return "";
        }
    }
        
    /**
     * Keeps the attribute so that actionPerformed reads the operation value directly instead of
     * parsing label text that may carry a suffix.
     */
    class AttributeMenuItem extends JMenuItem {
	    private Attribute attr;
	
	    AttributeMenuItem(Attribute attr, String str) {
	        super(str); this.attr = attr;
	    }
	
	    Attribute getAttribute() { return attr; }
	}
}
