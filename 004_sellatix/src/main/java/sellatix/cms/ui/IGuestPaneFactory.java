/*
 * Declares a factory contract that builds Swing panes and dialogs selected by integer kind codes,
 * and exposes a node helper.
 */
package sellatix.cms.ui;

import sellatix.cms.model.INodeHelper;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JDialog;

public interface IGuestPaneFactory {
	
	/**
	 * Pane kind codes, numbered 1 to 17, for getGuestPane.
	 */
	static final int 
	CIRCUITS_PANE = 1,
    STATIC_ROUTE_PANE = 2,
    TREE_NAV_PANE = 3,
    SOFT_MAINT_PANE = 4,
    VW_MAINT_PANE = 5,
    SECURITY_USERS_PANE = 6,
    SECURITY_ACTIVE_PANE = 7,
    SECURITY_POLICY_PANE = 8,
    ALARM_EXT_VW_MAINT_PANE = 9,
    VLAN_STP_PANE = 10,
    PROVALARMS_EDITOR_PANE = 11,    
    VIRTUAL_LINK_PANE = 12,
    EXPLORER_PANE = 13,
    VLAN_DB_PANE = 14,
    FUNCTIONAL_PANE = 15,
    CFM_PROFILES_TAB = 16,
    CFM_MA_PROFILES_TAB = 17;
	
	/**
	 * Dialog codes are numbered separately, so VLAN_STP_DIALOG shares the value 1 with
	 * CIRCUITS_PANE and belongs only with getGuestDialog.
	 */
	static final int
	VLAN_STP_DIALOG = 1;

    public JComponent getGuestPane(int kind);

    public JComponent getGuestPane(int kind, TabbedView parentTV);

    public JDialog getGuestDialog(int kind, Component c, Object[] args);

    public INodeHelper getNodeHelper();
}
