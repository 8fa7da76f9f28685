package sellatix.cms.ui.circuits;

import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.network.MapLinkRenderer;
import sellatix.util.HoLoComparator;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;
import sellatix.util.gui.GridPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Class for both HO and LO drop-down pane in Create Circuit wizard.
 */
abstract public class HoLoPane extends JPanel implements ActionListener {

	private SDebug dbg;

	// pointer to the circuit diagram (Map)
	protected AbstractCircuitMap cktMap;

	// from and to fields
	protected JTextField from;
	protected JTextField to;

	// backlink to the Add button
	protected AbstractButton addButton;

	// network link currently edited
	private INetLink netLink;

	protected ICircuitSize circuitSize;

	protected ICircuitType circuitType;

	// layout
	protected BoundedGridPanel gridPanel;

	/**
	 * remember the HO and LO numbers that were used for the first span
	 */
	protected IHoNum firstSpansSrcHoNum = null;

	protected IHoNum firstSpansDstHoNum = null;

	protected ILoNum firstSpansLoNum = null;

	/**
	 * Grid panel that gives the second component of every row a 120x18 preferred size.
	 */
	public class BoundedGridPanel extends GridPanel {
		Dimension IDEAL_DIMENSION = new Dimension(120, 18);

		BoundedGridPanel(int rows, int cols) {
			super(rows, cols);
		}

		public void addRow(JComponent one, JComponent two, int mode) {
			two.setPreferredSize(this.IDEAL_DIMENSION);
			super.addRow(one, two, mode);
		}
	}

	/**
	 * Init runs from the constructor, so a subclass's addMoreRows executes before that subclass's
	 * own field initializers have run.
	 */
	public HoLoPane(SDebug dbgp) {
		super();

		// initialize some stuff
		this.gridPanel = new BoundedGridPanel(1, 1);
		this.dbg = dbgp;

		Init();
	}

	protected void Init() {
		this.from = new JTextField();
		this.from.setEditable(false);
		this.to = new JTextField();
		this.to.setEditable(false);

		this.gridPanel.addRow("From", this.from);
		this.gridPanel.addRow("To", this.to);

		// Subclass rows are added after the From and To rows, so those two always come first.
		addMoreRows();
		this.add(this.gridPanel);
	}

	protected abstract void addMoreRows();

	// Initialize some pulldown controls
	protected abstract void initCB();

	protected abstract JComboBox getHoCB();

	// Enable the HO dropdowns
	protected abstract void setEnabledControls(boolean enable);

	// Clear controls
	protected abstract void clearControls();

	protected abstract void enable(INetLink nl, int leftTSlots,
			int rightTSlots);

	protected abstract void enable(INetLinkSpan ptr);

	/**
	 * Selects the specified HO number if it is available. Otherwise, the closest number present is selected.
	 * 
	 * passes in the HoNum that the link has currently
	 */
	protected abstract void selectHoCB(IHoNum linksHoNum);

	/**
	 * Selects the specified LO number if it is available. Otherwise, the closest number present is selected.
	 */
	protected abstract void selectLoCB(ILoNum lo);

	// Implement get each particular span
	abstract public INetLinkSpan getNetLinkSpan();

	public void actionPerformed(ActionEvent ev) {
	}

	/**
	 * Disables every control and also forgets the edited link, so getNetLink returns null
	 * afterwards.
	 */
	public void disablePane() {
		if (addButton != null) {
			addButton.setEnabled(false);
		}
		setEnabledControls(false);
		clearControls();
		from.setEnabled(false);
		to.setEnabled(false);
		from.setText("");
		to.setText("");
		netLink = null;
	}

	public void init(AbstractCircuitMap map, AbstractButton button) {
		this.addButton = button;
		this.cktMap = map;
		setEnabledControls(false);
	}

	public void reset() {
		this.addButton = null;
		this.cktMap = null;
		this.netLink = null;
	}

	/**
	 * The link must be non-null; its source and destination entities fill the read-only From and
	 * To fields.
	 */
	protected void setNetLink(INetLink link) {
		this.netLink = link;
		from.setEnabled(true);
		to.setEnabled(true);
		ILinkModel sonetLink = this.netLink.getLinkModel();
		String srcStr = MapLinkRenderer.getEntityString(sonetLink.src(),
				sonetLink.srcEntityIndex());
		String dstStr = MapLinkRenderer.getEntityString(sonetLink.dst(),
				sonetLink.dstEntityIndex());
		from.setText(srcStr);
		to.setText(dstStr);
	}

	public INetLink getNetLink() {
		return netLink;
	}

	/**
	 * Sets the unique item in combo box
	 */
	protected void setUniqueItem(JComboBox comboBox, Object item,
			boolean keepListener) {
		// With keepListener set, this pane is detached while the items are replaced, so
		// removeAllItems and addItem fire no actionPerformed on it, and it is attached again
		// afterwards.
		if (keepListener)
			comboBox.removeActionListener(this);
		comboBox.removeAllItems();
		comboBox.addItem(item);
		comboBox.setEnabled(false);
		if (keepListener)
			comboBox.addActionListener(this);
	}

	/**
	 * Filters the HO numbers for VCAT -- removes the HO numbers already used on this link by the vcat members
	 */
	protected void filterHoNumbersForVcat(List ho) {
		// Requires the map's circuit to be a NetVcatCircuit and setNetLink to have been called.
		NetVcatCircuit vcat = (NetVcatCircuit) cktMap.getNetCircuit();

		// loop through all vcat members
		List memberCircuits = vcat.getAllMemberCircuits();
		for (Iterator iter = memberCircuits.iterator(); iter.hasNext();) {
			INetCircuit circuit = (INetCircuit) iter.next();

			INetCircuitSpan span = null;

			// find the span that matches whatever we have
			span = circuit.getCircuitSpanFromNetLink(this.netLink);
			// Members with no span on this link leave the list unchanged.
			if (span != null)
				ho.remove(span.getSrcHoNum());
		}
	}

	/**
	 * Removes LO's from the list that have already been placed in the vcat on this link.
	 * For tunnels and LAPs the LO is removed regardless of the HO number, otherwise only when the HO number matches.
	 * 
	 * @param hoNumIfItHasOne
	 *            the HO number to match on
	 */
	protected void filterLoNumbersForVcat(List los,
			IHoNum hoNumIfItHasOne) {

		// traverse vcat
		NetVcatCircuit vcat = (NetVcatCircuit) cktMap.getNetCircuit();

		// loop through all vcat members
		List memberCircuits = vcat.getAllMemberCircuits();
		for (Iterator iter = memberCircuits.iterator(); iter.hasNext();) {
			INetCircuit circuit = (INetCircuit) iter.next();

			// find the span that matches whatever we have
			INetCircuitSpan span = circuit.getCircuitSpanFromNetLink(this.netLink);
			if (span != null){
				// test for it being a tunnel or LAP and just match on LO num
				if (this.getNetLink().isLOTunnel() || this.getNetLink().isLAP()){

					los.remove(span.getLoNum());
					if(dbg.on())
{
dbg.println("HoNum-less removal of this LoNum: "+span.getLoNum().prettyString());
}
				}
				// This HO match is also tried for tunnels and LAPs; removing an LO that is already
				// gone has no effect.
				if (HoLoComparator.instance().isEqual(span.getSrcHoNum(), hoNumIfItHasOne)) {

					los.remove(span.getLoNum());
				}
			}
		}
	}
}
