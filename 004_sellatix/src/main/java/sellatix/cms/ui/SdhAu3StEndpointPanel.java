package sellatix.cms.ui;

import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ui.circuits.SortablePortString;
import sellatix.util.AnnotatedException;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SdhAu3LoNum;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/** A UI panel to choose SDH AU3 lower order circuit endpoints.
 */
public class SdhAu3StEndpointPanel extends AbstractSdhStEndpointPanel {

    public SdhAu3StEndpointPanel(String title, StEndpointPane parent) {
        super(title, parent);
    }

    protected void addComponents(GridBagConstraints gc) {
        gc.gridx = 0;
        gc.gridwidth = 2;
        gc.gridheight = GridBagConstraints.REMAINDER;
        // This overrides the REMAINDER value set just above, so each combo box takes one row.
        gc.gridheight = 1;

        // Add the dependent comboBoxes

        vc3CB = addCB(vc3LB = new JLabel("VC3:", SwingConstants.RIGHT), "vc3CB", gc);
        tug2CB = addCB(tug2LB = new JLabel("TUG2:", SwingConstants.RIGHT), "tug2CB", gc);
        vc11_12CB = addCB(vc11_12LB = new JLabel("", SwingConstants.RIGHT), "vc11_12CB", gc);

        // Track the components in sublists

        hoParts.add(vc3CB);
        vc11_12LoParts = new ArrayList();
        vc11_12LoParts.add(tug2LB);
        vc11_12LoParts.add(tug2CB);
        vc11_12LoParts.add(vc11_12LB);
        vc11_12LoParts.add(vc11_12CB);
        loParts.addAll(vc11_12LoParts);
    }

