package sellatix.cms.ui.snmp;

import sellatix.util.gui.UScrollPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The GUI selector component for a trap source.  Used in the OptionPane for auto configuration.
 */
class Snmpv3TrapSelector implements ListSelectionListener
{
	protected SnmpProxyPane parent;
	protected JList trapListComp;
	protected JPanel trapListPanel;
	protected UScrollPane trapListPane;
	protected GridBagLayout gridbag = new GridBagLayout();
	protected GridBagConstraints gbc = new GridBagConstraints();
	protected boolean state;
	protected ArrayList trapList;

	/**
	 * Enables the trap (source) selector.
	 * @param enabled New state to set.
	 */
	void setEnabled(boolean enabled) {
		this.state = enabled;
		trapListPanel.setEnabled(this.state);
		trapListComp.setEnabled(this.state);
		trapListPane.setEnabled(this.state);
	}

	/**
	 * Takes list of potential trap sources to list.
	 * @param destList Trap (source) list.
	 */
	Snmpv3TrapSelector(ArrayList destList, SnmpProxyPane parent) {
		this.parent = parent;
		this.trapList = destList;
		// The JList is filled from a copy of the list as it is at construction; later changes to
		// trapList are not shown.
		trapListComp = new JList(destList.toArray());
		// Several trap sources can be selected at once.
		trapListComp.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		trapListComp.setBorder(BorderFactory.createLoweredBevelBorder());

		trapListPanel = new JPanel();
		trapListPane = new UScrollPane();
		trapListPane.getViewport().setView(trapListComp);
		trapListComp.addListSelectionListener(this);

		trapListPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Remote Trap Source List"));
		trapListPane.setPreferredSize(new Dimension(200, 150));

		trapListPanel.setLayout(gridbag);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		// The scroll pane sits in grid column 1 and is anchored to the top left.
		gbc.gridx = 1;
		gridbag.setConstraints(trapListPane, gbc);
		trapListPanel.add(trapListPane);
	}

	/**
	 * @return a panel representing the selector, to be included in a parent window.
	 */
	public JPanel getPanel() {
		return trapListPanel;
	}

	public JList gettrapList() {
		return trapListComp;
	}

	/**
	 * Listener method for selection changes in the trap list.
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Selection changes need no handling here, so the final selection is read straight from
		// gettrapList.
		if (! e.getValueIsAdjusting() &&
				e.getSource() == trapListComp) {
			// nothing to do on a selection change
		}
	}

	

}
