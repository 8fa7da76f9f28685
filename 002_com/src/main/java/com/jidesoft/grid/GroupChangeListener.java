package com.jidesoft.grid;

class GroupChangeListener implements SelectionRangeListener {
   final SelectionModelGroup group;

   GroupChangeListener(SelectionModelGroup model) {
      group = model;
   }

   public void onSelectionChanged(SelectionRangeEvent e) {

      // Only the last event of an adjusting series counts. An emptied selection clears nothing
      // else.
      if (e.getValueIsAdjusting())
         return;
      
      if (e.getSource() instanceof SelectionRangeSource
         && !((SelectionRangeSource) e.getSource()).isSelectionEmpty()) {
         group.clearOthersSelection(e.getSource());
      }
   }
}
