/*
 * Shows a ring node's squelch table in a printable dialog, with rows read from the IBlsrModel's
 * squelch entries. The constructor caches node and ring details, builds parallel column-name and
 * field arrays, then builds a table whose column model groups the West and East columns under
 * headings that name each side's entity. SquelchTableModel maps each column to an entry value, and
 * the renderer shows LO columns as check icons; double-clicking such a cell opens an
 * LoSquelchTableDialog. The Retrieve button and, on SDH nodes whose NE type starts with "15600",
 * the AU4/AU3 radio buttons reload the rows. The dialog observes the node and BLSR model to keep
 * its title current, and disposes itself when the BLSR model is deleted.
 */
package sellatix.cms.ui;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IBlsrModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISquelchTblEntry;
import sellatix.cms.model.ModelUpdateType;
import sellatix.util.SDHTDMTerminology;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.TableModelAdapter;
import sellatix.util.gui.TablePrintPane;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Dialog for displaying a BLSR's squelch table.
 */
public class SquelchTableDialog extends TablePrintPane implements ActionListener, MouseListener, Observer {

	/**
	 * index for HO num column 
	 */
	private static final int HO_NUM        = 0;
	/**
	 * index for West src HO column 
	 */
	private static final int WEST_SRC_HO   = 1;
	/**
	 * index for West src LO column 
	 */
	private static final int WEST_SRC_LO   = 2;
	/**
	 * index for West dst HO column 
	 */
	private static final int WEST_DEST_HO  = 3;
	/**
	 * index for West dst LO column 
	 */
	private static final int WEST_DEST_LO  = 4;
	/**
	 * index for East src HO column 
	 */
	private static final int EAST_SRC_HO   = 5;
	/**
	 * index for East src LO column 
	 */
	private static final int EAST_SRC_LO   = 6;
	/**
	 * index for East dst HO column 
	 */
	private static final int EAST_DEST_HO  = 7;
	/**
	 * index for East dst LO column 
	 */
	private static final int EAST_DEST_LO  = 8;
	
    /**
     * Pixel gap between content-pane regions, also used as the width of the empty border around
     * them.
     */
    protected static final int MARGIN = 5;

    private UTable utable;
    private JButton retrieveButton;
    private JLabel retrieveLabel;
    private ButtonGroup rbGroup;
    private JRadioButton au4Rb;
    private JRadioButton au3Rb;
    /**
     * Action command of the selected AU radio button. It is set only when the radio buttons exist,
     * and every read of it is guarded by isSdh or is600.
     */
    private java.lang.String oldAction;
    private final java.lang.String STR_SDH_AU4 = "SDH-AU4";
    private final java.lang.String STR_SDH_AU3 = "SDH-AU3";
    private SquelchTableModel tableModel;
    private IEntityCellRenderer cr;
    private IBlsrModel blsrModel;
    private INodeModel node;
 
    /**
     * Parallel to fields: columnNames[c] is the header text of column c, and fields[c] is the
     * field id that getValueAt and the renderer switch on.
     */
    private String[] columnNames;
    private int[]    fields;
    private TDMTerminology terms;
    private boolean isSdh;
    /**
     * Chooses between the 5-column layout (HO values only) and the 9-column layout that adds the
     * LO columns.
     */
    private boolean showLo;

    private String nodeName;
    private String ringName;
    private short  nodeId;
    
    /**
     * Static, so all dialogs share one formatter; initContentPane assigns it and actionPerformed
     * creates it lazily if it is still null.
     */
    private static DateFormat dateFormat;
    private boolean is600;

    
    /**
     * Convenience constructor that resolves the owning Frame from any component inside it.
     */
    public SquelchTableDialog(JComponent topLevel, IEntityCellRenderer cr, IBlsrModel blsrModel, boolean showLo) {
        this(JOptionPane.getFrameForComponent(topLevel), cr, blsrModel, showLo);
    }

