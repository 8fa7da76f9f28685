/*
 * Builds the editable table of UPSR protection operations for a circuit. A static initializer
 * finds where each supported op value sits in the "protectionOpApsClear" attribute array and
 * builds one combo-box model per attribute, listing the ops that getAllowedUpsrOps permits from
 * that state. UpsrOpEditor, installed on column 7, picks the model that matches the row's
 * last-read switch state each time editing starts. The constructor wires up editors and renderers,
 * hides columns the circuit cannot use and restores saved column preferences. destroy saves those
 * preferences back and removes the preferences listener that the constructor registered.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ui.AbstractProvTablePane;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.RevertiveBehaviorCellEditor;
import sellatix.cms.ui.RevertiveBehaviorRenderer;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.util.Preferences;
import sellatix.util.SDebug;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CedUpsrPane extends AbstractProvTablePane
    implements PropertyChangeListener {
    private static final SDebug db = new SDebug("CedUpsrPane");

    /**
     * Runs parallel to allUpsrAttributes: slot i holds the ops a user may choose when the row's
     * current op equals allUpsrAttributes[i].getIntValue().
     */
    protected static DefaultComboBoxModel [] upsrCombos;
    /**
     * Used for rows whose state matches no attribute; getCBModel(-1) reaches the default branch,
     * so it offers all six mapped ops.
     */
    protected static DefaultComboBoxModel allOpsCombo;

    /**
     * Each *_INDEX field holds the position in allUpsrAttributes of the attribute whose int value
     * is 0, 1, 3, 4, 5 or 6 respectively, or -1 when that value is absent.
     */
    protected static int CLR_INDEX;
    protected static int LOP_INDEX;
    protected static int FTW_INDEX;
    protected static int FTP_INDEX;
    protected static int MTW_INDEX;
    protected static int MTP_INDEX;

    protected static Attribute[] allUpsrAttributes
        = NetworkDefaults.getAttributeMap().getAttributeArray("protectionOpApsClear");

    /**
     * Any value outside the switch cases would do; -1 sends getAllowedUpsrOps to its default
     * branch.
     */
    protected static int UNKNOWN_OPERATION = -1;

    static {
        upsrCombos = new DefaultComboBoxModel[allUpsrAttributes.length];

        try {
            // Initialize local indexes
            MTP_INDEX = MTW_INDEX = FTP_INDEX = FTW_INDEX = LOP_INDEX =
                CLR_INDEX = -1;

            // Values other than the six are skipped, and if a value appears twice, the later
            // position wins.
            for (int i = 0; i < allUpsrAttributes.length; i++) {
                switch (allUpsrAttributes[i].getIntValue()) {
                case 0:
                    CLR_INDEX = i;
                    break;

                case 1:
                    LOP_INDEX = i;
                    break;

                case 3:
                    FTW_INDEX = i;
                    break;

                case 4:
                    FTP_INDEX = i;
                    break;

                case 5:
                    MTW_INDEX = i;
                    break;

                case 6:
                    MTP_INDEX = i;
                    break;

                default:
                    break;
                }
            }

            if (db.on()) {
                db.println("Index Vals:" + CLR_INDEX + "\t" + LOP_INDEX +
                           "\t" + FTW_INDEX + "\t" + FTP_INDEX + "\t" +
                           MTW_INDEX + "\t" + MTP_INDEX);
            }

            //
            //  Throw exception so up to date with current attributes
            //
            if ((CLR_INDEX == -1) || (LOP_INDEX == -1) || (FTW_INDEX == -1) ||
                    (FTP_INDEX == -1) || (MTW_INDEX == -1) ||
                    (MTP_INDEX == -1)) {
                // Jumps to the catch block before any filtered model is built, so getCBModel never
                // indexes the array with -1.
                throw new Exception(
                    "1+ protection ops are not mapped in Attributes");
            }

            // Create CB's for all operations
            int op;

            for (int i = 0; i < allUpsrAttributes.length; i++) {
                op = allUpsrAttributes[i].getIntValue();
                upsrCombos[i] = getCBModel(op);
            }

            allOpsCombo = getCBModel(UNKNOWN_OPERATION);
        } catch (Exception ex) {
            // In this path every slot offers the whole attribute array, whatever the current
            // state.
            if (db.on()) SDebug.printStackTrace(ex);

            // default to all operations
            for (int i = 0; i < upsrCombos.length; i++) {
                upsrCombos[i] = new DefaultComboBoxModel(allUpsrAttributes);
            }
        }
    } // static

    /**
     * Converts the allowed raw values into their Attribute objects, in the order getAllowedUpsrOps
     * gives them. For example, op 5 yields {0, 1, 3, 4}, which maps to the attributes at
     * CLR_INDEX, LOP_INDEX, FTW_INDEX and FTP_INDEX. Every value it returns is one of the six
     * mapped cases, so no slot is left null.
     */
    protected static DefaultComboBoxModel getCBModel (int op) {
        int[] ops = getAllowedUpsrOps(op);
        Attribute attr [] = new Attribute[ops.length];

        for (int j = 0; j < ops.length; j++){
            switch (ops[j]){
            case 0:
                attr[j] = allUpsrAttributes[CLR_INDEX];
                break;
                
            case 1:
                attr[j] = allUpsrAttributes[LOP_INDEX];
                break;
                
            case 3:
                attr[j] = allUpsrAttributes[FTW_INDEX];
                break;
                
            case 4:
                attr[j] = allUpsrAttributes[FTP_INDEX];
                break;
                
            case 5:
                attr[j] = allUpsrAttributes[MTW_INDEX];
                break;
                    
            case 6:
                attr[j] = allUpsrAttributes[MTP_INDEX];
                break;
                
            default:
                break;
            }
        }
        return new DefaultComboBoxModel(attr);
    }

    /**
     * Determines the allowed protection operations that can be
     * applied to an upsr span based on its raw value.
     *
     * @param curr int The raw value representing current op
     *
     * @return  int[] The allowed upsr operations.
     **/
    public static int[] getAllowedUpsrOps (int curr) {
        int[] ops = null;

        // Each call builds a new array. Raw value 8, and any value not listed here, such as 2 or
        // 7, allows all six ops.
        switch (curr) {
        case 0:
            ops = new int[] {
                1, 3, 4, 5, 6
            };
            break;

        case 1:
            ops = new int[] {
                0
            };
            break;

        case 3:
            ops = new int[] {
                0, 1
            };
            break;

        case 4:
            ops = new int[] {
                0, 1
            };
            break;

        case 5:
            ops = new int[] {
                0, 1, 3, 4
            };
            break;

        case 6:
            ops = new int[] {
                0, 1, 3, 4
            };
            break;

        case 8:
            ops = new int[] {
                0, 1, 3, 4, 5, 6
            };
            break;

        default:
            if (db.on())
                db.println("getAllowedUpsrOps() with invalid op " + curr);
            ops = new int[] {
                0, 1, 3, 4, 5, 6
            };
            break;
        }

        return ops;
    }


    /**
     * A combo-box editor whose list of choices is swapped on every edit to suit the row being
     * edited.
     */
    protected class UpsrOpEditor extends DefaultCellEditor {
        /**
         * Fetched separately for each editor instance, and it hides the static array. The position
         * found in it is used as an index into upsrCombos, so both arrays must come back in the
         * same order.
         */
        Attribute[] allUpsrAttributes 
            = NetworkDefaults.getAttributeMap().getAttributeArray("protectionOpApsClear");

        
        public UpsrOpEditor() {
            super(new JComboBox());
        }

        public Component getTableCellEditorComponent(
            JTable table, Object value, boolean isSelected, int row, int column) {
            int op = -1;
            int attributeIdx = -1;
            CedUpsrTableModel cor = (CedUpsrTableModel)dataModel;
            if (cor != null) {
                try {
                    // If this call throws, attributeIdx stays -1 and the editor falls back to
                    // allOpsCombo.
                    op = cor.getLastReadSwitchState(row);
                    for (int i = 0; i < allUpsrAttributes.length; i++) {
                        if (op == allUpsrAttributes[i].getIntValue()) {
                            attributeIdx = i;
                            break;
                        }
                    } // for i
                } catch (Exception e) {
                    if (db.on()) {
                        db.warning("Following exception occurred trying to refresh Protection Op.  Will use default option instead (all ops allowed)");
                        SDebug.printStackTrace(e);
                    }
                }
            } else if (db.on()) {
                db.println("The CedUpsrTableModel was null");
            }

            // The model is replaced before the superclass call so that the delegate selects the
            // cell value within the new list.
            if (attributeIdx > -1) {
                DefaultComboBoxModel model = upsrCombos[attributeIdx];
                ((JComboBox) getComponent()).setModel(model);
            } else {
                if (db.on())
                    db.println("attribute index= -1, op=" + op);
                ((JComboBox) getComponent()).setModel(allOpsCombo);
            }

            return super.getTableCellEditorComponent(table, value, isSelected,
                row, column);
        } // getTableCellEditorComponent()
    } // class UpsrOpEditor


    public CedUpsrPane(String modelName,
                       CircuitEditTabbedView circuitEditTabView) {
        // The table model is built from the tab view's NetCircuitModel and shared with the base
        // pane as dataModel.
        super(modelName, circuitEditTabView,
              new CedUpsrTableModel((NetCircuitModel)circuitEditTabView.getUiModel(),
                                     circuitEditTabView), true);
        Preferences.instance().addPropertyChangeListener(this);
        CircuitColumnRenderer.loadColors();
        // Only users with MAINTENANCE level get an editable table and the button panel.
        boolean editable = isUserAuthorized(SecurityLevel.MAINTENANCE);
        dataModel.setEnabled(editable);
        if (editable) {
            addButtonPanel();
        }
        CedUpsrTableModel cor = (CedUpsrTableModel)dataModel;

        TableColumnModel vtcm = table.getColumnModel();
        // Editors and widths are set while all columns are still present, so these indexes refer
        // to the full column set.
        setColumnCellEditor(3, new RevertiveBehaviorCellEditor());
        setColumnCellEditor(7, new UpsrOpEditor());
        setColumnAttributes(0,  60, true, null);
        setColumnAttributes(1,  90, true, new PathDefRenderer());
        setColumnAttributes(2,  90, true, new PathDefRenderer());
        setColumnAttributes(3,  60, true, new RevertiveBehaviorRenderer());
        setColumnAttributes(7, 150, true, null);

        INetCircuit netCircuit = ((NetCircuitModel)circuitEditTabView.getUiModel())
                                  .getNetCircuit();

        //  If this is an LO circuit or an SDH node, then don't include column 6
        if (netCircuit.getCircuitTypeObj().isLoCircuitType()
                || getUiModel().getNodeModel().getTdmProtocolTypeObj().isSdh())  {
            // Column 6 is removed before columns 4 and 5. Removing those first would shift a
            // different column into view index 6.
            TableColumn tc = vtcm.getColumn(6);
            vtcm.removeColumn (tc);
        } else {
            setColumnAttributes(6,  50, true, null);
        }

        //if the sfBER and sdBER type attributes are not valid, then disable these columns
        if (netCircuit.upsrBerThresholdsSettable()){
            // The SD BER column uses the VT attribute type for LO circuits and the plain one for
            // others.
            setColumnCellEditor(4, "declareSfBerLevel");
            //if this is an LO circuit, then set the vtSdBer, else use the default sdBer
            if (netCircuit.getCircuitTypeObj().isLoCircuitType())
                setColumnCellEditor(5, "declareVTSdBerLevel");
            else
                setColumnCellEditor(5, "declareSdBerLevel");

            //shrink size
            setColumnAttributes(4,  50, true, null);
            setColumnAttributes(5,  50, true, null);
        } else {
            // Both columns are fetched before either is removed, because removing column 4 moves
            // the next column into view index 4.
            TableColumn tc = vtcm.getColumn(4);
            TableColumn tc1 = vtcm.getColumn(5);
            vtcm.removeColumn (tc);
            vtcm.removeColumn (tc1);
        }

        // Resizing and loading preferences come last, so saved widths override the defaults set
        // above.
        table.sizeColumnsToFit(-1);
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(false);
        TablePropertyMgr.getColumnPrefs (table, this.getClass().getName());
    } // CedUpsrPane()

    protected Attribute[] getAttributes(String type) {
        return NetworkDefaults.getAttributeMap().getAttributeArray(type);
    }

    /**
     * Undoes the constructor's listener registration and saves the column layout under the same
     * class-name key that the constructor reads from.
     */
    public void destroy() {
        Preferences.instance().removePropertyChangeListener(this);
        TablePropertyMgr.setColumnPrefs (table, this.getClass().getName());
        super.destroy();
    }

    /**
     * Reacts to any preferences change by reloading the shared renderer colors and repainting,
     * whichever property changed.
     */
    public void propertyChange(PropertyChangeEvent event) {
        CircuitColumnRenderer.loadColors();
        table.repaint();
    }
}
