/*
 * Shows the current views from AppLayoutManager as a table with an icon, an editable title, a
 * dirty marker and a lock marker, and keeps the toolbar's duplicate and remove buttons in step
 * with the selected row. updateTable rebuilds the rows from getCurrentViewList and restores the
 * previous selection by title. A user selection change activates that view through the shared
 * selection listener, which is detached during programmatic selection changes so they do not
 * trigger activation. An edit of the selected row's title is sent to renameActiveView, and a
 * rejected name is reset to the active view's title. While a cell editor is installed, an
 * AppTypeListener is registered with AppKeyManager so typed keys and paste or escape strokes reach
 * it.
 */
package com.ralnoto.pa3.application.pa3guiapplication.core;

import com.ralnoto.pa3.application.pa3guiapplication.components.AppLimitedPlainDocumentComponent;
import com.ralnoto.pa3.application.pa3guiapplication.listeners.AppTypeListener;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppKeyManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppLayoutManager;
import com.ralnoto.pa3.application.pa3guiapplication.models.AppDataViewSettingsModel;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppImageFactory;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.dialogs.Pa3PopupDialog;
import com.ralnoto.pa3.frm.dialogs.Pa3ToolTipDialog;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.views.Pa3PrimeDataViewInterface;
import com.jidesoft.grid.CellSpanTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class AppLayoutViewsWindow extends JPanel
{	
	private static final long serialVersionUID = 7906482218277258687L;
	
	/**
	 * Created by createTableModel, which the constructor calls before m_ViewTable is assigned, so
	 * code reached from there must cope with a null table.
	 */
	private ExtendedDefaultTableModel m_TableModel = null;
	
	/**
	 * The Class ExtendedDefaultTableModel.
	 */
	private static class ExtendedDefaultTableModel extends DefaultTableModel 
	{  
		private static final long serialVersionUID = 7906482218277259683L;

		/**
		 * Editable flag per column. Only the View name column is
		 * editable.
		 */
		boolean [] m_CanEdit = {false, true, false, false, false};
	  /**
	   * Single slot holding whatever the most recent setValueAt replaced, in any column;
	   * undoChange can only restore that one value.
	   */
	  Object     m_OldValue = null;
	  
	  /**
	   * Instantiates a new extended default table model.
	   *
	   * @param aRow the a row
	   * @param aColumn the a column
	   */
	  public ExtendedDefaultTableModel(int aRow, int aColumn) 
	  {  
	    super(aRow, aColumn);
	  }
	  
	  /**
   	*metod to set editable the desired cells. in this case 
   	*only View Column.
    */
	  @Override
	  public boolean isCellEditable(int aRowIndex, int aColumnIndex)
	  {
	  		// Column indices 0 to 4 match the five columns built in createTableModel; only column
	  		// 1 accepts edits, and any higher index would throw.
	  		return m_CanEdit[aColumnIndex];
	  }
	  
	  /**
	   *Override setValueAt Metod in order to remember the previous
	   *value of the cell, so the change can be undone.
	   *
	   * @param aValue the a value
	   * @param aRow the a row
	   * @param aColumn the a column
	   */
	  @Override
	  public void setValueAt(Object aValue, int aRow, int aColumn)
	  {
	    // Writes beyond the last row or column are dropped silently instead of reaching
	    // DefaultTableModel, which would throw.
	    if (aRow >= getRowCount() || aColumn >= getColumnCount())
	    {
	      return;
	    }
	    
	    // Captured before super.setValueAt, because the super call fires the UPDATE event and the
	    // table model listener may call undoChange during it.
	    m_OldValue = getValueAt(aRow, aColumn);
	    
	    super.setValueAt(aValue, aRow, aColumn);
	  }
	  
	  /**
	   *Method to set the type of each column.
	   *
	   * @param aColumn the a column
	   * @return Class
	   */
	  @SuppressWarnings("rawtypes")
    @Override
	  public Class<?> getColumnClass(int aColumn)
	  {
      // These classes choose the renderers: the Icon columns draw images, and String picks the
      // limited text editor set as the String default in the constructor.
      Class<?>[] columnClass = new Class[] { Icon.class, String.class, Icon.class, Icon.class, Boolean.class };
	  	return columnClass[aColumn];
	  }
	  
	  /**
   	*method to return the old value.
    */
	  private Object getOldValue()
	  {
	  	return m_OldValue;
	  }
	  
	  /**
   	*method to undo changes.
    */
	  private void undoChange(int aRow, int aColumn)
	  {
	    //get selected row
	    @SuppressWarnings("rawtypes")
      Vector rowVector = dataVector.elementAt(aRow);

	    //replace by the oldValue
	    rowVector.setElementAt(getOldValue(), aColumn);
	  }
	}

	private JTable m_ViewTable = null;
	private AppLayoutViewsToolBar m_ToolBar = null;
	/**
	 * Model column indices; the available column stays in the model but is removed from the view,
	 * so it must be read through getModel().
	 */
	private static final int VIEW_TABLE_ICON_COLUMN       = 0;
	private static final int VIEW_TABLE_VIEW_NAME_COLUMN  = 1;
	private static final int VIEW_TABLE_DIRTY_COLUMN      = 2;
	private static final int VIEW_TABLE_LOCK_COLUMN       = 3;
	private static final int VIEW_TABLE_AVAILABLE_COLUMN  = 4;
	/**
	 * One listener instance is kept so each removeSelectionListener detaches exactly the object
	 * that addSelectionListener attached.
	 */
	private transient ListSelectionListener m_SelectionListener = null;
  
  /**
   * m_ToolBar is assigned before createTableModel runs, because updateTable disables toolbar
   * buttons when the view list is empty; the selection listener is attached only at the end, since
   * m_ViewTable is still null during the first updateTable.
   */
  public AppLayoutViewsWindow(AppLayoutViewsToolBar aToolBar) 
	{
		BoxLayout boxLayout = new BoxLayout(this, BoxLayout.PAGE_AXIS);
        setLayout(boxLayout);
    	setBackground(Color.WHITE);
    	m_ToolBar = aToolBar;
    	
    	// The row index is used directly on the model, which holds while rows are neither sorted
    	// nor filtered; selected rows share one highlight, and unselected unavailable rows are
    	// grey instead of black.
    	m_ViewTable = new CellSpanTable(createTableModel()) {
  			private static final long serialVersionUID = -6109832203591433523L;

  			@Override
  			public Component prepareRenderer(TableCellRenderer aRenderer, int aRow, int aColumn) 
  			{
	            Component comp = super.prepareRenderer(aRenderer, aRow, aColumn);
				// Reads the Boolean from column 4 of the model, because that column is no longer
				// in the view's column model.
				if (!(Boolean)getModel().getValueAt(aRow, VIEW_TABLE_AVAILABLE_COLUMN)) 
				{
					if (m_ViewTable.getSelectionModel().isSelectedIndex(aRow))
					{
						comp.setBackground(Pa3Constants.Colors.SECONDARY_SELECTION_TEXT_CONTEXT);
						comp.setForeground(Color.WHITE);
					}
					else
					{
				    comp.setBackground(Color.WHITE);
				    comp.setForeground(Color.gray);
					}
				}
    			else
    			{
    				if (m_ViewTable.getSelectionModel().isSelectedIndex(aRow))
    				{
    					comp.setBackground(Pa3Constants.Colors.SECONDARY_SELECTION_TEXT_CONTEXT);
    					comp.setForeground(Color.WHITE);
    				}
    				else
    				{
			    		comp.setBackground(Color.WHITE);
			    		comp.setForeground(Color.black);
    				}
    			}
    			
		        return comp;       
		    }
    	};
      
      m_ViewTable.setName(getClass().getSimpleName());
      m_ViewTable.setShowGrid(false);
      m_ViewTable.setIntercellSpacing(new Dimension(0, 0));
      m_ViewTable.setShowHorizontalLines(true);
   	// The table takes no keyboard focus, and terminateEditOnFocusLost makes Swing commit an open
   	// edit when focus leaves the editor.
   	m_ViewTable.setFocusable(false);
    m_ViewTable.setRowHeight(40);
   	m_ViewTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
   	m_ViewTable.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );

   	// Icon, dirty and lock columns are fixed at 30 pixels, so AUTO_RESIZE_ALL_COLUMNS gives every
   	// other pixel to the title column.
   	m_ViewTable.getColumnModel().getColumn(VIEW_TABLE_ICON_COLUMN).setPreferredWidth(30);
   	m_ViewTable.getColumnModel().getColumn(VIEW_TABLE_DIRTY_COLUMN).setPreferredWidth(30);
   	m_ViewTable.getColumnModel().getColumn(VIEW_TABLE_LOCK_COLUMN).setPreferredWidth(30);

    m_ViewTable.getColumnModel().getColumn(VIEW_TABLE_ICON_COLUMN).setMinWidth(30);
   	m_ViewTable.getColumnModel().getColumn(VIEW_TABLE_DIRTY_COLUMN).setMinWidth(30);
   	m_ViewTable.getColumnModel().getColumn(VIEW_TABLE_LOCK_COLUMN).setMinWidth(30);

    m_ViewTable.getColumnModel().getColumn(VIEW_TABLE_ICON_COLUMN).setMaxWidth(30);
   	m_ViewTable.getColumnModel().getColumn(VIEW_TABLE_DIRTY_COLUMN).setMaxWidth(30);
   	m_ViewTable.getColumnModel().getColumn(VIEW_TABLE_LOCK_COLUMN).setMaxWidth(30);
   	
   	m_ViewTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // removeColumn only drops the column from the view; model data stays, and since it is the last
    // column, view indices 0 to 3 still equal model indices.
    m_ViewTable.removeColumn(m_ViewTable.getColumnModel().getColumn(VIEW_TABLE_AVAILABLE_COLUMN));
    m_ViewTable.getModel().addTableModelListener(new TableModelListener() 
    {
			@Override
      public void tableChanged(TableModelEvent aEvent) {
        // Only UPDATE events count, so the INSERT and DELETE events from addRow and setRowCount(0)
        // during updateTable never trigger a rename.
        if (aEvent.getType() == TableModelEvent.UPDATE)
        {
          AppLayoutManager layoutManager = AppLayoutManager.getInstance();
          // An edit on the selected row renames the active view; an edit on any other row is
          // reverted with undoChange, which writes straight into dataVector, firing no new event
          // and leaving m_OldValue unchanged.
          if(aEvent.getFirstRow() == m_ViewTable.getSelectedRow())
          {
            if (false == layoutManager.renameActiveView((String) m_ViewTable.getModel().getValueAt(aEvent.getFirstRow(), VIEW_TABLE_VIEW_NAME_COLUMN)))
            {
              Pa3PopupDialog.showMsgDialogPredefined(Pa3PopupDialog.DIALOG_TYPE.SIMPLE_ERROR_DIALOG, AppStringFactory.Message.INCORRECT_VIEW_NAME);
              // Resetting through setValueAt fires this listener again for the same row, now
              // carrying the active view's current title.
              m_ViewTable.getModel().setValueAt(layoutManager.getActiveViewTitle(), aEvent.getFirstRow(), VIEW_TABLE_VIEW_NAME_COLUMN);
            }
          }
          else
          {
	            ((ExtendedDefaultTableModel) m_ViewTable.getModel()).undoChange(aEvent.getFirstRow(), VIEW_TABLE_VIEW_NAME_COLUMN);
          }
          // The tooltip is hidden after every cell update, whether the edit was accepted, reset or
          // reverted.
          Pa3ToolTipDialog.getInstance().hide();
        }
			}
    });
    
    addSelectionListener();
    setupTypeListener(m_ViewTable);
    add(m_ViewTable);
    // A click on the panel outside the table commits any edit in progress instead of leaving the
    // editor open.
    addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent aEvent)
			{
				super.mouseClicked(aEvent);
				Component component = getComponentAt(aEvent.getX(), aEvent.getY());
				if (component != m_ViewTable)
				{
					if (m_ViewTable.isEditing())
					{
						m_ViewTable.getCellEditor().stopCellEditing();
					}
				}
			}
		});
    
    // Arrow keys are unbound while a descendant of the table has focus, so they cannot move the
    // row selection, which would activate another view through the selection listener.
    InputMap im = m_ViewTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
    im.put(KeyStroke.getKeyStroke("DOWN"), "none");
    im.put(KeyStroke.getKeyStroke("UP"), "none");
    
    // The editor is the table default for String, which per getColumnClass applies only to the
    // title column; its document component is built with 200.
    final JTextField textField = new JTextField(new AppLimitedPlainDocumentComponent(200), null, 0);
    textField.setName("TextField_ViewName");
    final TableCellEditor editor = new DefaultCellEditor(textField);
    m_ViewTable.setDefaultEditor(String.class, editor);
    
    // A click activates the clicked view when no view is active or the active view's id differs
    // from the one found for the selected title, which also covers a click on a row that is
    // already selected and so fires no selection event.
    m_ViewTable.addMouseListener(new MouseAdapter() 
    {
			@Override
			public void mouseClicked(MouseEvent aEvent) 
			{
				super.mouseClicked(aEvent);
				Pa3PrimeDataViewInterface activeView = AppLayoutManager.getInstance().getActiveView();
				
				String newViewId = AppLayoutManager.getInstance().getViewIdByTitle(getSelectedViewTitle());
				
				if((activeView == null) ||	 !activeView.getId().equals(newViewId))
				{
					AppLayoutManager.getInstance().activateView(getSelectedViewTitle());
			  }
			}
    });
    // The view starts disabled; the overridden setEnabled also disables the table and the toolbar
    // combo box.
    setEnabled(false);
  }
    
  /**
   * method to setup typing listener.
   * 
   * @param aTable - table where listener will be installed.
   */
  private void setupTypeListener(final JTable aTable)
  {
    // Each position is derived from the editing cell's rectangle: a cell at x 30, y 40 with width
    // 200 and height 40 gives getX 130 (the horizontal centre) and getY 80 (the bottom edge).
    final KeyListener typeListener = new AppTypeListener(aTable, new AppTypeListener.PositionProvider()
    {
      @Override
      public int getX()
      {
        Rectangle rectangle = aTable.getCellRect(aTable.getEditingRow(), aTable.getEditingColumn(), true);
        return (int)(rectangle.getX() + rectangle.getWidth() / 2.0);
      }
      
      @Override
      public int getY()
      {
        Rectangle rectangle = aTable.getCellRect(aTable.getEditingRow(), aTable.getEditingColumn(), true);
        return (int)(rectangle.getY() + rectangle.getHeight());
      }
      
      @Override
      public int getHeight()
      {
        Rectangle rectangle = aTable.getCellRect(aTable.getEditingRow(), aTable.getEditingColumn(), true);
        return (int)(rectangle.getHeight());
      }
      
      @Override
      public int getWidth()
      {
        Rectangle rectangle = aTable.getCellRect(aTable.getEditingRow(), aTable.getEditingColumn(), true);
        return (int)(rectangle.getWidth());
      }
      
    });
    
    // The tableCellEditor property gets a non-null value when editing starts and null when it
    // ends, so the key listener is registered with AppKeyManager only for the duration of an edit.
    aTable.addPropertyChangeListener("tableCellEditor", new PropertyChangeListener() 
    {
      final KeyStroke m_CtrlV = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
      final KeyStroke m_ShiftInsert = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_DOWN_MASK);
      final KeyStroke m_Escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
  
      @Override
      public void propertyChange(PropertyChangeEvent aEvent)
      {
        if (aEvent.getNewValue() != null)
        {
          AppKeyManager.getInstance().addTypedKeyListener(typeListener);
          AppKeyManager.getInstance().addListener(m_CtrlV, typeListener);
          AppKeyManager.getInstance().addListener(m_ShiftInsert, typeListener);
          AppKeyManager.getInstance().addListener(m_Escape, typeListener);
        }
        else
        {
          AppKeyManager.getInstance().removeTypedKeyListener(typeListener);
          AppKeyManager.getInstance().removeListener(m_CtrlV, typeListener);
          AppKeyManager.getInstance().removeListener(m_ShiftInsert, typeListener);
          AppKeyManager.getInstance().removeListener(m_Escape, typeListener);
        }
      }
    });
  }

  
  /**
   * Updates data table.
   *
   * @param aNeedToSaveSelection true, if need to save current selection
   */
  public void updateTable(boolean aNeedToSaveSelection)
  {
	// The title, not the row index, is saved, because the rows are rebuilt and the same view may
	// end up in another row.
	String savedSelection = "";
    if (m_ViewTable != null)
    {
    	savedSelection = getSelectedViewTitle();
    	// When updateTable(boolean) is called directly with the listener attached, this clearing
    	// reaches the selection listener, which disables duplicate and remove.
    	m_ViewTable.getSelectionModel().clearSelection(); 
    }
    
    m_TableModel.setRowCount(0);
    
    List<AppDataViewSettingsModel> viewList = AppLayoutManager.getInstance().getCurrentViewList();
    // With no views the method returns early, leaving the table empty, the selection cleared and
    // both toolbar buttons disabled.
    if (viewList.isEmpty())
    {
	    m_ToolBar.enableDuplicate(false);
			m_ToolBar.enableRemove(false);
    	return;
    }
    
    for (AppDataViewSettingsModel vObj : viewList)
    {
    	if (null != vObj )
      {
        ImageIcon dirty = vObj.isDirty() ? AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/viewmanager/warning.png") : null;
        ImageIcon lock = vObj.isLocked() ? AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/viewmanager/locked_view.png") : null;
        // An unavailable view's lock icon is replaced by a greyed copy made by GrayFilter; its
        // dirty icon is left unchanged.
        if (!vObj.isDataViewAvailable() && lock != null)
        {
          Image normalImage = lock.getImage();
          lock = new ImageIcon(GrayFilter.createDisabledImage(normalImage));
        }

        // Row layout must match the column constants: icon, title, dirty, lock, then availability
        // as a Boolean.
        m_TableModel.addRow(new Object[] {
            vObj.getIcon(), vObj.getViewTitle(), dirty, lock, Boolean.valueOf(vObj.isDataViewAvailable()) });
      }
    }
    
    int indexOfSelection = getRowByValue(savedSelection);
    if (m_ViewTable != null)
    {
    	// The saved row is reselected only when asked and when a row still has that title;
    	// otherwise the selection stays cleared.
    	if ((indexOfSelection != -1) && aNeedToSaveSelection)
    	{
    		m_ViewTable.getSelectionModel().setSelectionInterval(indexOfSelection, indexOfSelection);
    	}
    	else
    	{
    		m_ViewTable.getSelectionModel().clearSelection();
    	}
    }
  }
  
  /**
   * Update table keeping the current selection, with the selection
   * listener detached meanwhile.
   */
  public void updateTable()
  {
  	// The listener is detached so that restoring the selection does not activate a view or change
  	// the toolbar through valueChanged.
  	removeSelectionListener();
  	updateTable(true);
  	addSelectionListener();
  }
  
  
  /**
   * Creates the table model of views table.
   *
   * @return the table model
   */
  protected TableModel createTableModel() 
  {  
  	// The model starts with zero rows and five columns and is filled by updateTable before the
  	// table is built on it.
  	m_TableModel = new ExtendedDefaultTableModel(0, 5);  	
  	
  	//update table
  	updateTable();
    return m_TableModel;
  }
  
  /**
   * Select item in table.
   *
   * @param aViewTitle the select item
   */
  public void selectViewItem(String aViewTitle)
  {
  	// The listener is detached, so selecting here calls onViewActivation instead of activateView;
  	// an unknown title leaves the table unchanged.
  	removeSelectionListener();
  	int rowIndex = getRowByValue(aViewTitle);
  	if (-1 != rowIndex)
    {
    	if (m_ViewTable.isEditing())
    	{
    		// The edit is cancelled rather than stopped, so text typed into the editor is
    		// discarded and no rename is attempted.
    		m_ViewTable.getCellEditor().cancelCellEditing();
    	}
      m_ViewTable.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
      activateToolBar(rowIndex);
      AppLayoutManager.getInstance().onViewActivation(aViewTitle);
    }
  	addSelectionListener();
  }
  
  public void clearSelection()
  {
  	removeSelectionListener();
  	m_ViewTable.getSelectionModel().clearSelection();
  	addSelectionListener();
  }
  
  /**
   * Method to obtain the row cell where is the value.
   *
   * @param aValue the a value
   * @return the row by value
   */
  private int getRowByValue(String aValue)
  {
    // Searching from the last row means that when several rows share a title, the lowest of them
    // is returned.
    for (int i = m_TableModel.getRowCount() - 1; i >= 0; i--)
    {
      if (m_TableModel.getValueAt(i, VIEW_TABLE_VIEW_NAME_COLUMN).equals(aValue))
      {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * Method to get the name of the View.
   *
   * @return string
   */
  public String getSelectedViewTitle()
  {
  	// Returns an empty string when the table does not exist yet or no row is selected.
  	String name = "";
  	if (m_ViewTable != null)
  	{
  		int selectedRow = m_ViewTable.getSelectedRow();
  		if (-1 != selectedRow)
      {
        name = (String) m_ViewTable.getModel().getValueAt(selectedRow, VIEW_TABLE_VIEW_NAME_COLUMN);
      }
  	}
    return name;
  }
  
  /**
   * Updates toolbar modules list
   * @return the result of the toolbar module list update
   */
  public boolean updateToolBar()
  {
    return m_ToolBar.updateModuleList();
  }
  
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean aEnabled)
	{
		super.setEnabled(aEnabled);
		// Also enables or disables the toolbar combo box, which is why m_ToolBar must be set
		// before the constructor calls setEnabled.
		m_ViewTable.setEnabled(aEnabled);
		m_ToolBar.enableComboBox(aEnabled);
	}
	
	private void activateToolBar(int aSelectedRow)
	{
		// Duplicate follows the row's availability flag from the hidden model column, while remove
		// is enabled for every selected row.
		boolean isPluginAvailable = (Boolean) m_ViewTable.getModel().getValueAt(aSelectedRow, VIEW_TABLE_AVAILABLE_COLUMN);
		m_ToolBar.enableDuplicate(isPluginAvailable);
		m_ToolBar.enableRemove(true);
	}
	
	public void deactivateToolBar()
	{
		m_ToolBar.enableDuplicate(false);
		m_ToolBar.enableRemove(false);
	}

	private void addSelectionListener()
	{
		if (m_ViewTable != null)
		{	
      ListSelectionModel rowSM = m_ViewTable.getSelectionModel();
      // The listener is created once and reused; every add must be paired with a remove, or
      // valueChanged would run once per registration.
      if (null == m_SelectionListener)
      {
	      m_SelectionListener = new ListSelectionListener()
	      {
	          @Override
	          public void valueChanged(ListSelectionEvent aEvent) 
	          {
	              ListSelectionModel lsm = (ListSelectionModel)aEvent.getSource();
	              if (m_ViewTable.isEditing())
	              {
		              // The edit is committed only if its row still exists in the model, for
		              // example after setRowCount(0) has emptied the table.
		              if(m_ViewTable.getEditingRow() < m_ViewTable.getModel().getRowCount())
	                {
		              	m_ViewTable.getCellEditor().stopCellEditing();
	                }
	              }
		            
	              if (lsm.isSelectionEmpty())
	              {
	              	m_ToolBar.enableDuplicate(false);
	              	m_ToolBar.enableRemove(false);
	              }
	              else 
	              {
                  // Under single selection the minimum index is the selected row; the title comes
                  // from the model before the view is activated.
                  String selectedViewName = (String) m_ViewTable.getModel().getValueAt(lsm.getMinSelectionIndex(), VIEW_TABLE_VIEW_NAME_COLUMN);
	                int selectedRow = lsm.getMinSelectionIndex();	            
	                activateToolBar(selectedRow);
                  AppLayoutManager.getInstance().activateView(selectedViewName);
	              }
	          }
	      };
      }
      rowSM.addListSelectionListener(m_SelectionListener);
		}
	}
	
	private void removeSelectionListener()
	{
		if (m_ViewTable != null)
		{	
      ListSelectionModel rowSM = m_ViewTable.getSelectionModel();
	    // Swing ignores removing a listener that is not registered, so an unpaired call does no
	    // harm.
	    rowSM.removeListSelectionListener(m_SelectionListener);
		}
	}
}
