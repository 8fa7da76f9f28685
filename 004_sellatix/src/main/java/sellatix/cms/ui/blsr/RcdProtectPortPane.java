/*
 * Shows a table of west and east protect ports for each node of the dialog's BLSR ring. On the
 * first enteringPage the table and scroll pane are created. refresh then binds a new
 * RcdProtectPortTableModel for the current ring model and installs a renderer and a combo editor
 * that lists each node's available ports. Every table change re-runs allProtectPortsSelected to
 * enable or disable Finish, validatePage rejects missing or identical ports, and apply/unapply
 * hand the choices to the table model to write into or revert on the ring model. refresh uses the
 * inherited table field, so it needs initialize to have run.
 */
package sellatix.cms.ui.blsr;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.blsr.BlsrNode;
import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.util.ComparisonUtil;
import sellatix.util.SDebug;
import sellatix.util.gui.UComboBox;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

public class RcdProtectPortPane extends AbstractBlsrWizardPane implements
		TableModelListener {

	private AbstractBlsrWizardDialog parent;

	private BlsrRingModel ringModel;

	private RcdProtectPortTableModel tableModel;

	private UScrollPane scrollPane;

	private boolean inited = false;

	/**
	 * Placeholder shown for an unset port and used as the first combo entry, meaning no port is
	 * chosen.
	 */
	public static String noSelection = "No selection";

	/**
	 * Sorts ports by entity index for the editor's list; in the TreeSet, entities whose indices
	 * compare equal collapse into one entry.
	 */
	private class EntityComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			return ComparisonUtil.compare(((IEntityModel) o1).getEntityIndex(),
					((IEntityModel) o2).getEntityIndex());
		}
	}

	private static final SDebug db = new SDebug("RcdProtectPortPane");

	public RcdProtectPortPane(String title,
			AbstractBlsrWizardDialog parentDialog) {
		super(title, parentDialog);
		this.parent = parentDialog;

		setLayout(new BorderLayout());
	}

	protected boolean okToProceed() {
		return true;
	}

	public void validatePage() throws Exception {
		if (db.on)
			db.println("validatePage() called.");

		// The protect-port arrays are indexed in step with the node array. The identical check
		// compares references, while allProtectPortsSelected also rejects a protect port equal to
		// the node's working port.
		BlsrNode[] nodes = ringModel.getBlsrNodes();
		ITdmPortModel[] eastProt = tableModel.getEastProtectPorts();
		ITdmPortModel[] westProt = tableModel.getWestProtectPorts();

		for (int i = 0; i < nodes.length; i++) {
			BlsrNode node = nodes[i];
			ITdmPortModel westProtPort = westProt[i], eastProtPort = eastProt[i];

			// check protection ports
			if (westProtPort == null)
				throw new Exception("The west protect port is not set for the node "
						+ node + '.');

			if (eastProtPort == null)
				throw new Exception("The east protect port is not set for the node "
						+ node + '.');

			if (westProtPort == eastProtPort)
				throw new Exception("The east and west protect ports for the node "
						+ node + " cannot be identical.");
		}
	}

	public void refresh() throws Exception {
		if (db.on)
			db.println("refresh() called");

		// Detaches this pane from the previous table model so its events no longer toggle Finish.
		localDispose();

		ringModel = parent.getBlsrRingModel();

		tableModel = new RcdProtectPortTableModel(ringModel);
		tableModel.addTableModelListener(this);
		table.setModel(tableModel);
		// The renderer and editors capture the node array of this ring model, so they are rebuilt
		// on each refresh. String cells get the same port combo editor.
		table.setDefaultRenderer(ITdmPortModel.class, new TdmPortModelRenderer(
				ringModel));
		table.setDefaultEditor(ITdmPortModel.class, new ProtectPortEditor(
				ringModel));
		table.setDefaultEditor(String.class, new ProtectPortEditor(ringModel));
		parent.setFinishEnabled(allProtectPortsSelected());
	}

	public void dispose() {
		if (db.on)
			db.println("dispose() called");

		removeAll();
		localDispose();

		if (table != null)
			table = null;

		if (tableModel != null)
			tableModel = null;

		if (scrollPane != null)
			scrollPane = null;

		if (ringModel != null)
			ringModel = null;

		parent = null;

		super.dispose();
	}

	private void localDispose() {
		if (tableModel != null)
			tableModel.removeTableModelListener(this);
	}

	/**
	 * Cells hold the port currently stored for a node. Because && binds tighter than ||, the test
	 * reads (column 2 and the west working port) or (column 4 and the east working port), and such
	 * a cell is shown as unset. Null values and rows past the node count also show the
	 * placeholder.
	 */
	private class TdmPortModelRenderer extends DefaultTableCellRenderer {
		BlsrNode[] nodes = new BlsrNode[0];

		public TdmPortModelRenderer(BlsrRingModel model) {
			super();
			nodes = model.getBlsrNodes();
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);

			if (value != null && row < nodes.length) {
				if (value instanceof ITdmPortModel) {
					ITdmPortModel tpModel = (ITdmPortModel) value;
					if (column == 2
							&& tpModel.equals(nodes[row].getWestPort())
							|| column == 4
							&& tpModel.equals(nodes[row].getEastPort())) {
						setText(noSelection);
					} else
						setText(BlsrMapPort.asSlashSeparatedString(tpModel,
								null));
				} else
					setText(value.toString());
			} else
				setText(noSelection);

			return this;
		}
	}

	/**
	 * A cell editor that displays the available ports on a particular node
	 * (according to the RingModel passed into the constructor) in a cell.
	 */
	private class ProtectPortEditor extends DefaultCellEditor {
		private DefaultComboBoxModel choices;

		private BlsrRingModel ringModel;

		private BlsrNode[] nodes;

		/**
		 * Construct a ProtectPortEditor for the given ring
		 */
		public ProtectPortEditor(BlsrRingModel ringModel) {
			super(new UComboBox());

			this.ringModel = ringModel;
			nodes = ringModel.getBlsrNodes();

			if (db.on) {
				db.println("A NEW ProtectPortEditor was created for ringModel: "
						+ ringModel);
				db.println("The nodes involved number:" + nodes.length);

				for (int i = 0; i < nodes.length; i++) {
					db.println("node " + i + " is: " + nodes[i]);
				}
			}
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			// The combo's model is rebuilt on each edit from the node's available protect ports.
			// The chosen index is 0 (no selection) unless the current protect port is set and
			// differs from the working port. If the row's node is null, the combo keeps whatever
			// model it last had.
			super.getTableCellEditorComponent(table, value, isSelected, row,
					column);
			UComboBox combo = (UComboBox) getComponent();
			BlsrNode node = nodes[row];

			if (node != null) {
				combo.setRenderer(new TdmPortListCellRenderer());

				Set tps = new TreeSet(new EntityComparator());
				tps.addAll(ringModel.getAvailableProtectPorts(node
						.getNodeModel()));

				IEntityModel entity;

				// except on 15600 nodes, drop the ports sharing a slot with
				// the west or east working port
				if (!node.is15600Node()) {
					int westSlot = node.getWestPort().getSlot();
					int eastSlot = node.getEastPort().getSlot();

					for (Iterator iter = tps.iterator(); iter.hasNext();) {
						entity = (IEntityModel) iter.next();
						if (entity.getSlot() == westSlot
								|| entity.getSlot() == eastSlot) {
							iter.remove();
						}
					}
				}

				// The placeholder is inserted after the model is set, so index 0 is always "No
				// selection" and the ports start at index 1.
				choices = new DefaultComboBoxModel(tps.toArray());
				combo.setModel(choices);
				combo.insertItemAt(noSelection, 0);

				if (column == 2) { // west port
					ITdmPortModel westPort = node.getWestProtectPort();

					if (node.getWestPort().equals(westPort) || westPort == null)
						combo.setSelectedIndex(0);
					else
						combo.setSelectedItem(westPort);
				} else if (column == 4) { // east port
					ITdmPortModel eastPort = node.getEastProtectPort();

					if (node.getEastPort().equals(eastPort) || eastPort == null)
						combo.setSelectedIndex(0);
					else
						combo.setSelectedItem(eastPort);
				} else
					combo.setSelectedIndex(0);
			}
			return combo;
		}

		private class TdmPortListCellRenderer extends DefaultListCellRenderer {
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index,
						isSelected, cellHasFocus);

				if (value == null)
					setText(noSelection);
				else if (value instanceof ITdmPortModel)
					setText(BlsrMapPort
							.asSlashSeparatedString((ITdmPortModel) value,
									null));
				else
					setText(value.toString());

				return this;
			}
		}
	}

	/**
	 * Logs each row's node with the values in columns 3 and 4 as west and east ports; a cell that
	 * does not hold a port is passed as null.
	 */
	public void printInfo() {
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			ITdmPortModel westPort = null, eastPort = null;

			if (tableModel.getValueAt(i, 3) instanceof ITdmPortModel)
				westPort = (ITdmPortModel) tableModel.getValueAt(i, 3);

			if (tableModel.getValueAt(i, 4) instanceof ITdmPortModel)
				eastPort = (ITdmPortModel) tableModel.getValueAt(i, 4);

			db
					.println("For Node: " + tableModel.getValueAt(i, 0)
							+ " West Prot="
							+ BlsrMapPort.asSlashSeparatedString(westPort,
									null) + " East Prot="
							+ BlsrMapPort.asSlashSeparatedString(eastPort,
									null));
		}
	}

	public void enteringPage() throws Exception {
		super.enteringPage();

		// The table is built lazily on the first entry only; later entries reuse it and just
		// reload the existing model from the ring model.
		if (!inited)
			initialize();

		if (null != tableModel)
			tableModel.refreshFromModel();

		parent.setFinishEnabled(allProtectPortsSelected());
	}

	private void initialize() {
		if (db.on)
			db.println("initialize() called");

		table = new UTable(null);
		scrollPane = new UScrollPane(table);
		add(scrollPane, BorderLayout.CENTER);

		inited = true;
	}

	/**
	 * Both apply and unapply do nothing until refresh has created a table model.
	 */
	public void apply() throws Exception {
		if (tableModel != null)
			tableModel.applyToModel();
	}

	public void unapply() throws Exception {
		if (tableModel != null)
			tableModel.unapplyToModel();
	}

	public void tableChanged(TableModelEvent e) {
		if (allProtectPortsSelected())
			parent.setFinishEnabled(true);
		else
			parent.setFinishEnabled(false);
	}

	/**
	 * Checks to see if every node has valid protect ports selected
	 */
	private boolean allProtectPortsSelected() {
		boolean isOk = true;

		if (db.on)
			db.println("allProtectPortsSelected() called.");

		if (ringModel != null) {
			BlsrNode[] nodes = ringModel.getBlsrNodes();
			ITdmPortModel[] eastProt = tableModel.getEastProtectPorts();
			ITdmPortModel[] westProt = tableModel.getWestProtectPorts();

			// Every node is checked without stopping at the first failure. For example, with three
			// nodes where node 1's east protect port equals its east working port, the result is
			// false and Finish stays disabled. A missing ring model also gives false.
			for (int i = 0; i < nodes.length; i++) {
				if ((eastProt[i] == null)
						|| (westProt[i] == null)
						|| (nodes[i].getEastPort().equals(eastProt[i]))
						|| (nodes[i].getWestPort().equals(westProt[i]))) {
					isOk = false;
				}
			}
		} else
			isOk = false;

		return isOk;
	}

	public CSHelpID getHelpID() {
		return NetCSHelpConst.RcdProtectPortPane;
	}
}
