/*
 * Runs a three-page wizard that repairs IP tunnel circuits left PARTIAL after a node's address
 * changed. The preamble page only explains the prerequisites. On the gather page the user picks a
 * node, which fills in its current address, and enters the old address; its validatePage stores
 * node, oldIpAddr and currentIpAddr in the outer dialog. The confirmation page then shows those
 * values and turns Finish on. apply opens a ProgressDialog with this dialog as its control, which
 * calls executeTask to pass the stored values to OhCircuitManager.repairIpTunnels and getResult to
 * word the outcome.
 */
package sellatix.cms.ui.ohcircuits;

import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.cms.model.NodeModel;
import sellatix.cms.ncp.CircuitProvError;
import sellatix.cms.ocm.OhCircuitManager;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.WizardDialog;
import sellatix.cms.ui.WizardPane;
import sellatix.util.ErrorMsg;
import sellatix.util.InetUtil;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.ProgressDialog;
import sellatix.util.gui.ProgressDialogControl;
import sellatix.util.gui.ProgressDialogResult;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observer;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class IpTunnelRepairDialog extends WizardDialog implements ProgressDialogControl {
	static final String TITLE = "Ip Tunnel Repair";
	static final String PREAMBLE = "Background";
	static final String GATHER = "Node Address";
	static final String PROCESS = "Repair IP Tunnels";

	public static String IP_STRING = "IP";
	public static String NEW_STRING = "NEW";

	// wizard panes
	private GatherPane gatherPane;

	// SELECTION
	private NodeModel node;
	private String oldIpAddr;
	private String currentIpAddr;

	private static final SDebug db = new SDebug("IpTunnelRepairDialog");

	public IpTunnelRepairDialog(Frame parent) {
		super(parent, TITLE, false);
		// Sets the fixed 550 by 350 size and disables Finish before any page exists.
		reset(true);

		createPages();

		 //center on parent
		 setLocationRelativeTo( parent );
	}

	// UI SETUP METHODS

	/**
	 * Creates wizard panels.
	 */
	private void createPages() {
		addPage(new PreamblePane());
		addPage(gatherPane = new GatherPane());
		addPage(new ProcessPane());
	}

	/**
	 * Resets user interface to default state.
	 */
	private void reset(boolean initSize) {
		setSize(new Dimension(550, 350));
		invalidate();

		setFinishEnabled(false);
	}

	// WIZARD CALLBACK

	public void apply() throws Exception {
		// The progress dialog does the work through executeTask and reports the outcome through
		// getResult, both below.
		ProgressDialog.start(this, "IP Tunnel Repair", "IP tunnels are being repaired. Please wait...",
				this, 2000, 20, false);
	}

	public void handleCancel() {
		// Cancelling returns to the preamble and clears the gather fields, so the next pass
		// through the wizard starts empty.
		reset();
	}

	public void handleFinish() {
		reset();
		super.handleFinish();
	}

	/**
	 * Returns to the first page and clears the node selection.
	 */
	public void reset() {
		showPage(PREAMBLE, false);
		// The guard covers a call made before createPages has assigned gatherPane.
		if (gatherPane != null)
			gatherPane.reset();
	}

	public void setNode(NodeModel myNode) {
		this.node = myNode;
	}

	public void setOldIpAddr(String oldIp) {
		this.oldIpAddr = oldIp;
	}

	public void setCurrentIpAddr(String currentIp) throws NumberFormatException {
		this.currentIpAddr = currentIp;
	}

	/**
	 * Informational wizard panel.
	 */
	class PreamblePane extends WizardPane {
		private final String preamble = "<html>"
				+ "<body>"
				+ "<p> IP Tunnel repair fixes circuits stuck in the <b>PARTIAL</b> state due to changes in a node address. </p>"
				+ "<p>Before you continue, ensure you have done the following:"
				+ "<ol>"
				+ "<li>Obtain the old Node address of the node in question. </li>"
				+ "<li>Wait until circuit discovery is complete:  Refer to the CKT annunciator in the status bar - a gray background indicates circuit discovery is complete.  (IP Tunnels in need of repair will remain in the PARTIAL state.)</li>"
				+ "</ol>"
				+ "</p>"
				+ "<p>If you have not completed all of these steps, the tunnel repair will not succeed.</p>"
				+ "</body></html>";

		PreamblePane() {
			super(PREAMBLE, IpTunnelRepairDialog.this);
			setLayout(new BorderLayout(5, 5));
			JEditorPane htmlPane = new JEditorPane("text/html", preamble);
			htmlPane.setEditable(false);
			add(new UScrollPane(htmlPane), BorderLayout.CENTER);
		}

		public void validatePage() throws Exception {
		}

		public void refresh() {
		}
	} // end of PreamblePane

	/**
	 * Repair selection wizard panel.
	 */
	class GatherPane extends WizardPane implements ActionListener {
		private OhNodeSelector nodeCB;
		private JTextField oldIpTF;
		private JTextField currentIpTF;

		GatherPane() {
			super(GATHER, IpTunnelRepairDialog.this);
			JPanel p = new JPanel();
			p.setLayout(new GridLayout(0, 2, 5, 5));
			createNodePanel(p, "Node");
			currentIpTF = createIpPanel(p, "Current Node Address", false);
			oldIpTF = createIpPanel(p, "Old Node Address", false);

			add(p);
		}

		void reset() {
			nodeCB.setSelectedItem(null);
			oldIpTF.setText("");
			currentIpTF.setText("");
		}

		private void createNodePanel(JPanel p, String type) {
			p.add(new JLabel(type + ": ", SwingConstants.RIGHT));
			// The selector starts empty, so no node is chosen until the user picks one; each
			// action event from it reaches actionPerformed.
			nodeCB = new OhNodeSelector(6);
			p.add(nodeCB);
			nodeCB.setSelectedItem(null);
			nodeCB.addActionListener(this);
		}

		/**
		 * The flag makes the field read-only; both callers here pass false, so both address fields
		 * are editable.
		 */
		private JTextField createIpPanel(JPanel p, String type, boolean disable) {
			JTextField tf = new JTextField();
			if (disable)
				tf.setEditable(false);
			p.add(new JLabel(type + ": ", SwingConstants.RIGHT));
			p.add(tf);
			return tf;
		}

		/**
		 * Copies the selection into the outer dialog's node before checking it, so clearing the
		 * selection also clears node.
		 */
		public void actionPerformed(ActionEvent e) {
			setNode((NodeModel) nodeCB.getSelectedItem());
			checkNodeState();
		}

		/**
		 * For a connected node, fills the current-address field with the node's own address in
		 * dotted form and enables Next. For a disconnected node, shows the disconnect error and
		 * disables Next. A null node leaves both unchanged.
		 */
		private void checkNodeState() {
			if (node != null) {
				if (node.getConnectionState() == true) {
					String oldAddr = InetUtil.makeDottedString(node.getIpConfig()
							.getIpAddress());
					currentIpTF.setText(oldAddr);
					setNextEnabled(true);
				} else {
					ErrorMsg.displayError(this,
							NEMC.EID_IPTUNNEL_NODE_DISCONNECT);
					setNextEnabled(false);
				}
			}
		}

		/**
		 * Checks in order that a node is chosen and connected, that the current-address field
		 * equals the node's own address, and that the old address is not empty, differs from the
		 * current one and matches no element in the network. The first failure throws, and its
		 * message goes to the user. For example, for a node at address A with current field A and
		 * old field B, the page passes only if Network finds no element at B; a current field of B
		 * fails the match. The setters run before the later checks, so the stored addresses can
		 * change even when validation fails.
		 */
		public void validatePage() throws Exception {

			// NODE
			if (node == null)
				throw new Exception("Please select a Node");
			if (node.getConnectionState() == false)
				throw new Exception("The node is disconnected.\n"
						+ "Please try later");

			String nodeAddr = InetUtil.makeDottedString(node.getIpConfig().getIpAddress());

			// IP ADDRESS
			if (currentIpTF.getText() == null)
				throw new Exception(
						"Please specify a value for the current IP address of the node.");

			try {
				setCurrentIpAddr(currentIpTF.getText());
			} catch (NumberFormatException e) {
				throw new Exception("The current IP adress is invalid.");
			}

			if (nodeAddr.equals(currentIpAddr) == false) {
				throw new Exception("The current IP address \"" + currentIpAddr
						+ "\" does not match node's IP address \"" + nodeAddr
						+ "\".");
			}

			// An empty old address is rejected before the equality and lookup checks.
			if (oldIpTF.getText().length() == 0)
				throw new Exception(
						"Please enter a value for the old Node Address for the node");

			try {
				setOldIpAddr(oldIpTF.getText());
			} catch (NumberFormatException e) {
				throw new Exception("The old IP address is invalid.");
			}

			if (oldIpAddr.equals(currentIpAddr)) {
				throw new Exception("The old IP Address \"" + oldIpAddr
						+ "\" is identical to current IP address \""
						+ currentIpAddr + "\".");
			}

			// check old node address should not be in the network.
			NetElement nt = (NetElement) Network.instance().findNetElemByIp(oldIpAddr);
			if (nt != null)
				throw new Exception("The node with the old IP address \""
						+ nt.getNodeModel().getName()
						+ "\" is still in the network.");
		}

		public void refresh() {
		}
	}

	/**
	 * Confirmation wizard panel.
	 */
	class ProcessPane extends WizardPane {
		JTextArea confirmText;

		ProcessPane() {
			super(PROCESS, IpTunnelRepairDialog.this);
			setLayout(new BorderLayout(5, 5));
			confirmText = new JTextArea("");
			add(confirmText, BorderLayout.CENTER);
		}

		public void validatePage() throws Exception {
		}

		/**
		 * Builds the summary from the node and the two addresses stored by
		 * GatherPane.validatePage.
		 */
		public void refresh() {
			String confirmMsg = "CTC is ready to repair circuits due to the change of the node "
					+ node.getName()
					+ "'s Node address\n"
					+ "from "
					+ oldIpAddr
					+ " to "
					+ currentIpAddr
					+ ".\n"
					+ "\nOnce the repair is complete, you can find any remaining partial"
					+ "\nIP tunnel circuits in the overhead circuit table if you sort it by circuit state.";
			confirmText.setText(confirmMsg);
		}

		/**
		 * Leaving this page turns off both Next and Finish; entering it turns Finish on and Next
		 * off.
		 */
		public void leavingPage() throws Exception {
			setNextEnabled(false);
			setFinishEnabled(false);
		}

		public void enteringPage() {
			setFinishEnabled(true);
			setNextEnabled(false);
		}
	}

	/**
	 * A separate entry point that takes explicit addresses and rejects a null one with
	 * CircuitProvError; it still repairs the node chosen in the wizard.
	 */
	public void repairCircuits(String oldNodeIp, String newNodeIp)
			throws CircuitProvError {

		if (db.on())
			db.println("repairCircuits: oldNodeIp = " + oldNodeIp
					+ " newNodeIp = " + newNodeIp);
		if (oldNodeIp == null || newNodeIp == null)
			throw new CircuitProvError(" Invalid Parameter ");

		OhCircuitManager.instance().repairIpTunnels(node, oldNodeIp, newNodeIp);
	}

	// for ProgressDialogControl

	public void executeTask(Observer prog) throws Exception {
		// Posts the status text to the progress observer, then repairs using the node and
		// addresses stored by GatherPane.validatePage.
		prog.update(null, "Circuits are being repaired.  Please wait...");
		OhCircuitManager.instance().repairIpTunnels(this.node, this.oldIpAddr,
				this.currentIpAddr);
	}

	public String getResultString(Exception x) {
		throw new DeprecatedMethodCalled(
				"ProgressDialogControl.getResultString(Exception)");
	}

	/**
	 * A null x gives the success message; otherwise the exception's message is appended on a new
	 * line after the failure text.
	 */
	public sellatix.util.gui.ProgressDialogResult getResult(Exception x) {
		String statusMsg;
		if (x == null) {
			statusMsg = "The IP Tunnel repair completed.";
		} else {
			statusMsg = "The IP Tunnel repair failed." + "\n" + x.getMessage();
		}
		return new ProgressDialogResult(statusMsg);
	}

	/**
	 * The task cannot be interrupted: stop, suspend and resume do nothing, and stopRequired always
	 * returns false.
	 */
	public void stop() {
	}

	public void suspend() {
	}

	public void resume() {
	}

	public boolean stopRequired() {
		return false;
	}
}