    /**
     * Rebuilds the low-order list when it has been emptied. vc11_12LoParts is refilled only if it
     * is empty too, which avoids duplicate entries.
     */
    protected List getLoParts() {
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

    protected void reset() {
        super.reset();
        resetLoNum();
    }

    protected void resetLoNum() {
        loNum = null;
        vc11_12 = null;
        tug2 = null;
    }

    protected void setLoComponents(ILoNum loNum) {
        tug2CB.setSelectedItem(tug2);
        vc11_12CB.setSelectedItem(vc11_12);
    }

    protected JComboBox getHoCB() { return vc3CB; }

    // Handles selection changes in the endpoint combo boxes.

    public void actionPerformed (ActionEvent e) {
        Object source = e.getSource ();
        if (source == shelfCB) {
            super.actionPerformed(e);
        }
        else if (source == slotCB) {
            super.actionPerformed(e);
        }
        else if (source == portCB) {
            SortablePortString sps = (SortablePortString) portCB.getSelectedItem();
            if (isNull(sps, "newPort")) return;
            if (db.on()) db.println(title + " actionPerformed: port " + port + " -> " + sps);
            port = sps;
            try {
                setEntity((IEntityModel) portMap.get(port));
            }
            catch (AnnotatedException ae) {
                if (db.on()) db.println(title + " actionPerformed(portCB): exception in setEntity");
                clearEntity(ae, false);
            }
        }
        else if (source == vc3CB) {
            IHoNum newVc3 = (IHoNum) vc3CB.getSelectedItem();
            if (isNull(newVc3, "newVc3")) return;
            if (db.on()) db.println(title + " actionPerformed: vc3 " + vc3 + " -> " + newVc3);
            hoNum = newVc3;
            endpoint.setHoNum(hoNum);
            Object eEnd = endpointMap.get(hoNum);
            // Returns early when the VC3 has no endpoint entry. A value that is directly an
            // endpoint needs no TUG2 or VC11/12 selection.
            if (isNull(eEnd, "endpointMap value for VC4 " + hoNum.toString())) return;
            if (eEnd instanceof INetCircuitEnd) {}
            else if (eEnd instanceof SortedMap) {
                tug2Map = (SortedMap) eEnd;
                setCBList(tug2CB, tug2Map.keySet());
	    
                // If there is only one tug2, then the drop point
                // is described by the VC3 only.  There is no need to
                // make the tug2CB selectable, so set the tug2CB to
                // the first tug2 value and disable it.
	    
                if (tug2Map.size() == 1) {
                    tug2CB.setSelectedItem(tug2Map.firstKey());
                    tug2CB.setEnabled(false);
                }

                // The user will need to select a vc11_12, so clear
                // the combo boxes for all lower order paths that
                // depend on it.

                setCBList(vc11_12CB, null);
            }
        }
        else if (source == tug2CB) {
            Integer newTug2 = (Integer) tug2CB.getSelectedItem();
            if (isNull(newTug2, "newTug2")) return;
            newTug2 = (Integer) getValidSelectedItem(tug2CB, newTug2);
            if (db.on()) db.println (title + " actionPerformed: tug2 " + tug2 + " -> " + newTug2);
            tug2 = newTug2;

            // If a tug2 is selected, then the user needs to be able
            // to choose which vc11_12 to use.

            vc11_12Map = (SortedMap) tug2Map.get(tug2);
            setCBList(vc11_12CB, vc11_12Map.keySet());

            // If there is only one vc11_12, then this is the endpoint
            // where the drop and normal endpoint are the same.  There
            // is no need to make the vc11_12CB selectable, so set
            // the vc11_12CB to the first vc11_12 value and disable it.

            if (vc11_12Map.size() == 1) {
                vc11_12CB.setSelectedItem(vc11_12Map.firstKey());
                vc11_12CB.setEnabled(false);
            }
        }
        else if (source == vc11_12CB) {
            Integer newVc11_12 = (Integer) vc11_12CB.getSelectedItem();
            if (isNull(newVc11_12, "newVc11_12")) return;
            newVc11_12 = (Integer) getValidSelectedItem(vc11_12CB, newVc11_12);
            if (db.on()) db.println (title + " actionPerformed: vc11_12 " + vc11_12 + " -> " + newVc11_12);
            vc11_12 = newVc11_12;

            // A change in the Vc11_12CB could influence the
	    // endpointMap, but we can just create a loNum directly
	    // and get the correct endpoint.
	    
            loNum = HoLoFactory.createSdhAu3LoNum (getCircuitInfoSize(), tug2.intValue(), vc11_12.intValue());
            endpoint.setLoNum(loNum);
        }
    }

    protected void putInLoMap(SortedMap map, INetCircuitEnd netCEnd) {
        // Only circuit info types 5 and 13 are accepted here; any other type throws.
        if (getCircuitInfoType() != 5 && getCircuitInfoType() != 13) {
            throw new IllegalArgumentException("The circuit type should be " +
					       "VC_LO_CIRCUIT.");
        }
        SdhAu3LoNum loNum = (SdhAu3LoNum) netCEnd.getLoNum();
        if (loNum != null) {
            Integer tug2 = new Integer(loNum.getTug2());
            Integer vc11_12 = new Integer(loNum.getVc11_12());
            // Rejects entries whose low-order size differs from this circuit's size, so the map
            // never mixes sizes.
            if (loNum.getCorrespondingCircuitSize() != getCircuitInfoSize()) {
                throw new IllegalArgumentException("A circuit size mismatch occurred. " +
					       "The circuit size should be " + 
					       getCircuitInfoSize() + ", but " + 
					       loNum.getCorrespondingCircuitSize() + 
					       " is being returned.");
            }

            // Uses the field vc3, not this endpoint's high-order number. A repeat put replaces the
            // entry and only logs.
            if (vc3Map.put(vc3, map) != null) {
                if (db.on()) db.println(title + " getDropPoints: multiple endpoints with " +
                                        "VC3 = " + netCEnd.getHoNum() + ", Tug 2 = " +
                                        ((SdhAu3LoNum) netCEnd.getLoNum()).getTug2());
            }
	    
            // The map is built as TUG2 to a sorted map of VC11/12 to endpoint. Missing inner maps
            // are created on first use.
            SortedMap vc12GroupMap = (SortedMap) map.get(tug2);
            if (vc12GroupMap == null) {
                vc12GroupMap = new TreeMap();
                map.put(tug2, vc12GroupMap);
            }

            // A duplicate TUG2/VC11/12 pair replaces the earlier endpoint and is only logged.
            if (vc12GroupMap.put(vc11_12, netCEnd) != null) {
                if (db.on()) db.println(title + " getDropPoints: multiple endpoints with " +
                                        "VC3 = " + netCEnd.getHoNum() + ", Tug 2 = " + tug2 +
                                        ", VC11_12 = " + vc11_12);
            }
        }
    }

    protected boolean inLoMap(SortedMap loMap, ILoNum loNum) {
        if (loMap == null) return false;
        SdhAu3LoNum ln = (SdhAu3LoNum) loNum;
        Integer tug2 = new Integer(ln.getTug2());
        Integer vc11_12 = new Integer(ln.getVc11_12());

        SortedMap vc12SubMap = (SortedMap) loMap.get(tug2);
        if (vc12SubMap == null) return false;
        return vc12SubMap.containsKey(vc11_12);
    }

    /** Get the first ILoNum from the specified map of drop points,
	built for a circuit of the specified size.
	@param loMap the Map of drop points to search
	@param circuitSize the required size of the circuit
	@return the first drop point in loMap
    */

    protected ILoNum getFirstLoFromLoMap (SortedMap loMap, int circuitSize) {
        // Both maps must be non-empty, or firstKey throws. Sorted keys make this the lowest TUG2
        // and then the lowest VC11/12.
        Integer tug2 = (Integer) loMap.firstKey();
        SortedMap vc12SubMap = (SortedMap) loMap.get(tug2);
        Integer vc11_12 = (Integer) vc12SubMap.firstKey();
        return HoLoFactory.createSdhAu3LoNum (circuitSize, tug2.intValue(), vc11_12.intValue());
    }

    protected void localRefresh(ICircuitType ct, int loCircuitSize) {
        if (ct.isLoCircuitType () || ct.isLoVcatCircuitType()) {
            setComponentsVisible (vc11_12LoParts, true);
            // Size 9 is labelled VC11; every other low-order size is labelled VC12.
            if (loCircuitSize == 9) vc11_12LB.setText ("VC11:");
            else                    vc11_12LB.setText ("VC12:");
        }
        else {
            // The user shouldn't be able to choose a VC11/VC12 endpoint.
            // Setting the LOnum of the endpoint field to null results in
            // the getEndpoint method returning an endpoint with a null
            // LoNum, but everything else will be set.

            endpoint.setLoNum (null);

            vc11_12 = null;
            tug2 = null;

            setComponentsVisible (loParts, false);
        }
    }
}
