package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CircuitType;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.ServerTrailLink;
import sellatix.util.HoLoFactory;
import sellatix.util.HoLoRange;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.LoListCellRenderer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Pane for picking the STS (high-order) and VT (low-order) numbers of a SONET link; a span added
 * earlier can be passed in so its numbers are removed from the choices.
 */
public class SonetHoLoPane extends HoLoPane
{
	private SDebug dbg;
	private JLabel stsLB, vtLB;
	private JComboBox stsCB, vtCB;

	/**
	 * Span added earlier on this link; its HO/LO values are removed from the combo boxes. Cleared
	 * by reset() and disablePane().
	 */
	private INetLinkSpan alreadyAddedSpan = null;

	public SonetHoLoPane(SDebug dbg) {
		super(dbg);
		this.dbg = dbg;
	}

	protected void addMoreRows()
	{
		stsCB = new JComboBox();
		stsCB.addActionListener(this);
		gridPanel.addRow("Source STS", stsCB);

		vtCB = new JComboBox();
		vtCB.setRenderer(new LoListCellRenderer());
		gridPanel.addRow("VT", vtCB);
	}

	/**
	 * Refills the VT box for the selected STS. For a non-LO circuit type the add button is always
	 * enabled, because no VT choice is needed.
	 */
	protected void initCB()
	{
		vtCB.removeAllItems();
		vtCB.setEnabled(false);
		
		if (circuitType.isLoCircuitType() || circuitType.isLoVcatCircuitType()) {
			IHoNum selectedHoNum = null;
			// A disabled STS box (LO tunnel or LAP link) gives a null HO, so the LO numbers are
			// then asked for with no STS.
			if (stsCB.isEnabled() && (stsCB.getSelectedIndex() >= 0)) {
				selectedHoNum = (IHoNum)stsCB.getSelectedItem();
			}
			List loNumList = getNetLink().getAvailableLoNumbers(selectedHoNum, circuitSize.getEnum());

			if (circuitType.isLoVcatCircuitType()) {  // Vcat
				filterLoNumbersForVcat(loNumList, selectedHoNum);
			}

			if (dbg.on()) dbg.println("SonetHoLoPane: got VT list size=" + loNumList.size() + " for sts#" + (selectedHoNum != null ? selectedHoNum.prettyString() : null));
			if(!loNumList.isEmpty()) {
				vtCB.setModel(new DefaultComboBoxModel(loNumList.toArray()));
				vtCB.setEnabled(true);
				vtCB.setSelectedIndex(0);
			}
			// With an empty VT list the box stays disabled, so the add button turns off.
			addButton.setEnabled(vtCB.isEnabled() && (vtCB.getSelectedIndex() >= 0));
		}
		else {
			addButton.setEnabled(true);
		}
	}

	protected JComboBox getHoCB() { return (stsCB); }
	protected void selectHoCB(IHoNum num) { stsCB.setSelectedItem(num); }
	protected IHoNum getSelectedHoCB() { return ((IHoNum)stsCB.getSelectedItem()); }
	/**
	 * Removes every STS inside the circuit-size range centered on hoNum. The loop starts one past
	 * the range's first value, so the first value is removed only when it is hoNum itself: a
	 * range clamped at the first HO number, or a VT size, whose range holds hoNum alone.
	 */
	private void removeHoCB(IHoNum hoNum) {
		if( dbg.on() ) dbg.println("Removing HOs, centered on " + hoNum.prettyString());
		
		HoLoRange range = new HoLoRange(HoLoFactory.subtractOffset(hoNum, circuitSize),
										HoLoFactory.addOffset(hoNum, circuitSize));
		if( dbg.on() ) dbg.println("\tRange: " + range.prettyString());	

		IHoNum num = range.getFirst().getHoNum();
		// The range's first HO number cannot come out of the loop below, so it is removed here
		// when it shares hoNum's timeslot.
		if (num.isSameTimeslot(hoNum)) {
			if( dbg.on() ) dbg.println("Manually removing the given HO num: it's the first possible one.");
			stsCB.removeItem(num);
		}

		num = HoLoFactory.addOffset(range.getFirst().getHoNum(), 1);
		while (range.doesContain(num)) {
			stsCB.removeItem(num);
			num = HoLoFactory.addOffset(num, 1);
		}
	}
	private boolean isHoCBEmpty() {
		return (stsCB.getItemCount() <= 0);
	}

