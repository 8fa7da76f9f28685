package sellatix.cms.ui.snmp;

import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.util.gui.UOptionDialog;

import java.awt.Component;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Options for Auto configuration.
 * @see Snmpv3UserDestSelector
 */

public class Snmpv3ProxyAutoConfigDialog extends UOptionDialog
{

	protected Snmpv3UserDestSelector userDestSelector;

	/**
	 * for accessing the user selector.
	 */
	public Snmpv3UserDestSelector getUserDestSelector() {
		return userDestSelector;
	}

	protected Snmpv3TrapSelector trapSelector;

	/**
	 * for accessing the trap source selector.
	 */
	public Snmpv3TrapSelector getTrapSelector() {
		return trapSelector;
	}

	/**
	 * trapConfig and parentPane are static, so they are shared by every dialog of this class; the
	 * most recent call to instance decides trap or proxy mode for all of them.
	 */
	private static boolean trapConfig;
	private static Component parentPane;

	public static Snmpv3ProxyAutoConfigDialog instance(Component parent, boolean isModal, String title, List inputList, boolean trapConf) {
		Frame frame = JOptionPane.getFrameForComponent(parent);
		// Both statics must be set before the constructor runs, because the superclass constructor
		// is given the input list and setValuesFromList reads trapConfig to pick the selector
		// type.
		trapConfig = trapConf;
		parentPane = parent;
		return new Snmpv3ProxyAutoConfigDialog(frame, title, isModal, inputList);
	}

	Snmpv3ProxyAutoConfigDialog(Frame frame, String title, boolean isModal, List inputList) {
		super(frame, title, isModal, inputList);
	}

	/**
	 * The second element in the list is the trap selector or the destination selector.
	 */
	protected void setValuesFromList(List inputList) {
		super.setValuesFromList(inputList);
		if (trapConfig)
			trapSelector = (Snmpv3TrapSelector) inputList.get(1);
		else
		userDestSelector = (Snmpv3UserDestSelector) inputList.get(1);
	}

	/**
	 * This is the listener method for property change events.  In this class, it
	 * handles the OK and Cancel button events.
	 * @param evt
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String propName = evt.getPropertyName();
		if (isVisible()
				&& (evt.getSource() == jopane)
				&& propName != null &&
				(propName.equals(JOptionPane.VALUE_PROPERTY) || propName.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {

			// Only String values are handled; a null or non-String value, such as the one set
			// after a failed validation, is ignored.
			Object value = jopane.getValue();
			if (value != null && (value instanceof String)) {
				String curval = (String) value;
				if (curval.equals("Cancel")) 
					confirmExit();
				else
					checkOtherOptionValues(curval);
			}
		}
	}

	/**
	 * Here is where we launch help.
	 */
	protected void checkOtherOptionValues(String curval) {
		if (curval.equals("OK")) {
			if (trapConfig) {
				// parentPane must be a Snmpv3ProxyTrapTablePane in trap mode and a
				// Snmpv3ProxyTablePane otherwise, or this cast fails.
				if(((Snmpv3ProxyTrapTablePane)parentPane).validateAutoConfig())
					confirmExit();
				else
				jopane.setValue(null);
			}
			else {
				if(((Snmpv3ProxyTablePane)parentPane).validateAutoConfig())
				confirmExit();
				else
				jopane.setValue(null);
			}
		}
		else if (curval.equals(CSHelpButton.getCaption())) {
			CSHelpButton newBtn = new CSHelpButton();
			if (trapConfig)
				newBtn.launchHelp(this, NetCSHelpConst.Snmpv3TrapFwdAutoConfigDlg);
			else
			newBtn.launchHelp(this, NetCSHelpConst.Snmpv3ProxyFwdAutoConfigDlg);
		}
		else if (curval.equals("Cancel"))
			confirmExit();
	}

	/**
	 * A simple query for when cancel is pressed.
	 */
	protected String getCancelString() {
		return "Automatic Configuration of SNMPv3 proxy server";
	}

	public void dispose() {
		// Only the destination selector is cleared here; trapSelector keeps its reference after
		// dispose.
		userDestSelector = null;
		super.dispose();
	}
}