    /**
     * Handles the Retrieve button and the AU4/AU3 radio buttons.
     */
    public void actionPerformed(ActionEvent e) {
        // Retrieve re-reads the entries from blsrModel and refilters them, then notifies the table
        // and stamps the current time.
        if(e.getSource().equals(retrieveButton)) {
            tableModel.updateTableModel(blsrModel);
            tableModel.fireTableDataChanged();
            if(dateFormat == null)
                dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
            retrieveLabel.setText("Retrieved: " + dateFormat.format(new Date()));
        }
        else if(e.getSource() instanceof JRadioButton) {
            String command = e.getActionCommand();
            // Clicking the already-selected button changes nothing, so it skips the reload.
            if(oldAction.equals(command))
                return;

            if(e.getSource().equals(au4Rb)) {
                oldAction = STR_SDH_AU4;
                // Column 0 is the HO number column, so its header names the container size of the
                // chosen mode.
                utable.getColumnModel().getColumn(0).setHeaderValue("VC4");
            }
            else {
                oldAction = STR_SDH_AU3;
                utable.getColumnModel().getColumn(0).setHeaderValue("VC3");
            }
            // The header does not repaint on its own after setHeaderValue, so this forces it.
            utable.getTableHeader().resizeAndRepaint();
            // The row count, the row-to-entry mapping and the filter all read oldAction, so the
            // data must be reloaded after it changes.
            tableModel.updateTableModel(blsrModel);
            tableModel.fireTableDataChanged();
            retrieveLabel.setText("Retrieved: " + dateFormat.format(new Date()));
        }
        else {
            // Any other action goes to TablePrintPane.
            super.actionPerformed(e);
        }
    }
    
    /**
     * Order matters here: terms, isSdh, is600 and the title fields must be set before updateTitle,
     * initColumnNames and initContentPane read them. initColumnNames must also run before the
     * table model asks for columnNames. Observers are registered last and removed in dispose.
     */
    public SquelchTableDialog(Frame frame, IEntityCellRenderer cr, IBlsrModel blsrModel, boolean showLo) {
        super("");
        
        this.cr = cr;
        this.blsrModel = blsrModel;
        this.showLo = showLo;
        
        node = this.blsrModel.getNodeModel();
        terms = node.getTDMTerminology();
        isSdh = terms instanceof SDHTDMTerminology; 
        
        nodeName = node.getName();
        ringName = this.blsrModel.getBlsrProvision().getRingName();
        nodeId = this.blsrModel.getBlsrProvision().getNodeId();
        
        is600 = blsrModel.getNodeModel().getNeType().startsWith("15600");
        updateTitle();
        initColumnNames();
        
        initContentPane();
        
        pack();
        
        setLocationRelativeTo(frame);

        node.addObserver(this);
        this.blsrModel.addObserver(this);
    }

    
    /**
     * Handles update from Observed NodeModel and BlsrModel instances.
     */
    public void update(Observable observed, Object value) {
        // Set only when a value shown in the title really changed, so unrelated CHANGED
        // notifications do not retitle the dialog.
        boolean refresh = false;
        db.fine("observable = " + observed.getClass().getName() + ", object value = " +  value.toString());

        // A CHANGED from the node can only change its name, while one from the BLSR model can
        // change the ring name or the node id.
        if(value.equals(ModelUpdateType.CHANGED)) {
            if(observed.equals(node)) {
                String tmpName = node.getName();
                
                if(!tmpName.equals(nodeName)) {
                    nodeName = tmpName;
                    refresh = true;
                }
            }
            else if(observed.equals(blsrModel)) {
                String tmpName = blsrModel.getBlsrProvision().getRingName();
                short  tmpId  = blsrModel.getBlsrProvision().getNodeId();
                
                if(tmpId != nodeId) {
                    nodeId = tmpId;
                    refresh = true;
                }
                if(!tmpName.equals(ringName)) {
                    ringName = tmpName;
                    refresh = true;
                }
            }
            
            if(refresh)
                updateTitle();
        }
        else if(value.equals(ModelUpdateType.DELETED)) {
            // Only deletion of the BLSR model closes the dialog; a DELETED from the node is
            // ignored.
            if(observed.equals(blsrModel)) {
                dispose();
            }
        }
    }

