/*
 * Shows events in a sortable table and hands mouse clicks to a controller. A caller passes an
 * exclusion mask of the EXC_ flags, and getColumnRenderers turns it into the list of column
 * renderers. The constructor builds the model from the data source and those renderers, wraps the
 * model in a table, runs the initTable hook, puts the table in a scroll pane and registers the
 * panel as the table's mouse listener. Each click goes to IEventPanelController with the table and
 * model. release() undoes this set-up.
 */
package sellatix.cms.ui.event;

import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.gui.row.ColumnRenderer;
import sellatix.util.gui.row.RowDataSource;
import sellatix.util.gui.row.SortableRowTableModel;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.LinkedList;

import javax.swing.JTable;

public class EventPanel extends javax.swing.JPanel implements MouseListener {
    /**
     * Each flag is a distinct power of two, so callers combine them with bitwise OR into one
     * exclusion mask for the constructor or getColumnRenderers.
     */
    public static final int EXC_NEW            =     1;
    public static final int EXC_ST             =     2;
    public static final int EXC_EQT            =     4; //equipment
    public static final int EXC_SLOT           =     8;
    public static final int EXC_NODE           =    16;
    public static final int EXC_DATE           =    32;
    public static final int EXC_SEQ            =    64;
    public static final int EXC_REF            =   128;
    public static final int EXC_SEV            =   256; //severity
    public static final int EXC_SA             =   512;
    public static final int EXC_SHELF          =  1024;
    public static final int EXC_PATH_WIDTH     =  2048;
    public static final int EXC_COND_DESC      =  4096;
    public static final int EXC_ALM_DIRECTION  =  8192;
    public static final int EXC_ALM_LOCATION   =  16384;

    //numbers indicate OLD position of column,
    //flags indicate which columns to remove for various tabs
    private static final int[] COL_SETTINGS = {
                    13,EXC_SEQ,
                    14,EXC_REF,
                    15,EXC_NEW,
                    
                    9,EXC_DATE,                        
                    10,EXC_NODE,
                    8,0,
                    16,EXC_EQT,
                    1,EXC_SHELF,
                    2,EXC_SLOT,
                    3,0,
                    18,0,
                    17,EXC_PATH_WIDTH,
                    0,EXC_SEV,
                    11,EXC_ST,
                    12,EXC_SA,
                    6,0,
                    7,EXC_COND_DESC,
                    5,EXC_ALM_DIRECTION,
                    4,EXC_ALM_LOCATION
            };
    
    protected JTable table;
    protected SortableRowTableModel model;
    protected IEventPanelController myController;
    
    /**
     * Walks COL_SETTINGS two entries at a time, as an old column position and its flag, and keeps
     * array order in the result. For example, a mask of EXC_SEQ | EXC_REF (64 | 128 = 192) drops
     * the first two pairs, so the first renderer is for old column 15.
     */
    public static ColumnRenderer[] getColumnRenderers(int exclusionFlagMask) {
        LinkedList result = new LinkedList();
        
        //loop through array add all not excluded columns to List
        for (int i = 0; i < COL_SETTINGS.length; i+=2) {
            // A pair whose flag is 0 has no bit to match, so that column is kept under every mask.
            if ((COL_SETTINGS[i+1] & exclusionFlagMask) == 0) {
                result.add(EventColumnRenderer.
                        createEventColumnRenderer(COL_SETTINGS[i]));
            }
        }
        return (ColumnRenderer[])result.toArray(new ColumnRenderer[0]);
    }
    
    public EventPanel(RowDataSource ds,
            IEventPanelController controller,
            int exclusionFlagMask) {
        super(new BorderLayout());
        myController = controller;
        // The renderers are computed from the mask before the model exists, and the model then
        // owns that column set.
        createTableAndModel(ds, getColumnRenderers(exclusionFlagMask));
    }
    
    protected void createTableAndModel(RowDataSource ds,
            ColumnRenderer[] columnRenderers) {
        model = new SortableRowTableModel(ds, columnRenderers);   
        
        // The table needs the model at construction, so the model must be created first.
        table = new UTable(model);            
        
        // initTable runs only after both model and table exist, and before the table is shown, so
        // an override can rely on both fields being set.
        initTable();        
        
        add(new UScrollPane(table), BorderLayout.CENTER);        
        table.addMouseListener(this);        
    }
    
    public JTable getTable() {
        return table;
    }
    
    public javax.swing.table.AbstractTableModel getModel() {
        return model;
    }
    
    protected void initTable() {
        model.initTable(table);
    }
    
    /**
     * Undoes the constructor: it detaches the click listener, releases the model and removes the
     * scroll pane. The panel should not be used for display after this.
     */
    public void release() {
        table.removeMouseListener(this);        
        model.release();        
        removeAll();
    }
    
    public void dispose() {
        release();
    }
    
    /**
     * Every click, including single ones, is forwarded; the controller decides which clicks
     * matter.
     */
    public void mouseClicked(MouseEvent e) {
        myController.mouseClicked(e, getTable(), getModel());
    }
    public void mousePressed(MouseEvent e){}
    public void mouseReleased(MouseEvent e){}
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
}
