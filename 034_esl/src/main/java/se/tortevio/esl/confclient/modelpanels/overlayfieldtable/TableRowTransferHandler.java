package se.tortevio.esl.confclient.modelpanels.overlayfieldtable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/** Moves a table row by drag and drop; the table model must be Reorderable. */
class TableRowTransferHandler extends TransferHandler {
    private static final long serialVersionUID = 1L;
    private final JTable table;

    TableRowTransferHandler(JTable table) {
        this.table = table;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        return new StringSelection(String.valueOf(table.getSelectedRow()));
    }

    @Override
    public int getSourceActions(JComponent c) {
        return MOVE;
    }

    @Override
    public boolean canImport(TransferSupport support) {
        return support.getComponent() == table && support.isDrop() && support.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    @Override
    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        try {
            int from = Integer.parseInt((String) support.getTransferable().getTransferData(DataFlavor.stringFlavor));
            int to = ((JTable.DropLocation) support.getDropLocation()).getRow();
            if (from < 0 || to < 0) {
                return false;
            }
            if (to > from) {
                to--;
            }
            ((DrawingFieldsTablePanel.Reorderable) table.getModel()).reorder(from, to);
            table.getSelectionModel().setSelectionInterval(to, to);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
