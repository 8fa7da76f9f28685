/*
 * Reacts only to finished selection changes: once a TableSelectionModel holds a nonempty
 * selection, it asks the shared group to clear every other member's selection.
 */
package com.jidesoft.grid;

class GroupChangeListener implements TableSelectionListener {
   final SelectionModelGroup group;

   GroupChangeListener(SelectionModelGroup model) {
      group = model;
   }

   public void valueChanged(TableSelectionEvent e) {

      if (e.getValueIsAdjusting())
         return;
      
      if (e.getSource() instanceof TableSelectionModel
         && !((TableSelectionModel) e.getSource()).isSelectionEmpty()) {
         group.clearOthersSelection(e.getSource());
      }
   }
}
