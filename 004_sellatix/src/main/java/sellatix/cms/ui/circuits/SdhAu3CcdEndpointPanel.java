/*
 * Drives the endpoint choice for SDH AU-3 circuits through cascading combo boxes: port, then VC3,
 * then TUG2, then VC11/VC12. actionPerformed walks that chain: a port sets the entity, a VC3 looks
 * up endpointMap, a TUG2 picks an inner map from tug2Map, and a VC11/12 choice builds the LO
 * number through HoLoFactory and stores it on the endpoint. putInLoMap builds the nested TUG2 →
 * VC11/12 → endpoint maps that inLoMap and getFirstLoFromLoMap later read. The tug2 and vc11_12
 * fields cache the current LO choice, which the endpoint-loading methods fill and the select
 * methods read back.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.util.AnnotatedException;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SdhAu3LoNum;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class SdhAu3CcdEndpointPanel extends AbstractSdhCcdEndpointPanel {

	public SdhAu3CcdEndpointPanel(String newTitle, AbstractCircuitDialog newCircuitDialog, CcdEndpointsPane parent) {
		super(newTitle, newCircuitDialog, parent);
	}
	
	//-- reset --
	////////////////////////////////////////////////////////////////////////////////////

	protected void reset() {
		// Clears the parent's state first, then this panel's LO selection.
		super.reset();
		
		resetLoNum();
	}
	
	//-- resetLoNum --
	////////////////////////////////////////////////////////////////////////////////////

	protected void resetLoNum() {
		// tug2 and vc11_12 are derived from loNum, so all three are cleared together to keep them
		// consistent.
		loNum = null;
		vc11_12 = null;
		tug2 = null;
	}
	
	//-- setLoComponents --
	////////////////////////////////////////////////////////////////////////////////////

	protected void setLoComponents(ILoNum newLoNum) {
		// Selection comes from the cached tug2 and vc11_12 fields, so they must already have been
		// filled from an endpoint or by the handlers.
		tug2CB.setSelectedItem(tug2);
		vc11_12CB.setSelectedItem(vc11_12);
	}

	//-- addComponents --
	////////////////////////////////////////////////////////////////////////////////////

	protected void addComponents(GridBagConstraints gbLay) {
		int xx = 0;
		gbLay.gridx = xx;
		gbLay.gridwidth = 2;
		gbLay.gridheight = GridBagConstraints.REMAINDER;
		//------ one row ------
		gbLay.gridheight = 1;
		// The VC11/12 label starts empty; localRefresh later sets it to "VC11:" or "VC12:" from
		// the circuit size.
		vc3LB = new JLabel("VC3:", SwingConstants.RIGHT);
		vc3CB = addCB(vc3LB, "vc3CB", gbLay);
		tug2LB = new JLabel("TUG2:", SwingConstants.RIGHT);
		tug2CB = addCB(tug2LB, "tug2CB", gbLay);
		vc11_12LB = new JLabel("", SwingConstants.RIGHT);
		vc11_12CB = addCB(vc11_12LB, "vc11_12CB", gbLay);
		// The VC3 combo is registered as the HO part and the four TUG2/VC11/12 widgets as LO
		// parts, so localRefresh can show or hide them as a group.
		hoParts.add(vc3CB);
		vc11_12LoParts = new ArrayList();
		vc11_12LoParts.add(tug2LB);
		vc11_12LoParts.add(tug2CB);
		vc11_12LoParts.add(vc11_12LB);
		vc11_12LoParts.add(vc11_12CB);
		loParts.addAll(vc11_12LoParts);
	}

	//-- selectLoComponentsFromEndpoint --
	////////////////////////////////////////////////////////////////////////////////////
	
	protected void selectLoComponentsFromEndpoint() {
		tug2CB.setSelectedItem(tug2);
		vc11_12CB.setSelectedItem(vc11_12);	
	}	

	//-- getLoParts --
	////////////////////////////////////////////////////////////////////////////////////
	
	protected List getLoParts() {
		// Rebuilds the LO widget list when loParts has been emptied, reusing the same four
		// components in the same order as addComponents.
		if (loParts.size() == 0) {
			if (vc11_12LoParts.size() == 0) {
				vc11_12LoParts.add(tug2LB);
				vc11_12LoParts.add(tug2CB);
				vc11_12LoParts.add(vc11_12LB);
				vc11_12LoParts.add(vc11_12CB);
			}
			loParts.addAll(vc11_12LoParts);
		}
		return loParts;
	}
	
	//-- setLoNumsFromEndpoint --
	////////////////////////////////////////////////////////////////////////////////////
	
	protected void setLoNumsFromEndpoint() {
	    super.setLoNumsFromEndpoint(); // sets loNum
	    // A null loNum clears both cached parts; otherwise they are read from the loNum cast to
	    // SdhAu3LoNum.
	    if (loNum == null) {
			vc11_12 = null;
			tug2 = null;
	    }
	    else {
	    	tug2 = new Integer(((SdhAu3LoNum)loNum).getTug2());
	    	vc11_12 = new Integer(((SdhAu3LoNum)loNum).getVc11_12());
	    }		
	}
	
	//-- getHoCB --
	////////////////////////////////////////////////////////////////////////////////////
	
	protected JComboBox getHoCB() {
		return vc3CB;
	}
	
	//-- setLoComponentsFromEndpoint --
	////////////////////////////////////////////////////////////////////////////////////
	
	protected void setLoComponentsFromEndpoint() {
		// tug2
		setCBList(tug2CB, tug2 != null ? Collections.singleton(tug2) : null);
		// Each combo is narrowed to the endpoint's single value, or emptied when that value is
		// null, before being selected.
		tug2CB.setSelectedItem(tug2);
		// vc11_12
		setCBList(vc11_12CB, vc11_12 != null ? Collections.singleton(vc11_12) : null);
		vc11_12CB.setSelectedItem(vc11_12);
	}
	
	//-- actionPerformed --
	////////////////////////////////////////////////////////////////////////////////////

	public void actionPerformed(ActionEvent aevt) {
		Object source = aevt.getSource();
		// A port change swaps in the entity mapped to that port; if setEntity throws, the entity
		// is cleared instead.
		if (source == portCB) {
			SortablePortString newPort = (SortablePortString) portCB.getSelectedItem();
			if (isNull(newPort, "newPort"))
				return;

			if (db.on())
				db.println(title + " actionPerformed: port " + port + " -> " + newPort);
			port = newPort;

			try {
				setEntity((IEntityModel) portMap.get(port));
			} catch (AnnotatedException exc) {
				if (db.on())
					db.println(title + " actionPerformed(portCB): exception in setEntity");
				clearEntity(exc, false);
			}
			
		} else {
			if (source == vc3CB) {
				IHoNum newVc3 = (IHoNum) vc3CB.getSelectedItem();
				if (isNull(newVc3, "newVc3"))
					return;
	
				if (db.on())
					db.println(title + " actionPerformed: vc3 " + vc3 + " -> " + newVc3);
				hoNum = newVc3;
				endpoint.setHoNum(hoNum);
	
				// get endpoint for selected key
				Object vc4Obj = endpointMap.get(hoNum);
				// The endpointMap value for a VC3 is either the endpoint itself or a SortedMap
				// keyed by TUG2 whose values are VC11/12-keyed maps.
				if (isNull(vc4Obj, ("endpointMap value for VC4 " + hoNum.toString())))
					return;
				// An INetCircuitEnd value means the VC3 alone identifies the endpoint, so no TUG2
				// or VC11/12 step follows.
				if (vc4Obj instanceof INetCircuitEnd) {
					// automatically selected
				}
				else {
					if (vc4Obj instanceof SortedMap) {
						tug2Map = (SortedMap) vc4Obj;
						// The VC11/12 list is cleared first because it depends on which TUG2 is
						// chosen next.
						setCBList(vc11_12CB, null);
						setCBList(tug2CB, tug2Map.keySet());
						// With exactly one TUG2 the choice is made automatically and the combo is
						// locked; the selection fills the VC11/12 list through this handler.
						if (tug2Map.size() == 1) {
							tug2CB.setSelectedItem(tug2Map.firstKey());
							tug2CB.setEnabled(false); // manually selected
						}
					}
				}
			
			} else {
				if (source == tug2CB) {
					Integer newTug2 = (Integer) tug2CB.getSelectedItem();
					
					if (isNull(newTug2, "newTug2"))
						return;
					
					newTug2 = (Integer) getValidSelectedItem(tug2CB, newTug2);
					
					if (db.on())
						db.println(title + " actionPerformed: tug2 " + tug2 + " -> " + newTug2);
					tug2 = newTug2;
					
					// Uses the tug2Map stored by the VC3 branch, so a VC3 must be chosen first;
					// with tug2Map {1:{1:a,2:b}}, choosing TUG2 1 lists VC11/12 values 1 and 2.
					vc11_12Map = (SortedMap) tug2Map.get(tug2);
					setCBList(vc11_12CB, vc11_12Map.keySet());
					// As with TUG2, a single VC11/12 entry is selected automatically and its combo
					// is locked.
					if (vc11_12Map.size() == 1) {
						vc11_12CB.setSelectedItem(vc11_12Map.firstKey());
						vc11_12CB.setEnabled(false); // manually selected
					}
				} else {
					if (source == vc11_12CB) {
						Integer newVc11_12 = (Integer) vc11_12CB.getSelectedItem();
						
						if (isNull(newVc11_12, "newVc11_12"))
							return;
						
						newVc11_12 = (Integer) getValidSelectedItem(vc11_12CB, newVc11_12);
						
						if (db.on())
							db.println(title + " actionPerformed: vc11_12 " + vc11_12 + " -> " + newVc11_12);
						// Only the VC11/12 step completes the LO number, combining the circuit
						// size with the tug2 value set by the previous step.
						vc11_12 = newVc11_12;
						// create loNum
						loNum = HoLoFactory.createSdhAu3LoNum(getCircuitInfoSize(), tug2.intValue(), vc11_12.intValue());
						endpoint.setLoNum(loNum);
					}
				}
			}
		}

		// Reached only when no isNull check returned early, so the parent's shared handling
		// follows this panel's own state updates.
		super.actionPerformed(aevt);
	}

	//-- useDs1EndpointAsPort --
	////////////////////////////////////////////////////////////////////////////////////

	protected boolean useDs1EndpointAsPort(IModuleModel moduleModel) {
		// Besides the parent's rule, circuit size 10 on a module that isE1Card accepts also uses
		// the DS1 endpoint as the port.
		if (super.useDs1EndpointAsPort(moduleModel))
			return true;
		else
			return ((getCircuitInfoSize() == 10) && ((moduleModel != null) && isE1Card(moduleModel)));		
	}
	
	//-- localRefresh --
	////////////////////////////////////////////////////////////////////////////////////
	
	protected void localRefresh (ICircuitType type, int size) {
	// LO circuit types show the LO widgets, labelled VC11 for size 9 and VC12 otherwise; HO
	// circuits drop any LO number and hide those widgets.
	if (type.isLoCircuitType() || type.isLoVcatCircuitType()) {
	    setComponentsVisible(vc11_12LoParts, true);
	
	    if (size == 9)
			vc11_12LB.setText("VC11:");
	    else
	    	vc11_12LB.setText("VC12:");
	    } else { // HO circuit
	    endpoint.setLoNum(null);
	    vc11_12 = null;
	    tug2 = null;
	    setComponentsVisible(loParts, false);
	    }
	}
	
	//-- setLoNumsFromDropPoints --
	////////////////////////////////////////////////////////////////////////////////////
	
	protected void setLoNumsFromDropPoints() {
		// Unlike setLoNumsFromEndpoint there is no null check, so loNum must already be set when
		// this is called.
		tug2 = new Integer(((SdhAu3LoNum) loNum).getTug2());
		vc11_12 = new Integer(((SdhAu3LoNum) loNum).getVc11_12());
	}
	
	//-- putInLoMap --
	////////////////////////////////////////////////////////////////////////////////////

	protected void putInLoMap(SortedMap loMap, INetCircuitEnd endpoint) {
		// Files one endpoint into loMap under its TUG2 and VC11/12; endpoints without an LO number
		// are skipped, and a size mismatch with the circuit throws.
		Integer tug2Obj = null;
		Integer vc11_12Obj = null;

		// only VC LO (5) and VCAT LO (13) circuits are valid here
		if (getCircuitInfoType() != 5 && getCircuitInfoType() != 13)
			throw new IllegalArgumentException("The circuit type should be VC_LO_CIRCUIT.");

		SdhAu3LoNum loNum = (SdhAu3LoNum) endpoint.getLoNum();
		if (loNum == null)
			return;

		tug2Obj = new Integer(loNum.getTug2());
		vc11_12Obj = new Integer(loNum.getVc11_12());

		if (loNum.getCorrespondingCircuitSize() != getCircuitInfoSize())
			throw new IllegalArgumentException("The circuit size does not match.");

		// loMap is recorded under the current vc3; replacing an earlier entry only logs a debug
		// line.
		if ((vc3Map.put(vc3, loMap) != null) && (db.on()))
			db.println(title + " getDropPoints: multiple endpoints with " + "VC3 = " + endpoint.getHoNum()
					+ ", Tug 2 = " + ((SdhAu3LoNum) endpoint.getLoNum()).getTug2());

		// For example, an endpoint with TUG2 3 and VC12 2 lands at loMap[3][2]; a second endpoint
		// with the same pair replaces the first and logs.
		SortedMap vc11_12SubMap = (SortedMap) loMap.get(tug2Obj);
		if (vc11_12SubMap == null)
			loMap.put(tug2Obj, vc11_12SubMap = new TreeMap());

		if ((vc11_12SubMap.put(vc11_12Obj, endpoint) != null) && (db.on()))
			db.println(title + " getDropPoints: multiple endpoints with " + "VC3 = " + endpoint.getHoNum()
					+ ", Tug 2 = " + tug2Obj + ", VC11_12 = " + vc11_12Obj);
	}
	
	//-- inLoMap --
	////////////////////////////////////////////////////////////////////////////////////
	
	protected boolean inLoMap(SortedMap loMap, ILoNum loNum) {
		// True only when both the TUG2 key and the VC11/12 key under it are present.
		if (loMap == null)
			return false;
		
		SdhAu3LoNum sdhLoNum = (SdhAu3LoNum) loNum;
		Integer tug2Obj = new Integer(sdhLoNum.getTug2());
		Integer vc11_12Obj = new Integer(sdhLoNum.getVc11_12());
		SortedMap vc11_12SubMap = (SortedMap) loMap.get(tug2Obj);
		if (vc11_12SubMap == null)
			return false;
		else
			return vc11_12SubMap.containsKey(vc11_12Obj);
	}
	
	//-- getFirstLoFromLoMap --
	////////////////////////////////////////////////////////////////////////////////////
	
	protected ILoNum getFirstLoFromLoMap(SortedMap loMap, int circuitSize) {
		// Because the maps are sorted, this yields the lowest TUG2 and its lowest VC11/12; an
		// empty loMap makes firstKey throw.
		Integer tug2Obj = (Integer) loMap.firstKey();
		Integer vc11_12Obj = (Integer) ((SortedMap) loMap.get(tug2Obj)).firstKey();
		return HoLoFactory.createSdhAu3LoNum(circuitSize, tug2Obj.intValue(), vc11_12Obj.intValue());
	}

	//-- recycle --
	////////////////////////////////////////////////////////////////////////////////////

	public void recycle() {
		super.recycle();

		// The maps are dropped and this panel is detached as a listener; the null checks cover
		// combos that were never created.
		vc11_12Map = null;
		tug2Map = null;

		if (vc3CB != null)
			vc3CB.removeActionListener(this);
		if (tug2CB != null)
			tug2CB.removeActionListener(this);
		if (vc11_12CB != null)
			vc11_12CB.removeActionListener(this);
	}

	//--fullySelected--
	////////////////////////////////////////////////////////////////////////////////////

	protected boolean fullySelected() {
		if (!super.fullySelected())
			return false;
		
		// For LO types 5 and 13, any size other than 11 also needs a VC11/12 selection; every
		// other case keeps the parent's result.
		if (getCircuitInfoType() == 5 || getCircuitInfoType() == 13) {
		    if ((getCircuitInfoSize() != 11)) {
				if (vc11_12CB.getSelectedItem() == null)	
					return false;
				else
					return true;	
		    }
			else
			    return true;
		}
		else
			return true;
	}
	
	//--debugEndpoint--
	////////////////////////////////////////////////////////////////////////////////////
	
	protected void debugEndpoint(String preFace) {
		// With debugging on, adds the VC3 and the LO number's pretty string to the parent's
		// output.
		super.debugEndpoint(preFace);
		if (db.on()) {
			if (endpoint.getHoNum() != null)
				db.println(preFace + "vc3 = " + endpoint.getHoNum().toString());
		
			if (((SdhAu3LoNum) endpoint.getLoNum()) != null) {
				SdhAu3LoNum loNum = (SdhAu3LoNum)endpoint.getLoNum();
				db.println(preFace + loNum.prettyString());
			}
		}		
	}
	
	protected void setPortGroupingUI(boolean groupSelectedPorts) {
	}
}