	protected void selectLoCB(ILoNum num) { vtCB.setSelectedItem(num); }
	private void removeLoCB(ILoNum num) { vtCB.removeItem(num); }
	private boolean isLoCBEmpty() { return (vtCB.getItemCount() <= 0); }

	protected void setEnabledControls(boolean f) {
		stsCB.setEnabled(f);
		vtCB.setEnabled(f);
	}
	
	protected void clearControls()
	{
		stsCB.removeAllItems();
		vtCB.removeAllItems();
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		// Only STS selection changes reload the VT list; the LO box fires no events because it has
		// no listener.
		if( ae.getSource() == getHoCB() ) {
			if (circuitType != null && ( circuitType.isLoCircuitType() ||  circuitType.isLoVcatCircuitType())) {
				initCB();
			
				//if true return means at least one pair of Ho-Lo.
				//if false return means the condition of all Ho-Lo span is eventually empty.
				if(!removeHoLoValuesOfAlreadyAddedSpan())
					addButton.setEnabled(false);
			}
		}
	}

	public void enable(INetLink newNetLink, int sz, int ty)
	{ enable(newNetLink, sz, ty, null); }
	
	/**
	 * Rebuilds both boxes for a new link, size and type. aSpan must be set before initCB, because
	 * an STS selection event can run removeHoLoValuesOfAlreadyAddedSpan.
	 */
	public void enable(INetLink newNetLink, int sz, int ty, INetLinkSpan aSpan)
	{
		this.alreadyAddedSpan = aSpan;
		if( dbg.on() ) dbg.println("sonetPane:enable netLink size=" + sz + " type =" + ty);
		
		/* Set up netlink, type, size, etc. */
		super.setNetLink(newNetLink);
		
		circuitSize = CircuitSize.getCircuitSize(sz);
		circuitType = CircuitType.getCircuitType(ty);

		clearControls();

		/* Fill up STS combobox: */
		if (!getNetLink().isLOTunnel() && !getNetLink().isLAP()) {
			ArrayList stsNumList = (ArrayList)getNetLink().getAvailableHoNumbers(sz, ty);
			if (circuitType.isHoVcatCircuitType()) {  // Vcat
				filterHoNumbersForVcat(stsNumList);
			}

			if( dbg.on() ) dbg.println("SonetPane: got HO list size=" + stsNumList.size());
			stsCB.setEnabled(true);
			// The model is replaced after enabling, and the first item is then chosen explicitly
			// so that a VT list gets loaded.
			stsCB.setModel(new DefaultComboBoxModel(stsNumList.toArray()));
			if (getHoCB().getItemCount() > 0) {
				getHoCB().setSelectedIndex(0);
			}
		}
		else {
			// LO tunnel and LAP links have a fixed HO. A BLSR link still puts its source HO in the
			// disabled box so it can be selected later.
			if (((NetLink)newNetLink).inBLSR())
				getHoCB().addItem(newNetLink.getSrcHo());  // so we know who to deselect on a span-path
			stsCB.setEnabled(false);
		}

		// This must run after the STS box is filled, because the VT list depends on the selected
		// STS.
		initCB(); // fill up Lo CB
	
		if(aSpan != null)
		{
			if(!removeHoLoValuesOfAlreadyAddedSpan())
					addButton.setEnabled(false);
		}
	}

	/**
	 * Read-only view of a fixed span: all controls are disabled and only the span's own values are
	 * shown.
	 */
	public void enable(INetLinkSpan aSpan)
	{
		/* The span is fixed, so no edit is allowed in this pane */
		setEnabledControls(false);
		from.setEnabled(false);
		addButton.setEnabled(false);

		setNetLink(aSpan.getLink());

		setUniqueItem(getHoCB(), aSpan.getSrcHoNum(), true);
		
		if(aSpan.getLoNum() != null)
			setUniqueItem(vtCB, aSpan.getLoNum(), false);
	}

