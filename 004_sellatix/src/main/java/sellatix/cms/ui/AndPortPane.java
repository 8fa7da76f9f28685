/*
 * Wizard page where the user picks a working port and a protect port toward each of two
 * neighbouring nodes. enteringPage fills all four combo boxes with the ports available for
 * upgrade. Choosing a working port narrows the protect box on the same side to the 1+1-compatible
 * ports, sorted by slot and port number. validatePage checks that all four are chosen and
 * distinct, then asks the shared upgrade model to create the DCC connections and 1+1 groups. It
 * stores the chosen ports and the resulting 1+1 elements in the parent dialog, which getStatusText
 * later reads.
 */
package sellatix.cms.ui;

import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.AddNode2OnePlusOneModel;
import sellatix.cms.model.ElementModels;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IElementModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IOnePlusOneModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.ITdmPortModel;
import sellatix.util.SDebug;
import sellatix.util.gui.GridBagPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AndPortPane extends WizardPane implements ActionListener {

  /**
   * Owning dialog that supplies the node and link models and the cell renderer, and receives the
   * selected ports and 1+1 elements.
   */
  private AddNode2OnePlusOneDialog parent;

  /**
   * Boxes numbered 1 belong to the panel for the source node and those numbered 2 to the panel for
   * the destination node.
   */
  private JComboBox work1PortCB;
  private JComboBox protect1PortCB;
  private JComboBox work2PortCB;
  private JComboBox protect2PortCB;

  /**
   * Ports offered for upgrade, replaced on each enteringPage call.
   */
  List portsList = new ArrayList();

  /**
   * Working port last handled on each side, so actionPerformed rebuilds the protect list only when
   * the working selection really changes.
   */
  private IEntityModel lastSelectedWorkModel1 = null;
  private IEntityModel lastSelectedWorkModel2 = null;

  public AndPortPane(String title, AddNode2OnePlusOneDialog parent) {
    super(title, parent);

    this.parent = parent;

    work1PortCB = new JComboBox();
    protect1PortCB = new JComboBox();
    work2PortCB = new JComboBox();
    protect2PortCB = new JComboBox();

    GridBagPanel rootPanel = new GridBagPanel();
    rootPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    rootPanel.fillBoth();
    rootPanel.add(createPanel(parent.getSrcNodeName()), 0, 1);

    rootPanel.fillBoth();
    rootPanel.add(createPanel(parent.getDstNodeName()), 1, 1);

    setLayout(new BorderLayout());
    add(rootPanel, BorderLayout.CENTER);

  }

  private JPanel createPanel(String targetName) {

    JPanel panel = new JPanel(new BorderLayout());

    panel.add(getSubPanel(targetName), BorderLayout.CENTER);
    panel.setBorder(BorderFactory.createTitledBorder("To Node " + targetName));

    return panel;

  }

  private JPanel getSubPanel(String targetName) {

    JPanel panel = new JPanel();

    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    layout.setConstraints(panel, c);
    panel.setLayout(layout);
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(1, 1, 1, 1);
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    c.gridheight = 1;

    // addCB advances c.gridy after each call, so the shared constraints place the working row
    // above the protect row.
    addCB(panel, new JLabel("Working Port: ", SwingConstants.RIGHT), c, true,
          targetName);
    addCB(panel, new JLabel("Protect Port: ", SwingConstants.RIGHT), c, false,
          targetName);

    return panel;

  }

  /**
   * Chooses the box by comparing targetName with the source node name; a match selects the side-1
   * box, any other name the side-2 box.
   */
  private void addCB(JPanel panel, JLabel label, GridBagConstraints c,
                     boolean isWork, String targetName) {
    JComboBox cb = null;
    c.gridwidth = 1;
    c.gridx = 0;
    panel.add(label, c);

    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    c.gridx = 1;

    if (isWork) {
      if (targetName.compareTo(parent.getSrcNodeName()) == 0) {
        cb = work1PortCB;
      } else {
        cb = work2PortCB;
      }
    } else {
      if (targetName.compareTo(parent.getSrcNodeName()) == 0) {
        cb = protect1PortCB;
      } else {
        cb = protect2PortCB;
      }
    }

    panel.add(cb, c);

    c.gridy++;

  }

  /**
   * Only the two working boxes are handled here; an event from a protect box leaves workCB null,
   * so nothing changes.
   */
  public void actionPerformed(ActionEvent ev) {
    Object source = ev.getSource();
    JComboBox workCB = null;
    JComboBox protectCB = null;
    IEntityModel lastSelectedWorkModel = null;

    if (source == work1PortCB) {
      workCB = work1PortCB;
      protectCB = protect1PortCB;
      lastSelectedWorkModel = this.lastSelectedWorkModel1;
    }
    else if (source == work2PortCB) {
      workCB = work2PortCB;
      protectCB = protect2PortCB;
      lastSelectedWorkModel = this.lastSelectedWorkModel2;
    }
    if (workCB != null && workCB.getSelectedItem() != null &&
        workCB.getSelectedItem() != lastSelectedWorkModel) {
      // The protect selection is cleared first so that a port chosen for the previous working port
      // is not kept.
      protectCB.setSelectedItem(null);
      try {
        IElementModel selectedElem =
            this.parent.newNetElement.getNodeModel().getIElementModels().
            getIElementModel( (IEntityModel) workCB.getSelectedItem());

        // Ports that can pair with the chosen working port as 1+1. SONET DCC terminations are
        // removed from the set, and so are ports with a test access point when the node provides
        // the test-access feature.
        Set portsSet =
            this.parent.newNetElement.getNodeModel().getIElementModels().
            getOnePlusOneCompatibleEntities(selectedElem);
        Iterator iter = portsSet.iterator();
        ITdmPortModel tdmPort;
        while (iter.hasNext()) {
          tdmPort = (ITdmPortModel) iter.next();
          boolean isTestAccessPort = false;
          if (this.parent.newNetElement.getNodeModel().provides(Feature.TEST_ACCESS)) {
            isTestAccessPort = tdmPort.hasTestAccessPoint();
          }
          if (tdmPort.isSonetDccTermination() || isTestAccessPort) {
            iter.remove();
          }
        }
        Object[] ports = portsSet.toArray(new ITdmPortModel[0]);
        // Sorts by slot, then by port number, e.g. s2/p1, s2/p3, s3/p1.
        Arrays.sort(ports, new PortComparator());
        setCBList(protectCB, (ITdmPortModel[]) ports);
      }
      catch (AbstractCmsNoSuchElementException e) {
        db.printStackTrace(e);
      }
      // The new working selection is recorded even when the lookup threw, so the same item will
      // not trigger another rebuild until the selection changes.
      if (source == work1PortCB) {
        this.lastSelectedWorkModel1 = (IEntityModel) workCB.getSelectedItem();
      } else {
        this.lastSelectedWorkModel2 = (IEntityModel) workCB.getSelectedItem();
      }
    }
  }

  /**
   * Enables all three navigation buttons whenever the page is refreshed.
   */
  public void refresh() {
    parent.setNextEnabled(true);
    parent.setBackEnabled(true);
    parent.setCancelEnabled(true);
  }

  // Set the list for CB with given ports array
  protected void setCBList(JComboBox cb, ITdmPortModel[] models) {
    // The listener is removed while the model is swapped, so the programmatic
    // setSelectedItem(null) below does not re-enter actionPerformed. The box always ends with no
    // selection.
    DefaultComboBoxModel model = new DefaultComboBoxModel(models);
    cb.removeActionListener(this);
    if (models != null) {
      cb.setModel(model);
    }
    if (null == models) {
      cb.setEnabled(false);
    }
    else {
      cb.setEnabled(true);
      cb.addActionListener(this);
    }
    cb.setSelectedItem(null);
  }

  /**
   * Throws with a user-facing message when a port is missing or chosen twice; otherwise it
   * performs the upgrade at once, so a successful call changes the node model.
   */
  public void validatePage() throws Exception {
    if (db.on) {
      db.println("validatePage() called");
    }

    // If the node is unreachable, then in the "front" pane
    // we will see nothing but a message saying the node is 
    // unreachable.  In that case we simply validate the page
    // and move to the next page.
    if (this.parent.isNodeUnreachable()) {
      return;
    }

    if (work1PortCB.getSelectedItem() == null ||
        protect1PortCB.getSelectedItem() == null ||
        work2PortCB.getSelectedItem() == null ||
        protect2PortCB.getSelectedItem() == null ) {
      throw new Exception("All the working and protect ports on the node "
                          + "must be selected.");
    }
    else {

      // make sure each port was selected only once:
      ArrayList l = new ArrayList();
      Object o1 = work1PortCB.getSelectedItem();
      Object o2 = protect1PortCB.getSelectedItem();
      Object o3 = work2PortCB.getSelectedItem();
      Object o4 = protect2PortCB.getSelectedItem();
      l.add(o1);
      l.add(o2);
      l.add(o3);
      l.add(o4);

      // With exactly four entries, an item that appears twice has differing first and last
      // indexes. For example, if o1 equals o3, indexOf gives 0 and lastIndexOf gives 2.
      if (l.indexOf(o1) != l.lastIndexOf(o1) ||
          l.indexOf(o2) != l.lastIndexOf(o2) ||
          l.indexOf(o3) != l.lastIndexOf(o3) ||
          l.indexOf(o4) != l.lastIndexOf(o4))
      {
        throw new Exception("A port cannot be selected twice.");
      }

      // create the internal dcc connection and upgrade to 1+1:
      IOnePlusOneModel onePlusOneModel = (IOnePlusOneModel)this.parent.linkModel.getEndElementModel(true);
      IRevertiveBehavior revSw = onePlusOneModel.getReversion();

      // Each protect port goes with its label from the dialog's renderer, shortened by
      // truncateString.
      AddNode2OnePlusOneModel.instance().createDccAndOnePlusOne(
          this.parent.newNetElement.getNodeModel(),
          this.parent.isLdccLink,
          (IEntityModel)o1, (IEntityModel)o2,
          ElementModels.truncateString(
              this.parent.entityCellRenderer.getString(o2,
                "slot ")),
          (IEntityModel)o3, (IEntityModel)o4,
          ElementModels.truncateString(
              this.parent.entityCellRenderer.getString(o4,
                "slot ")),
          revSw);

      // retrieving the 1+1 elements of the working ports
      Collection collection = this.parent.newNetElement.getNodeModel().
          getIElementModels().getOnePlusOneElements();
      // A 1+1 element is matched to a side when its working entity index equals that side's
      // working port. If none matches, addOpo1 or addOpo2 keeps its earlier value.
      IOnePlusOneModel currElement;
      for (Iterator iter = collection.iterator(); iter.hasNext(); ) {
        currElement = (IOnePlusOneModel) iter.next();

        if (currElement.getWorkingEntityIndex() ==
            ( (IEntityModel) o1).getEntityIndex()) {
          this.parent.addOpo1 = currElement;
        }
        if (currElement.getWorkingEntityIndex() ==
            ( (IEntityModel) o3).getEntityIndex()) {
          this.parent.addOpo2 = currElement;
        }
      }

      // auto-set the admin state of the ports
      ( (IPortModel) o1).maybeSetAdminState(0, 1, 0);
      ( (IPortModel) o2).maybeSetAdminState(0, 1, 0);
      ( (IPortModel) o3).maybeSetAdminState(0, 1, 0);
      ( (IPortModel) o4).maybeSetAdminState(0, 1, 0);

      // getStatusText builds its summary from these four fields.
      this.parent.workModel1 = (IEntityModel) o1;
      this.parent.protectModel1 = (IEntityModel) o2;
      this.parent.workModel2 = (IEntityModel) o3;
      this.parent.protectModel2 = (IEntityModel) o4;

      // The refiber-protect pane is added only after the upgrade call has returned without
      // throwing.
      this.parent.addRefiberProtectPane();

    }

  }

  /**
   * Gives one line per port, e.g. "-Working port to A: s3/p2". It returns an empty string when the
   * node is unreachable, since no ports were chosen then.
   */
  protected String getStatusText() {
    StringBuffer str = new StringBuffer();
    if (db.on) {
      db.println("getStatusText() called");
    }
    if (this.parent.isNodeUnreachable()) {
      return "";
    }

    str.append("-Working port to " + this.parent.getSrcNodeName() + ": s" +
               this.parent.workModel1.getSlot() + "/p" +
               this.parent.workModel1.getPort() + "\n");
    str.append("-Protect port to " + this.parent.getSrcNodeName() + ": s" +
               this.parent.protectModel1.getSlot() + "/p" +
               this.parent.protectModel1.getPort() + "\n");
    str.append("-Working port to " + this.parent.getDstNodeName() + ": s" +
               this.parent.workModel2.getSlot() + "/p" +
               this.parent.workModel2.getPort() + "\n");
    str.append("-Protect port to " + this.parent.getDstNodeName() + ": s" +
               this.parent.protectModel2.getSlot() + "/p" +
               this.parent.protectModel2.getPort() + "\n");

    return str.toString();
  }

  public void enteringPage() {
    if (db.on) {
      db.println("enteringPage() called");
    }

    // The cleared list is then replaced by a freshly fetched one.
    portsList.clear();

    work1PortCB.setRenderer(this.parent.entityCellRenderer);
    protect1PortCB.setRenderer(this.parent.entityCellRenderer);
    work2PortCB.setRenderer(this.parent.entityCellRenderer);
    protect2PortCB.setRenderer(this.parent.entityCellRenderer);

    portsList = AddNode2OnePlusOneModel.instance().
        getAvailablePortsForUpgrade(
        this.parent.newNetElement.getNodeModel(),
        this.parent.netLink.getLinkModel());
    // The boxes are filled only while the first working box is empty, so coming back to this page
    // keeps the lists and choices made earlier.
    if (work1PortCB.getItemCount() == 0) {
      setCBList(work1PortCB, (ITdmPortModel[]) portsList.
                toArray(new ITdmPortModel[0]));
      setCBList(protect1PortCB, (ITdmPortModel[]) portsList.
                toArray(new ITdmPortModel[0]));
      setCBList(work2PortCB, (ITdmPortModel[]) portsList.
                toArray(new ITdmPortModel[0]));
      setCBList(protect2PortCB, (ITdmPortModel[]) portsList.
                toArray(new ITdmPortModel[0]));
    }

    // Resize the dialog to a height that is good for this page.
    Dimension size = this.parent.getSize();
    // Keeps the current width and sets the height to 340 for this page.
    this.parent.setSize(new Dimension(size.width,
                                      340
                                      ));

    this.revalidate();
    this.parent.invalidate();
    this.parent.validate();
    this.parent.repaint();
  }

  public void dispose() {
    if (db.on) {
      db.println("dispose() called");
    }
    super.dispose();
  }

  /**
   * Orders by slot and then compares the port-number arrays element by element; when one array is
   * a prefix of the other, the shorter sorts first. For example, [1,3] comes before [1,10] because
   * 3 < 10, and [1] comes before [1,2].
   */
  private class PortComparator
      implements Comparator {
    // Compare ports' slot and port number
    public int compare(Object o1, Object o2) {
      if (!(o1 instanceof IPortModel) || !(o2 instanceof IPortModel)) {
        return -1;
      }
      IPortModel port1 = (IPortModel) o1;
      IPortModel port2 = (IPortModel) o2;
      if (port1.getSlot() == port2.getSlot()) {
        try {
          int[] portnum1 = port1.getPortNum();
          Integer[] p1num = new Integer[portnum1.length];
          for (int i = 0; i < portnum1.length; i++) {
            p1num[i] = new Integer(portnum1[i]);
          }
          int[] portnum2 = port2.getPortNum();
          Integer[] p2num = new Integer[portnum2.length];
          for (int i = 0; i < portnum2.length; i++) {
            p2num[i] = new Integer(portnum2[i]);
          }
          int in = (p1num.length < p2num.length) ? p1num.length : p2num.length;

          for (int i = 0; i < in; i++) {
            if (p1num[i].compareTo(p2num[i]) == 0) {
              continue;
            }
            else {
              return p1num[i].compareTo(p2num[i]);
            }
          }
          return (p1num.length < p2num.length) ? -1 :
              (p1num.length == p2num.length) ? 0 : 1;
        }
        catch (NumberFormatException e) {
          if (db.on) {
            db.printStackTrace(e);
          }
          return -1;
        }
      }
      else {
        if (port1.getSlot() > port2.getSlot()) {
          return 1;
        }
        else {
          return -1;
        }
      }
    }
    public boolean equals(Object a) {
      return (a instanceof IPortModel);
    }
  }

    public CSHelpID getHelpID()
    {
        return NetCSHelpConst.AndPortPane;
    }

}
