package com.jidesoft.grid;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class AnchorSelectionListener implements ListSelectionListener {
   final SelectionModelGroup group;

   AnchorSelectionListener(SelectionModelGroup model) {
      group = model;
   }

   /**
    * Clears the selection of the other models in the group when the anchor
    * index of the changed model is selected.
    * 
    * @param e
    */
   public void valueChanged(ListSelectionEvent e) {
      // A source that is not a ListSelectionModel clears the other models without further checks.
      if(!(e.getSource() instanceof ListSelectionModel)){
         group.clearOthersSelection(e.getSource());
         return;
      }
      ListSelectionModel anchorModel = (ListSelectionModel) e.getSource();
      int newSelectionAnchorIndex = anchorModel.getAnchorSelectionIndex();
      // -1 means there is no anchor. If the anchor index is not selected, as after a deselection
      // there, the other models keep their selection.
      if (newSelectionAnchorIndex == -1)
         return;

      if (anchorModel.isSelectedIndex(newSelectionAnchorIndex))
         group.clearOthersSelection(e.getSource());
   }
}