	/**
	 * Builds the span from the current selections and returns null when no link is set. For LO
	 * termination sizes with no VT chosen, the first available span is returned instead, or null
	 * when there is none.
	 */
	public INetLinkSpan getNetLinkSpan()
	{
		NetLinkSpan span = null;
		if (getNetLink() == null) {
			return span;
		}

		IHoNum srcHo = null, dstHo = null;
		ILoNum srcLo = null;
		
		boolean endsLo = (circuitSize!= null && circuitSize.isSonetTerminationSize() && circuitSize.isLo(0));
		if (endsLo) {
			if( vtCB.getSelectedIndex() == -1 ) {
				INetLinkSpan[] all = getNetLink().getAllAvailSpans(circuitSize.getEnum(), circuitType.getEnum());
				return ((all != null && all.length > 0) ? all[0] : null);
			}
			srcLo = (ILoNum)vtCB.getSelectedItem();
		}
		
		// Server trails can map the source HO to a different destination HO, and LO trails also
		// use the VT. Other links use the same HO at both ends.
		if (!getNetLink().isLOTunnel() && !getNetLink().isLAP()) {
			if (getNetLink().isServerTrail()) {
				ServerTrailLink stLink = (ServerTrailLink)getNetLink();
				srcHo = (IHoNum)stsCB.getSelectedItem();
				if (stLink.getPrefs().isLoTrail()) {
					dstHo = stLink.getDstHoLo(srcHo, srcLo).getHoNum();
				}
				else {
					dstHo = stLink.getDstHo(srcHo);
				}
			}
			else {
				if (getHoCB().getSelectedIndex() >= 0) {
					srcHo = (IHoNum)stsCB.getSelectedItem();
					dstHo = srcHo;
				}
			}
		}
		else {
			srcHo = getNetLink().getSrcHo();
			dstHo = getNetLink().getDstHo();
		}
		span = new NetLinkSpan(getNetLink(), cktMap.findReverseLink(getNetLink()), srcHo, dstHo, srcLo);

		return span;
	}

	public void reset()
	{
		super.reset();
		this.alreadyAddedSpan = null;
	}

	public void disablePane()
	{
		super.disablePane();
		this.alreadyAddedSpan = null;
	}

	//return true if there is at least one pair of ho-lo left on the link.
	//return false means all the pairs are taken already.
	private boolean removeHoLoValuesOfAlreadyAddedSpan()
	{
		if( alreadyAddedSpan == null )
			return true;

		IHoNum srcHoNum = alreadyAddedSpan.getSrcHoNum();
		IHoNum dstHoNum = alreadyAddedSpan.getDstHoNum();
		ILoNum loNum = alreadyAddedSpan.getLoNum();
		// The earlier span's numbers are compared by reference (==), so they must be the same
		// objects that the boxes hold.
		if( circuitType.isLoCircuitType() && !isLoCBEmpty() && loNum != null 
			&& (getSelectedHoCB() == dstHoNum || getSelectedHoCB() == srcHoNum) )
		{	
			removeLoCB(loNum);
			if( isLoCBEmpty() )
			{
				/*When All only LO's are used by one span HO can be reused in next span.
				 *If LOList for a HO is emptied then any span with this HO should be removed as it cant be reused*/
				if(srcHoNum == getSelectedHoCB())
					removeHoCB(srcHoNum);
				else
					removeHoCB(dstHoNum);

				if( isHoCBEmpty() ) {
					SellatixDialog.errorDialog(this,"Sorry, no VTs are available on this link, for UPSR Over One Plus One Circuit\nPlease make another selection.");
					return false;
				}
				else
					initCB(); //Reinit the lo cb as it will still have the old lo cb loaded
			}
		}else {
			if(!isHoCBEmpty()) {
				if(!circuitType.isLoCircuitType()) {
					if (srcHoNum != null ||  dstHoNum != null) {
						if(srcHoNum != null) removeHoCB(srcHoNum);
						if(dstHoNum != null) {
							// When the source and destination HO are the same object, the range is
							// removed only once.
							if (srcHoNum != dstHoNum) removeHoCB(dstHoNum);
						}
						if(isHoCBEmpty()) {
							SellatixDialog.errorDialog(this,"Sorry, no STSes are available on this link, for UPSR Over One Plus One Circuit\nPlease make another selection.");
							return false;
						}
					}
				}
			}
		}
		return true;
	}
}
