/*
 * Provides a Swing pane for editing the circuit held by the view's model: a PCM coding combo box
 * and a pair of lists that move nodes between the circuit's existing destinations and the
 * candidate destinations. The pane observes the circuit, and a CHANGED notification reloads the
 * combo box and both lists on the event thread. User edits only set the pcmChanged and
 * destinationsChanged flags and mark the pane dirty. Later, validatePage compares the edited list
 * with the destinations loaded at the last reload, applies the deletions and additions to the
 * circuit, and then applies any PCM change. destroy detaches the pane from the list model and the
 * circuit.
 */
package sellatix.cms.ui.ohcircuits;

import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOhCircuitEnd;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.PCMCoding;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.ohcircuits.OhNetCircuitModel;
import sellatix.cms.ocm.OhCircuit;
import sellatix.cms.ocm.OwCircuit;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.NetElemComparator;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.NetworkProvPane;
import sellatix.cms.ui.NodeCellRenderer;
import sellatix.cms.ui.TabbedView;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.DualListModel;
import sellatix.util.gui.UComboBox;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Listens to the PCM combo box as an ActionListener and to the dual list model as a
 * ListDataListener, so that user edits become dirty flags instead of immediate changes to the
 * circuit.
 */
public class OhCedOwPane extends NetworkProvPane implements ActionListener, ListDataListener {
   
   /**
    * Creates the pane for editing the attributes and destinations of the circuit in the view's model.
    */
   public OhCedOwPane(String name, TabbedView view) {
      super(name, view);

      // The cast requires the view's UI model to be an OhNetCircuitModel; registering as an
      // observer routes circuit changes to update(), and destroy undoes the registration.
      curCircuit = ((OhNetCircuitModel) view.getUiModel()).getOhCircuit();
      curCircuit.addObserver(this);

      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout(5,5));

      setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);
      
      cellRenderer = new NodeCellRenderer();
      // pcmCB is created only inside getAttributesPanel, and only when the circuit is a complete
      // OwCircuit that has terminations.
      panel.add(getAttributesPanel(), BorderLayout.CENTER);

      // Add the destination nodes config panel, if applicable
      if (curCircuit instanceof OwCircuit && curCircuit.isComplete() && 
            curCircuit.isTerm2TermCircuit() && !curCircuit.getSource().equals(curCircuit.getFirstDestination()))
         panel.add(getDestinationsPanel(), BorderLayout.SOUTH);
      
      setEnabled(isUserAuthorized());
      add(panel);
      
      // The flags are cleared after setLists, so any list event raised while the initial content
      // loads is not treated as a user change.
      listsModel.addListDataListener(this);
      setLists();
      
      // Initially, we have no PCM or destination nodes changes
      pcmChanged = false;
      destinationsChanged = false;
   }

   @Override
   public void enteringPage() throws Exception {
      if (db.on()) db.println("enteringPage");
      super.enteringPage();
   }
   
   @Override
   public void actionPerformed(ActionEvent e) {
      // Only the combo box's own events count; setPcmCB detaches this listener while it selects a
      // value, so a refresh from the model is not treated as an edit.
      if (e.getSource() == pcmCB) setPCMChanged(true);
   }

   @Override
   public void leavingPage() throws Exception {
      if (db.on()) db.println("leavingPage: deleting observer");
      super.leavingPage();
   }

   /**
    * Returns the node model of each element, in the set's iteration order, which is the
    * comparator's sort order when the set is a TreeSet.
    */
   private List getNodeModels(Set nodeElems) {
      List l = new ArrayList();
      Iterator it = nodeElems.iterator();
      while (it.hasNext()) {
         INetElement elem = (INetElement) it.next();
         l.add(elem.getNodeModel());
      }
      return l;
   }
   
   /**
    * Candidates are all network elements minus the source and the existing destinations, minus any
    * node that lacks the AICI feature or has no free AIC port for this circuit type. For example,
    * with network A, B, C, D, source A, destination B, and no AICI on C, only D is offered.
    */
   private void setLists() {
      Network network = Network.instance();
      NetElemComparator comparator = new NetElemComparator();

      Set availDest = new TreeSet(comparator);
      availDest.addAll(network.getElements());

      if (curCircuit == null) {
         listsModel.setContent(null, null);
      }
      else {
         // remove the source element..
         INetElement source = network.getNetElem(curCircuit.getSource().getNodeId());
         availDest.remove(source);

         // get existing destination set...
         List destinations = curCircuit.getDestinations();
         Set s = new TreeSet(comparator);
         for (Iterator it = destinations.iterator(); it.hasNext();)
            s.add(network.getNetElem(((IOhCircuitEnd) it.next()).getNodeId()));
         // This snapshot is the baseline that validatePage compares the edited list against.
         oldDestinations = getNodeModels(s);
         availDest.removeAll(s);

         // remove nodes without AI/CI cards
         for (Iterator it = availDest.iterator(); it.hasNext();) {
            INodeModel node = ((INetElement) it.next()).getNodeModel();
            if (node.provides(Feature.AICI)) { 
               Set availAicPorts = node.getOhConnectionModels().getAvailAicPorts(curCircuit.getCircuitTypeObj());
               // A null port set is treated the same as an empty one, and either drops the node.
               if (availAicPorts == null || availAicPorts.isEmpty()) it.remove();
            } else it.remove();
         }

         listsModel.setContent(oldDestinations, getNodeModels(availDest));

      }
   }

   
   @Override
   public void setEnabled(boolean enabled) {
      listsModel.setEnabled(enabled);
      pcmCB.setEnabled(enabled);
      super.setEnabled(enabled);
   }


   private JPanel getAttributesPanel() {
      JPanel panel = AbstractPane.createVerticalPanel("Attributes");
      
      // Add configurable attributes.
      if (curCircuit.isComplete() && curCircuit instanceof OwCircuit && ((OwCircuit)curCircuit).haveTerminationsInCircuit()) {
         panel.add(Box.createVerticalStrut(5));

         // Panel for combo box
         JPanel circuitPanel = AbstractPane.createHorizontalPanel(null);
         circuitPanel.setAlignmentX(LEFT_ALIGNMENT);
         
         JLabel pcmLab = new JLabel("PCM:  ");
         circuitPanel.add(pcmLab);
         
         pcmCB= new UComboBox(PCMCoding.getAllPCMCodings());
         circuitPanel.add(pcmCB);
         // The fixed horizontal strut pads the combo box row to a set width.
         circuitPanel.add(Box.createHorizontalStrut(354));
         panel.add(circuitPanel);
      }
      
      return panel;
   }

   private void setPcmCB() {
      pcmCB.removeActionListener(this);
      // The PCM coding number is used directly as the combo box index, and validatePage reads the
      // selected index back as the coding.
      pcmCB.setSelectedIndex(((OwCircuit) curCircuit).getCircuitPCMCoding());
      pcmCB.addActionListener(this);
   }
   
   private JPanel getDestinationsPanel() {
      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());
      JPanel attrsPanel = createAttrsPanel();
      panel.add(attrsPanel, BorderLayout.CENTER);
      return panel;
   }
   
   private JPanel createAttrsPanel() {
      JPanel innerPanel = AbstractPane.createHorizontalPanel(null);

      JPanel dest1 = AbstractPane.createVerticalPanel(EXISTING_DEST);
      dest1.add(configureList(destNodes));
      innerPanel.add(dest1);

      JPanel removerPanel = AbstractPane.createVerticalPanel(null);
      removerPanel.add(Box.createVerticalGlue());
      removerPanel.add(removeDestPB);
      removerPanel.add(Box.createVerticalGlue());
      removerPanel.add(addDestPB);
      removerPanel.add(Box.createVerticalGlue());
      innerPanel.add(removerPanel);


      JPanel dest2 = AbstractPane.createVerticalPanel(AVAIL_DEST);
      dest2.add(configureList(availableNodes));
      innerPanel.add(dest2);
      return innerPanel;
   }

   private static final String EXISTING_DEST = "Existing Destinations";
   private static final String AVAIL_DEST = "Available Destinations";
   private UComboBox pcmCB;
   private boolean pcmChanged;
   private JButton removeDestPB = new JButton(">> (Remove Destinations)");
   private JButton addDestPB = new JButton("<< (Add Destinations)");
   private JList destNodes = new JList();
   private JList availableNodes = new JList();
   private ListCellRenderer cellRenderer;
   /**
    * Built over the existing-destinations list, the available-destinations list and the two
    * buttons that move entries between them.
    */
   private DualListModel listsModel = 
      new DualListModel( destNodes, availableNodes, null, null, removeDestPB, addDestPB, 0);
   
   private boolean destinationsChanged;

   private Component configureList(JList l) {
      l.setCellRenderer(cellRenderer);
      // A blank prototype fixes the cell width, so the list's width does not depend on the node
      // names it contains.
      l.setPrototypeCellValue("                                ");
      l.setVisibleRowCount(LIST_ROW_COUNT);
      return new UScrollPane(l);
   }
   
   private void setDestinationsChanged(boolean b) {
      // Passing true also marks the pane dirty; passing false only clears the flag.
      if (b) setDirty();
      destinationsChanged = b;
   }
   
   public void setCircuit(OhCircuit ohCircuit) {
      // Only replaces the reference: the observer registration stays on the previous circuit, and
      // the lists and combo box are not reloaded.
      curCircuit = ohCircuit;
   }

   /**
    * Clears both destination lists.
    */
   void reset() {
      if (db.on) db.println("reset");
      listsModel.setContent(null, null);
   }

   /**
    * Applies the destination and PCM coding changes to the circuit.
    */
   public void validatePage() throws Exception {
      // Update destinations
      List newDest;
      Set deletedNodes, addedNodes, s1, s2;
      try {
         if (destinationsChanged) {
            newDest = listsModel.getSrcContent();
            s1 = new HashSet(newDest);
            s2 = new HashSet(oldDestinations);
            deletedNodes = new HashSet(s2);
            deletedNodes.removeAll(s1);

            addedNodes = new HashSet(s1);
            addedNodes.removeAll(s2);

            if (db.on()) db.fine("deletedNodes=" + deletedNodes + ", addedNodes=" + addedNodes);
            // At least one destination must remain.
            if (!deletedNodes.isEmpty()) {
               // Rejects deleting as many nodes as the circuit currently has. The early return
               // also skips the PCM step below.
               if (deletedNodes.size() == curCircuit.getDestinations().size()) {
                  ErrorMsg.displayError(this, NEMC.EID_CANT_DELETE_ALL_DESTINATIONS);
                  return;
               }
               ((OwCircuit) curCircuit).deleteDestinations(deletedNodes);
            }
            if (!addedNodes.isEmpty()) {
               int orig = ((OwCircuit)curCircuit).getCircuitPCMCoding();
               ((OwCircuit)curCircuit).addDestinations(addedNodes);
               // Adding destinations can change the circuit's coding, so the values before and
               // after are compared and any change is reported to the user.
               int newCoding = ((OwCircuit)curCircuit).getCircuitPCMCoding();
               if (newCoding != orig)
                  OhCircuitCreationDialog.notifyPCMCodingChange(this, orig, newCoding);
            }
         }
      }
      catch (Exception ee) {
         // A failure while updating destinations shows an error but does not stop the PCM step
         // from running.
         ErrorMsg.displayError(this, NEMC.EID_ERROR_UPDATING_DESTINATIONS);
      }
      if (pcmChanged) {
         OwCircuit aCircuit = (OwCircuit) curCircuit;
         int orig = aCircuit.getCircuitPCMCoding();
         int newCoding = pcmCB.getSelectedIndex();
         // A coding is applied only when it differs from the current one and the circuit reports
         // that it supports it; otherwise an info dialog is shown.
         if (newCoding != orig) {
            if (aCircuit.supportPCMCoding(newCoding))
               aCircuit.changeCircuitPCMCoding(newCoding);
            else
               SellatixDialog.infoDialog(this, "The circuit's PCM coding cannot changed because some node  does not support it. ", "Change PCM Coding");
         }
      }

   }


   // --- ListDataListener interface

   public void contentsChanged(ListDataEvent e) {
   }

   /**
    * Any addition to or removal from either list marks the destinations as changed;
    * contentsChanged events are ignored.
    */
   public void intervalAdded(ListDataEvent e) {
      setDestinationsChanged(true);
   }

   public void intervalRemoved(ListDataEvent e) {
      setDestinationsChanged(true);
   }

   private void setPCMChanged(boolean b) {
      if (b) setDirty();
      pcmChanged = b;
   }

   @Override
   public void destroy() {
      if (db.on()) db.println("destroy");
      // The circuit reference is detached and cleared under the pane's lock; updateInfo skips its
      // work when the reference is null, so a refresh queued before destroy does nothing
      // afterwards.
      listsModel.removeListDataListener(this);
      synchronized (this) {
         curCircuit.deleteObserver(this);
         curCircuit = null;
      }
      super.destroy();
   }

   private OhCircuit curCircuit;

   @Override
   public void applyChangesToModel() throws Exception {
      if (db.on()) db.println("applyChangesToModel: start");
      // Exceptions from validatePage are passed on to the caller.
      try {
         // The catch exists only so the finish trace is also printed on failure before the
         // exception is rethrown.
         validatePage();
      } catch (Exception e) {
         if (db.on()) db.println("applyChangesToModel: finish");
         throw e;
      }
      if (db.on()) db.println("applyChangesToModel: finish");
   }

   @Override
   public void refreshFromModel() throws Exception {
      if (db.on()) db.println("refreshFromModel: start");
      updateInfo();
      if (db.on()) db.println("refreshFromModel: finish");
   }

   @Override
   public void update(Observable o, Object arg) {
      if (o instanceof OhCircuit) {
         // The update argument is cast to Integer; any update other than CHANGED is ignored.
         if (((Integer) arg).equals(ModelUpdateType.CHANGED)){
            requestRefresh(this, null);

            // The widgets are reloaded on the Swing event thread, after the refresh request has
            // been made.
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  updateInfo(); 
               }
            });
         }
      }
   }

   private void updateInfo() {
      if (db.on()) db.println("updating info");
      // The reference is null after destroy, in which case nothing is reloaded.
      if (curCircuit != null) {
         setPcmCB();
         setLists();
      }
   }

   /**
    * Node models of the destinations as of the last setLists call.
    */
   private List oldDestinations;

   /**
    * Number of rows each destination list shows before it scrolls.
    */
   private static final int LIST_ROW_COUNT = 6;
   private static final SDebug db = new SDebug("OhCedOwPane");
   
}
