/*
 * Builds one end of a bulk roll, either the "from" or the "to" end, as a stack of labelled combos:
 * node, slot, port, then path-range rows. Each selection runs actionPerformed, which loads the
 * next level's choices and then calls clearChildCB to empty every level below. SONET nodes use STS
 * and VT rows, and SDH nodes use VC4, VC3, TUG2 and VC12 rows. The FROM pane lists every network
 * node and stores the chosen one on the dialog through setRollNode. The TO pane offers only that
 * stored node, and refresh reloads it. validatePage requires a node and a port.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.RollValidator;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.NodeCellRenderer;
import sellatix.cms.ui.WizardPane;
import sellatix.util.ErrorMsg;
import sellatix.util.HoLoFactory;
import sellatix.util.NEMC;
import sellatix.util.SonetHoNum;
import sellatix.util.SonetLoNum;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class BulkRollEndpointPane extends WizardPane implements ActionListener {

   private JPanel rollPanel;

   // endpoints

   private JComboBox rollNodeCB = new JComboBox();

   private JComboBox slotCB = new JComboBox();
   private JComboBox portCB = new JComboBox();

   // SONET
   private JComboBox startingStsCB = new JComboBox();
   private JComboBox startingVtCB = new JComboBox();
   private JComboBox endingStsCB = new JComboBox();
   private JComboBox endingVtCB = new JComboBox();

   private JPanel startingHoPanel = null;
   private JPanel startingLoPanel = null;
   private JPanel startingVc3Panel = null;
   private JPanel startingTug2Panel = null;
   private JPanel startingVc12Panel = null;
   private JPanel endingHoPanel = null;
   private JPanel endingLoPanel = null;
   private JPanel endingVc3Panel = null;
   private JPanel endingTug2Panel = null;
   private JPanel endingVc12Panel = null;

   // SDH    
   private JComboBox startingVc4CB = new JComboBox();
   private JComboBox startingVc3CB = new JComboBox();
   private JComboBox startingTug2CB = new JComboBox();
   private JComboBox startingVc12CB = new JComboBox();
   
   private JComboBox endingVc4CB = new JComboBox();
   private JComboBox endingVc3CB = new JComboBox();
   private JComboBox endingTug2CB = new JComboBox();
   private JComboBox endingVc12CB = new JComboBox();

   // SDH numbering arrays
   private Integer[] tug3Arr;
   private Integer[] tug2Arr;
   private Integer[] vc12Arr;


   /**
    * FROM (1) lists all network nodes and uses the "Roll From Points" title; any other value is
    * treated as the TO end.
    */
   private int fromTo;     // From or To

   /**
    * Left at 0 until a node is chosen, so clearing from the port level before then follows the
    * SONET branch.
    */
   private int framingType;      // 0 = SONET, otherwise SDH

   /**
    * Last node accepted by setNode; setNode compares against it to ignore reselection of the same
    * node.
    */
   private INodeModel nodeModel;

   private RollValidator rollValidator = RollValidator.getInstance();

   private BulkRollDialog parent;

   // From or To endpoints
   private static final int FROM = 1;

   private static final int TO = 2;

   /**
    * Length of the VT lists: entries 1 to 28, each created as a VT1.5 number.
    */
   private static final int NUM_VT_IN_STS = 28;

   // endpoint heirarchy levels
   private static final int NODE_LEVEL = 1;

   private static final int SLOT_LEVEL = 2;

   private static final int PORT_LEVEL = 3;

   private static final int STS_LEVEL = 4;

   private static final int VT_LEVEL = 5;
   
   private static final int VC4_LEVEL = 6;
      
   private static final int VC3_LEVEL = 7;
   
   private static final int TUG2_LEVEL = 8;
   
   private static final int VC12_LEVEL = 9;
   

   public BulkRollEndpointPane(String title, int fromTo,
           BulkRollDialog parent) 
   {
      super(title, parent);

      this.parent = parent;

      this.fromTo = fromTo;
      String s;

      if (fromTo == FROM) {
         s = "Roll From Points";
      } else {
         s = "Roll To Points";
      }
      rollPanel = createVerticalPanel(s);
      // Zero rows and one column let any number of rows stack, so path rows appended later by
      // createPathPanels land below the port row.
      rollPanel.setLayout(new GridLayout(0, 1));
      this.add(rollPanel);

      // add the node panel
      JPanel p = createNodePanel(rollNodeCB);
      rollPanel.add(p);

      // add the slot panel
      p = createSlotPanel(slotCB);
      rollPanel.add(p);

      // add the port panel
      p = createPortPanel(portCB);
      rollPanel.add(p);

      // The SDH arrays must exist before a port selection calls updateSdhAu4Paths.
      initSdhArr();
      reset();
   }

   /**
    * Fills fixed 1-based choice lists: 1 to 3 for VC3, 1 to 7 for TUG2 and 1 to 3 for VC12. The
    * same arrays back both the starting and ending combos.
    */
   private void initSdhArr() {
      tug3Arr = new Integer[3];
      for (int i = 0; i < 3; i++) {
         Integer j = new Integer(i + 1);
         tug3Arr[i] = j;
      }
      tug2Arr = new Integer[7];
      for (int i = 0; i < 7; i++) {
         Integer j = new Integer(i + 1);
         tug2Arr[i] = j;
      }
      vc12Arr = new Integer[3];
      for (int i = 0; i < 3; i++) {
         Integer j = new Integer(i + 1);
         vc12Arr[i] = j;
      }
   }

   private JPanel createNodePanel(JComboBox nodeCB) {
      JPanel nodePanel = createHorizontalPanel(null);
      nodePanel.setLayout(new GridLayout(1, 0));
      nodePanel.add(new JLabel("Node: ", JLabel.RIGHT));
      nodePanel.add(nodeCB);
      nodeCB.setRenderer(new NodeCellRenderer());
      // Nodes are loaded before the listener is attached, so filling the list does not run
      // setNode.
      updateNodes();
      nodeCB.addActionListener(this);
      return nodePanel;
   }

   private JPanel createSlotPanel(JComboBox slotCB) {
      JPanel slotPanel = createHorizontalPanel(null);
      slotPanel.setLayout(new GridLayout(1, 0));
      slotPanel.add(new JLabel("Slot: ", JLabel.RIGHT));
      slotPanel.add(slotCB);
      slotCB.setRenderer(new RollSlotRenderer());
      slotCB.addActionListener(this);
      return slotPanel;
   }

   private JPanel createPortPanel(JComboBox portCB) {
      JPanel portPanel = createHorizontalPanel(null);
      portPanel.setLayout(new GridLayout(1, 0));
      portPanel.add(new JLabel("Port: ", JLabel.RIGHT));
      portPanel.add(portCB);
      portCB.setRenderer(new RollPortRenderer());
      portCB.addActionListener(this);
      return portPanel;
   }

   /**
    * creates HO and/or LO framing types based on node param compatibility. if a
    * panel already exists it is left the same.
    */
   private void createAllPathPanels() {
      // No node has been chosen yet, so there is no protocol to pick rows by.
      if (nodeModel == null) {
         return;
      }
      // The node's protocol picks the row set: four rows (starting and ending STS and VT) for
      // SONET, otherwise eight SDH rows.
      boolean sonetNode = nodeModel.getTdmProtocolTypeObj().isSonet();

      if (sonetNode) // SONET
      {
         framingType = 0;
         createPathPanels(startingHoPanel, startingStsCB, "Starting STS:");
         createPathPanels(endingHoPanel, endingStsCB, "Ending STS:");

         createPathPanels(startingLoPanel, startingVtCB, "Starting VT:");
         createPathPanels(endingLoPanel, endingVtCB, "Ending VT:");

      } else { // SDH
         // AU-4
         createPathPanels(startingHoPanel, startingVc4CB, "Starting VC4:");
         createPathPanels(startingVc3Panel, startingVc3CB, "Starting VC3:");
         createPathPanels(startingTug2Panel, startingTug2CB, "Starting TUG2:");
         createPathPanels(startingVc12Panel, startingVc12CB, "Starting VC12:");

         createPathPanels(endingHoPanel, endingVc4CB, "ending VC4:");
         createPathPanels(endingVc3Panel, endingVc3CB, "ending VC3:");
         createPathPanels(endingTug2Panel, endingTug2CB, "ending TUG2:");
         createPathPanels(endingVc12Panel, endingVc12CB, "ending VC12:");
      }
   }

   /*
    * creates a HO and LO path panel based on frame type if the panel is not null it
    * is not recreated.
    */
   private void createPathPanels(JPanel panel, JComboBox pathCB, String label) {
      // The argument is a local copy; the created panel is never stored back into the field, so
      // a combo that already sits in a row is not added to rollPanel again.
      if (panel == null && pathCB.getParent() == null) {
         panel = createHorizontalPanel(null);
         panel.setLayout(new GridLayout(1, 0));
         panel.add(new JLabel(label, JLabel.RIGHT));
         panel.add(pathCB);
         // Reached once per combo, because a combo that is already in a row has a parent; each
         // combo therefore gets exactly one listener.
         pathCB.addActionListener(this);
         rollPanel.add(panel);
      }
   }

   private void setFramingType(INodeModel n) {

   }

   /*
    * If called with endpointLevel selected then all children are deselected and off but
    * everything above remains on.
    */
   private void clearChildCB(int endpointLevel) {
      // Cascades downward. For example, PORT_LEVEL with framingType 0 clears the port, both STS
      // combos, then both VT combos, and leaves node and slot untouched.
      if (endpointLevel == SLOT_LEVEL) {
         slotCB.setSelectedItem(null);
         clearChildCB(PORT_LEVEL);
      } else if (endpointLevel == PORT_LEVEL) { // clear all downstream pathCBs
         portCB.setSelectedItem(null);
         // Values 1 and 2 both clear from VC4 down; any other nonzero value clears only the port.
         if (framingType == 0) {
            clearChildCB(STS_LEVEL);
         }

         else if (framingType == 1) {
            clearChildCB(VC4_LEVEL);
         } else if (framingType == 2) {
            clearChildCB(VC4_LEVEL);
         }
      }

      else if (endpointLevel == STS_LEVEL) {
         startingStsCB.setSelectedItem(null);
         endingStsCB.setSelectedItem(null);
         clearChildCB(VT_LEVEL);
      }

      else if (endpointLevel == VT_LEVEL) {
         startingVtCB.setSelectedItem(null);
         endingVtCB.setSelectedItem(null);
      }

      else if (endpointLevel == VC4_LEVEL) {
         startingVc4CB.setSelectedItem(null);
         endingVc4CB.setSelectedItem(null);
         clearChildCB(VC3_LEVEL);
      }

      else if (endpointLevel == VC3_LEVEL) {
         startingVc3CB.setSelectedItem(null);
         endingVc3CB.setSelectedItem(null);
         clearChildCB(TUG2_LEVEL);
      }

      else if (endpointLevel == TUG2_LEVEL) {
         startingTug2CB.setSelectedItem(null);
         endingTug2CB.setSelectedItem(null);
         clearChildCB(VC12_LEVEL);
      }

      else if (endpointLevel == VC12_LEVEL) {
         startingVc12CB.setSelectedItem(null);
         endingVc12CB.setSelectedItem(null);
      }
   }

   /**
    * Ignoring null and the current node means reselecting the same node keeps the loaded slot
    * list.
    */
   void setNode(INodeModel n) {
      if (n == null) {
         return;
      }
      if (n.equals(nodeModel)) {
         return;
      }

      nodeModel = n;
      // Stored on the dialog so the TO pane's updateNodes can offer the same node.
      parent.setRollNode(nodeModel);      
      // For a connected node, slots are loaded and path rows built. Any exception is printed and
      // passed to clearNode, which deselects the node and shows it.
      if ((nodeModel == null) || nodeModel.getConnectionState()) {
         try {
            setFramingType(nodeModel);
            updateSlots(nodeModel);
            createAllPathPanels();
         } catch (Exception ex) {
            ex.printStackTrace();
            clearNode(ex);
         }
      }

      else {
         // node is not connected
         clearNode(nodeModel.getName() + " is disconnected. No endpoints are " + 
                   "available.");
      }
   }

   private void updateNodes() {
      LinkedList nList = new LinkedList();
      if (fromTo == FROM) {
         // One entry per network element, each converted to its node model.
         INetElement[] nodes = (INetElement[]) Network.instance().getElements().toArray(new INetElement[0]);

         for (int i = 0; i < nodes.length; i++) {
            nList.add(nodes[i].getNodeModel());
         }
      }

      else
      // TO panel
      {
         // Only offer the node chosen on the FROM panel.
         nList.add(parent.getRollNode());
      }

      rollNodeCB.setModel(new DefaultComboBoxModel(nList.toArray()));
      // Starts with no node selected, so the user must pick one; validatePage rejects the page
      // until then.
      rollNodeCB.setSelectedItem(null);

   }

   /*
    * Update slotCB with list of valid roll slots for the node.
    */
   private void updateSlots(INodeModel n) {
      if (n == null) {
         return;
      }
      // Slot choices come from RollValidator for this node, and the port selection is cleared
      // because it belonged to the previous node.
      List slots = rollValidator.getValidRollSlots(n);
      slotCB.setModel(new DefaultComboBoxModel(slots.toArray()));
      slotCB.setSelectedItem(null);
      portCB.setSelectedItem(null);
      slotCB.setModel(new DefaultComboBoxModel(slots.toArray()));
      slotCB.setSelectedItem(null);
   }

   /*
    * Load the valid roll ports of the slot into the portCB.
    */
   private void updatePorts(IEntityModel s) {
      if (s == null) {
         return;
      }
      // Port choices come from RollValidator for the chosen slot; a null slot leaves the old port
      // list in place.
      List ports = rollValidator.getValidRollPorts(s);
      portCB.setModel(new DefaultComboBoxModel(ports.toArray()));
      portCB.setSelectedItem(null);
   }

   /**
    * Returns the combo's current selection, which may be null.
    */
   protected INodeModel getRollNode() {
      return (INodeModel) rollNodeCB.getSelectedItem();
   }

   void reset() {
   }

   /**
    * Deferred with invokeLater so the node reset and message run after the current event has been
    * handled. The argument is an exception or a String and is shown through toString.
    */
   private void clearNode(final Object e) {
      SwingUtilities.invokeLater(new Runnable() {

         public void run() {
            String title = "Node Selection Error";
            rollNodeCB.setSelectedItem(null);
            ErrorMsg.displayDetailed(BulkRollEndpointPane.this, NEMC.EID_NODE_SELECTION_ERROR, e.toString());
         }
      });
   }

   /*
    * Number of STS paths of the selected port, by its equipment type.
    */
   private int getHoNum() {
      // Maps the selected port's equipment type to an STS count; unlisted types give 0, which
      // leaves the path lists empty. For example, type 29 gives 12, so the STS combos offer 1 to
      // 12.
      int hoNum = 0;
      // Callers reach this only after checking that a port is selected.
      int eqType = ((IEntityModel) portCB.getSelectedItem()).getEqType();
      if (eqType == 114) {
         hoNum = 1;
      } else if (eqType == 28) {
         hoNum = 3;
      } else if (eqType == 29) {
         hoNum = 12;
      } else if (eqType == 30) {
         hoNum = 48;
      } else if (eqType == 61) {
         hoNum = 192;
      }

      return hoNum;
   }

   private void updateSonetPaths() {
      int hoNum = getHoNum();
      SonetHoNum[] sonetSTS = new SonetHoNum[hoNum];
      for (int i = 0; i < hoNum; i++) {
         sonetSTS[i] = new SonetHoNum(i + 1);
      }
      // STS
      startingStsCB.setModel(new DefaultComboBoxModel(sonetSTS));
      // Both combos get models over the same array, so the starting and ending lists are
      // identical.
      endingStsCB.setModel(new DefaultComboBoxModel(sonetSTS));
      // VT
      SonetLoNum[] sonetVT = new SonetLoNum[NUM_VT_IN_STS];
      for (int i = 0; i < NUM_VT_IN_STS; i++) {
         sonetVT[i] = HoLoFactory.createSonetLoNum(CircuitSize.SIZE_VT_1_5, (i + 1));
      }
      startingVtCB.setModel(new DefaultComboBoxModel(sonetVT));
      endingVtCB.setModel(new DefaultComboBoxModel(sonetVT));
   }

   private void updateSdhAu4Paths() {
      
      // Integer division by three: 12 STS gives 4 AU-4 entries, 48 gives 16, 3 gives 1, and 1
      // gives none.
      int ausInSlot = getHoNum()/3;
      
      Integer[] au4Arr = new Integer[ausInSlot];
      for (int i = 0; i < ausInSlot; i++) 
      {
         Integer j = new Integer(i + 1);
         au4Arr[i] = j;
      }

      startingVc4CB.setModel(new DefaultComboBoxModel(au4Arr));
      startingVc3CB.setModel(new DefaultComboBoxModel(tug3Arr));
      startingTug2CB.setModel(new DefaultComboBoxModel(tug2Arr));
      startingVc12CB.setModel(new DefaultComboBoxModel(vc12Arr));

      endingVc4CB.setModel(new DefaultComboBoxModel(au4Arr));
      endingVc3CB.setModel(new DefaultComboBoxModel(tug3Arr));
      endingTug2CB.setModel(new DefaultComboBoxModel(tug2Arr));
      endingVc12CB.setModel(new DefaultComboBoxModel(vc12Arr));

   }

   public void apply() throws Exception {

   }

   /**
    * checks that a roll node and a roll port are selected
    */
   @Override
   public void validatePage() throws Exception {
      // The node is checked first, so the message names the first missing choice; the slot is not
      // checked separately.
      if (rollNodeCB.getSelectedItem() == null) {
         throw new Exception("Please select a roll node.");
      }

      if (portCB.getSelectedItem() == null) {
         throw new Exception("Please select a roll port.");
      }

   }

   /**
    * reload node list
    */
   @Override
   public void refresh() {
      // Called when the page is shown. For the TO pane it picks up the node chosen on the FROM
      // page, and it clears the node selection each time.
      updateNodes();
   }

   /**
    * listens for selection changes on cbs
    */
   public void actionPerformed(ActionEvent ev) {
      Object obj = ev.getSource();

      if (obj == rollNodeCB) {
         setNode((INodeModel) rollNodeCB.getSelectedItem());
         // A new node invalidates the slot, port and path selections below it.
         clearChildCB(SLOT_LEVEL);
      }

      else if (obj == slotCB) {
         updatePorts((IEntityModel) slotCB.getSelectedItem());
         // A new slot's port list is loaded, then the port and path selections are emptied.
         clearChildCB(PORT_LEVEL);
      }

      else if (obj == portCB) { // port selection is complete
         // Deselecting the port (null) leaves the path lists as they were.
         IEntityModel port = (IEntityModel) portCB.getSelectedItem();
         if (port != null) // a port is selected
         {
            if (framingType == 0) {
               // Fills the SONET lists from the port's STS count, then clears the selections so
               // both ranges start unselected.
               updateSonetPaths();
               clearChildCB(STS_LEVEL);
            } else // SDH
            {
               // Fills the SDH lists, then clears the selections from VC4 down.
               updateSdhAu4Paths();
               clearChildCB(VC4_LEVEL);
            }
         }
         
         
      } else if ((obj == startingStsCB) || (obj == endingStsCB)) {
         // A changed STS bound invalidates both VT selections; the same rule applies in the SDH
         // branches below, one level at a time.
         clearChildCB(VT_LEVEL);
      }
      
      else if ((obj == startingVc4CB) || (obj == endingVc4CB))
      {
         clearChildCB(VC3_LEVEL);
      }
      
      else if ((obj == startingVc3CB) || (obj == endingVc3CB))
      {
         clearChildCB(TUG2_LEVEL);
      }
      
      else if ((obj == startingTug2CB) || (obj == endingTug2CB))
      {
         clearChildCB(VC12_LEVEL);
      }      
   }     
}
