/*
 * Shows two lists of conflicting SVLANs, one from the current database and one from an import, in
 * side-by-side read-only tables, and lets the user build a merged list in a third table between
 * them. Row n of every table refers to the same conflict. Pressing >> or << copies the selected
 * rows' fields from one side into the matching placeholder rows of the middle table, marks the
 * chosen side's row green and clears the other side's mark. The marks are set on the caller's own
 * IVlanInfo objects, because each table model copies only the list and not its elements. OK closes
 * the dialog only when every middle row passes isValid; the caller then reads pressedOk and
 * getSelectConflictList.
 */
package sellatix.cms.ui.vlan;

import sellatix.cms.model.IVlanInfo;
import sellatix.cms.model.VlanInfo;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class VlanMergeDialog extends javax.swing.JDialog implements ActionListener
{
	/**
	 * name of each VLAN parameters
	 */
	private static final String [] columnName = {"SVLAN ID", "Name", "Protection", "MAC Learning", "IGMP", "IGMP Fast Leave", "IGMP Suppression"};
	
	/** 
	 * margin for the table scrollpanes
	 */
	private static final int MARGIN = 6;
	
	/*
	 * possible choices for letting one side select the more prefarable conflicting SVLAN
	 */
	private static final int CURRENT = 0;
	private static final int IMPORT = 1;

	
	private static final int COLUMN_MAX_id_Width = 35;
	private static final int COLUMN_MIN_id_Width = 35;
	
	/**
	 * list of conflicts from current database
	 */
	private ArrayList<IVlanInfo> currentConflictList;
	
	/**
	 * list of the selected vlan
	 */
	private ArrayList<IVlanInfo> selectConflictList;

	/**
	 * List of the conflicts from database to load
	 */
	private ArrayList<IVlanInfo> loadConflictList;

	/**
	 * labels that identifies each list of Vlan
	 */
	private JLabel currentVlanLabel;
	private JLabel selectVlanLabel;
	private JLabel importVlanLabel;

	/**
	 * the current SVLAN table and its scroll pane
	 */
	private JScrollPane currentVlanSP;
	private JTable currentVlanTable;
	
	/**
	 * the select SVLAN table and its scroll pane
	 */
	private JScrollPane selectVlanSP;
	private JTable selectVlanTable;
	
	/**
	 * the import SVLAN table and its scroll pane
	 */
	private JScrollPane importVlanSP;
	private JTable importVlanTable;
	
	/**
	 * button for accept status of SVLAN over another one
	 */
	private JButton fromCurrentButton;
	private JButton fromImportButton;
	
	/**
	 * OK and cancel button
	 */
	private JButton okButton;
	private JButton cancelButton;
	
	/**
	 * flag pressed OK
	 */
	private boolean pressedOk;
	
	/**
	 * renderer for coloring row
	 */
	private ColorTableRenderer colorTableRenderer;
	
	/**
	 * Read-only model over one IVlanInfo list: isCellEditable is not overridden, so
	 * AbstractTableModel keeps every cell uneditable.
	 */
	class VlanTableModel extends AbstractTableModel {
		
		private ArrayList<IVlanInfo> vlanList = null;
	
		public VlanTableModel(ArrayList<IVlanInfo> vlanList){
			// Copies the list but shares its elements, so changes made through the model reach the
			// objects the caller handed in.
			this.vlanList = new ArrayList<IVlanInfo>(vlanList);
		}
		
		public String getColumnName(int col) {
			return columnName[col];
		}
	
		public int getColumnCount() {
			return columnName.length;
		}
	
		public int getRowCount() {
			return vlanList.size();
		}
	
		/**
		 * Column 0 reports Short so that the ColorTableRenderer, registered only for Short, paints
		 * just the SVLAN ID cells; the Boolean columns get JTable's default check-box renderer.
		 */
		@Override
		public Class getColumnClass (int c) {
			switch (c) {
				case 0: return Short.class;
				case 1: return String.class;
				case 2: return Boolean.class;
				case 3: return Boolean.class;
				case 4: return Boolean.class;
				case 5: return Boolean.class;
				default: return Boolean.class;
			}
		}
		
		public Object getValueAt(int row, int col) {
			IVlanInfo vlanInfo = vlanList.get(row);
	
			switch (col) {
				case 0: return new Short (vlanInfo.getVlanId());
				case 1: return vlanInfo.getVlanName();
				case 2: return new Boolean (vlanInfo.isVlanProtected ());
				case 3: return new Boolean (vlanInfo.isMacLearning());
				case 4: return new Boolean (vlanInfo.isIgmp());
				case 5: return new Boolean(vlanInfo.isIgmpFastLeave());
				default: return new Boolean(vlanInfo.isIgmpSuppression());
			}
		}
		
		/**
		 * Two-argument overload used to fill a whole row. It copies each field of the given
		 * IVlanInfo into the existing row object instead of replacing it, so the element shared
		 * with selectConflictList is the one that changes. The select flag is not copied. Each
		 * call fires fireTableDataChanged once, so moving k rows fires it k times.
		 */
		public void setValueAt(Object value , int row) {
			IVlanInfo vlanInfo = vlanList.get(row);
			IVlanInfo newVlanInfo = (IVlanInfo) value;
			
			vlanInfo.setVlanId(newVlanInfo.getVlanId());
			vlanInfo.setVlanName(newVlanInfo.getVlanName());
			vlanInfo.setVlanProtection(newVlanInfo.isVlanProtected());
			vlanInfo.setMacLearning(newVlanInfo.isMacLearning());
			vlanInfo.setIgmp(newVlanInfo.isIgmp());
			vlanInfo.setIgmpFastLeave(newVlanInfo.isIgmpFastLeave());
			vlanInfo.setIgmpSuppression(newVlanInfo.isIgmpSuppression());
			
			fireTableDataChanged();
		}
		
		public Object getValueAt(int row){
			return vlanList.get(row);
		}
	}
	
	class ColorTableRenderer extends javax.swing.table.DefaultTableCellRenderer {
		public ColorTableRenderer(){
			setOpaque( true );
		}
		
		public java.awt.Component getTableCellRendererComponent( javax.swing.JTable table, 
				Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
			//get default
			java.awt.Component component = 
				super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column);
			
			// Only the SVLAN ID cell is tinted, and one renderer instance serves both side tables.
			// DefaultTableCellRenderer keeps the last background set as its unselected colour, so
			// a row that is neither flagged nor selected is reset to white; otherwise it would
			// inherit the green of an earlier cell. A flagged row stays green even while it is
			// selected.
			if (value instanceof Short) {
				if( value != null ) {
					if (component instanceof JLabel) {
						JLabel label = (JLabel)component;
						label.setHorizontalAlignment(RIGHT);
					}
					
					IVlanInfo vlanInfo = (IVlanInfo) ((VlanTableModel) table.getModel()).getValueAt(row);
					
					if (vlanInfo.isVlanSelect()) {
						component.setBackground(java.awt.Color.green);
					} else if (!isSelected) {
						component.setBackground(java.awt.Color.white);        
					}
				}           	
			}
			return component;
		}
	}
	
	/**
	 * Both lists must be non-null. The middle list gets one placeholder for each entry of
	 * currentConflictList, so that list's size sets how many rows must be resolved.
	 */
	public VlanMergeDialog(java.awt.Frame parent, String title, boolean modal, ArrayList<IVlanInfo> currentConflictList, ArrayList<IVlanInfo> loadConflictList) {
		super(parent, title, modal);
		
		this.currentConflictList = currentConflictList;
		this.loadConflictList = loadConflictList;
		
		init();
		
		setSize(700, 350);
	}
	
	private void init(){
		colorTableRenderer = new ColorTableRenderer();
		
		currentVlanLabel = new JLabel();
		selectVlanLabel = new JLabel();
		importVlanLabel = new JLabel();
		
		currentVlanSP = new JScrollPane();
		currentVlanTable = createTable();
		
		selectVlanSP = new JScrollPane();
		selectVlanTable = createTable();

		importVlanSP = new JScrollPane();
		importVlanTable = createTable();
		
		fromCurrentButton = new JButton();
		fromImportButton = new JButton();
		
		okButton = new JButton();
		cancelButton = new JButton();
		
		java.awt.Container contentPane = getContentPane();
		contentPane.setLayout(new java.awt.BorderLayout());
		
		JPanel southPanel = new JPanel ();
		southPanel.setLayout (new java.awt.BorderLayout ());
		southPanel.setBorder(new javax.swing.border.EmptyBorder(12, 12, 12, 12));
		
		JPanel topPanel = new JPanel ();
		
		// Six grid columns: the tables go in 0, 2 and 4, and the >> and << buttons go in 1 and 3.
		// Every constraint below passes weight 0, so stretching comes only from these arrays. The
		// tables span rows 1 to 3, which centres the buttons in row 2 vertically.
		java.awt.GridBagLayout gridBagLayout = new java.awt.GridBagLayout ();
		gridBagLayout.columnWidths = new int[] {0, 0, 0, 0, 0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0, 0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[] {1.0, 0.0, 1.0, 0.0, 1.0, 0.0001};
		gridBagLayout.rowWeights = new double[] {0.0, 1.0, 0.0, 1.0, 0.0, 0.0001};
		topPanel.setLayout(gridBagLayout);
		
		JPanel dialogButtonPanel = new JPanel ();
		
		currentVlanLabel.setText("Current VLAN ID");
		topPanel.add (currentVlanLabel, 
				new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 5), 0, 0));
		
		selectVlanLabel.setText("Select VLAN ID");
		topPanel.add (selectVlanLabel,
				new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 5), 0, 0));
		
		importVlanLabel.setText("Import VLAN ID");
		topPanel.add (importVlanLabel,
				new java.awt.GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 0), 0, 0));
		
		currentVlanTable.setModel (new VlanTableModel(currentConflictList));
		currentVlanTable.setDefaultRenderer(Short.class, colorTableRenderer);
		currentVlanSP.setViewportBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
		currentVlanSP.setViewportView (currentVlanTable);
		topPanel.add(currentVlanSP, 
				new java.awt.GridBagConstraints(0, 1, 1, 3, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 5), 0, 0));
		
		// The model copies this list but shares its placeholder objects, so rows filled through
		// the model are the ones getSelectConflictList returns. No colour renderer is set for this
		// table.
		selectConflictList = createListOfVlan(currentConflictList.size());
		selectVlanTable.setModel(new VlanTableModel(selectConflictList));
		selectVlanSP.setViewportBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
		selectVlanSP.setViewportView(selectVlanTable);
		topPanel.add(selectVlanSP,
				new java.awt.GridBagConstraints(2, 1, 1, 3, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 5), 0, 0));

		importVlanTable.setModel(new VlanTableModel(loadConflictList));
		importVlanTable.setDefaultRenderer(Short.class, colorTableRenderer);
		importVlanSP.setViewportBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
		importVlanSP.setViewportView (importVlanTable);
		topPanel.add(importVlanSP,
				new java.awt.GridBagConstraints(4, 1, 1, 3, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 0), 0, 0));
		
		fromCurrentButton.setText(">>");
		fromCurrentButton.addActionListener (this);
		topPanel.add(fromCurrentButton,
				new java.awt.GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 5), 0, 0));
		
		fromImportButton.setText("<<");
		fromImportButton.addActionListener(this);
		topPanel.add(fromImportButton,
				new java.awt.GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 5), 0, 0));

		southPanel.add (topPanel, java.awt.BorderLayout.CENTER);
		
		dialogButtonPanel.setBorder(new javax.swing.border.EmptyBorder(12, 0 , 0, 0));
		// Column 0 takes all spare width and pushes OK and Cancel to the right edge; 85 and 80 are
		// their minimum column widths.
		java.awt.GridBagLayout dbpgridBagLayout = new java.awt.GridBagLayout ();
		dbpgridBagLayout.columnWidths = new int[] {0, 85, 80};
		dbpgridBagLayout.columnWeights = new double[] {1.0, 0.0, 0.0};
		dialogButtonPanel.setLayout(dbpgridBagLayout);
		
		okButton.setText ("OK");
		okButton.addActionListener(this);
		dialogButtonPanel.add(okButton, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 5), 0, 0));
		
		cancelButton.setText ("Cancel");
		cancelButton.addActionListener(this);
		dialogButtonPanel.add (cancelButton, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

		southPanel.add (dialogButtonPanel, java.awt.BorderLayout.SOUTH);
		contentPane.add (southPanel, java.awt.BorderLayout.CENTER);
	}

	private JTable createTable(){
		// Each time JTable rebuilds its columns, as setModel in init triggers, this override
		// re-fits the widths to the new headers.
		JTable table = new JTable() {

			public void createDefaultColumnsFromModel() {
				if (db.on()) {
					db.println("createDefaultColumnsFromModel() enter");
				}
				//first create default columns
				super.createDefaultColumnsFromModel();

				//then initialize
				initColumns(this);
			}
		};

		// With auto-resize off, columns keep their header-based widths and the scroll pane scrolls
		// horizontally instead of squeezing them.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		return table;
	}

	// use this to customize column widths; default is to make it wide 
	// enough for the column header
	private void initColumns(JTable table) {
		if (db.on()) {
			db.println("initColumns(" + table + ") enter");
		}
		if (table == null) {
			return;
		}

		TableColumnModel tcm = table.getColumnModel();
		int count            = tcm.getColumnCount();

		if (db.on()) {
			db.println("data model column count: " + count);
		}

		for (int i = 0; i < count; i++) {
			TableColumn tc = tcm.getColumn(i);
			if (db.on()) {
				Object tcLabel = tc.getHeaderValue();
				db.println("fitColumnToHeader(" + tcLabel + ")");
			}

			fitColumnToHeader(table, tc);
		}

	}

	/**
	 * Uses the column's own header renderer if one is set, otherwise the table header's default.
	 * It renders the label and takes its preferred width; for example, a label 90 px wide gives a
	 * column 102 px wide once setPreferredWidth adds 12.
	 */
	private void fitColumnToHeader(JTable table, TableColumn tc) {
		/*
		 * first get the column heading preferred width so that the column
		 * name doesn't get truncated
		 */
		TableCellRenderer tcr = tc.getHeaderRenderer();

		if (tcr == null) {
			tcr = table.getTableHeader().getDefaultRenderer();
		}

		Object tcLabel = tc.getHeaderValue();

		Component comp = tcr.getTableCellRendererComponent(table, tcLabel,
				false, false, 0, 0);
		int width = comp.getPreferredSize().width;

        setPreferredWidth(tc, width);
        if(db.on()) 
        	db.println("column: '" + tcLabel + "' was set to pref. width: " + width);
    }
	
	private static void setPreferredWidth(TableColumn tc, int width){
       // give a margin to the width so that column title isn't flush against col sep.
       tc.setPreferredWidth(width + 12);
    }
	
	public void actionPerformed(ActionEvent event){
		Object source = event.getSource();
		
		// pressedOk is set only when every row is resolved. If some rows are still unresolved, an error showing
		// their count is displayed and the dialog stays open.
		if (source == okButton) {
			int howManyVlanNotValid = howManyVlanNotValid();
			pressedOk = howManyVlanNotValid == 0;
			
			if (howManyVlanNotValid == 0) {				
				setVisible (false);
				dispose();
			} else ErrorMsg.displayError(JOptionPane.getFrameForComponent(this), NEMC.EID_ERROR_MERGE_VLAN, howManyVlanNotValid +"");
		} else if (source == cancelButton) {
			// Cancel closes without checking rows. Rows already moved stay changed in the middle
			// list and in the green flags on the caller's objects.
			pressedOk = false;
			setVisible (false);
			dispose();
		} else if (source == fromCurrentButton) {
			moveToSelect (CURRENT);
		} else if (source == fromImportButton) {
			moveToSelect (IMPORT);
		}
	}
	
	/**
	 * Returns the live list, not a copy; its entries are the placeholders filled by moveToSelect.
	 */
	public ArrayList<IVlanInfo> getSelectConflictList(){
		return selectConflictList;
	}
	
	/**
	 * Meaningful once the dialog has closed; stays false until an OK press finds no unresolved
	 * rows.
	 */
	public boolean pressedOk(){
		return pressedOk;
	}
	
	/**
	 * Creates one fresh VlanInfo placeholder per row; a row counts as unresolved while its
	 * placeholder's isValid() is false.
	 */
	private ArrayList<IVlanInfo> createListOfVlan(int size){
		ArrayList<IVlanInfo> vlanList = new ArrayList<IVlanInfo>(size);

		for (int i = 0; i < size; i++) {
			vlanList.add(new VlanInfo());
		}
		
		return vlanList;
	}
	
	/**
	 * Rows are matched by index across all three tables, so every selected index must also exist
	 * on the other side and in the middle list. For example, pressing >> with rows 1 and 3
	 * selected in the current table flags current rows 1 and 3 green, clears import rows 1 and 3,
	 * and overwrites middle rows 1 and 3. Pressing << later on row 3 reverses that one row.
	 */
	private void moveToSelect(int whichSide){
		JTable fromTable = null, toTable = null; 
		
		if (whichSide == CURRENT) {
			fromTable = currentVlanTable;
			toTable = importVlanTable;
		} else {
			fromTable = importVlanTable;
			toTable = currentVlanTable;
		}
		
		int [] rowIndexs = fromTable.getSelectedRows();
			
		int lastSelectedRow = -1;
		int row = 0;
		
		for (int i = 0; i < rowIndexs.length; i++) {
			row = rowIndexs[i];
				
			Object fromVlan = ((VlanTableModel)fromTable.getModel()).getValueAt(row) ;
			Object toVlan = ((VlanTableModel)toTable.getModel()).getValueAt(row);

			IVlanInfo fromVlanInfo = (IVlanInfo) fromVlan;
			IVlanInfo toVlanInfo = (IVlanInfo) toVlan;
			
			fromVlanInfo.setVlanSelect(true);
			toVlanInfo.setVlanSelect(false);

			((VlanTableModel)selectVlanTable.getModel()).setValueAt(fromVlan, row);
		}

		// Redraws both side tables so the changed green marks show; the middle table was already
		// refreshed by fireTableDataChanged inside setValueAt.
		fromTable.updateUI();
		toTable.updateUI();
	}

	/**
	 * Counts the middle rows whose isValid() is false; OK stays blocked until this count is 0. The
	 * cast relies on every entry being a VlanInfo, which holds for the placeholders from
	 * createListOfVlan.
	 */
	private int howManyVlanNotValid(){
		int howMany = 0;
		
		Object o = null;
		for (int i = 0; i < selectConflictList.size(); i++) {
			o = selectConflictList.get(i); 
			if (!((VlanInfo)o).isValid()) {
				howMany++;
			}
		}
		
		return howMany;
	}

	private static final SDebug db = new SDebug("VlanMergeDialog");
}
