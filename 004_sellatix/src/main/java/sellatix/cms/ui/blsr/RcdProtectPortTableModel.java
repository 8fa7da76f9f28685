/*
 * Backs the protection-port table of the ring creation wizard. Each row is one ring node and shows
 * its name, its west and east working ports read live from the BlsrNode, and west and east protect
 * ports held in two staging arrays indexed by row. Edits to the protect columns go through
 * setValueAt. It checks slot rules against the other side's staged port and shows an error dialog
 * instead of storing a rejected choice. Staged ports reach the nodes only through applyToModel,
 * are removed again by unapplyToModel, and are reloaded from the nodes by refreshFromModel, which
 * reuses the same checking path.
 */
package sellatix.cms.ui.blsr;

import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.blsr.BlsrNode;
import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.ui.UiToolkit;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;

import java.awt.Frame;

import javax.swing.table.AbstractTableModel;

/**
 * Class used for handing cell edits in the add protection port table in the ringCreation wizard.
 */
public class RcdProtectPortTableModel extends AbstractTableModel {

    private BlsrRingModel ringModel = null;
    /**
     * Ring nodes captured once at construction; row i of the table is nodes[i], and both staging
     * arrays have the same length.
     */
    private BlsrNode[] nodes;

    /**
     * Staged protect ports per row; null means none chosen, and nothing here reaches the nodes
     * until applyToModel runs.
     */
    private ITdmPortModel[] eastProtectPorts;
    private ITdmPortModel[] westProtectPorts;

    private static final SDebug db = new SDebug("RcdProtectPortTableModel");

    private String[] columnNames = {
        "Name",
        "West working",
        "West protect",
        "East working",
        "East protect"
    };

    /**
     * These indexes must match the order of columnNames.
     */
    public static final int NAME_COLUMN = 0;
    public static final int WEST_WORKING_COLUMN = 1;
    public static final int WEST_PROTECT_COLUMN = 2;
    public static final int EAST_WORKING_COLUMN = 3;
    public static final int EAST_PROTECT_COLUMN = 4;

    /**
     * Static, so all instances share it and each new instance overwrites it with its own ring's
     * term; it fills the parameter of the three-card error message.
     */
    private static String BLSR_TERM;

    /**
     * Both staging arrays start all null, so the first protect port chosen in a row passes without
     * slot checks because the other side has nothing staged yet.
     */
    public RcdProtectPortTableModel(BlsrRingModel ringModel) {
        this.ringModel = ringModel;
        nodes = ringModel.getBlsrNodes();
        eastProtectPorts = new ITdmPortModel[nodes.length];
        westProtectPorts = new ITdmPortModel[nodes.length];
        BLSR_TERM = ringModel.getBlsrRingInfo().getTDMTerminology().getRingTerms(1);
    }

