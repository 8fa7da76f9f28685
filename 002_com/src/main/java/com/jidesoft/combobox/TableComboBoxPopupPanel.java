package com.jidesoft.combobox;

import com.jidesoft.swing.PopupScrollPane;
import com.jidesoft.swing.RolloverSupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * The TableComboBoxPopupPanel is designed to provide a popup panel to TableComboBox.<br>
 * It contains a table inside a scroll pane.
 */
public class TableComboBoxPopupPanel extends ComboPopupPanel implements ItemListener {
	private Border emptyBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);

    protected JTable table;
	TableModel tableModel;
    protected Class valueClass = String.class;
	private int maximumRowCount;

    private JScrollPane scrollPane;
	RolloverSupport mouseRollover;

	public TableComboBoxPopupPanel(){
		// Object.class replaces the String.class field default.
		this(new DefaultTableModel(), Object.class);
	}

	public TableComboBoxPopupPanel(TableModel tableModel, Class valueClass){
		this.tableModel = tableModel;
		this.valueClass = valueClass;
		initialize();
	}

	/**
	 * Runs from the constructor, so overrides of this, createTable and configureTable execute
	 * before a subclass's own field initializers.
	 */
	protected void initialize(){
		setSelectionEnabled(true);
		setLayout(new BorderLayout());
		setBorder(emptyBorder);
		// The table field must be set before configureTable, because installMouseListeners and
		// registerEnterKey attach to it.
		table = createTable(tableModel);
		table.setName("ComboBox.table");
		scrollPane = new PopupScrollPane(table);
		scrollPane.setName("ComboBox.scrollPane");
		configureTable(table);
		configureScrollPane(scrollPane);
		add(scrollPane, BorderLayout.CENTER);

		addItemListener(this);

		// Created last. The mouse handler reads mouseRollover only when an event arrives.
		mouseRollover = new RolloverTableHandler(this, table);
	}

    /**
	 * Sets properties for the scroll pane.
     * @param scrollPane the JScrollPane
	 */
	protected void configureScrollPane(JScrollPane scrollPane){
		scrollPane.setFocusable(false);
		scrollPane.getVerticalScrollBar().setFocusable(false);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
    }

	/**
	 * Creates the the table in the dropdown popup.
	 * <p/>
	 * If you have a pre-defined <code>JTable</code>, you can override this method to use this table.
     * @param tableModel the TableModel
     * @return the JTable
	 */
	protected JTable createTable(TableModel tableModel){
		JTable table = new JTable(tableModel);
        return table;
    }

    /**
	 * Sets properties for the table.
     * @param table the JTable
	 */
	protected void configureTable(JTable table){
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		installMouseListeners();
		registerEnterKey(table);
	}

	private void registerEnterKey(JTable table){
        // Enter commits the selected row while the table, or anything inside it, has focus.
        table.registerKeyboardAction(new EnterKeyAction2(this), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * This panel is registered as its own listener in initialize. The empty body lets subclasses
	 * react to the panel's selection events.
	 */
	public void itemStateChanged(ItemEvent e){

	}

	/**
	 * Sets the maximum number of rows to display.
	 * <p/>
	 * The maximum number of rows in table.
	 *
	 * @param maximumRowCount the maximum number of rows
	 */
	public void setMaximumRowCount(int maximumRowCount){
		int oldMaximumRowCount = this.maximumRowCount;
		this.maximumRowCount = maximumRowCount;
		// Height is row height times the row count plus the header height, capped at
		// maximumRowCount. An empty model uses maximumRowCount. For example, 16-pixel rows, a
		// maximum of 8, 20 rows and a 24-pixel header give 16 * 8 + 24 = 152. Width is kept.
		if(this.maximumRowCount < this.table.getModel().getRowCount() || this.table.getModel().getRowCount() == 0){
			Dimension size = this.table.getPreferredScrollableViewportSize();
			size.height = this.table.getRowHeight() * this.maximumRowCount + this.table.getTableHeader().getPreferredSize().height;
			this.table.setPreferredScrollableViewportSize(size);
		}
		else{
			Dimension size = this.table.getPreferredScrollableViewportSize();
			size.height = this.table.getRowHeight() * this.table.getModel().getRowCount() + this.table.getTableHeader().getPreferredSize().height;
			this.table.setPreferredScrollableViewportSize(size);
		}

		firePropertyChange("maximumRowCount", oldMaximumRowCount, this.maximumRowCount);
	}

    /**
     * Gets the JTable object of this TableComboBoxPopupPanel.
     * @return the JTable object.
     */
	public JTable getTable(){
		return table;
	}

	/**
	 * Whether the row under the mouse gets selected as the mouse moves over the table.
	 */
	public void setMouseRollover(boolean rollover){
		mouseRollover.setEnabled(rollover);
	}

	public void setRowHeight(int rowHeight){
		table.setRowHeight(rowHeight);
	}

	protected Object getValueAtRow(int row){
		// Returns null for no selection (-1) or for a row past the model's end.
		if(row<0){
			return null;
		}
		else{
			if (row<table.getModel().getRowCount()) {
				return table.getModel().getValueAt(row, getValueColumnIndex());
			} else{
				return null;
			}
		}
	}

	@Override
	public void setSelectedValue(final Object value){
		// Listeners are notified before the table selection follows the value.
		super.setSelectedValue(value);
		if(table == null){
			return;
		}
		if(value == null){
			table.getSelectionModel().clearSelection();
			return;
		}
		// Every row whose value equals the new one is selected, so under single selection the last
		// match stays selected. No match leaves the current selection as it is.
		for(int i = 0; i < table.getRowCount(); i++){
			Object v = getValueAtRow(i);
			if(value.equals(v)){
				table.changeSelection(i, 0, false, false);
			}
		}
	}

	protected int getDefaultValueColumn(){
		return 0;
	}

	/**
	 * Converts <code>MouseEvent</code> coordinates to the table's coordinates. The <code>MouseEvent</code>'s source
	 * must be either table or a table cell.)
	 */
	protected MouseEvent convertMouseEvent(MouseEvent mouseEvent){
		// The returned event keeps the original source. Only its point is in table coordinates.
		if(mouseEvent.getSource() != table) {
			Point point = SwingUtilities.convertPoint((Component) mouseEvent.getSource(), mouseEvent.getPoint(), table);
			return new MouseEvent((Component) mouseEvent.getSource(), mouseEvent.getID(), mouseEvent.getWhen(), mouseEvent.getModifiers(),
					point.x, point.y, mouseEvent.getClickCount(), mouseEvent.isPopupTrigger());
		}
		return mouseEvent;
	}

	protected MouseListener mouseListener;

	protected MouseMotionListener mouseMotionListener;

	/**
	 * Creates a mouse listener for this panel.
	 *
	 * @return mouse listener.
	 */
	protected MouseListener createMouseListener(){
		return getMouseHandler();
	}

	/**
	 * Creates a mouse motion listener for this panel.
	 *
	 * @return mouse motion listener.
	 */
	protected MouseMotionListener createMouseMotionListener(){
		return getMouseHandler();
	}

	private TableMouseHandler mouseHandler;

	private TableMouseHandler getMouseHandler(){
		// Both listener factories return this one cached handler, so a single object serves as
		// mouse and motion listener.
		if(mouseHandler == null){
			mouseHandler = new TableMouseHandler(this);
		}
		return mouseHandler;
	}

	/**
	 * Installs the mouse listener and the mouse motion listener on the table.
	 *
	 * @see #createMouseListener()
	 * @see #createMouseMotionListener()
	 */
	protected void installMouseListeners(){
		// A null from either factory skips only that listener.
		if((mouseListener = createMouseListener()) != null){
			table.addMouseListener(mouseListener);
		}
		if((mouseMotionListener = createMouseMotionListener()) == null){
			return;
		}
		table.addMouseMotionListener(mouseMotionListener);
	}

	private int valueColumnIndex = 0;

	protected boolean updating = false;

	public void setValueColumnIndex(int valueColumnIndex){
		int oldValue = this.valueColumnIndex;
		if(oldValue != valueColumnIndex){
			this.valueColumnIndex = valueColumnIndex;
		 firePropertyChange("valueColumnIndex", oldValue, this.valueColumnIndex);
     }
		
	}

	public int getValueColumnIndex(){
		return valueColumnIndex;
	}
}