    private void updateTitle() {
        // For example, node NE1 on ring R2 as node 3 gives " Squelch Table: NE1 (Ring R2, Node
        // 3)".
        setTitle(" Squelch Table: " + nodeName + " (Ring " + ringName + ", Node " + nodeId + ")");
    }
    

    private void initContentPane() {
        JPanel buttonPane = new JPanel(new BorderLayout());
        // Created only for SDH 15600 nodes; the same condition guards its use further down.
        JPanel radioPane = null;
        retrieveButton = new JButton ("Retrieve");	
        dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        retrieveLabel = new JLabel("Retrieved: " + dateFormat.format(new Date()));
        retrieveButton.addActionListener (this) ;
		if(is600 && isSdh){
			radioPane = new JPanel(new FlowLayout());
			rbGroup = new ButtonGroup();
			au4Rb = new JRadioButton(STR_SDH_AU4);
			au4Rb.setActionCommand(STR_SDH_AU4);
			// Must be set before the table model is built at 255, because the model's constructor
			// runs the filter, which reads oldAction.
			oldAction = STR_SDH_AU4;
			au4Rb.setSelected(true);
			au4Rb.addActionListener(this);
			rbGroup.add(au4Rb);
			au3Rb = new JRadioButton(STR_SDH_AU3);
			au3Rb.setActionCommand(STR_SDH_AU3);
			au3Rb.addActionListener(this);
			rbGroup.add(au3Rb);
		}
        tableModel = new SquelchTableModel(blsrModel);
        utable = new UTable(null);
        utable.addMouseListener(this);
        utable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // The header is built on the same SquelchTblColumnModel that later receives the column
        // groups, so it can draw the group headings.
        utable.setColumnModel(new SquelchTblColumnModel());
        utable.setTableHeader(new SquelchTblHeader((SquelchTblColumnModel) utable.getColumnModel()));
        utable.setModel(tableModel);
       
        setTable(utable);
        setAdapter(new TableModelAdapter(tableModel, utable));
        utable.setCellSelectionEnabled(true);
        ((DefaultTableCellRenderer) utable.getDefaultRenderer(JLabel.class)).setHorizontalAlignment(SwingConstants.CENTER);

        SquelchTblColumnModel colModel = (SquelchTblColumnModel) utable.getColumnModel();
        for(int i=0; i<colModel.getColumnCount(); i++) {
            // Every column gets its own renderer instance, each loading its own check icon.
            colModel.getColumn(i).setCellRenderer(new SquelchTableCellRenderer());
        }
        
        int westEntityId = blsrModel.getBlsrProvision().getWestEntityIndex();
        int eastEntityId = blsrModel.getBlsrProvision().getEastEntityIndex();
        IEntityModel westEntity = null;
        IEntityModel eastEntity = null;
        
        // Both lookups share one try, so if the West lookup throws, the East lookup is skipped
        // too. A failed side keeps a null entity, and its group heading stays the bare "West: " or
        // "East: ".
        try {
            westEntity = node.getEntityTable().getEntityModelByIndex(westEntityId);
            eastEntity = node.getEntityTable().getEntityModelByIndex(eastEntityId);
        }
        catch (AbstractCmsNoSuchEntityException e) {
            if(db.on()) db.printStackTrace(e);
        }
        
        String westGroupName = "West: ";
        String eastGroupName = "East: ";
        
        cr.getString(westEntity,"slot ");
        
        if(westEntity != null) {
            westGroupName += cr.getString(westEntity,"slot ");
        }
        if(eastEntity != null) {
            eastGroupName += cr.getString(eastEntity,"slot ");
        }
        
        // add column groups
        SquelchTblColumnGroup colGroup = new SquelchTblColumnGroup(westGroupName);
        // Starts at 1 to skip the HO number column. With LO columns, West takes columns 1–4 and
        // East takes 5–8; without them, West takes 1–2 and East 3–4, matching the order of fields.
        int i = 1;
        int cols = showLo ? 4 : 2;
        
        for(int j=0; j<cols; j++)
            colGroup.add(colModel.getColumn(i++));
        
        SquelchTblColumnGroup eastColGroup = new SquelchTblColumnGroup(eastGroupName);
        
        for(int j=0; j<cols; j++)
            eastColGroup.add(colModel.getColumn(i++));
        
        // Added West first, so group index 0 is West and 1 is East.
        colModel.addColumnGroup(colGroup);
        colModel.addColumnGroup(eastColGroup);
        Container c = getContentPane();
        UScrollPane scrollPane = new UScrollPane(utable);

        c.setLayout(new BorderLayout(MARGIN, MARGIN));
        ((JComponent)c).setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
        c.add(scrollPane, BorderLayout.CENTER);
        buttonPane.add(retrieveButton, BorderLayout.WEST);
        buttonPane.add(retrieveLabel, BorderLayout.EAST);
        if(is600 && isSdh){
			radioPane.add(au4Rb);
			radioPane.add(au3Rb);
			buttonPane.add(radioPane, BorderLayout.CENTER);
		}
		c.add(buttonPane, BorderLayout.SOUTH);
    }