    @Override
    public int getRowCount() {
        int numRows = 0;
        if (ringModel != null)
            numRows = nodes.length;
        return numRows;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Return the value for a given row and column.
     * The returned object depends on the column.
     * For Name column, returns string. For the other columns, a protect port.
     */
    @Override
    public Object getValueAt(int row, int column) {
        Object value;
        switch (column) {
            case NAME_COLUMN: // Name column
                value = nodes[row].getNodeModel().getName();
                break;
            case WEST_WORKING_COLUMN: // West working
                value = nodes[row].getWestPort();
                break;
            case EAST_WORKING_COLUMN: // East working
                value = nodes[row].getEastPort();
                break;
            case WEST_PROTECT_COLUMN: // West protect
                value = westProtectPorts[row];
                break;
            case EAST_PROTECT_COLUMN: // East protect
                value = eastProtectPorts[row];
                break;
            default:
                // An unknown column yields a diagnostic string rather than throwing.
                value = "INVALID row=" + row + ", col=" + column;
                break;
        }
        return value;
    }

    private ITdmPortModel convertValueToTdmPortModel(Object value) {
        ITdmPortModel model = null;
        // Anything that is not a port, including null, becomes null, which setValueAt stores as
        // clearing the cell.
        if (null != value && value instanceof ITdmPortModel) {
            model = (ITdmPortModel) value;
        }
        return model;
    }

    /**
     * Returns true when exactly one side matches in either pairing: east protect with east working
     * against west protect with west working, or the crossed pairing. Example with east working
     * slot 1 and west working slot 2: protect slots 1 and 3 hit the first branch. Protect slots 3
     * and 4 (separate cards) or 1 and 2 (both shared) match no branch and return false.
     */
    private boolean is3Card4FiberBlsr(int eastProtectSlot,
            int eastWorkingSlot,
            int westProtectSlot,
            int westWorkingSlot) {
        if ((eastProtectSlot == eastWorkingSlot) && (westProtectSlot != westWorkingSlot)) {
            return true;
        } else if ((eastProtectSlot != eastWorkingSlot)
                && (westProtectSlot == westWorkingSlot)) {
            return true;
        } else if ((eastProtectSlot == westWorkingSlot)
                && (westProtectSlot != eastWorkingSlot)) {
            return true;
        } else if ((eastProtectSlot != westWorkingSlot)
                && (westProtectSlot == eastWorkingSlot)) {
            return true;
        }
        return false;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        ITdmPortModel model = convertValueToTdmPortModel(value);

        // Set this flag to true if this cell was successfully modified
        boolean validUpdate = false;
        // Any failed check clears this flag. The last check runs even after an earlier failure, so
        // one edit can show two error dialogs.
        boolean isUpdateValid = true;
        try {
            // Working slots are read before the column test, so an edit on any column needs both
            // working ports; a missing one throws into the catch below.
            int eastWorkingSlot = nodes[row].getEastPort().getSlot();
            int westWorkingSlot = nodes[row].getWestPort().getSlot();
            if (column == WEST_PROTECT_COLUMN) { // West protect
                db.fine("Setting West Protect Port on Node" + nodes[row]
                        + " to: " + BlsrMapPort.asSlashSeparatedString(model, null));
                // Checks run only when a port is chosen and the east side already has one staged;
                // clearing the cell is always accepted.
                if (model != null && eastProtectPorts[row] != null) {
                    int eastProtectPortSlot = eastProtectPorts[row].getSlot();
                    int westProtectPortSlot = model.getSlot();
                    if (westProtectPortSlot == eastProtectPortSlot) {
                        ErrorMsg.displayError(getFrame(), NEMC.EID_CANNT_USE_SAME_SLOT_FOR_EAST_WEST_PROTECT_PORT);
                        isUpdateValid = false;
                    }
                    // ensure if cards in east and west are different that 3 cards
                    // are not created on 4fiber blsr.
                    if (isUpdateValid && is3Card4FiberBlsr(eastProtectPortSlot,
                            eastWorkingSlot,
                            westProtectPortSlot,
                            westWorkingSlot)) {
                        ErrorMsg.displayError(getFrame(), NEMC.EID_3_CARD_NOT_ALLOWED_FOR_4F_BLSR_PARAM_1, BLSR_TERM);
                        isUpdateValid = false;
                    }
                    // West protect may not use the same slot as the east working port.
                    if (westProtectPortSlot == eastWorkingSlot) {
                        ErrorMsg.displayError(getFrame(), NEMC.EID_CANNT_USE_SAME_SLOT_FOR_EAST_WORKING_WEST_PROTECT_PORT);
                        isUpdateValid = false;
                    }
                }
                if (isUpdateValid) {
                    westProtectPorts[row] = model;
                    validUpdate = true;
                }
            } else if (column == EAST_PROTECT_COLUMN) { // East protect
                db.fine("Setting East Protect Port on Node" + nodes[row]
                        + " to: " + BlsrMapPort.asSlashSeparatedString(model, null));
                // Same rules as the west branch, checked against the staged west protect port.
                if (model != null
                        && westProtectPorts[row] != null) {
                    int westProtectPortSlot = westProtectPorts[row].getSlot();
                    int eastProtectPortSlot = model.getSlot();
                    // Don't allow the same slot to be selected for both east and west protect
                    if (eastProtectPortSlot == westProtectPortSlot) {
                        ErrorMsg.displayError(getFrame(), NEMC.EID_CANNT_USE_SAME_SLOT_FOR_EAST_WEST_PROTECT_PORT);
                        isUpdateValid = false;
                    }
                    // ensure if cards in east and west are different that 3 cards
                    // are not created on 4fiber blsr.
                    if (isUpdateValid && is3Card4FiberBlsr(eastProtectPortSlot,
                            eastWorkingSlot,
                            westProtectPortSlot,
                            westWorkingSlot)) {
                        ErrorMsg.displayError(getFrame(), NEMC.EID_3_CARD_NOT_ALLOWED_FOR_4F_BLSR_PARAM_1, BLSR_TERM);
                        isUpdateValid = false;
                    }
                    if (eastProtectPortSlot == westWorkingSlot) {
                        ErrorMsg.displayError(getFrame(), NEMC.EID_CANNT_USE_SAME_SLOT_FOR_WEST_WORKING_EAST_PROTECT_PORT);
                        isUpdateValid = false;
                    }
                }

                if (isUpdateValid) {
                    eastProtectPorts[row] = model;
                    validUpdate = true;
                }
            }
            // Only a stored value fires an update; rejected edits and edits to other columns leave
            // the table unchanged.
            if (validUpdate)
                fireTableCellUpdated(row, column);
        } catch (Exception e) {
            // Any exception, such as a missing working port, is logged and reported as a general
            // error and is not rethrown.
            db.fine("Exception caught in setValueAt()");
            SDebug.printStackTrace(e);
            ErrorMsg.displayError(getFrame(), NEMC.EID_GENERAL_EXCEPTION);
        }
    }

    private Frame getFrame() {
        return UiToolkit.instance().getApplicationFrame();
    }

    @Override
    public Class getColumnClass(int column) {
        // Columns 1 to 4 report the port type, so JTable picks renderers and editors by that
        // class; the name column and any other index report String.
        Class dataType;

        // Columns 1-4 are node ports
        if (column == WEST_WORKING_COLUMN
                || column == WEST_PROTECT_COLUMN
                || column == EAST_WORKING_COLUMN
                || column == EAST_PROTECT_COLUMN) {
            dataType = ITdmPortModel.class;
        } else {
            dataType = String.class;
        }

        return dataType;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        boolean isEditable = false;
        // Only the two protect columns are editable; working ports always come straight from the
        // nodes.
        if (column == WEST_PROTECT_COLUMN || column == EAST_PROTECT_COLUMN) {
            isEditable = true;
        }
        return isEditable;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * Pushes only non-null staged ports, so a row left empty keeps whatever protect port its node
     * already had.
     */
    public void applyToModel() throws Exception {
        for (int i = 0; i < nodes.length; i++) {
            if (eastProtectPorts[i] != null) {
                nodes[i].setEastProtectPort(eastProtectPorts[i]);
            }
            if (westProtectPorts[i] != null) {
                nodes[i].setWestProtectPort(westProtectPorts[i]);
            }
        }
    }

    /**
     * Clears node protect ports only on rows where this table staged one, leaving the other rows'
     * node settings as they are.
     */
    public void unapplyToModel() throws Exception {
        for (int i = 0; i < nodes.length; i++) {
            if (eastProtectPorts[i] != null) {
                nodes[i].setEastProtectPort(null);
            }
            if (westProtectPorts[i] != null) {
                nodes[i].setWestProtectPort(null);
            }
        }
    }

    public void refreshFromModel() {
        if (db.on) {
            db.println("refreshFromModel() called");
        }
        // Reloads through setValueAt, so node values face the same slot checks and may raise error
        // dialogs. East is set before west, so the east value is checked against the previously
        // staged west port, and a rejected value keeps the old staged entry.
        for (int i = 0; i < nodes.length; i++) {
            BlsrNode blsrNode = nodes[i];
            setValueAt(blsrNode.getEastProtectPort(), i, EAST_PROTECT_COLUMN);
            setValueAt(blsrNode.getWestProtectPort(), i, WEST_PROTECT_COLUMN);
        }
    }

    /**
     * Returns the live staging array; writing into it changes table contents without firing table
     * events.
     */
    public ITdmPortModel[] getEastProtectPorts() {
        return eastProtectPorts;
    }

    public ITdmPortModel[] getWestProtectPorts() {
        return westProtectPorts;
    }
}
