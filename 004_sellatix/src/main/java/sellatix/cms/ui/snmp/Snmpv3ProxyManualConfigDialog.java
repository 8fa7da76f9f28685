/*
 * Shows an option dialog for manual proxy or trap-forwarding configuration. The static instance()
 * records the parent pane and a trap flag before building the dialog. On OK, the handler casts
 * that parent to the trap table pane or the proxy table pane, depending on the flag, and calls its
 * validateManualConfig. A valid result closes the dialog through confirmExit, and Help opens the
 * help topic that matches the flag. Because both fields are static, the most recent instance()
 * call decides the behaviour of every dialog of this class.
 */
package sellatix.cms.ui.snmp;

import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.util.gui.UOptionDialog;

import java.awt.Component;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.JOptionPane;

public class Snmpv3ProxyManualConfigDialog extends UOptionDialog
{

	/**
	 * Static and shared by all instances, so these must be set by instance() before OK or Help is
	 * pressed.
	 */
	private static boolean trapConfig;
	private static Component parentPane;
	/**
	 * When trapConf is true the parent must be a Snmpv3ProxyTrapTablePane, and otherwise a
	 * Snmpv3ProxyTablePane; any other parent makes the cast on OK throw ClassCastException.
	 */
	public static Snmpv3ProxyManualConfigDialog instance(Component parent, boolean isModal, String title, List inputList, boolean trapConf) {
		parentPane = parent;
		trapConfig = trapConf;
		Frame frame = JOptionPane.getFrameForComponent(parent);
		return new Snmpv3ProxyManualConfigDialog(frame, title, isModal, inputList);
	}

	Snmpv3ProxyManualConfigDialog(Frame frame, String title, boolean isModal, List inputList) {
		super(frame, title, isModal, inputList);
	}

	protected void setValuesFromList(List inputList) {
		super.setValuesFromList(inputList);
	}

	/**
	 * This is the listener method for property change events.  In this class, it
	 * handles the OK and Cancel button events.
	 * @param evt
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String propName = evt.getPropertyName();
		// Reacts only to value changes of this dialog's own option pane while it is showing; other
		// property events are ignored.
		if (isVisible()
				&& (evt.getSource() == jopane)
				&& propName != null &&
				(propName.equals(JOptionPane.VALUE_PROPERTY) ||
						propName.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {

			Object value = jopane.getValue();
			if (value != null && (value instanceof String)) {
				String curval = (String) value;
				// Cancel closes at once through confirmExit, while every other string, OK or the
				// help caption, goes to checkOtherOptionValues.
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
				// On failed validation the pane value is set back to null, so the dialog stays
				// open and a later OK press is a new value change that fires again.
				if(((Snmpv3ProxyTrapTablePane)parentPane).validateManualConfig())
					confirmExit();
				else
				jopane.setValue(null);
			}
			else {
				if(((Snmpv3ProxyTablePane)parentPane).validateManualConfig())
				confirmExit();
				else
				jopane.setValue(null);
			}
		}
		else if (curval.equals(CSHelpButton.getCaption())) {
			CSHelpButton newBtn = new CSHelpButton();
			if (trapConfig)
				newBtn.launchHelp(this, NetCSHelpConst.Snmpv3TrapFwdManualConfigDlg);
			else
			newBtn.launchHelp(this, NetCSHelpConst.Snmpv3ProxyFwdManualConfigDlg);
		}
	}

	/**
	 * A simple query for when cancel is pressed.
	 */
	protected String getCancelString() {
		return "Manual Configuration of the SNMPv3 proxy server";
	}

	public void dispose() {
		super.dispose();
	}

}