    /**
     * Reverses the listener and observer registrations. The radio buttons are null-checked because
     * they exist only on SDH 15600 nodes.
     */
    public void dispose() {
        tableModel = null;
        utable.removeMouseListener(this);
        node.deleteObserver(this);
        blsrModel.deleteObserver(this);
		if (au4Rb != null){
			au4Rb.removeActionListener(this);
		}
		if (au3Rb != null){
			au3Rb.removeActionListener(this);
		}
        super.dispose();
    }

    private void initColumnNames() {
        // In both layouts, "Source" and "Dest" repeat for each side because the West/East group
        // heading above tells them apart. Column 0 takes its name from general term 0, and every
        // LO column takes general term 1.
        if(!showLo) {
            columnNames = new String[] {
                terms.getGeneralTerms(0),
                "Source",
                "Dest",
                "Source",
                "Dest"
            };
            
            fields = new int[] {
                  HO_NUM,
                  WEST_SRC_HO, WEST_DEST_HO,
                  EAST_SRC_HO, EAST_DEST_HO
            };
        }
        else {
           
            columnNames = new String[] {
                    terms.getGeneralTerms(0),
                    "Source",
                    terms.getGeneralTerms(1),
                    "Dest",
                    terms.getGeneralTerms(1),
                    "Source",
                    terms.getGeneralTerms(1),
                    "Dest",
                    terms.getGeneralTerms(1)
                };
            
            // With LO columns, fields[c] equals c for every column, and mouseClicked relies on
            // this.
            fields = new int[] {
                    HO_NUM,
                    WEST_SRC_HO,    WEST_SRC_LO,
                    WEST_DEST_HO,   WEST_DEST_LO,
                    EAST_SRC_HO,    EAST_SRC_LO,
                    EAST_DEST_HO,   EAST_DEST_LO
            };
        }
    }
	
    /**
     * Table model for squelch table. 
     */
    class SquelchTableModel extends AbstractTableModel {
        /**
         * Filled by the constructor, so it is never null once the model exists.
         */
        private ISquelchTblEntry[] squelchTable = null;

        SquelchTableModel(IBlsrModel model) {
            updateTableModel(model);
        }
        
