/*
 * Lets the user pick an SDH AU4 circuit endpoint: a VC4 combo for the high-order number, then
 * VC3/TUG3, TUG2 and VC11/VC12 combos for the low-order number. Selections cascade through
 * actionPerformed in a fixed order: VC4 fills VC3 from endpointMap, VC3 fills TUG2 from vc3Map,
 * and TUG2 fills VC11/VC12 from tug2Map. The last step builds the low-order number and stores it
 * on the endpoint. putInLoMap builds the nested map these steps read, keyed VC3 → TUG2 → VC11/12 →
 * end, or VC3 → end for VC3 circuits. localRefresh shows or hides the low-order rows to match the
 * circuit type and size.
 */
package sellatix.cms.ui;

import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ui.circuits.SortablePortString;
import sellatix.util.AnnotatedException;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SdhAu4LoNum;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class SdhAu4StEndpointPanel extends AbstractSdhStEndpointPanel {

  protected JLabel vc4LB;
  protected JComboBox vc4CB;

  /**
   * Holds the VC3 label and combo apart from the TUG2/VC11-12 group, so localRefresh can show the
   * VC3 row while hiding the deeper levels.
   */
  protected List vc3LoParts;

  public SdhAu4StEndpointPanel(String title, StEndpointPane pane) {
    super(title, pane);
  }

  /**
   * Adds four label/combo rows. The VC4 combo joins hoParts, and the other three join loParts
   * through the two sub-groups that the circuit-size logic toggles separately.
   */
  @Override
  protected void addComponents(GridBagConstraints c) {
    c.gridx = 0;
    c.gridwidth = 2;
    c.gridheight = GridBagConstraints.REMAINDER;
    c.gridheight = 1;

    vc4CB = addCB(vc4LB = new JLabel("VC4:",JLabel.RIGHT), "vc4CB", c);

    vc3CB = addCB(vc3LB = new JLabel("VC3:",JLabel.RIGHT), "vc3CB", c);

    tug2CB = addCB(tug2LB = new JLabel("TUG2:",JLabel.RIGHT), "tug2CB", c);

    // The label starts empty; localRefresh sets it to "VC11:" or "VC12:" once the circuit size is
    // known.
    vc11_12CB = addCB(vc11_12LB = new JLabel("",JLabel.RIGHT), "vc11_12CB", c);

    hoParts.add(vc4CB);

    vc3LoParts = new ArrayList<>();
    vc11_12LoParts = new ArrayList<>();

    vc3LoParts.add(vc3LB);
    vc3LoParts.add(vc3CB);

    vc11_12LoParts.add(tug2LB);
    vc11_12LoParts.add(tug2CB);
    vc11_12LoParts.add(vc11_12LB);
    vc11_12LoParts.add(vc11_12CB);

    loParts.addAll(vc3LoParts);
    loParts.addAll(vc11_12LoParts);
  }

  @Override
  protected void reset() {
    super.reset();
    resetLoNum();
  }

  @Override
  protected void resetLoNum() {
    // Clears only the stored numbers; combo contents and visibility are left as they are.
    loNum = null;
    vc11_12 = null;
    tug2 = null;
    vc3 = null;
  }

  @Override
  protected List getLoParts() {
    if(loParts.size() == 0) {

      if(vc3LoParts.size() == 0) {
        vc3LoParts.add(vc3LB);
        vc3LoParts.add(vc3CB);
      }

      if(vc11_12LoParts.size() == 0) {
        vc11_12LoParts.add(tug2LB);
        vc11_12LoParts.add(tug2CB);
        vc11_12LoParts.add(vc11_12LB);
        vc11_12LoParts.add(vc11_12CB);
      }

      loParts.addAll(vc3LoParts);
      loParts.addAll(vc11_12LoParts);
    }
    return loParts;
  }

  @Override
  protected JComboBox getHoCB() {
    return vc4CB;
  }

  /**
   * Called by superclass when the circuit info is refreshed.
   */
  @Override
  protected void localRefresh(ICircuitType type, int circuitSize) {
    if(type.isLoCircuitType()==false) {
      endpoint.setLoNum(null);
      vc11_12 = null;
      tug2 = null;
      vc3 = null;
      setComponentsVisible(loParts, false);
      return;
    }

    setComponentsVisible(vc3LoParts, true);

    if(circuitSize == 11) {
      // The VC3 value is kept here; only the deeper selections are dropped, because they are
      // hidden for this size.
      vc11_12 = null;
      tug2 = null;

      vc3LB.setText("VC3:");

      setComponentsVisible(vc11_12LoParts, false);

      return;

    } else {
      vc3LB.setText("TUG3:");
      setComponentsVisible(vc11_12LoParts, true);

      if(circuitSize == 9) {
        vc11_12LB.setText("VC11:");
      } else {
        vc11_12LB.setText("VC12:");
      }
    }
  }

  /**
   * Called upon selection of values in combo boxes.
   */
  @Override
  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();

    if(source == shelfCB) {
      super.actionPerformed(evt);

    } else if(source == slotCB) {
      super.actionPerformed(evt);

    } else if(source == portCB) {
      SortablePortString newPort = (SortablePortString) portCB.getSelectedItem();
      if(isNull(newPort, "newPort")) {
        return;
      }
      // Port changes load the entity mapped to the chosen port. If that throws AnnotatedException,
      // the entity is cleared instead.
      if(db.on()) {
        db.println(title + " actionPerformed: port " + port + " -> " + newPort);
      }
      port = newPort;
      try {
        setEntity((IEntityModel) portMap.get(port));
      } catch(AnnotatedException e) {
        if(db.on()) {
          db.println(title + " actionPerformed(portCB): exception in setEntity");
        }
        clearEntity(e, false);
      }

    } else if(source == vc4CB) {
      IHoNum newVc4 = (IHoNum) vc4CB.getSelectedItem();
      if(isNull(newVc4, "newVc4")) {
        return;
      }
      if(db.on()) {
        db.println(title + " actionPerformed: vc4 " + hoNum + " -> " + newVc4);
      }
      hoNum = newVc4;

      // The high-order number reaches the endpoint before the lookup, so it is set even if the
      // lookup below finds nothing usable.
      endpoint.setHoNum(hoNum);

      Object endpointMapVal = endpointMap.get(hoNum);
      if(isNull(endpointMapVal, "endpointMap value for VC4 " + hoNum.toString())) {
        return;

      } else if(endpointMapVal instanceof INetCircuitEnd) {

      } else if(endpointMapVal instanceof SortedMap) {
        // The deeper combos are emptied first, so a TUG2 or VC11/12 list from a previous VC4
        // cannot stay selectable.
        setCBList(tug2CB, null);
        setCBList(vc11_12CB, null);

        vc3Map = (SortedMap) endpointMapVal;
        setCBList(vc3CB, vc3Map.keySet());
        // With one candidate, it is selected and the combo disabled, so the user has nothing to
        // choose at this level.
        if(vc3Map.size() == 1) {
          vc3CB.setSelectedItem(vc3Map.firstKey());
          vc3CB.setEnabled(false);
        }

      } else {
        if(db.on()) {
          db.fine(title + " actionPerformed: endpointMap value "
              + "has wrong class: " + endpointMapVal.getClass().toString());
        }
        return;
      }
    } else if(source == vc3CB) {
      Integer newVc3 = (Integer) vc3CB.getSelectedItem();
      if(isNull(newVc3, "newVc3")) {
        return;
      }
      Integer validVc3 = (Integer) getValidSelectedItem(vc3CB, newVc3);

      if(db.on()) {
        db.println(title + " actionPerformed: vc3 " + vc3 + " -> " + validVc3);
      }
      vc3 = validVc3;

      // Size 11 ends the cascade at VC3 and builds the number from VC3 alone. Other sizes descend
      // into vc3Map, which the VC4 step must already have set.
      if(getCircuitInfoSize() == 11) {
        loNum = HoLoFactory.createVc3LoNum(vc3);
        endpoint.setLoNum(loNum);

      } else {
        setCBList(vc11_12CB, null);

        tug2Map = (SortedMap) vc3Map.get(vc3);
        setCBList(tug2CB, tug2Map.keySet());
        if(tug2Map.size() == 1) {
          tug2CB.setSelectedItem(tug2Map.firstKey());
          tug2CB.setEnabled(false);
        }
      }
    } else if(source == tug2CB) {
      Integer newTug2 = (Integer) tug2CB.getSelectedItem();
      if(isNull(newTug2, "newTug2")) {
        return;
      }
      Integer validTug2 = (Integer) getValidSelectedItem(tug2CB, newTug2);

      if(db.on()) {
        db.println(title + " actionPerformed: tug2 " + tug2 + " -> " + validTug2);
      }
      tug2 = validTug2;

      // tug2Map comes from the VC3 step, so TUG2 can only be chosen after VC3.
      vc11_12Map = (SortedMap) tug2Map.get(tug2);
      setCBList(vc11_12CB, vc11_12Map.keySet());
      if(vc11_12Map.size() == 1) {
        vc11_12CB.setSelectedItem(vc11_12Map.firstKey());
        vc11_12CB.setEnabled(false);
      }

    } else if(source == vc11_12CB) {
      Integer newVc11_12 = (Integer) vc11_12CB.getSelectedItem();
      if(isNull(newVc11_12, "newVc11_12")) {
        return;
      }
      Integer validVc11_12 = (Integer) getValidSelectedItem(
          vc11_12CB, newVc11_12);

      if(db.on()) {
        db.println(title + " actionPerformed: vc11_12 " + vc11_12 + " -> "
            + validVc11_12);
      }
      vc11_12 = validVc11_12;

      // Needs vc3 and tug2 set by the earlier steps; a null in either makes intValue throw
      // NullPointerException.
      loNum = HoLoFactory.createSdhAu4LoNum(getCircuitInfoSize(),
          vc3.intValue(), tug2.intValue(), vc11_12.intValue());

      endpoint.setLoNum(loNum);
    }
  }

  @Override
  protected void putInLoMap(SortedMap map, INetCircuitEnd end) {
    if((getCircuitInfoType() != 5)
        && (getCircuitInfoType() != 13)) {
      throw new IllegalArgumentException("The circuit type should be "
          + "VC_LO_CIRCUIT" + ".");
    }

    SdhAu4LoNum sonetAu4Lo = (SdhAu4LoNum) end.getLoNum();

    // No LoNum is valid when editing an existing VC3 endpoint
    if(sonetAu4Lo != null) {
      Integer vc3Num = new Integer(sonetAu4Lo.getVc3());

      int circSize = sonetAu4Lo.getCorrespondingCircuitSize();
      if(circSize != getCircuitInfoSize()) {
        throw new IllegalArgumentException("A circuit size "
            + "mismatch occurred. The circuit size should be "
            + getCircuitInfoSize() + ", but " + circSize + " is being returned.");
      }

      if(sonetAu4Lo.isVc3Num()) {
        map.put(vc3Num, end);

      } else {
        Integer tug2Num = new Integer(sonetAu4Lo.getTug2());
        Integer vc11_12Num = new Integer(sonetAu4Lo.getVc11_12());

        // Intermediate maps are created on first use, so entries that share a VC3 or TUG2 end up
        // in one subtree.
        SortedMap tmpTug2Map = (SortedMap) map.get(vc3Num);
        if(tmpTug2Map == null) {
          tmpTug2Map = new TreeMap();
          map.put(vc3Num, tmpTug2Map);
        }

        SortedMap tmpVc11_12Map = (SortedMap) tmpTug2Map.get(tug2Num);
        if(tmpVc11_12Map == null) {
          tmpVc11_12Map = new TreeMap();
          tmpTug2Map.put(tug2Num, tmpVc11_12Map);
        }

        tmpVc11_12Map.put(vc11_12Num, end);
      }
    }
  }

  @Override
  protected boolean inLoMap(SortedMap map, ILoNum num) {
    if(map == null) {
      return false;
    }

    SdhAu4LoNum sdhNum = (SdhAu4LoNum) num;
    Integer vc3Num = new Integer(sdhNum.getVc3());

    if(sdhNum.isVc3Num()) {
      return map.get(vc3Num) != null;
    }

    SortedMap tmpTug2Map = (SortedMap) map.get(vc3Num);
    Integer tug2Num = new Integer(sdhNum.getTug2());
    Integer vc11_12Num = new Integer(sdhNum.getVc11_12());

    if(tmpTug2Map == null) {
      return false;
    }

    SortedMap tmpVc11_12Map = (SortedMap) tmpTug2Map.get(tug2Num);
    if(tmpVc11_12Map == null) {
      return false;
    }

    return tmpVc11_12Map.containsKey(vc11_12Num);
  }

  @Override
  protected ILoNum getFirstLoFromLoMap(SortedMap map, int size) {
    Integer firstVc3 = (Integer) map.firstKey();

    if(map.get(firstVc3) instanceof SortedMap) {
      SortedMap tmpTug2Map = (SortedMap) map.get(firstVc3);
      Integer firstTug2 = (Integer) tmpTug2Map.firstKey();

      SortedMap tmpVc11_12Map = (SortedMap) tmpTug2Map.get(firstTug2);
      Integer vc11_12 = (Integer) tmpVc11_12Map.firstKey();
      return HoLoFactory.createSdhAu4LoNum(size, firstVc3.intValue(),
          firstTug2.intValue(), vc11_12.intValue());
    }
    return HoLoFactory.createVc3LoNum(firstVc3);
  }

  /**
   * Sets all the lo components based on the <code>loNum</code>.
   */
  @Override
  protected void setLoComponents(ILoNum lonum) {
    if(lonum == null) {
      db.fine("LoNum is null for 'setLoComponents'");
      return;
    }
    SdhAu4LoNum sonetLoNum = (SdhAu4LoNum) lonum;

    vc3CB.setSelectedItem(new Integer(sonetLoNum.getVc3()));
    // A VC3-only number has no TUG2 or VC11/12 part, so those combos are left untouched.
    if(!sonetLoNum.isVc3Num()) {
      tug2CB.setSelectedItem(new Integer(sonetLoNum.getTug2()));
      vc11_12CB.setSelectedItem(new Integer(sonetLoNum.getVc11_12()));
    }
  }

  /**
   * Sets the lo components from the stored lo values.
   */
  protected void setLoComponentsFromEndpoint() {
    setCBList(vc3CB, vc3 != null ? Collections.singleton(vc3) : null);
    vc3CB.setSelectedItem(vc3);

    setCBList(tug2CB, tug2 != null ? Collections.singleton(tug2) : null);
    tug2CB.setSelectedItem(tug2);

    setCBList(vc11_12CB, vc11_12 != null ? Collections.singleton(vc11_12)
        : null);
    vc11_12CB.setSelectedItem(vc11_12);

  }

}
