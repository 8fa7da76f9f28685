/*
 * Runs shell debug commands against a chosen network node through the ShellDebugManager singleton
 * and shows the returned text. The constructor only registers as an observer of the manager; the
 * widgets are built by init() the first time the tab is entered, with a null nodeSelectionCB
 * marking "not built yet". The Retrieve button sends the selected node and a command code to the
 * manager, and Clear empties the output. When the manager reports a change, update() hands
 * refresh() to requestRefresh(), and refresh() reloads the node choices.
 */
package sellatix.cms.ui;

import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ShellDebugManager;
import sellatix.util.SDebug;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

public class DiagMaintPane extends AbstractPane implements ActionListener {

	private AbstractViewController avc = null;
	private IModel paneModel;
	protected static final SDebug db = new SDebug(DiagMaintPane.db, "DiagMaintPane");

	protected JComboBox nodeSelectionCB;
	protected JComboBox diagCommands;

	protected JComboBox ospfLSDBCB;

	protected JButton ospfDNClearB;

	protected JButton retrieveDiagB;

	protected JButton ospfLSDBB;

	protected JTextArea outputArea;
	protected JTextArea ospfLSDBTA;

	private UScrollPane scrollPaneLSDB;
	private UScrollPane scrollPaneDNodes;

	/**
	 * Command codes passed to shellDebugCommand, chosen in actionPerformed from the text of the
	 * diagnostic combo.
	 */
	protected static final int DUMP_NODES_CMD = 0;
	protected static final int DUMP_PROXY_STATUS = 2;

	protected static final String SELECT_NODE = " Select Node: ";
	protected static final String NODE_INFO = "OSPF Node Information";
	protected static final String LSDB = "OSPF Link-State Database";
	protected static final String CLEAR = "Clear";
	protected static final String RETRIEVE = "Retrieve";
	protected static final String CLEAR_TIP = "Clear the text area below";
	protected static final String RETRIEVE_TIP = "Retrieve OSPF Node Information";

	ShellDebugManager sdm;

	public DiagMaintPane(String name, IModel model, TabbedView tabbedView) {
		super(name, model, tabbedView);

		paneModel = model;
		sdm = ShellDebugManager.instance();

		// Registered at construction, before any widgets exist, so refresh() must cope with a null
		// nodeSelectionCB.
		sdm.addObserver(this);
	}

	/**
	 * Builds the node selector, diagnostic selector, Retrieve and Clear buttons and a read-only
	 * output area; NMCRenderer shows each node by its getName().
	 */
	private JPanel createDumpNodesPane(INodeModel[] knownNodes) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Diagnostic"));

		CSHelpButtonPane buttonPane = new CSHelpButtonPane(NetCSHelpConst.DiagMaintPane);
		buttonPane.addLeft(new JLabel(SELECT_NODE));
		// The cast picks the array constructor, so the combo starts with the nodes known when the
		// pane is built.
		nodeSelectionCB = new JComboBox((Object[]) knownNodes);
		nodeSelectionCB.setRenderer(new NMCRenderer());
		nodeSelectionCB.setEditable(false);
		nodeSelectionCB.addActionListener(this);
		buttonPane.addLeft(nodeSelectionCB);
		buttonPane.addLeft(new JLabel("Select Diagonostic: "));
		diagCommands = new JComboBox();
		diagCommands.addItem("OSPF Nodes");
		diagCommands.addItem("Proxy Status");
		diagCommands.addActionListener(this);
		buttonPane.addLeft(diagCommands);
		retrieveDiagB = new JButton(RETRIEVE);
		retrieveDiagB.setEnabled(true);
		retrieveDiagB.addActionListener(this);
		retrieveDiagB.setToolTipText(RETRIEVE_TIP);
		buttonPane.addLeft(retrieveDiagB);
		ospfDNClearB = new JButton(CLEAR);
		ospfDNClearB.setEnabled(true);
		ospfDNClearB.addActionListener(this);
		ospfDNClearB.setToolTipText(CLEAR_TIP);
		buttonPane.addLeft(ospfDNClearB);
		panel.add(buttonPane, BorderLayout.NORTH);

		outputArea = new JTextArea();
		outputArea.setEditable(false);
		outputArea.setMargin(new Insets(5, 5, 5, 0));