        /**
         * Blanks the HO source and destination of entries that do not
         * match the current AU4 or AU3 selection.
         */
        private ISquelchTblEntry[] filterAU4AndAU3TableEntry(ISquelchTblEntry[] tbl) {
        	// Only SDH 15600 nodes are filtered. No entry is dropped, so row positions stay the
        	// same. Entries that don't fit the selected AU mode get all four HO source and
        	// destination values set to 255 on the entry objects themselves, and formatNodeId then
        	// shows them blank. For example, in AU3 mode an entry whose East and West widths are
        	// both 3 is blanked; in AU4 mode it is kept.
        	if(is600 && isSdh){
        		ArrayList filterTbl = new ArrayList();
        		for(int i = 0; i < tbl.length; i++){
        			ISquelchTblEntry entry = tbl[i]; 
    				if (oldAction.equals(STR_SDH_AU3)) {
    					if ( entry.getEastStsWidth() == 1 || entry.getWestStsWidth() == 1 ){
							filterTbl.add(entry);
    					} else {
							entry.setEastStsSource((short) 255);
							entry.setEastStsDestination((short) 255);
							entry.setWestStsSource((short) 255);
							entry.setWestStsDestination((short) 255);
							filterTbl.add(entry);
    					}
    				} else {
    					if ( entry.getEastStsWidth() >= 3 || entry.getWestStsWidth() >= 3 ){
							filterTbl.add(entry);
    					} else {
							entry.setEastStsSource((short) 255);
							entry.setEastStsDestination((short) 255);
							entry.setWestStsSource((short) 255);
							entry.setWestStsDestination((short) 255);
							filterTbl.add(entry);
    					}
    				}
        		}
        		return (ISquelchTblEntry[])filterTbl.toArray(new ISquelchTblEntry[0]);
        	}
			return tbl;        
        }
        
        protected void updateTableModel(IBlsrModel model) {
            // A null model yields an empty table rather than a null array.
            if(model != null) {
            	ISquelchTblEntry[]atbl = model.getISquelchTbl();
            	squelchTable = filterAU4AndAU3TableEntry(atbl);
            }
            else {
                squelchTable = new ISquelchTblEntry[0];
            }
        }
        
        public String getColumnName(int column) {
            return columnNames[column];
        }
        
        public Class getColumnClass(int column) {
        	// Columns 2, 4, 6 and 8 are the LO columns only in the 9-column layout.
        	if(showLo && ( (column == 2 || column == 4) || column == 6 || column == 8))
                return JLabel.class;
			return super.getColumnClass(column);
        }
        
        public int getColumnCount() {
            return columnNames.length;
        }
        
        public int getRowCount() {
            // Non-SDH tables and SDH 15600 tables in AU3 mode show one row per entry. Other SDH
            // tables show one row per three entries: 48 entries give 16 rows, and 49 would still
            // give 16.
            if(!isSdh)
                return squelchTable.length;
            
            if(is600 && oldAction.equals(STR_SDH_AU3))
            	return squelchTable.length;
            
            return squelchTable.length/3;
        }
        
        public Object getValueAt(int row, int col) {
            
            // For example, row 2 in SDH AU4 mode reads entry 6.
            int realRow = row;    // SDH tables hold three entries per HO row unless AU3 is shown
            if(isSdh){
            	if(is600 && oldAction.equals(STR_SDH_AU3)){
            		realRow = row;
            	} else {
            		realRow = row * 3;
            	}
            }
            
            switch(fields[col]) {
                case HO_NUM:
                    // The row number is 1-based and counts display rows, not entries.
                    return new Integer(row + 1);
                    
                case WEST_SRC_HO: 
                    return formatNodeId(squelchTable[realRow].getWestStsSource()); 
                    
                case WEST_DEST_HO:
                    return formatNodeId(squelchTable[realRow].getWestStsDestination());
                    
                case EAST_SRC_HO:
                    return formatNodeId(squelchTable[realRow].getEastStsSource());
                    
                case EAST_DEST_HO:
                    return formatNodeId(squelchTable[realRow].getEastStsDestination());
                    
                case WEST_SRC_LO:
                	// LO cells return the entry itself when that side has LO access or capability,
                	// so the renderer shows a check and mouseClicked can cast it. Otherwise they
                	// return null and the cell is blank.
                	if(squelchTable[realRow].isWestSrcLoAccessOrCapable())
                		return squelchTable[realRow];
                	return null;
                case EAST_SRC_LO:
                	if(squelchTable[realRow].isEastSrcLoAccessOrCapable())
                		return squelchTable[realRow];
                	return null;
                case WEST_DEST_LO:
                	if(squelchTable[realRow].isWestDestLoAccessOrCapable())
                		return squelchTable[realRow];
                	return null;
                case EAST_DEST_LO:
                	if(squelchTable[realRow].isEastDestLoAccessOrCapable())
                		return squelchTable[realRow];
                	return null;
            }
            return null;
        }
        
