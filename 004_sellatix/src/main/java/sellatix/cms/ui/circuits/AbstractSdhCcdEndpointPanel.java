package sellatix.cms.ui.circuits;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.ncp.PortGrouping;
import sellatix.util.AnnotatedException;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/** This class provides the GUI support for provisioning SDH specific hierarchical endpoint
 * information for cross connections. It provides GUI components for setting
 * Ho number, and Lo number.
 */
public abstract class AbstractSdhCcdEndpointPanel extends AbstractCcdEndpointPanel {
   protected JLabel vc3LB;
   protected JLabel tug2LB;
   protected JLabel vc11_12LB;

   protected JComboBox vc3CB;
   protected JComboBox tug2CB;
   protected JComboBox vc11_12CB;

   protected java.util.List vc11_12LoParts;


   protected SortedMap vc3Map;
   protected SortedMap tug2Map;
   protected SortedMap vc11_12Map;

   protected Integer vc3;
   protected Integer tug2;
   protected Integer vc11_12;

   public AbstractSdhCcdEndpointPanel(String title, AbstractCircuitDialog parent, CcdEndpointsPane endpointParent){
      super(title, parent, endpointParent);
   }

   /** This method is called by the super class.
    *  Must be provided by subclasses, because these constraints
    *  are protocol dependent.
    */
   protected abstract void addComponents(GridBagConstraints constraints);

   public void actionPerformed(ActionEvent ev) {

      if (ev.getSource() == slotCB) {
         String newSlot = (String)slotCB.getSelectedItem();
         if (isNull(newSlot, "newSlot")) {
            return;
         }
         if (db.on()) db.println(title + " actionPerformed: slot " + slot + " -> " + newSlot);
         slot = newSlot;

         // The slot is matched by reference, not equals, so only the identical "Ethergroup" string
         // instance from the combo list sets isEther.
         if (slot == "Ethergroup") isEther = true;
         else isEther = false;

         // entityMap maps a slot to a SortedMap of port keys to entity models; a slot with no
         // entry takes the Ethergroup branch below.
         portMap = (SortedMap)entityMap.get(slot);

         if (isNull(portMap, "portMap")) {
            // No ports for this slot: treat it as an Ethergroup
            if (db.on()) db.println(title + " assuming Ethergroup");
            // Ho, lo and port selections are all cleared so no stale values from the previous slot
            // remain.
            parent.setAltPanelEnabled(false);
            hoNum = null;
            resetLoNum();
            setCBList(portCB, null);
            setCBList(getHoParts(), null);
            setCBList(getLoParts(), null);
            return;
         } else { // portMap not null
            parent.setAltPanelEnabled(!getMonitor()); // Enable only when not monitor
            // An empty port map returns with the port list untouched and super.actionPerformed not
            // called.
            if (portMap.size() == 0) {
               if (db.on()) db.println(title + " portMap is empty");
               return;
            }
            setCBList(portCB, portMap.keySet());

            // NCP: Disable Finished button, until correct ports is selected
            if (parent != null) {
               // Only the first port's equipment type is checked; all ports in the slot are taken
               // to share one card.
               SortablePortString sortedPortString = (SortablePortString)portMap.firstKey();
               IEntityModel entityModel = (IEntityModel)portMap.get(sortedPortString);

               // For these equipment types Finished stays disabled until a port is chosen.
               if (entityModel.getEqType() == 14 ||
                   entityModel.getEqType() == 15 ||
                   entityModel.getEqType() == 63 ||
                   entityModel.getEqType() == 105 ||
                   entityModel.getEqType() == 166 ||
                   entityModel.getEqType() == 165 ) {
                  parent.setFinishedEnabled(false);
               }
            }

            // With a single port it is selected automatically; an empty port key marks a groupless
            // card, whose entity is set directly.
            if (portMap.size() == 1) {
               SortablePortString theOnlyPort = (SortablePortString)portMap.firstKey();

               // NCP: eqType may be of groupless card. Only get the groupless port number
               // if it is not empty.
               if (!theOnlyPort.isEmpty()) {
                  portCB.setSelectedItem(theOnlyPort);
                  // Disable groupless if selected
                  setPortGroupingUI(false);
               } else {
                  port = null;

                  // Check if valid electrical card
                  if (parent != null && getPortGrouping()) {
                     if (PortGrouping.isValidElectricalCard((IEntityModel)portMap.get(theOnlyPort))) {
                        setPortGroupingUI(true);
                     } else {
                        setPortGroupingUI(false);
                     }
                  }
                  try {
                     setEntity((IEntityModel)portMap.get(theOnlyPort));
                  } catch (AnnotatedException ae) {
                     if (db.on()) db.println(title + " actionPerformed(slotCB): exception in setEntity");
                     // A failed setEntity clears the entity instead of leaving a half-applied
                     // selection.
                     clearEntity(ae, true);
                  }
               }
               // If there was only 1 port then all relevant updates have happened, else go wait on port.
               portCB.setEnabled(false);
            } else {
               // With several ports the ho and lo lists are cleared until the user picks a port.
               setPortGroupingUI(false);
               setCBList(getHoParts(), null);
               setCBList(getLoParts(), null);
            }
         }
      }
      // Runs for every event source, including after the slot handling above, except on the early
      // returns.
      super.actionPerformed(ev);
   }

   /**
    * Equipment types 233 and 234 count both as E3/DS3 and as E1 cards.
    */
   protected boolean isE3_DS3Card(IEntityModel model){
      switch (model.getEqType()) {
         case 65:
         case 66:
         case 67:
         case 233:
         case 234:
            return true;
         default:
            return false;
      }
   }

   protected boolean isE1Card(IEntityModel model){
      switch (model.getEqType()) {
         case 64:
         case 83:
         case 108:
         case 109:
         case 233:
         case 234:
            return true;
         default:
            return false;
      }
   }

   protected boolean isDs1iCard(IEntityModel model){
      switch (model.getEqType()) {
         case 197:
            return true;
         default:
            return false;
      }
   }

   protected abstract void setLoNumsFromDropPoints() ;

   /**
    * Subclasses may override to supply a different map; the default orders keys naturally.
    */
   protected SortedMap createNewLoMap() {
      return new TreeMap();
   }

   protected abstract void setPortGroupingUI(boolean state) ;
}