		scrollPaneDNodes = new UScrollPane(outputArea);
		panel.add(scrollPaneDNodes, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * Builds a separate panel with its own node selector, Clear button and a 10-row by 35-column
	 * read-only text area; its controls report to actionPerformed.
	 */
	private JPanel createLSDBPane(INodeModel[] knownNodes) {
		JPanel panel1 = new JPanel(new BorderLayout());
			panel1.setBorder(BorderFactory.createTitledBorder(LSDB));
			
		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
			panel2.add(new JLabel(SELECT_NODE));

		ospfLSDBCB = new JComboBox((Object[]) knownNodes);
		ospfLSDBCB.setRenderer(new NMCRenderer());
		ospfLSDBCB.setEditable(false);

		ospfLSDBCB.addActionListener(this);
	
		panel2.add(ospfLSDBCB);

			ospfLSDBB = new JButton(CLEAR);
			ospfLSDBB.setEnabled(true);
			ospfLSDBB.addActionListener(this);
			panel2.add(ospfLSDBB, BorderLayout.EAST);

		JPanel panel3 = new JPanel(new BorderLayout());
		ospfLSDBTA = new JTextArea(10,35);
		ospfLSDBTA.setEditable(false);
		scrollPaneLSDB = new UScrollPane(ospfLSDBTA);
		panel3.add(scrollPaneLSDB);

		panel1.add(panel2, BorderLayout.NORTH);
		panel1.add(panel3);

		return panel1;
	}

	/**
	 * <code>enteringPage()</code> is called when the tab is clicked on
	 */
	public void enteringPage() {

		try {

			// The finally block puts the default cursor back even if init() throws.
			setCursor(Cursor.WAIT_CURSOR);

			if(nodeSelectionCB == null) {
				init();
			}

		} finally {

			setCursor(Cursor.DEFAULT_CURSOR);
		}

	}

	/**
	 * <code>leavingPage()</code> is called when user clicks on another tab
	 */
	public void leavingPage() {
		//Does nothing at the moment
	}

	/**
	 * Builds the pane; called the first time the page is entered
	 */
	protected void init() {

		if(db.on()) {
			db.println("<init>: start");
		}

		
		// The node list is read once here; later changes arrive through update() and refresh().
		INodeModel[] knownNodes = sdm.getKnownNodes();

		this.setLayout(new BorderLayout());
		
		this.add(createDumpNodesPane(knownNodes), BorderLayout.CENTER);

		registerWithModel();

		if(db.on()) {
			db.println("<init>: finish");
		}

	}

	/**
	 *  update
	 *
	 * Requests a refresh when the ShellDebugManager reports a change
	 */
	public void update(Observable o, Object arg) {
		if(db.on()) {
			db.println("Got an Update Message from " + o + " arg: " + arg);
		}

		// Notifications from any other observable are ignored.
		if(o instanceof ShellDebugManager) {

			requestRefresh(o, getRefreshThread());
		}
	}

	private Runnable getRefreshThread() {

		return new Runnable() {

			public void run() {
				refresh();
			}
		};
	}

	/**
	 * Only Retrieve and the output Clear button act; events from the combos and any other source
	 * fall through with no effect.
	 */
	public void actionPerformed(ActionEvent ae) {

		INodeModel selNode = null;
		java.lang.Object src = ae.getSource();

		String ret = "";

		if(src == retrieveDiagB) {
			selNode = (INodeModel) nodeSelectionCB.getSelectedItem();
			String diagCmd = (String) diagCommands.getSelectedItem();

			// Dispatches on the combo's display text, so these strings must match the items added
			// in createDumpNodesPane.
			if(diagCmd.equals("OSPF Nodes")) {
				ret = sdm.shellDebugCommand(selNode, DUMP_NODES_CMD);
			} else if(diagCmd.equals("Proxy Status")) {
				ret = sdm.shellDebugCommand(selNode, DUMP_PROXY_STATUS);
			}

			// An empty result, or a command text matching neither branch, leaves the previous
			// output on screen.
			if(ret.length() > 0) {
				outputArea.setText(ret);
				outputArea.revalidate();
			}

		} else if(src == ospfDNClearB) {

			// setText(null) clears the area the same as an empty string.
			outputArea.setText(null);
			outputArea.revalidate();
		}

	}

	public void destroy() {

		super.destroy();

	}

	/**
	 * Public refresh method; reloads the node list from the
	 * ShellDebugManager
	 */
	public void refresh() {
		if(db.on()) {
			db.println("refresh: start");
		}

		// Skips the reload until init() has built the combo.
		if(nodeSelectionCB != null) {

			INodeModel[] knownNodes = sdm.getKnownNodes();
			ArrayList<INodeModel> allNodes = new ArrayList<INodeModel>(Arrays.asList(knownNodes));

			// If the manager now knows no nodes, the old entries stay rather than emptying the
			// combo.
			if(!allNodes.isEmpty()) {

				nodeSelectionCB.removeAllItems();
				for(INodeModel node : allNodes) {
					nodeSelectionCB.addItem(node);
				}

			}

		}

		if(db.on()) {
			db.println("refresh: finish");
		}
	}

	/**
	 * Returns the help ID for this pane as defined in NetCSHelpConst.java
	 * @return CSHelpID
	 */
	public CSHelpID getHelpID() {
		return NetCSHelpConst.DiagMaintPane;
	}

	private class NMCRenderer extends JLabel implements ListCellRenderer {

		public NMCRenderer() {
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {

			// Non-node values fall back to toString(), and null shows as an empty label.
			String tmp = (value == null) ? "" : value.toString();
			if(value instanceof INodeModel) {
				tmp = ((INodeModel) value).getName();
			}
			setText(tmp);

			final Color LIGHT_BLUE = new Color(205, 205, 255);

			setBackground(isSelected ? LIGHT_BLUE : Color.white);
			setForeground(Color.black);
			return this;
		}
	}

}
