/*
 * Lists a circuit's port drops sorted by their end text and lets authorized users create drops
 * through a dialog or delete the selected ones. An Ethernet circuit with no drops is a shared
 * ring; for it, a fixed explanatory text replaces the list and buttons. Circuit change
 * notifications call requestRefresh. enteringPage calls refresh only while needsRefresh is set,
 * and refresh reloads the list and recomputes the enablement of both buttons. The delete button
 * follows the same rule in valueChanged and refresh: a selection is needed, and a non-Ethernet
 * circuit must keep at least one drop.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitDropInfo;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.IncorrectCircuitState;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.TabbedView;
import sellatix.util.ErrorMsg;
import sellatix.util.EventMaskUtil;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class CedDropPane extends AbstractPane implements ActionListener, ListSelectionListener {
   public static final String CREATE = "Create...";
   public static final String DELETE = "Delete...";

   private INetCircuit ckt;
   private DefaultListModel  dropListModel;
   private JList  dropList;
   private JButton createPB;
   private JButton deletePB;
   private boolean needsRefresh = true;
   private TabbedView tabbedView;

   public CedDropPane(String title, TabbedView tabbedView) {
      super(title, tabbedView);
      if(db.on()) db.println("<init>: start");
      this.tabbedView = tabbedView;
      setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);
      ckt = ((NetCircuitModel)tabbedView.getUiModel()).getNetCircuit();
      ckt.addObserver(this);
      
      setLayout(new BorderLayout(5, 5));
      // The ring check runs once here, so the layout is fixed for the pane's lifetime; in the ring
      // case the list, its model and both buttons stay null, which is why refresh tests dropList
      // before using them.
      if( isEtherRingCircuit() ) {
         add(getRingWorkaroundText(), BorderLayout.CENTER);
      }  else {
         dropListModel = new DefaultListModel();
         dropList = new JList(dropListModel);
         dropList.setCellRenderer(new CircuitEndCellRenderer());
         dropList.setVisibleRowCount (6);
         dropList.addListSelectionListener (this);
         add (new UScrollPane (dropList), BorderLayout.CENTER);
         add(getButtonBar(), BorderLayout.SOUTH);
      }
      if(db.on()) db.println("<init>: finish");
   }
   
   public void destroy() {
      if(db.on()) db.println("destroy");
      ckt.deleteObserver(this);
      super.destroy();
   }
   
   public void update (Observable o, Object arg) {
      requestRefresh(this, null);
   }
   
   private boolean isEtherRingCircuit() {
      boolean result = false;
      try {
         // A circuit counts as a shared ring only if it is Ethernet and has neither port drops nor
         // Ethernet add/drop nodes; if the check throws IncorrectCircuitState, the trace is logged
         // and false is returned, so the normal list is shown.
         result = ckt.getCircuitTypeObj().isEthernetCircuitType() &&
         (CircuitMapUtil.getPortDrops(ckt).size() == 0) &&
         (ckt.getEtherAddDropCircuitNodes().size() == 0);
      } catch ( IncorrectCircuitState e ) {
         db.printStackTrace (e);
      }
      return result;
   }
   
   private boolean isEthernetCkt() {
      boolean result = false;
      // Returns false when the circuit is gone or its reference is not valid, so the delete rules
      // then treat the circuit as non-Ethernet.
      if( ckt != null && ckt.isCircuitRefValid() ) {
         result = ckt.getCircuitTypeObj().isEthernetCircuitType();
      }
      return result;
   }
   
   private JComponent getRingWorkaroundText() {
      JTextArea area = new JTextArea("Drops cannot be added to a shared packet ring.\n"+
      "Instead, create a second Ethernet circuit\n"+
      "on the node where you want to add the drop,\n" +
      "ensure that it carries the same VLANs as this circuit,\n" +
      "and add a drop to that circuit.");
      area.setEditable(false);
      return area;
   }
   
   public void valueChanged (ListSelectionEvent e) {
      // Skips intermediate events while a selection is still adjusting. With two or more entries
      // any selection can be deleted; with exactly one entry, only an Ethernet circuit enables the
      // button, so a non-Ethernet circuit with 1 drop keeps it disabled.
      if (!e.getValueIsAdjusting() )
         deletePB.setEnabled (isUserAuthorized() && ! dropList.getSelectionModel().isSelectionEmpty()
            && ( (dropList.getModel().getSize() > 1) ||
                 (isEthernetCkt() && dropList.getModel().getSize() > 0) ) );
         
   }
   
   public void actionPerformed(ActionEvent e) {
      // Read from the click event so the modifier keys held at click time are passed to the
      // dialog.
      boolean ctrlShiftPressed = EventMaskUtil.isCtrlShiftPressed(e);
      Object source = e.getSource();
      if (source == createPB) {
         // Guards against a click handled after destroy, when the pane no longer observes the
         // circuit.
         if(isDestroyed() ) {
            db.printStackTrace(new Exception("Destroyed"));
            return;
         }
         CircuitDropCreationDialog dialog = null;
         dialog = new CircuitDropCreationDialog(this, ckt, ctrlShiftPressed);
         dialog.showModal();
      } else if ( source == deletePB ) {
         Object[] selectedDrops = dropList.getSelectedValues();
         // Even with the button enabled, selecting every drop of a non-Ethernet circuit would
         // leave it with none, so the request is refused: 3 of 3 selected is refused, while 2 of 3
         // proceeds.
         if( !isEthernetCkt() && selectedDrops.length == dropList.getModel().getSize() ) {
            SellatixDialog.infoDialog(this, "A circuit must have at least one drop.", "Delete Circuit Drops");
            return;
         }
         String question = "Do you really want to delete the selected drops?";
         if( SellatixDialog.yesNoDialog(this, question, "Delete Circuit Drops") ) {
            try {
               // Each drop leaves the list right after the circuit accepts its deletion; if one
               // deletion throws, the loop stops there, drops already deleted stay deleted, and an
               // error is shown.
               for(int i=0; i < selectedDrops.length; i++) {
                  ckt.deleteDrop( (INetCircuitDropInfo) selectedDrops[i]);
                  dropListModel.removeElement( selectedDrops[i] );
               }
            } catch ( Exception ex ) {
               db.printStackTrace(ex);
               ErrorMsg.displayError (this, NEMC.EID_ERROR_DELETING_CKT_DROP);
            }
         }
      }
   }
   
   private JPanel getButtonBar () {
      createPB = new JButton(CREATE);
      enableComponent(createPB);	// provisioning privilege required
      createPB.addActionListener (this);
      deletePB = new JButton(DELETE);
      deletePB.addActionListener (this);
      // Delete starts disabled and is enabled only by valueChanged or refresh.
      deletePB.setEnabled (false);
      JPanel buttonBar = createHorizontalPanel(null);
      // Replaces the layout that createHorizontalPanel set, so the two buttons are centered with
      // 5-pixel gaps.
      buttonBar.setLayout (new FlowLayout (FlowLayout.CENTER, 5, 5));
      buttonBar.add(createPB);
      buttonBar.add(deletePB);
      return buttonBar;
   }
   
   public void leavingPage () throws Exception {
   }
   
   public void enteringPage () throws Exception {
      if(db.on()) db.println("enteringPage");
      if ( needsRefresh ) {
         // The flag is cleared before refresh, so later page entries skip the reload while it
         // stays false.
         needsRefresh = false;
         refresh();
      }
   }
   
   // Nothing to refresh for legacy ethernet rings, which have no drop list.
   public void refresh() {
   	if(db.on()) db.println("refresh: start");
   	// Also returns after destroy, when the circuit may no longer be usable.
   	if ( isDestroyed() || dropList == null ) {
   		if(db.on()) db.println("refresh: nothing to do for ether ring");
   		return;
   	}
   	List  drops = CircuitMapUtil.getPortDrops(ckt);
   	
   	// sort drops by their circuit end text
   	Collections.sort( drops, new Comparator ()                    {
       public int compare( Object o1, Object o2 ) {
          int result;
          String string1 = CircuitEndCellRenderer.asCommaSeparatedString ( (INetCircuitEnd) o1, false);
          String string2 = CircuitEndCellRenderer.asCommaSeparatedString ( (INetCircuitEnd) o2, false);
          result = string1.compareTo(string2);
          return result;
       }
      } );
   		ICircuitType circuitType = ckt.getCircuitTypeObj();
   		// An Ethernet circuit allows at most two port drops, so Create is disabled once it has 2
   		// or more; for other types, only authorization matters.
   		createPB.setEnabled(isUserAuthorized() &&
   		     ((!circuitType.isEthernetCircuitType()) || (drops.size() < 2)) );
   		// Resizing first and then setting each slot replaces the old contents in place; setSize
   		// drops the surplus rows when the new list is shorter.
   		dropListModel.setSize(drops.size());
   		Iterator iter = drops.iterator();
   		int i = 0;
   		while ( iter.hasNext() ) {
   			dropListModel.setElementAt(iter.next(), i++);
   		}
   		// Recomputed here with the valueChanged rule so the button matches the new list size.
   		deletePB.setEnabled(isUserAuthorized() && ! dropList.getSelectionModel().isSelectionEmpty()
   		&& ( (dropList.getModel().getSize() > 1) ||
               (isEthernetCkt() && dropList.getModel().getSize() > 0) ) );
   	if(db.on()) db.println("refresh: finish");
   }
   
   private static final SDebug db = new SDebug("CedDropPane");
}
