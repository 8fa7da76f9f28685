/*
 * Lets the user pick where a circuit sits on an SDH AU4 link: an HO number (VC4) and, for LO and
 * LO VCAT circuits, a TUG3/VC3, TUG2 and VC11/VC12 position. initCB asks the net link for the free
 * LO numbers under the chosen VC4 and groups them into nested sorted maps (vc3 to tug2 to vc11_12)
 * held in shared fields. actionPerformed walks those maps so each box lists only children of the
 * selection above it. getNetLinkSpan turns the final selection into a NetLinkSpan.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.topo.ServerTrailLink;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;
import sellatix.util.SdhAu4LoNum;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class SdhAu4HoLoPane extends AbstractSdhHoLoPane {
  /**
   * Kept alongside the superclass copy; initCB uses it to trace the size of each LO list.
   */
  private SDebug dbg;

  /**
   * Levels for setComponentsVisible: VC3_LEVEL covers the VC3, TUG2 and VC11/12 rows, TUG2_LEVEL
   * only the last two.
   */
  private static final int VC3_LEVEL = 0;
  private static final int TUG2_LEVEL = 1;

  public SdhAu4HoLoPane(SDebug dbg) {
    super(dbg);
    this.dbg = dbg;
  }

  /**
   * The VC11/12 box gets no listener because it is the last level; the other three drive the
   * cascade in actionPerformed.
   */
  protected void addMoreRows() {
    vc4LB = new JLabel("Source VC4");
    vc4CB = new JComboBox();
    vc4CB.addActionListener(this);
    gridPanel.addRow(vc4LB, vc4CB);

    vc3LB = new JLabel("TUG3");
    vc3CB = new JComboBox();
    vc3CB.addActionListener(this);
    gridPanel.addRow(vc3LB, vc3CB);

    tug2LB = new JLabel("TUG2");
    tug2CB = new JComboBox();
    tug2CB.addActionListener(this);
    gridPanel.addRow(tug2LB, tug2CB);

    vc11_12LB = new JLabel("VC12");
    vc11_12CB = new JComboBox();
    gridPanel.addRow(vc11_12LB, vc11_12CB);
  }

  public void disablePane() {
    cleanupControls();
    super.disablePane();
  }

  /**
   * Rebuilds the LO boxes for the current circuit type, size and VC4. Example: free LO numbers
   * (vc3,tug2,vc11_12) = (1,2,3), (1,2,1), (2,1,1) give vc3Map {1:{2:{1,3}}, 2:{1:{1}}}, so the
   * TUG3 box offers 1 and 2.
   */
  protected void initCB() {
    boolean isLo = false;

    if (circuitType.isLoCircuitType() || circuitType.isLoVcatCircuitType())
      isLo = true;
    setComponentsVisible(VC3_LEVEL, isLo);

    // Size 11 is handled as VC3: the label reads VC3, the TUG2 and VC11/12 rows are hidden and
    // vc3Map holds keys only.
    boolean vc3Flag = (circuitSize.getEnum() == 11);
    if (isLo)
      setComponentsVisible(TUG2_LEVEL, ! vc3Flag);

    if (vc3Flag)
      vc3LB.setText("VC3");
    else {
      vc3LB.setText("TUG3");
      vc11_12LB.setText(circuitSize.getEnum() == 9 ?
        "VC11" : "VC12");
    }

    if (isLo) {
      IHoNum selectedHo;
      // With the VC4 box disabled or empty, null is passed as the HO to getAvailableLoNumbers.
      if (vc4CB.isEnabled() && vc4CB.getSelectedIndex() >= 0)
        selectedHo = (IHoNum) vc4CB.getSelectedItem();
      else selectedHo = null;

      List list = getNetLink().getAvailableLoNumbers(
        selectedHo, circuitSize.getEnum());

      if (circuitType.isLoVcatCircuitType())
        filterLoNumbersForVcat(list, selectedHo);

      if (dbg.on())
        dbg.println("SdhAu4Pane: got LO list size=" + list.size() +
          " for ho#" + (selectedHo != null ? selectedHo.prettyString() : null));

      if (! list.isEmpty()) {
        vc3Map = new TreeMap();
        for (Iterator i = list.iterator(); i.hasNext();) {
          ILoNum loNum = (ILoNum) i.next();
          Integer vc3 = new Integer(((SdhAu4LoNum)loNum).getVc3());
          if (vc3Flag)
            vc3Map.put(vc3, null);
          else {
            Integer tug2 = new Integer(
              ((SdhAu4LoNum)loNum).getTug2());
            Integer vc11_12 = new Integer(
              ((SdhAu4LoNum)loNum).getVc11_12());

            tug2Map = (SortedMap) vc3Map.get(vc3);
            if (tug2Map == null)
              vc3Map.put(vc3, tug2Map = new TreeMap());

            vc11_12Map = (SortedMap) tug2Map.get(tug2);
            if (vc11_12Map == null)
              tug2Map.put(tug2, vc11_12Map = new TreeMap());

            vc11_12Map.put(vc11_12, null);
          }
        }

        vc3CB.setModel(new DefaultComboBoxModel(
          vc3Map.keySet().toArray()));
        // A single choice does not re-enable a box that was turned off earlier.
        if (vc3Map.keySet().size() > 1)
          vc3CB.setEnabled(true);
        // Selecting the first entry fires actionPerformed, which fills the TUG2 box and then the
        // VC11/12 box, so the add button test below sees the lower boxes already filled.
        vc3CB.setSelectedIndex(0);
      } else {
        vc3CB.removeAllItems();
        tug2CB.removeAllItems();
        vc11_12CB.removeAllItems();
      }

      // With an empty LO list the boxes are emptied, so the add button is left off as nothing is
      // selected.
      addButton.setEnabled(vc3CB.getSelectedIndex() >= 0 &&
        (vc3Flag || tug2CB.getSelectedIndex() >= 0 &&
        vc11_12CB.getSelectedIndex() >= 0));
    } else addButton.setEnabled(true);
  }

  protected JComboBox getHoCB() { return vc4CB; }

  /**
   * For LO circuits the selection change fires actionPerformed, which reruns initCB for the new
   * VC4.
   */
  protected void selectHoCB(IHoNum ho) {
    vc4CB.setSelectedItem(ho);
  }

  /**
   * The order matters: each selection fires the cascade that refills the box below, so TUG2 is set
   * only after the TUG3 box has repopulated it.
   */
  protected void selectLoCB(ILoNum lo) {
    if (lo != null) {
      SdhAu4LoNum vc4 = (SdhAu4LoNum) lo;
      vc3CB.setSelectedItem(new Integer(vc4.getVc3()));
      if (! vc4.isVc3Num()) {
        tug2CB.setSelectedItem(new Integer(vc4.getTug2()));
        vc11_12CB.setSelectedItem(
          new Integer(vc4.getVc11_12()));
      }
    }
  }

  /**
   * The VC4 listener is taken off while that box is emptied so the change cannot reach
   * actionPerformed and rerun initCB. It is added back afterwards.
   */
  protected void cleanupControls() {
    vc4CB.removeActionListener(this);
    vc4CB.removeAllItems();
    vc4CB.addActionListener(this);

    vc3CB.removeAllItems();
    tug2CB.removeAllItems();
    vc11_12CB.removeAllItems();
  }

  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == getHoCB()) {
      if (circuitType != null && (circuitType.isLoCircuitType() ||
          circuitType.isLoVcatCircuitType()))
        initCB();
    }
    else if (event.getSource() == vc3CB) {
      if (vc3CB.getSelectedIndex() >= 0) {
        Integer vc3 = (Integer) vc3CB.getSelectedItem();
        // A VC3 circuit has no TUG2 level, so nothing below is filled.
        if (circuitSize.getEnum() == 11)
          return;

        // The chosen map is kept in the field so the TUG2 branch looks up children of this TUG3.
        tug2Map = (SortedMap) vc3Map.get(vc3);
        tug2CB.setModel(new DefaultComboBoxModel(
          tug2Map.keySet().toArray()));
        if (tug2Map.keySet().size() > 1)
          tug2CB.setEnabled(true);
        tug2CB.setSelectedIndex(0);
      }
    }
    else if (event.getSource() == tug2CB) {
      if (tug2CB.getSelectedIndex() >= 0) {
        Integer tug3 = (Integer) tug2CB.getSelectedItem();
        vc11_12Map = (SortedMap) tug2Map.get(tug3);
        vc11_12CB.setModel(new DefaultComboBoxModel(
          vc11_12Map.keySet().toArray()));
        if (vc11_12Map.keySet().size() > 1)
          vc11_12CB.setEnabled(true);
        vc11_12CB.setSelectedIndex(0);
      }
      // The add button follows whether a VC11/12 position is now chosen.
      addButton.setEnabled(vc11_12CB.getSelectedIndex() >= 0);
    }
  }

  /**
   * Shows a fixed span. All controls and the add button are turned off first, then the link is set
   * and the span's HO and LO values are loaded top-down. Levels below VC3 are skipped when the
   * span's LO number is a VC3 number.
   */
  public void enable(INetLinkSpan span) {
    setEnabledControls(false);
    from.setEnabled(false);
    addButton.setEnabled(false);

    setNetLink(span.getLink());
    setUniqueItem(getHoCB(), span.getSrcHoNum(), true);
    SdhAu4LoNum vc4 = (SdhAu4LoNum) span.getLoNum();
    if (vc4 != null) {
      setUniqueItem(vc3CB, new Integer(vc4.getVc3()), true);
      if (! vc4.isVc3Num()) {
        setUniqueItem(tug2CB, new Integer(vc4.getTug2()),
          true);
        setUniqueItem(vc11_12CB, new Integer(vc4.getVc11_12()),
          false);
      }
    }
  }

  /**
   * Returns null when no link is set or an LO selection is incomplete. The test reads as: no TUG3
   * chosen, or no VC11/12 chosen on a size other than 11.
   */
  public INetLinkSpan getNetLinkSpan() {
    NetLinkSpan span = null;
    if (getNetLink() != null) {
      IHoNum srcHoNum = null, dstHoNum = null;
      SdhAu4LoNum vc4 = null;
      boolean isLoCircuit = false;

      if (circuitType != null && (circuitType.isLoCircuitType() ||
          circuitType.isLoVcatCircuitType()))
        isLoCircuit = true;

      if (circuitType != null && isLoCircuit) {
        if (vc3CB.getSelectedIndex() == -1 ||
            vc11_12CB.getSelectedIndex() == -1 &&
            circuitSize.getEnum() != 11)
          return null;

        if (circuitSize != null) {
          // Levels with no selection go to the factory as 0.
          int vc3 = 0, tug2 = 0;
          int vc11_12 = 0;

          if (vc3CB.getSelectedIndex() >= 0)
            vc3 = ((Integer)vc3CB.getSelectedItem()).intValue();
          if (tug2CB.getSelectedIndex() >= 0)
            tug2 = ((Integer)tug2CB.getSelectedItem()).intValue();

          if (vc11_12CB.getSelectedIndex() >= 0)
            vc11_12 = ((Integer)vc11_12CB.getSelectedItem()).
              intValue();

          vc4 = HoLoFactory.createSdhAu4LoNum(
            circuitSize.getEnum(), vc3, tug2, vc11_12);
        }
      }

      // A LO tunnel uses the link's own HOs. A server trail maps the chosen VC4 to a destination
      // HO, using the LO number for LO trails. Any other link uses the chosen VC4 for both ends,
      // or leaves both null when none is chosen.
      if (getNetLink().isLOTunnel()) {
        srcHoNum = getNetLink().getSrcHo();
        dstHoNum = getNetLink().getDstHo();
      }
      else if (getNetLink().isServerTrail()) {
        ServerTrailLink stl = (ServerTrailLink) getNetLink();
        srcHoNum = (IHoNum) getHoCB().getSelectedItem();
        if (stl.getPrefs().isLoTrail())
          dstHoNum = stl.getDstHoLo(srcHoNum, vc4).getHoNum();
        else dstHoNum = stl.getDstHo(srcHoNum);
      }
      else if (getHoCB().getSelectedIndex() >= 0) {
        srcHoNum = (IHoNum) getHoCB().getSelectedItem();
        dstHoNum = srcHoNum;
      }

      // The reverse link is looked up in cktMap for the span.
      span = new NetLinkSpan(getNetLink(),
        cktMap.findReverseLink(getNetLink()), srcHoNum, dstHoNum, vc4);
    }
    return span;
  }

  /**
   * initCB first sets all three rows with VC3_LEVEL, then for a VC3 size hides the TUG2 and
   * VC11/12 rows again with TUG2_LEVEL.
   */
  private void setComponentsVisible(int level, boolean flag) {
    switch (level) {
      case VC3_LEVEL:
        vc3LB.setVisible(flag);
        vc3CB.setVisible(flag);
        // falls through: the VC3 level also covers the TUG2 rows
      case TUG2_LEVEL:
        tug2LB.setVisible(flag);
        tug2CB.setVisible(flag);
        vc11_12LB.setVisible(flag);
        vc11_12CB.setVisible(flag);
    }
  }

  /**
   * Empties all four boxes without touching the VC4 listener, unlike cleanupControls.
   */
  protected void clearControls() {
    vc4CB.removeAllItems();
    vc3CB.removeAllItems();
    tug2CB.removeAllItems();
    vc11_12CB.removeAllItems();
  }

  /**
   * Turns all four boxes on or off together; initCB later re-enables only the LO boxes that have
   * more than one choice.
   */
  protected void setEnabledControls(boolean flag) {
    vc4CB.setEnabled(flag);
    vc3CB.setEnabled(flag);
    tug2CB.setEnabled(flag);
    vc11_12CB.setEnabled(flag);
  }
}
