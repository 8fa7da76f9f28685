/*
 * Final page of the server trail repair wizard. On entry it asks ServerTrailRepairOperator which
 * server trail terminations need fixing for the IpChange stored by the earlier page, shows them in
 * a read-only table and enables Finish. The table model reads the pane's tableDataList directly.
 * The renderer turns the model's raw values (endpoints, size codes, protection codes, missing
 * data) into text. validatePage hands the same list back to the shared ServerTrailRepairInfo as
 * the terms to repair.
 */
package sellatix.cms.ui;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.HoServerTrailModel;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.LoServerTrailModel;
import sellatix.cms.model.ServerTrailModel;
import sellatix.cms.model.ServerTrailProtection;
import sellatix.cms.ncp.ServerTrailRepairOperator;
import sellatix.util.IAsyncObserver;
import sellatix.util.gui.ServerTrailUtil;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.job.JobStatus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class ServerTrailRepairTerms extends WzPane implements IAsyncObserver {

    private static final String CAPTION = "Select Finish to repair the following Server Trails.";

    protected JTable table = null;
    private ServerTrailTableModel tableModel;

    /**
     * Rows shown in the table; replaced on each entry to the pane and read by the table model
     * without copying.
     */
    private List<ServerTrailModel> tableDataList;



    public ServerTrailRepairTerms(WzDialog parent, WzDiagDebug db, String uniqueName) {
        super(parent, db, uniqueName);
    }
    

    public void validatePage() {
        ((ServerTrailRepairDialog)parent).getInfo().setTerms(tableDataList);
    }
    
    /**
     * Recomputes the list each time the pane is entered, so going back and changing the IP change
     * shows a fresh result. fireTableDataChanged is needed because the model has no other way to
     * learn that tableDataList now refers to a new list.
     */
    public void enteringPane() {
        super.enteringPane();
        
        ServerTrailRepairOperator operator = ServerTrailRepairOperator.newInstance();
        ServerTrailRepairInfo info = ((ServerTrailRepairDialog)parent).getInfo();
        
        tableDataList = operator.findTermToBeFixed(info.getIpChange());
        tableModel.fireTableDataChanged();
        
        ((ServerTrailRepairDialog)parent).setFinishEnabled(true);
    }
    
    /**
     * No page follows this one; the wizard ends with Finish, which enteringPane enables.
     */
    protected String getNextPaneName() {
        return null;
    }

    protected void initPane() {
        JPanel mainPanel = new JPanel(new BorderLayout());
        
        // Panel containing caption and table
        JTextArea infoTA = new JTextArea(CAPTION);
        infoTA.setMargin(new Insets(5, 5, 5, 5));
        infoTA.setEditable(false);
        infoTA.setLineWrap(true);
        infoTA.setWrapStyleWord(true);
        // Transparent so the caption reads like a label on the panel background.
        infoTA.setOpaque(false);
        mainPanel.add(infoTA, BorderLayout.NORTH);
        
        // Server trail table 
        tableDataList = new LinkedList();
        tableModel = new ServerTrailTableModel();
        UScrollPane scroller = new UScrollPane(table = new UTable(tableModel));
        // Must come after the table is created, since it looks columns up in the table.
        prepareColumns();
        mainPanel.add(scroller, BorderLayout.CENTER);

        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);
    }
        
    /**
     * Gives every column the same renderer; getColumn finds each column by the header name the
     * model reports.
     */
    protected void prepareColumns() {
        ServerTrailRenderer trailRenderer = new ServerTrailRenderer();                
        for (int i=0; i < tableModel.getColumnCount(); i++)
            table.getColumn(tableModel.getColumnName(i)).setCellRenderer(trailRenderer);
    }


    public CSHelpID getHelpID() {
        return NetCSHelpConst.ServerTrailRepairTermsPane;
    }

    public void asyncUpdate(Object param, JobStatus status) {
        
    }
    
    
    
    /** Inner class for records stored by this pane */ 
    protected class ServerTrailTableModel extends AbstractTableModel {
        /**
         * Column positions, shared with ServerTrailRenderer; they must stay in step with the order
         * of columnNames.
         */
        public static final int ID_INDEX = 0;
        public static final int SRC_INDEX = 1;
        public static final int DST_INDEX = 2;
        public static final int SIZE_INDEX = 3;
        public static final int NUM_TRAILS_INDEX = 4;
        public static final int PROT_INDEX = 5;
        public static final int SRLG_INDEX = 6;
        
        public final String[] columnNames = {"ID", "Source", "Destination", "Size", 
                "# of Trails", "Protection", "SRLG"};
    
        public int getColumnCount() {
            return columnNames.length;
        }
      
        public String getColumnName(int column) {
            return columnNames[column];
        }
    
        public int getRowCount() {
            return tableDataList.size();
        }
        
        /**
         * Returns raw values. Size, trail count and protection type are boxed as Integer for the
         * renderer to decode, and endpoints stay path definitions. A missing row gives null.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            if ((tableDataList == null) || (rowIndex >= tableDataList.size()))
                return null;
            
            ServerTrailModel record = tableDataList.get(rowIndex);
            switch (columnIndex) {
                case ID_INDEX: 
                    // Builds 'Node: <name> ID: <unique id>'; without a source node it returns
                    // null, which the renderer shows as 'Could not retrieve'.
                    if (record.getSrcNode() != null)
                        return "Node: " + record.getSrcNode().getName() + 
                            " ID: " + record.getServerTrailLinkId().getUniqueId();
                    else
                        return null;
                case SRC_INDEX:
                    // Any record that is not an HoServerTrailModel is cast to LoServerTrailModel
                    // to read its start.
                    if (record instanceof HoServerTrailModel)
                        return ((HoServerTrailModel)record).getSrcTrailStart();
                    else
                        return ((LoServerTrailModel)record).getSrcTrailStart();
                case DST_INDEX:
                    if (record instanceof HoServerTrailModel)
                        return ((HoServerTrailModel)record).getDstTrailStart();
                    else
                        return ((LoServerTrailModel)record).getDstTrailStart();
                case SIZE_INDEX: 
                    return new Integer(record.getTrailSize());
                case NUM_TRAILS_INDEX: 
                    return new Integer(record.getNumberOfTrails());
                case PROT_INDEX: 
                    return new Integer(record.getProtectionType());
                case SRLG_INDEX: 
                    return record.getSharedRiskLinkGroup();

                // Only reached for a column index beyond the seven defined.
                default:
                    return "";
                }
            }
            
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    
    }
    
    /** Inner class that renders endpoints, sizes and protection types as text */
    protected class ServerTrailRenderer extends DefaultTableCellRenderer {
        
        public ServerTrailRenderer() {
        }
        
        /**
         * Maps the view column back to the model index first, so the conversions still apply after
         * the user reorders columns.
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean isFocus, int row, int column) {
            
            switch (table.convertColumnIndexToModel(column)) {
                case ServerTrailTableModel.ID_INDEX:
                    if (value == null)
                        value = "Could not retrieve";                                       
                    break;
                case ServerTrailTableModel.SRC_INDEX:
                case ServerTrailTableModel.DST_INDEX:
                    if (value == null)
                        value = "Could not retrieve";
                    else
                        value = ServerTrailUtil.getEndpointString((IPathDefModel)value);
                    break;
                case ServerTrailTableModel.SIZE_INDEX:
                    // The Integer size code is replaced by the matching circuit size's display
                    // string; null passes through unchanged.
                    value = (value != null) ? CircuitSize.getCircuitSize(((Integer)value).intValue()).getCircuitSizeString() : value;
                    break;    
                case ServerTrailTableModel.PROT_INDEX:
                    // The protection code becomes a ServerTrailProtection object, which the
                    // default renderer displays through its string form.
                    value = (value != null) ? ServerTrailProtection.getServerTrailProtection(((Integer)value).intValue()) : value;
                    break;    
                // Trail count and SRLG are shown as given.
                default:
                        break;
            }
            
            return super.getTableCellRendererComponent(table, value,
                    isSelected, isFocus, row, column);
        }
    }
    
}
