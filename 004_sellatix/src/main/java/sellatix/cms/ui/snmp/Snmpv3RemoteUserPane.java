/*
 * Displays, in a read-only four-column table, the SNMPv3 users whose engine differs from the
 * current gateway's local engine, with Edit and Delete buttons. init builds the table and buttons,
 * observes the SNMP model of every gateway and loads the first rows; later model notifications
 * call refresh, which reloads rows from parentPane.getSnmpv3RemoteUsers. The inner table model
 * reads tableDataList directly, so that list is the state the pane and model share. Selection and
 * table-change listeners drive setEditDeleteEnabled, which also applies user authorization. Edit
 * opens Snmpv3UserEditDialog, and Delete asks for confirmation before passing each selected user's
 * name and engine to the current gateway model.
 */
package sellatix.cms.ui.snmp;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISnmpModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.SnmpV3EngineContainer;
import sellatix.cms.model.SnmpV3ProxyUser;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.util.SnmpUtil;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Observable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The remote user pane reflects remote v3 users.
 */

public class Snmpv3RemoteUserPane extends AbstractPane
implements ActionListener, ListSelectionListener, TableModelListener
{
    public static final String EDIT = "Edit...";
    public static final String DELETE = "Delete...";
    
	protected Snmpv3RemoteUserModel dataModel;
    /**
     * Row list read directly by the inner Snmpv3RemoteUserModel; refresh clears and refills this
     * same object, so the model never needs a new reference.
     */
    protected ArrayList tableDataList;

	UScrollPane scrollPane;
	private JPanel buttons;
	private JButton editPB;
	private JButton deletePB;
	private SnmpProxyPane parentPane;
	/**
	 * Set to true only at the end of init; enteringPage re-runs init while it is false, and
	 * destroy removes button listeners only when it is true.
	 */
	private boolean inited = false;


	public Snmpv3RemoteUserPane(String title, TabbedView parent, SnmpProxyPane parentPane) {
		super(title, parent.getUiModel(), parent);
		this.parentPane=parentPane;
		// init runs inside the constructor and reads parentPane, which is why the field is
		// assigned first.
		init();
	}

	public boolean isInited()
	{
		return inited;
	}
	protected void init() {
		if(db.on())db.println(" Snmpv3RemoteUserPane : init");
	    tableDataList = new ArrayList();
	    dataModel = createTableModel();
	    dataModel.addTableModelListener(this);
	    table = new UTable(dataModel);
	    table.setRowSelectionAllowed(true);
	    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	    table.getSelectionModel().addListSelectionListener(this);
	    prepareColumns();
	    setLayout(new BorderLayout());
	    scrollPane = new UScrollPane(table);  
	    add(scrollPane, BorderLayout.CENTER);
	    
		setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);

		// The buttons must exist before refreshTable below runs, because setEditDeleteEnabled
		// dereferences deletePB and editPB.
		buttons = getButtonBar();
		add(buttons, BorderLayout.SOUTH);
		//add the observer for all nodes.
		ArrayList gnes=parentPane.getAllGnes();
		for(int i=0;i<gnes.size();i++)
		       ((INodeModel)gnes.get(i)).getSnmpModel().addObserver(this);

		ISnmpModel model=parentPane.getCurrentGneSnmpModel();
	    // With no current gateway model, the table starts empty until a refresh.
	    if(null!=model)
	    {
	    	try 
		{
			SnmpV3ProxyUser[] v3Users=model.getSnmpV3UserWrapper();
			SnmpV3EngineContainer localEng=parentPane.getCurrentGneSnmpModel().getSnmpV3EngineWrapper();
			// only users of engines other than the local one are remote users
			for(SnmpV3ProxyUser item:v3Users)
			{
				// Uses the engine container's equals, so users of the local engine are left out of
				// the initial rows.
				if(!item.getEngine().equals(localEng))
					tableDataList.add(item);
			}
			
			refreshTable();
		} catch (Exception e)
		{
			// On a failure, rows already added stay in the list but refreshTable is skipped; the
			// error is only reported when debug output is on.
			if(db.on())
			{
				db.printStackTrace(e);
				db.println("Error while getting the Remote users");
			}
		}
	    	
	    }

	    inited = true;
	}

	protected Snmpv3RemoteUserModel createTableModel() {
		return new Snmpv3RemoteUserModel();
	}

	protected void prepareColumns() {
		Snmpv3ProxyTableRenderer rndr = new Snmpv3ProxyTableRenderer();
	    for (int i=0; i<dataModel.getColumnCount(); i++)
			table.getColumn(dataModel.getColumnName(i)).setCellRenderer(rndr);
	    // Force table to be initially wide enough to show something
	    table.getColumn(dataModel.getColumnName(Snmpv3RemoteUserModel.ContextEngineID_INDEX)).setMinWidth(230);
	    table.getColumn(dataModel.getColumnName(Snmpv3RemoteUserModel.UserName_INDEX)).setMinWidth(200);
	    table.getColumn(dataModel.getColumnName(Snmpv3RemoteUserModel.AuthProtocol_INDEX)).setMinWidth(200);
	    table.getColumn(dataModel.getColumnName(Snmpv3RemoteUserModel.PrivacyProtocol_INDEX)).setMinWidth(200);
		
	}
 
	public void enteringPage() {
		if(db.on())db.println("Snmpv3RemoteUserPane >>> enteringPage ");
		try {
	    	if (!inited)
			    init();
		// Each visit reloads the rows and then restores saved column layout keyed by this class
		// name.
		refresh();
		TablePropertyMgr.getColumnPrefs(table, getClass().getName());
	    } catch (Exception e) {
			if(db.on())db.printStackTrace(e);
	    }
	    
	}

	public void leavingPage() throws Exception {
		if (db.on())
			db.println("Snmpv3RemoteUserPane >>> leavingPage()");
	    // Saves the column layout under the same class-name key that enteringPage reads back.
	    TablePropertyMgr.setColumnPrefs(table, getClass().getName());
	}

	public void update(Observable o, Object arg) {	refresh(); }

	public void refresh() {
		tableDataList.clear();
		// After init, the rows come from the parent pane's remote-user list rather than from the
		// local-engine filter in init.
		tableDataList.addAll(parentPane.getSnmpv3RemoteUsers());
		refreshTable();
	}

	protected void refreshTable() {
		// fireTableDataChanged sends an UPDATE event, so tableChanged also runs from here.
		dataModel.fireTableDataChanged();
		// Disable edit and delete of invalid selection
		int row = table.getSelectedRow();
		if (row < 0 || row > dataModel.getRowCount())
			setEditDeleteEnabled(false);
	}

	protected void setEditDeleteEnabled(boolean enable) {
		// An unauthorized user always gets both buttons disabled, and any disabling also clears
		// the table selection.
		if (!isUserAuthorized())
			    enable= false;
		    if (enable != true)
			    clearTableSelection();
		    // Delete needs at least one selected row and Edit exactly one; for example, three
		    // selected rows enable Delete and leave Edit off.
		    deletePB.setEnabled(enable && table.getSelectedRowCount() > 0);
		    editPB.setEnabled(enable && table.getSelectedRowCount() == 1);
	}

	protected void clearTableSelection() {
		// Skipped on an empty list, where the interval would be 0 to -1.
		if (table != null && tableDataList.size() != 0)
		    table.removeRowSelectionInterval(0, tableDataList.size() - 1);
	}

	protected void removeActionListeners() {
		editPB.removeActionListener(this);
		deletePB.removeActionListener(this);

	}

	public void destroy() {
		if (db.on())
			db.println(">>>  destroy()");
	    TablePropertyMgr.setColumnPrefs(table, getClass().getName());
	    if (inited) 
			removeActionListeners();
		super.destroy();
	}

	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		if (source == deletePB)
			deleteRemoteUsers();
	    	else if (source == editPB)
			editRemoteUser();
	    

	}

	private JLabel createLabel(String text, int width, int height) {
		JLabel label = new JLabel(text);
		label.setPreferredSize(new Dimension(width, height));
		return label;
	}

	
	/**
	 * The selected row is read first because setEditDeleteEnabled(false) clears the table
	 * selection; a null user opens the dialog with no user set.
	 */
	private void editRemoteUser()
	{
		// get the selected object and pass it to edit dialog
	    	// Get selection
	    	int rsel = table.getSelectedRow();
	    	
		setEditDeleteEnabled(false);
		SnmpV3ProxyUser sentP = dataModel.getUserRow(rsel);
		Snmpv3UserEditDialog editDialog = Snmpv3UserEditDialog.instance(this,parentPane);
		if(sentP!=null)
		    editDialog.setSelectedUser(sentP);
		editDialog.show();
		// The dialog is disposed as soon as show returns.
		editDialog.dispose(); 
	}

	private void deleteRemoteUsers()
	{
		// Rows are captured before the confirmation and before the buttons are disabled, since
		// disabling clears the selection.
		int[] selectedRows =  table.getSelectedRows();

		 // The question is pluralized by count: one row gives "row?" and two or more give "rows?";
		 // answering No leaves everything unchanged.
		 if (SellatixDialog.yesNoDialog(this,
													"Are you sure you want to delete the selected row" + ((selectedRows.length > 1) ? "s?" : "?"), "Confirmation Dialog") == false)
		    return;
	    	
	    setEditDeleteEnabled(false);

	    SnmpV3ProxyUser[] itemsToDelete = new SnmpV3ProxyUser[ selectedRows.length];
	   
	    // first get the target models
	    for (int i=0; i<selectedRows.length; i++) {
		// An out-of-range index is logged as severe and stored as null, so the second loop skips
		// it.
		if (selectedRows[i] >= 0 &&
		    selectedRows[i] < dataModel.getRowCount()) {
		    itemsToDelete[i] = dataModel.getUserRow(selectedRows[i]);
		} else {
		    db.severe("Selected entry does not exist, index: " + selectedRows[i]);
		    itemsToDelete[i]=null;
		}
	    }

	    for (int i=0; i<itemsToDelete.length; i++)
		if (itemsToDelete[i] != null)
		    		try {
					
		    			 // Each user is passed to the current gateway model as a two-element
		    			 // array, user name then engine; a failure on one user is logged and the
		    			 // loop goes on to the next.
		    			 Object[] userEntry=new Object[2];
				    userEntry[0] = itemsToDelete[i].getuserName();
				    userEntry[1]= itemsToDelete[i].getEngine();
		    		     parentPane.getCurrentGneSnmpModel().setSnmpV3UserWrapper(userEntry);
				} catch (Exception e1) {
					if(db.on())
					{
						db.printStackTrace(e1);
						db.println("Error while deleting Proxy table entry");
					}
				}
		}
    
	protected JPanel getButtonBar() {
	    
	    editPB = makeActionButton(EDIT);
	    deletePB = makeActionButton(DELETE);
	    
		JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonBar.add(editPB);
		buttonBar.add(deletePB);
		return buttonBar;
	}

	protected JButton makeActionButton(String caption) {
		JButton button = new JButton(caption);
		button.addActionListener(this);
		button.setFocusPainted(false);
		enableComponent(button);
		return button;
	}

	// ---------------------- 
	// -- TableModel Listener methods and data
	// ----------------------
	public void tableChanged(TableModelEvent evt) {
		// Only UPDATE events are handled; if reading the row count or selection throws, both
		// buttons are disabled.
		if (evt.getType() == TableModelEvent.UPDATE) {
		    try {
				int rowcount = dataModel.getRowCount();
				boolean disableEnable = (rowcount == 0);
				int selRow = table.getSelectedRow();
				if (selRow < 0 || selRow >= rowcount)
			    disableEnable = true;

				setEditDeleteEnabled(disableEnable);
		    } catch (Exception e) {
			setEditDeleteEnabled(false);
		    }
						
		}
		
	}

	// ---------------------- 
	// -- ListSelectionListener methods and data
	// ----------------------
    public void valueChanged(ListSelectionEvent e) {
	    // A non-empty selection requests enabling; the authorization and row-count rules in
	    // setEditDeleteEnabled make the final choice.
	    setEditDeleteEnabled(! ((ListSelectionModel) e.getSource()).isSelectionEmpty());
    }

	protected class Snmpv3ProxyTableRenderer extends DefaultTableCellRenderer
	{
	
		public Snmpv3ProxyTableRenderer()
		{
			super();
		}
		public boolean isResizable()
		{
			return true;
		}


		public int getWidth()
		{
			return 230;
		}
		public Component getTableCellRendererComponent(
							       JTable table, Object value,
							       boolean isSelected, boolean hasFocus,
							       int row, int column) {
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
	}

	protected class Snmpv3RemoteUserModel extends AbstractTableModel 
	{
		/**
		 * Column indexes in the order of columnNames, used by prepareColumns to set minimum
		 * widths.
		 */
		public final static int ContextEngineID_INDEX = 0;
		public final static int UserName_INDEX = 1;
		public final static int AuthProtocol_INDEX = 2;
		public final static int PrivacyProtocol_INDEX = 3;
		
		public final String[] columnNames = { "Context Engine ID", "User Name", "Authentication Protocol", "Privacy Protocol" };
		public int getColumnCount() { return columnNames.length; }
	
		public String getColumnName(int col) { return columnNames[col]; }
		public int getRowCount(){ return tableDataList.size(); }
		public boolean isCellEditable(int row, int col){ return false;}
		public Object getValueAt(int row, int col)
		{
			// A row past the end of the list yields null, and an unknown column yields an empty
			// string.
			if(tableDataList != null && row < tableDataList.size() )
			{
				SnmpV3ProxyUser item =(SnmpV3ProxyUser) tableDataList.get(row);
				switch(col)
				{
					case ContextEngineID_INDEX:
						// The context engine ID is turned into text by SnmpUtil from the engine's
						// raw ID and its length.
						return SnmpUtil.toStringEngineID(((SnmpV3ProxyUser)tableDataList.get(row)).getEngine().getContextEngID(),((SnmpV3ProxyUser)tableDataList.get(row)).getEngine().getContextEngIDLength());
					case UserName_INDEX:
						return item.getuserName();
					case AuthProtocol_INDEX:
						return convertAuthProto(item.getauthProtocol());
					case PrivacyProtocol_INDEX:
						return convertPrivProto(item.getprivProtocol());
					default:
						return "";
				}
				
			} 
			return null;
		}
	   public int getWidth()
		{
			return 230;
		}
	 public boolean isResizable()
		{
			return true;
		} 

		public SnmpV3ProxyUser getUserRow(int index) {
		    SnmpV3ProxyUser gne = null;
		    // An index at or past the end of the list gives null, which editRemoteUser checks
		    // before setting the user.
		    if (tableDataList != null && index < tableDataList.size() ) {
				gne = (SnmpV3ProxyUser) tableDataList.get(index);
		    }
		    return gne;
		}
		
		public String convertAuthProto(int authProtocol)
			{
				// Authentication codes 0, 1 and 2 map to NONE, MD5 and SHA; any other code shows
				// "???".
				switch(authProtocol)
				{
					case 0:
						return "NONE";
					case 1:
						return "MD5";
					case 2:
						return "SHA";
				}
				return "???";
			}

		protected String convertPrivProto(int privProtocol)
			{
				switch(privProtocol)
				{
					// Privacy codes 0 and 1 map to NONE and DES; any other code shows "???".
					case 0:
						return "NONE";
					case 1:
						return "DES";
				}
				return "???";
			}
	}
}
