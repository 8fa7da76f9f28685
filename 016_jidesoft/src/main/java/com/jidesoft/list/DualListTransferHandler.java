package com.jidesoft.list;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

class DualListTransferHandler extends ListTransferHandler {
    private static final long serialVersionUID = -1303665926722010618L;
    private boolean _dualListImported;

    protected DualListTransferHandler() {
    }

    /**
     * Returns true if the last call to importString imported into the DualList.
     */
    public boolean isDualListImported() {
        return _dualListImported;
    }

    /**
     * Returns true if super.canImport() returns true and the transfer is allowed by the DualList that the JList belongs to.
     */
    @Override
    public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
        // Only the selected list of a DualList is restricted further; other components keep the
        // base answer.
        boolean b = super.canImport(comp, transferFlavors);
        if (b) {
            JList list = (JList) comp;
            Object dl = list.getClientProperty("DualList.dualList");
            if (dl instanceof DualList && ((DualList) dl).getSelectedList() == list) {
                // only allow JList drop on DualList when !this.isExporting()
                if (!this.isExporting()) {
                	//if this is the selected list's handler
                    if (this == ((DualList) dl).getSelectedList().getTransferHandler()) {
                      // True means at least one selected original item is not frozen. Frozen items
                      // alone, or an empty selection, block the drop.
                      Object[] values = ((DualList) dl).getOriginalList().getSelectedValues();
                      boolean valuesAreFrozen = false;
                      if(values.length > 0){
                         for (int i : ((DualList) dl).getOriginalList().getSelectedIndices()) {
                             if (((DualList) dl).getModel().isFreezeIndex(ListModelWrapperUtils.getActualIndexAt(((DualList) dl).getOriginalList().getModel(), i, ((DualList) dl).getModel()))) {
                                 valuesAreFrozen = false;
                             }
                             else{
                                 valuesAreFrozen = true;
                                 break;
                             }
                         }
                      }
                     
                      boolean b2 = valuesAreFrozen;
                      // Without duplicates, any dragged value already on the selected side (same
                      // instance) rejects the drop.
                      if (b2 && ((DualList) dl).getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION && !((DualList) dl).isAllowDuplicates()) {
                            //now make sure they are not already moved right.
                            Object[] selectedValues = ((DualList) dl).getSelectedValues();
                            for (Object o : values) {
                                for (Object selectedValue : selectedValues) {
                                    if (o == selectedValue) {
                                        b2 = false;
                                        break;
                                    }
                                }
                                if (!b2) {
                                    break;
                                }
                            }
                        }
                        //now set the flag to the new value          
                        b = b2;
                    }
                }
            }
        }
        return b;
    }

    /**
     * Checks to make sure the DualList allows this transfer and performs the move between or within its lists.
     */
    protected boolean importString(JComponent c, String str, boolean externallyDropped) {
        _dualListImported = false;

        if (!(c instanceof JList)) {
            return false;
        }

        JList list = (JList) c;
        Object dl = list.getClientProperty("DualList.dualList");
        if (!(dl instanceof DualList)) {
            return false;
        }

        JList originalList = ((DualList) dl).getOriginalList();
        JList selectedList = ((DualList) dl).getSelectedList();

        //get the drop location...this is the location in the list were the mouse was when the transfer took place
        JList.DropLocation dropLocation = list.getDropLocation();

        // we will only import if the dual list is a straight connection to the other.
        if (dropLocation != null) {
            if (!(originalList.getTransferHandler() instanceof DualListTransferHandler) || !(selectedList.getTransferHandler() instanceof DualListTransferHandler)) {
                return false;
            }

            DualListTransferHandler originalListTransferHandler = (DualListTransferHandler) originalList.getTransferHandler();
            DualListTransferHandler selectedListTransferHandler = (DualListTransferHandler) selectedList.getTransferHandler();
            // The other list of the pair; null when this handler belongs to neither list.
            JList succesorList = this == originalListTransferHandler ? selectedList : this == selectedListTransferHandler ? originalList : null;
            if (succesorList == null) {
                return false;
            }

            // one of the two lists must be exporting
            DualListTransferHandler succesorListTransferHandler = this == originalListTransferHandler ? selectedListTransferHandler : originalListTransferHandler;
            if (!succesorListTransferHandler.isExporting() && !this.isExporting()) {
                return false;
            }
            // If only this handler is exporting, the drag started and ended in the same list.
            boolean internaldrop = !succesorListTransferHandler.isExporting();

            DualListModel dl2 = ((DualList) dl)._model;
            DefaultListModelWrapper model = ((DualList) dl)._selectedListModel;

            if (internaldrop) {
                // Reordering is supported only inside the selected list.
                if (this == originalListTransferHandler) {
                    return false;
                }
                //this is a move within this list.
                int[] indices = selectedList.getSelectedIndices();
                Arrays.sort(indices);

                int insert = dropLocation.getIndex();
                dl2.setValueIsAdjusting(true);
                //now remove the items from their current location and insert into new index
                for (int i = 0; i < indices.length; i++) {
                    if (indices[i] > insert) {
                        int src = ListModelWrapperUtils.getActualIndexAt(selectedList.getModel(), indices[i], model);
                        dl2.moveSelection(src, src, ListModelWrapperUtils.getActualIndexAt(selectedList.getModel(), insert, model), true);
                        indices[i] = insert++;
                    }
                }

                int size = selectedList.getModel().getSize();
                // Second pass, from the back: items before the drop point are pushed down to just
                // above it. Items already packed at the list end are skipped.
                for (int x = indices.length - 1; x >= 0 && indices[x] < insert; x--) {
                    if (indices[x] < (size - (indices.length - x))) {
                        int src = ListModelWrapperUtils.getActualIndexAt(selectedList.getModel(), indices[x], model);
                        dl2.moveSelection(src, src, ListModelWrapperUtils.getActualIndexAt(selectedList.getModel(), insert, model), true);
                        indices[x] = --insert;
                    }
                }
                // Moves are batched under adjusting, so listeners get one combined event here.
                dl2.setValueIsAdjusting(false);
                selectedList.setSelectedIndices(indices);
                ListUtils.ensureSelectionVisible(selectedList);
            }
            else if (this == originalListTransferHandler) { // items dragged from the selected list back to the original list
                ((DualList) dl).moveLeft();
            }
            else {
                // this is the successor moving right.
                selectedList.clearSelection();
                selectedList.getSelectionModel().setSelectionInterval(dropLocation.getIndex(), dropLocation.getIndex());
                // if the drop index is past the end of the list, the selection set above is reset
                // to cover the moved items after moving right.
                boolean clearSelection = dropLocation.getIndex() >= selectedList.getModel().getSize();
                int copysize = originalList.getSelectedIndices().length;
                ((DualList) dl).moveRight();
                if (clearSelection) {
                    selectedList.clearSelection();
                    // Selects the appended block, e.g. drop index 5 with 3 items gives 5..7.
                    selectedList.getSelectionModel().setSelectionInterval(dropLocation.getIndex(), dropLocation.getIndex() + copysize - 1);
                }
            }
            // exportDone relies on this flag to decide cleanup.
            _dualListImported = true;
            return true;
        }
        return false;
    }

    /**
     * Finishes the export. The original list's handler completes the default export; after a DualList import the
     * fields are cleaned up.
     */
    @Override
    protected void exportDone(JComponent c, Transferable data, int action) {
        if (!(c instanceof JList)) {
            super.exportDone(c, data, action);
            return;
        }

        JList list = (JList) c;
        Object dl = list.getClientProperty("DualList.dualList");
        if (!(dl instanceof DualList)) {
            super.exportDone(c, data, action);
            return;
        }

        JList originalList = ((DualList) dl).getOriginalList();
        JList selectedList = ((DualList) dl).getSelectedList();
        if (!(originalList.getTransferHandler() instanceof DualListTransferHandler)
                || !(selectedList.getTransferHandler() instanceof DualListTransferHandler)) {
            if (this == originalList.getTransferHandler()) {
                super.exportDone(c, data, action);
            }
            return;
        }
        DualListTransferHandler originalListTransferHandler = (DualListTransferHandler) originalList.getTransferHandler();
        DualListTransferHandler selectedListTransferHandler = (DualListTransferHandler) selectedList.getTransferHandler();

        // With no DualList import, only the original list's handler does the default export
        // completion.
        if (!(originalListTransferHandler.isDualListImported() || selectedListTransferHandler.isDualListImported())) {
            if (this == originalListTransferHandler) {
                super.exportDone(c, data, action);
            }
            return;
        }

        // The original list's export still completes normally after an import, and both handlers
        // clean up their fields.
        if (this == originalListTransferHandler && originalListTransferHandler.isDualListImported()) {
            super.exportDone(c, data, action);
        }
        cleanUpFields();
    }
}
