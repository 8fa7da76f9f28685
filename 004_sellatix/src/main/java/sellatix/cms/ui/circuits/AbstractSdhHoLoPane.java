package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CircuitType;
import sellatix.cms.topo.INetLink;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * This is the SDH implementation to provide access to configure the ho and lo operations,
 * such as ho/lo numbering.
 */
public abstract class AbstractSdhHoLoPane extends HoLoPane {

   /** Labels and comboboxes used to display SDH Ho and Lo numbers. */

   protected JLabel vc4LB;

   protected JLabel tug3LB;
   protected JLabel vc3LB;
   protected JLabel tug2LB;
   protected JLabel vc11_12LB;

   protected JComboBox vc4CB;
   protected JComboBox vc3CB;
   protected JComboBox tug2CB;
   protected JComboBox vc11_12CB;

   protected java.util.Map vc3Map;
   protected java.util.Map tug2Map;
   protected java.util.Map vc11_12Map;

   private SDebug dbg;

   public AbstractSdhHoLoPane(SDebug db) {
      super(db);
      dbg = db;
   }

   /**
    * Fill in the HO combobox. Update the local copy of circuit size and type.
    * Also collect the available ho numbers for size/type, disabling ho CB
    * if the link is a LO tunnel. Finishes by calling initCB.
    */
   public void enable(INetLink netLink, int circuitSize, int circuitType) {
      // Size and type are stored before clearControls and initCB run, since those may read them.
      super.setNetLink(netLink);
      this.circuitSize = CircuitSize.getCircuitSize(circuitSize);
      this.circuitType = CircuitType.getCircuitType(circuitType);

      if (dbg.on()) dbg.println("AbstractSdhHoLoPane:enable netLink size=" + circuitSize + " type =" + circuitType );

      clearControls();

      // A LO tunnel leaves the ho combo disabled and empty, and only initCB runs.
      if (getNetLink().isLOTunnel()) {
         // Disable ho cb for a LO tunnel
         getHoCB().setEnabled(false);

      } else {
         // Get the available ho numbers for this size and type
         ArrayList<Integer> availHoNums = (ArrayList<Integer>)getNetLink().getAvailableHoNumbers(circuitSize, circuitType);

         if (this.circuitType.isHoVcatCircuitType()) {
            // The available list is filtered in place, before sorting and display.
            filterHoNumbersForVcat(availHoNums);
         }

         // availHoNums is dereferenced here, so the null check below cannot guard a null list.
         if (dbg.on()) dbg.println("AbstractSdhHoLoPane: got HO list size=" + availHoNums.size());

         getHoCB().setEnabled(true);

         if (availHoNums != null) {
            Object[] strList = availHoNums.toArray();
            // Numbers are sorted ascending so index 0 is the lowest available ho number.
            Arrays.sort(strList);
            getHoCB().setModel(new DefaultComboBoxModel(strList));
         }

         if (getHoCB().getItemCount() > 0) {
            // Selecting index 0 fires the action listener, so dependent lo controls update before
            // initCB.
            getHoCB().setSelectedIndex(0); // invokes action listener
         }
      }
      initCB();
   }


}