        private Object formatNodeId(short val) {
            // 255 marks no node, and null makes the renderer show an empty cell.
            return val == 255 ? null :
                new Short(val);
        }
    }
    
    /** Cell renderer for Squelch Table dialog.   */
    private class SquelchTableCellRenderer extends DefaultTableCellRenderer {
        private ImageIcon checkIcon;
        private JLabel emptyLabel;
        private JLabel dataLabel;
        
        public SquelchTableCellRenderer() {
            checkIcon = new ImageIcon(getClass().getResource("/images/check_blue.gif"), "X");
            emptyLabel = new JLabel("");
            dataLabel = new JLabel();
            setHorizontalAlignment(SwingConstants.CENTER);
            // The icon stays on this renderer, so each LO cell that returns this shows the check.
            setIcon(checkIcon);
            addMouseListener(SquelchTableDialog.this);
            dataLabel.setHorizontalAlignment(SwingConstants.CENTER);
        }
        
        /**
         * @param table The JTable.
         * @param value The value to assign to the cell at <code>[row, column]</code>.
         * @param isSelected True if cell is selected.
         * @param hasFocus True if cell has focus.
         * @param row The row of the cell to render.
         * @param column The column of the cell to render.
         * @return The JLabel used to render the cell.
         */
        public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
            // Covers blanked HO values and LO cells without access, so null never reaches
            // value.toString below.
            if(value == null)
                return emptyLabel;

            switch(fields[column]) {
                case WEST_SRC_LO:
                case WEST_DEST_LO:
                case EAST_SRC_LO:
                case EAST_DEST_LO:
                    // Selected LO cells are cyan, all others white.
                    setBackground(isSelected ? Color.CYAN : Color.WHITE);
                    return this;
                    
                default:
                    dataLabel.setText(value.toString());
                    return dataLabel;
            }
        }
    }

    /**
     * Handles MouseEvent instances received by this class.
     */
    public void mouseClicked(MouseEvent e) {
        // Only a double click opens the LO detail dialog.
        if(e.getClickCount() != 2)
            return;
        
        int row = utable.getSelectedRow();
        int col = utable.getSelectedColumn();
        
        // This compares the column index to field ids directly, which is valid because showLo is
        // required and fields[c] equals c in that layout. Only the four LO columns pass.
        if(!showLo || !((col == WEST_SRC_LO || col == WEST_DEST_LO) || col == EAST_SRC_LO || col == EAST_DEST_LO))
            return;
       
        // The cast holds because LO cells return either an ISquelchTblEntry or null.
        ISquelchTblEntry entry = (ISquelchTblEntry) utable.getValueAt(row, col);
        
        if(entry != null) {
            Map westLoSquelchMap = entry.getWestLoSquelchMap();
            Map eastLoSquelchMap = entry.getEastLoSquelchMap();
            
            // Passes the clicked display row along with the entry's West and East LO squelch maps.
            LoSquelchTableDialog loSquelchDialog = new LoSquelchTableDialog(this, node, row, blsrModel.getBlsrProvision(),
                westLoSquelchMap, eastLoSquelchMap);
            loSquelchDialog.show();
        }
    }
    
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    
    /**
     * Debug logger used for update notifications and failed entity lookups.
     */
    private static final SDebug db = new SDebug("SquelchTableDialog");
}
