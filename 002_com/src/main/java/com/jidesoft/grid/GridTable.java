package com.jidesoft.grid;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.CellValues;
import com.jidesoft.utils.Platform;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class GridTable extends SortableTable implements GridRowController {
	private int treeColumnIndex = 0;

	private boolean clickToToggle = true;
	private boolean expandOnDoubleClick = false;
	private boolean showTreeLines = true;
	private boolean selectAfterToggle = false;
	private boolean expandOnClick = true;
	private Map expandedComponents = null;
	private CellComponentProvider componentFactory;
	boolean treeDirty;
	private boolean layoutReady;
	private boolean treeColumnVisible = false;

	private boolean initialized5;
	private boolean selectionChanging = false;
	
	/**
	 * Constructs a default <code>GridTable</code> that is initialized with a default
	 * data model, a default column model, and a default selection
	 * model.
	 *
	 * @see #createDefaultDataModel
	 * @see #createDefaultColumnModel
	 * @see #createDefaultSelectionModel
	 */
	public GridTable() {
		super();
		initialize2();
	}

	/**
	 * Constructs a <code>GridTable</code> that is initialized with
	 * <code>dm</code> as the data model, a default column model,
	 * and a default selection model.
	 *
	 * @param dm the data model for the table
	 * @see #createDefaultColumnModel
	 * @see #createDefaultSelectionModel
	 */
	public GridTable(TableModel dm) {
		super(dm);
		initialize2();
	}

	/**
	 * Constructs a <code>GridTable</code> that is initialized with
	 * <code>dm</code> as the data model, <code>cm</code>
	 * as the column model, and a default selection model.
	 *
	 * @param dm the data model for the table
	 * @param cm the column model for the table
	 * @see #createDefaultSelectionModel
	 */
	public GridTable(TableModel dm, TableColumnModel cm) {
		super(dm, cm);
		initialize2();
	}

	/**
	 * Constructs a <code>GridTable</code> that is initialized with
	 * <code>dm</code> as the data model, <code>cm</code> as the
	 * column model, and <code>sm</code> as the selection model.
	 *
	 * @param dm the data model for the table
	 * @param cm the column model for the table
	 * @param sm the row selection model for the table
	 */
	public GridTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
		super(dm, cm, sm);
		initialize2();
	}

	/**
	 * Constructs a <code>GridTable</code> with <code>numRows</code>
	 * and <code>numColumns</code> of empty cells using
	 * <code>DefaultTableModel</code>.  The columns will have
	 * names of the form "A", "B", "C", etc.
	 *
	 * @param numRows    the number of rows the table holds
	 * @param numColumns the number of columns the table holds
	 * @see DefaultTableModel
	 */
	public GridTable(int numRows, int numColumns) {
		super(numRows, numColumns);
		initialize2();
	}

	/**
	 * Constructs a <code>GridTable</code> to display the values in the
	 * <code>Vector</code> of <code>Vectors</code>, <code>rowData</code>,
	 * with column names, <code>columnNames</code>.  The
	 * <code>Vectors</code> contained in <code>rowData</code>
	 * should contain the values for that row. In other words,
	 * the value of the cell at row 1, column 5 can be obtained
	 * with the following code:
	 * <p/>
	 * <pre>((Vector)rowData.elementAt(1)).elementAt(5);</pre>
	 *
	 * @param rowData      the data for the new table
	 * @param columnNames  names of each column
	 */
	public GridTable(Vector rowData, Vector columnNames) {
		super(rowData, columnNames);
		initialize2();
	}

	/**
	 * Constructs a <code>GridTable</code> to display the values in the two
	 * dimensional array, <code>rowData</code>, with column names,
	 * <code>columnNames</code>.  <code>rowData</code> is an array of
	 * rows, so the value of the cell at row 1, column 5 can be obtained
	 * with the following code:
	 * <p/>
	 * <pre> rowData[1][5]; </pre>
	 * <p/>
	 * All rows must be of the same length as <code>columnNames</code>.
	 * <p/>
	 *
	 * @param rowData      the data for the new table
	 * @param columnNames  names of each column
	 */
	public GridTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		initialize2();
	}

	@Override
	public void updateUI() {
		// getUIClassID returns "HierarchicalTableUI", so the JIDE extension must be installed
		// before super.updateUI looks that key up.
		if (UIDefaultsLookup.get("HierarchicalTableUI") == null) {
			LookAndFeelFactory.installJideExtension();
		}
		super.updateUI();
	}

	/**
	 * @see JComponent#getUIClassID
	 * @see UIDefaults#getUI
	 */
	@Override
	public String getUIClassID() {
		return "HierarchicalTableUI";
	}

	/**
	 * Every constructor calls this, and the flag makes it run once, so mouse handlers and
	 * listeners are never installed twice.
	 */
	private void initialize2() {
		if (initialized5) {
			return;
		}
		boolean wrapped = false;
		if (Platform.isMouseListenerWrapSupported() && !Platform.isMouseListenerWrapDisabled()) {
			MouseListener uiListener = null;
			// The first mouse listener whose class name contains "TableUI" is taken out of both
			// the mouse and the motion lists so that it can be put back wrapped.
			for (MouseListener m : getMouseListeners()) {
				int index = m.getClass().getName().indexOf("TableUI");
				if (index != -1) {
					uiListener = m;
					removeMouseListener(m);
					if (m instanceof MouseMotionListener) {
						removeMouseMotionListener((MouseMotionListener) m);
					}
					break;
				}
			}
			// Put a wrapped version of the UI's mouse handler back in front
			if (uiListener instanceof MouseInputListener) {
				MouseInputListener l = wrapMouseListener((MouseInputListener) uiListener);
				// Index 0 puts the handler ahead of all other listeners for both press and motion
				// events, so expand clicks are seen before the UI's own handling.
				CellValues.insertMouseListener(this, (MouseListener) l, 0);
				CellValues.insertMouseMotionListener(this, (MouseMotionListener) l, 0);
				wrapped = true;
			}
		}
		// When wrapping is unsupported or disabled, or no UI listener qualified, a plain handler
		// is inserted at the front instead.
		if (!wrapped) {
			MouseInputListener l = createMouseHandler();
			CellValues.insertMouseListener(this, (MouseListener) l, 0);
			CellValues.insertMouseMotionListener(this, (MouseMotionListener) l, 0);
		}
		setLayout(new HierarchicalLayout());
		updateModelListeners(getModel(), null);
		addPropertyChangeListener("model", new ModelChangeListener(this));
		componentListener = new TableResizeListener(this);
		initialized5 = true;
	}

	private TableResizeListener componentListener;

	private void updateModelListeners(TableModel newModel, TableModel oldModel) {
		if (newModel == oldModel) return;
		// One listener instance is reused, so the removal from the old model matches the one added
		// earlier.
		if (modelListener == null) {
			modelListener = new RowMapUpdater(this);
		}
		if (oldModel != null) {
			oldModel.removeTableModelListener(modelListener);
			if (oldModel instanceof RowChangeBroadcaster) {
				((RowChangeBroadcaster) oldModel).removeRowChangeListener(modelListener);
			}
		}
		if (newModel != null) {
			newModel.addTableModelListener(modelListener);
			if (newModel instanceof RowChangeBroadcaster) {
				((RowChangeBroadcaster) newModel).addRowChangeListener(modelListener);
			}
		}
		if (getModel() == null) return;
		// Expanded rows are keyed by row number in the previous model, so they are all collapsed
		// once the new model is attached.
		collapseAll();                // All rows are collapsed by default.
	}

	private RowMapUpdater modelListener;

	// Listeners
	/**
	 * Set enabled or disabled. Note, this will enable all expanded components.
	 *
	 * @param enabled true or false.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Each RowInfo is a child component, so enabling is pushed into every expanded row as
		// well.
		for (RowInfo info : (Collection<RowInfo>) getExpandedComponents().values()) {
			CellValues.setEnabledRecursively(info, enabled);
		}
	}

	/**
	 * Handles mouse presses. Toggles a row when its expand icon in the tree column is pressed,
	 * or on a double click anywhere in the row if <code>expandOnClick</code> is set.
	 */
	protected void handleMouseClick(MouseEvent event) {
		if (!isClickToToggle()) return;
		if (!SwingUtilities.isLeftMouseButton(event)) return;
		if (!isEnabled()) return;
		int column = getTreeColumnViewIndex();
		RowDataModel rowModel = (RowDataModel) ModelUtils.findWrappedModel(getModel(), RowDataModel.class);
		int row;
		// With expandOnClick, a double press anywhere in the row toggles it. The method returns
		// here either way, so a double press never reaches the icon test below.
		if (isExpandOnClick() && event.getClickCount() == 2 && event.getID() == MouseEvent.MOUSE_PRESSED) {
			row = rowAtPoint(event.getPoint());
			if (row != -1 && rowModel != null
					&& rowModel.isRowEditable(ModelUtils.convertRowToBase(getModel(), row, (TableModel) rowModel))) {
				toggleRow(row);
				event.consume();
			}
			return;
		}
		row = rowAtPoint(event.getPoint());

		if (column < 0) return;
		if (row != -1) {
			// Only a 16-pixel strip of the tree cell toggles, measured from the left edge in
			// left-to-right layouts and from the right edge otherwise. With cellRect.x at 100, x
			// 110 toggles and x 116 does not. With a right edge at 200, x 190 toggles.
			Rectangle cellRect = getCellRect(row, column, true);
			if (getComponentOrientation().isLeftToRight()) {
				if (event.getX() - cellRect.x < 0) return;
				if (event.getX() - cellRect.x >= 16) return;
				if (event.getID() != MouseEvent.MOUSE_PRESSED) return;
				if ((event.getY() - cellRect.y) < 0) return;
				if ((event.getY() - cellRect.y) >= getRowHeightOf(row)) return;
				if (rowModel == null) return;
				if (!rowModel.isRowEditable(ModelUtils.convertRowToBase(getModel(), row, (TableModel) rowModel))) return;
				toggleRow(row);
				event.consume();
			} else {
				if (cellRect.x + cellRect.width - event.getX() < 0) return;
				if (cellRect.x + cellRect.width - event.getX() >= 16) return;
				if (event.getID() != MouseEvent.MOUSE_PRESSED) return;
				if ((event.getY() - cellRect.y) < 0) return;
				if ((event.getY() - cellRect.y) >= getRowHeightOf(row)) return;
				if (rowModel == null) return;
				if (!rowModel.isRowEditable(ModelUtils.convertRowToBase(getModel(), row, (TableModel) rowModel))) return;
				toggleRow(row);
				event.consume();
			}
		}
	}

	/**
	 * Checks whether an expanded component exists for the row.
	 *
	 * @param row the row index in the RowDataModel.
	 * @return true if there is an expanded component for the row.
	 */
	public boolean hasExpandedComponent(int row) {
		return getExpandedComponents().get(row) != null;
	}

	/**
	 * Always true.
	 *
	 * @return always true.
	 */
	@Override
	public boolean isHierarchical() {
		return true;
	}

	/**
	 * Return the expanded state of the row.
	 *
	 * @param row the row index which maps to the row in the model (RowDataModel)
	 * @return true is the row is expanded.
	 */
	public boolean isExpanded(int row) {
		// The row is first mapped to the RowDataModel, where expanded rows are keyed. A negative
		// result means there is no such row.
		row = ModelUtils.convertRowToType(getModel(), row, RowDataModel.class);
		if (row < 0) return false;
		return hasExpandedComponent(row);
	}

	/**
	 * Remove an expanded component.
	 *
	 * @param row the row index which maps to the row in the model.
	 * @return the row info object that was removed.
	 */
	final RowInfo removeExpandedComponent(int row) {
		return putOrRemoveExpandedComponent(row, false, null);
	}

	private RowInfo replaceExpandedComponent(int row, RowInfo info) {
		if (info != null) {
			return putOrRemoveExpandedComponent(row, true, info);
		} else {
			return putOrRemoveExpandedComponent(row, false, null);
		}
	}

	private RowInfo putOrRemoveExpandedComponent(int row, boolean add, RowInfo info) {
		if (add) {
			getExpandedComponents().put(row, info);
			return info;
		} else {
			RowInfo rowInfo = (RowInfo) getExpandedComponents().get(row);
			getExpandedComponents().remove(row);
			return rowInfo;
		}
	}

	/**
	 * Returns the index in the view of the column that holds the tree, 0 if the tree
	 * column is not visible, or -1 if the model has no RowDataModel.
	 */
	public int getTreeColumnViewIndex() {
		// See if there is a row column
		RowDataModel rowModel = (RowDataModel) ModelUtils.findWrappedModel(getModel(), RowDataModel.class);
		// -1 means the table cannot expand rows at all. With a hidden tree column, column 0 is
		// treated as the tree column.
		if (rowModel == null) {
			return -1;
		} else if (treeColumnVisible) {
			return convertColumnIndexToView(treeColumnIndex);
		} else {
			return 0;
		}
	}

	/**
	 * Returns the treeColumnIndex. The treeColumn is the column that contains the
	 * tree state within the model not the view so use convertColumnIndexToView.
	 *
	 * @return the treeColumnIndex.
	 */
	public int getTreeColumnIndex() {
		return treeColumnIndex;
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		if (column == getTreeColumnViewIndex()) {
			// One shared renderer serves the tree column of every row. Its delegate is swapped on
			// each call, and the previous delegate is kept when super returns null.
			TableCellRenderer cellRenderer = super.getCellRenderer(row, column);
			if (expandedCellRenderer == null) {
				expandedCellRenderer = new DelegatingTableCellRenderer();
			}
			if (cellRenderer != null) {
				expandedCellRenderer.setDelegate(cellRenderer);
			}
			return expandedCellRenderer;
		} else {
			return super.getCellRenderer(row, column);
		}
	}

	protected DelegatingTableCellRenderer expandedCellRenderer;

	/**
	 * toggles the state of the item represented by the row.
	 */
	public void toggleRow(int row) {
		if (isExpanded(row))
			deselectRow(row);
		else
			selectRow(row);
	}

	public void selectRow(int row) {
		// If we are not expanded, expand it first
		if (!isExpanded(row)) {
			// Make sure we have a row data model
			RowDataModel rowModel = (RowDataModel) ModelUtils.findWrappedModel(getModel(), RowDataModel.class);
			if (rowModel == null) return;
			int mappedRow = ModelUtils.convertRowToType(getModel(), row, RowDataModel.class);
			if (!rowModel.isRowEditable(mappedRow)) return;
			try {
				// A TreeWillExpandListener can veto by throwing. The row then stays collapsed and
				// the selection is not changed.
				fireTreeWillExpand(createTreePath(row));
			} catch (ExpandVetoException e) {
				return;
			}
			// If the node is there but not visible, ignore it
			boolean itemVisible = rowModel.isRowVisible(mappedRow);
			if (itemVisible) {
				// Ask the factory to create a cell component for the row
				CellComponentProvider provider = getComponentFactory();
				if (provider == null) return;
				// When expandOnDoubleClick is set, every other row is collapsed first, so at most
				// one row is open after this call.
				if (isExpandOnDoubleClick())
					collapseAll();
				Object value = rowModel.getRowValue(mappedRow);
				Component component = provider.createComponent(this, value, mappedRow);
				if (component != null) {
					component.applyComponentOrientation(getComponentOrientation());
					// Create a rowInfo to save the state
					RowInfo info = new RowInfo(mappedRow, component, this);
					// The entry is stored before add and doLayout so that the layout already sees
					// the row as expanded. Listeners are told only after the layout.
					putOrRemoveExpandedComponent(mappedRow, true, info);
					// Add it as a child and refresh it
					add(info);
					// Add a listener to refresh the table layout
					info.getContentComponent().addComponentListener(getComponentListener());
					doLayout();
					// fireTreeExpansion finally.
					fireTreeExpanded(createTreePath(row));
				}
			}
		}
		// Selection follows even when the row was already expanded or is not visible. It is
		// skipped only on the early returns above.
		if (isSelectAfterToggle()) {
			getSelectionModel().setSelectionInterval(row, row);
		}
	}

	public void deselectRow(int row) {
		// If we are expanded, collapse it first
		if (isExpanded(row)) {
			// Make sure we have a row data model
			RowDataModel rowModel = (RowDataModel) ModelUtils.findWrappedModel(getModel(), RowDataModel.class);
			if (rowModel == null) return;
			int mappedRow = ModelUtils.convertRowToType(getModel(), row, RowDataModel.class);
			if (!rowModel.isRowEditable(mappedRow)) return;
			try {
				fireTreeWillCollapse(createTreePath(row));
			} catch (ExpandVetoException e) {
				return;
			}
			// If the node is there but not visible, ignore it
			boolean itemVisible = rowModel.isRowVisible(mappedRow);
			if (itemVisible) {
				// Remove the row info
				RowInfo info = putOrRemoveExpandedComponent(mappedRow, false, null);
				// The row height is reset right after the entry is removed, before the component
				// leaves the table.
				setRowHeight(row, getRowHeightOf(row));
				if (info != null) {
					// Get rid of the old info component!
					remove(info);
					// Remove the resize listener
					info.getContentComponent().removeComponentListener(getComponentListener());
					// Ask the factory to release the component
					CellComponentProvider provider = getComponentFactory();
					if (provider != null) {
						// The provider receives the component back so it can reuse or release it.
						provider.setComponent(this, info.getContentComponent(), mappedRow);
					}
					// Resize the table and ask for a layout
					doLayout();
					// fireTreeCollapse finally.
					fireTreeCollapsed(createTreePath(row));
				}
			}
		}
		if (isSelectAfterToggle()) {
			getSelectionModel().setSelectionInterval(row, row);
		}
	}

	public void rebuildRowComponent(int row) {
		// Make sure we have a row data model
		RowDataModel rowModel = (RowDataModel) ModelUtils.findWrappedModel(getModel(), RowDataModel.class);
		if (rowModel == null) return;
		int mappedRow = ModelUtils.convertRowToType(getModel(), row, RowDataModel.class);
		// Only expanded rows have a component to rebuild
		if (!isExpanded(row)) return;
		// If the node is there but not visible, ignore it
		boolean itemVisible = rowModel.isRowVisible(mappedRow);
		if (itemVisible) {
			// If the node is there but not editable, ignore it
			boolean editable = rowModel.isRowEditable(mappedRow);
			if (editable) {
				CellComponentProvider provider = getComponentFactory();
				// Without a provider the method returns before anything is removed, so the old
				// component stays in place.
				if (provider == null) return;
				RowInfo info = putOrRemoveExpandedComponent(mappedRow, false, null);
				setRowHeight(row, getRowHeightOf(row));
				if (info != null) {
					remove(info);
					int seql = info.getViewRow();
					if (seql != -1) {
						setRowHeight(seql, getRowHeightOf(seql));
					}
					info.getContentComponent().removeComponentListener(getComponentListener());
					// Ask the factory to release the component
					provider.setComponent(this, info.getContentComponent(), mappedRow);
				}

				// A new component is created only while mappedRow is still inside the model, so a
				// row gone from the model just loses its component.
				if (mappedRow < ((TableModel) rowModel).getRowCount()) {
					Component component = provider.createComponent(this, rowModel.getRowValue(mappedRow), mappedRow);
					if (component != null) {
						component.applyComponentOrientation(getComponentOrientation());
						// Create a rowInfo to save the state
						RowInfo rowInfo = new RowInfo(mappedRow, component, this);
						putOrRemoveExpandedComponent(mappedRow, true, rowInfo);
						// Add it as a child and refresh it
						add(rowInfo);
						// Add a listener to refresh the table layout
						component = rowInfo.getContentComponent();
						component.addComponentListener(getComponentListener());
						doLayout();
					}
				}

				return;
			}
		}


		// Rows that are hidden or not editable lose their component here instead of getting a new
		// one.
		RowInfo info = putOrRemoveExpandedComponent(mappedRow, false, null);
		setRowHeight(row, getRowHeightOf(row));
		if (info == null) return;
		remove(info);
		int seql = info.getViewRow();
		// If there is still a sequential node, make sure it is correct
		if (seql != -1) {
			setRowHeight(seql, getRowHeightOf(seql));
		}
		info.getContentComponent().removeComponentListener(getComponentListener());
		// Ask the factory to release the component
		CellComponentProvider provider = getComponentFactory();
		if (provider != null) {
			provider.setComponent(this, info.getContentComponent(), mappedRow);
		}
		// Resize the table and ask for a layout
		doLayout();

	}

	/**
	 * Collapses all expanded rows.
	 */
	public void collapseAll() {
		// Layout requests from each deselectRow below are dropped while this flag is set. A single
		// resize and layout runs at the end, and only if some row was actually collapsed.
		setIgnoreLayout(true);
		boolean adjusting = isAdjusting();
		setAdjusting(false);
		boolean changed = false;
		try {
			for (int i = 0; i < getRowCount(); i++) {
				if (isExpanded(i)) {
					deselectRow(i);
					changed = true;
				}
			}
		}
		finally {
			if (changed) {
				resizeAndRepaint();
				// super.doLayout is called because this class's doLayout would return early while
				// ignore-layout is still true.
				super.doLayout();
			}
			setIgnoreLayout(false);
			setAdjusting(adjusting);
		}
	}

	@Override
	public boolean isTreeEnabled() {
		return true;
	}

	@Override
	public void doLayout() {
		if (isIgnoreLayout()) return; // ignore doLayout if it is triggered by internal adjustment
		// The adjusting flag is off during layout and is restored afterwards, even on an
		// exception.
		boolean adjusting = isAdjusting();
		try {
			setAdjusting(false);
			super.doLayout();
		}

		finally {
			setAdjusting(adjusting);
		}
	}

	/**
	 * Computes the size without the layout manager.
	 */
	@Override
	public Dimension getPreferredSize() {
		// The layout is taken off for the call so that HierarchicalLayout is not consulted. The
		// finally block puts it back even if sizing throws.
		LayoutManager layout = getLayout();
		try {
			setLayout(null);
			return super.getPreferredSize();
		}
		finally {
			setLayout(layout);
		}
	}

	/**
	 * Computes the size without the layout manager.
	 */
	@Override
	public Dimension getMinimumSize() {
		// The layout is removed for the same reason as in getPreferredSize.
		LayoutManager layout = getLayout();
		try {
			setLayout(null);
			return super.getMinimumSize();
		}
		finally {
			setLayout(layout);
		}
	}

	public boolean isLayoutReady() {
		return layoutReady;
	}

	protected void refreshLayout() {
		if (isIgnoreLayout()) return;
		resizeAndRepaint();
		doLayout();
	}

	public boolean isShowTreeLines() {
		return showTreeLines;
	}

	public boolean isExpandOnDoubleClick() {
		return expandOnDoubleClick;
	}

	/**
	 * Gets the clickToToggle attribute, default is true.
	 *
	 * @return true if <code>clickToToggle</code> is true.
	 */
	public boolean isClickToToggle() {
		return clickToToggle;
	}

	/**
	 * Returns the CellComponentProvider
	 *
	 * @return the factory
	 */
	public CellComponentProvider getComponentFactory() {
		return componentFactory;
	}

	@Override
	protected RowHeightModel createRowHeightModel() {
		return new RowSizeModel(getRowCount(), getRowHeight());
	}

	@Override
	public int getRowHeightOf(int row) {
		if (getRowHeightModel() instanceof RowSizeModel) {
			return ((RowSizeModel) getRowHeightModel()).getSize2(row);
		} else {
			return super.getRowHeight(row);
		}
	}

	@Override
	void applyRowHeight(int row, int height) {
		setRowHeight2(row, height);
	}

	public void setRowHeight2(int row, int height) {
		if (getRowHeightModel() instanceof RowSizeModel) {
			// Nothing is written or repainted when the stored height is unchanged. Otherwise both
			// the table and the RowSizeModel are updated.
			if (((RowSizeModel) getRowHeightModel()).getSize2(row) != height) {
				super.setRowHeight(row, height);
				((RowSizeModel) getRowHeightModel()).setSize2(row, height);
				resizeAndRepaint();
			}
		} else
			super.setRowHeight(row, height);
	}

	@Override
	protected void registerSpanKeys() {
		super.registerSpanKeys();
		// LEFT and RIGHT join the span keys so that their actions are wrapped by
		// ExpandCollapseAction below.
		registerSpanKey(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
		registerSpanKey(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
	}

	@Override
	protected Action wrapAction(Action action, KeyStroke keyStroke) {
		return new ExpandCollapseAction(action, keyStroke);
	}

	protected MouseInputListener createMouseHandler() {
		return new TableMouseAdapter(this);
	}

	protected MouseInputListener wrapMouseListener(MouseInputListener listener) {
		return new TableMouseListener(this, listener);
	}

	public void fireTreeExpanded(TreePath path) {
		// Guaranteed to return a non-null array
		Object[] listeners = this.listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		TreeExpansionEvent tee = null;
		// listenerList stores class and listener in pairs, so the loop steps by 2 from the last
		// pair. The event is built at most once and shared by all listeners.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeExpansionListener.class) {
				if (tee == null) {
					tee = new TreeExpansionEvent(this, path);
				}
				((TreeExpansionListener) listeners[i + 1]).treeExpanded(tee);
			}
		}
	}

	public void fireTreeCollapsed(TreePath path) {
		// Guaranteed to return a non-null array
		Object[] listeners = this.listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		TreeExpansionEvent tee = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeExpansionListener.class) {
				if (tee == null) {
					tee = new TreeExpansionEvent(this, path);
				}
				((TreeExpansionListener) listeners[i + 1]).treeCollapsed(tee);
			}
		}
	}

	/**
	 * The first listener that throws ExpandVetoException stops the rest, and the exception reaches
	 * the caller.
	 */
	public void fireTreeWillExpand(TreePath path) throws ExpandVetoException {
		// Guaranteed to return a non-null array
		Object[] listeners = this.listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		TreeExpansionEvent tee = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeWillExpandListener.class) {
				if (tee == null) {
					tee = new TreeExpansionEvent(this, path);
				}
				((TreeWillExpandListener) listeners[i + 1]).treeWillExpand(tee);
			}
		}
	}

	public void fireTreeWillCollapse(TreePath path) throws ExpandVetoException {
		// Guaranteed to return a non-null array
		Object[] listeners = this.listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		TreeExpansionEvent tee = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeWillExpandListener.class) {
				if (tee == null) {
					tee = new TreeExpansionEvent(this, path);
				}
				((TreeWillExpandListener) listeners[i + 1]).treeWillCollapse(tee);
			}
		}
	}

	TreePath createTreePath(int row) {
		// The path holds the view row as its only element.
		return new TreePath(row);
	}

	@Override
	public boolean editCellAt(int row, int column, EventObject e) {
		boolean editCellAt = super.editCellAt(row, column, e);

		// Update the editor component with the correct height
		if (editCellAt) {
			// Size the component as the expanded renderer
			Rectangle bounds = editorComp.getBounds();
			// The editor gets the row height less the intercell spacing; for example, 40 and 1
			// give 39.
			bounds.height = getRowHeightOf(row) - getIntercellSpacing().height;
			editorComp.setBounds(bounds);
		}
		return editCellAt;
	}

	@Override
	public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
		// Get the rect for the cell
		Rectangle rect = super.getCellRect(row, column, includeSpacing);
		// If the selection is not changing or the row is not expanded,
		// simply return it
		if (!selectionChanging || !isExpanded(row)) return rect;

		Component component = CellValues.getVisibleParent(this);
		final int minimumHeight = component == null ? getHeight() : component.getHeight();
		// Only while changeSelection runs, an expanded row taller than the visible parent is cut
		// to the larger of that parent's height and getRowHeightOf. For example, parent 300, rect
		// 500 and getRowHeightOf 20 give 300, while getRowHeightOf 600 gives 600.
		if (rect.height > minimumHeight) {
			if (includeSpacing) {
				rect.height = Math.max(minimumHeight, getRowHeightOf(row));
			}
			else {
				rect.height = Math.max(minimumHeight, getRowHeightOf(row) - getIntercellSpacing().height);
			}
		}
		return rect;
	}

	@Override
	public Rectangle getCellBounds(int row, int column) {
		Rectangle rect = super.getCellBounds(row, column);
		if (column == getTreeColumnViewIndex()) {
			TableCellRenderer renderer = getCellRenderer(row, column);

			if (renderer instanceof DelegatingTableCellRenderer) {
				// Leave room for the expand icon
				final int pictureWidth = 16;
				if (getComponentOrientation().isLeftToRight()) {
					rect.x += pictureWidth;
				}
				rect.width -= pictureWidth;
			}
		}
		// The height is replaced in every column, not only the tree column.
		rect.height = getRowHeightOf(row) - getIntercellSpacing().height;
		return rect;
	}

	@Override
	void onPrepareRenderer(TableCellRenderer renderer, int rowIndex, int columnIndex, Component component, boolean hasFocus) {
		super.onPrepareRenderer(renderer, rowIndex, columnIndex, component, hasFocus);
		// Because that renderer is shared, its per-cell state is cleared after each preparation.
		if (renderer instanceof DelegatingTableCellRenderer) {
			((DelegatingTableCellRenderer) renderer).clearComponentState();
		}
	}

	@Override
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
		// The flag changes getCellRect only for the duration of the super call. The finally block
		// clears it even if that call throws.
		selectionChanging = true;
		try {
			super.changeSelection(rowIndex, columnIndex, toggle, extend);
		}
		finally {
			selectionChanging = false;
		}
	}

	/**
	 * The map is created on first use. Its keys are RowDataModel row numbers boxed to Integer, and
	 * its values are RowInfo.
	 */
	final Map getExpandedComponents() {
		if (expandedComponents == null) {
			expandedComponents = new HashMap();
		}
		return expandedComponents;
	}

	protected ComponentListener getComponentListener() {
		return componentListener;
	}

	public int convertRowIndex(int viewIndex) {
		// For example, view index 5 gives 2, and so does 4.
		return viewIndex / 2;
	}

	/**
	 * True to select the whole row after toggle. False is the default value.
	 */
	public boolean isSelectAfterToggle() {
		return selectAfterToggle;
	}

	public boolean isExpandOnClick() {
		return expandOnClick;
	}
}
