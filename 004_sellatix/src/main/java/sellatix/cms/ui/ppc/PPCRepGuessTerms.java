/*
 * Wizard pane of the PPC repair dialog that lists discovered IP changes and records the one the
 * user picks. Each time the pane is entered, discovery runs through PPCRepairOperator and fills
 * the list, selecting the first entry. validatePage then stores the selection in the dialog's
 * PPCRepairInfo before the wizard moves on to the termination pane. The status component and
 * status text describe the selected change as an old-to-current address pair.
 */
package sellatix.cms.ui.ppc;

import sellatix.cms.ncp.PPCRepairOperator;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.PPCRepairDialog;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzDialog;
import sellatix.cms.ui.WzPane;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class PPCRepGuessTerms extends WzPane {

	private JList list;

	private DefaultListModel model;
	
	public PPCRepGuessTerms(WzDialog p, WzDiagDebug db, String s) {
		super(p, db, s);
	}
	
	public void enteringPane() {
		super.enteringPane();
		// do discovery here
		PPCRepairOperator op = PPCRepairOperator.newInstance();
		try {
			// The list is cleared before discovery, so entering the pane again shows fresh results
			// without duplicates, and a failed discovery leaves it empty.
			model.clear();
			// This local list hides the JList field, hence this.list below.
			List list = op.discoverIpChanges();
			for (int i=0; i<list.size(); i++)
				model.addElement(list.get(i));
			// The first change is preselected so that validatePage passes without a click.
			if (list.size() > 0)
				this.list.setSelectedIndex(0);
		} catch (Exception e) {
			SellatixDialog.errorDialog(this, "Discovery failed.");
			// The stack trace is printed only when the debug switch is on; the user sees only the
			// error dialog.
			if (db.on())
				SDebug.printStackTrace(e);
		}
	}
	
	public void validatePage() throws Exception {
		// Assumes the parent wizard is a PPCRepairDialog; a missing selection stops the wizard
		// with the message below.
		PPCRepairInfo info = ((PPCRepairDialog)parent).getInfo();
		PPCRepairOperator.IpChange change = getSelected();
		if (change == null)
			throw new Exception("You must select one IP change to proceed.");
		info.setIpChange(change);
	}

	protected String getNextPaneName() {
		return "PPC Terminations to Repair";
	}

	protected void initPane() {
		setLayout(new BorderLayout());
		JPanel up = new JPanel(new BorderLayout(5, 5));
		up.add(new JLabel("Select the IP change to apply:"), BorderLayout.NORTH);
		// The list model is created here, and enteringPane fills it.
		list = new JList(model = new DefaultListModel());
		list.setCellRenderer(new IpChangeRenderer());
		up.add(new UScrollPane(list), BorderLayout.CENTER);
		add(up, BorderLayout.CENTER);	
	}

	public CSHelpID getHelpID() {
		return NetCSHelpConst.PPCRepDiscoveryPane;
	}
	
	public JComponent getStatusComponent() {
		// Formats the current selection as a one-row grid of label and value.
		PPCRepairOperator.IpChange change = getSelected();
		ArrayList st = new ArrayList();
		st.add(new String[] { "IP change: ", "from " + change.getOldIp() + " to " + change.getCurrIp() });
		return getGridPanel(st);
	}
	
	protected String getStatusText() {
		StringBuffer b = new StringBuffer();
		PPCRepairOperator.IpChange change = getSelected();
		b.append("Discovered IP change: from " + change.getOldIp() + " to " + change.getCurrIp());
		return b.toString();
	}
	
	PPCRepairOperator.IpChange getSelected() {
		return (PPCRepairOperator.IpChange) list.getSelectedValue();
	}
	
	static class IpChangeRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, 
				boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Values that are not IpChange keep the default text from the superclass.
			if (value instanceof PPCRepairOperator.IpChange) {
				PPCRepairOperator.IpChange c = (PPCRepairOperator.IpChange) value;
				setText("Old IP: " + c.getOldIp() + ", Current IP: " + c.getCurrIp());
			}
			return this;
		}
		
	}

}
