package sellatix.util.gui.row;

import sellatix.util.IDisposable;
import sellatix.util.SDebug;
import sellatix.util.gui.WindowHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

// adds functionality to RowTableModel for handling sorting
public class SortableRowTableModel
  extends RowTableModel
  implements MouseListener,Comparator,ActionListener,RowActionListener {
  
  protected  JTable          table    = null;
  protected  JTableHeader    th;
  protected  int[]           sortCols; // columns we are sorting by
  protected  boolean[]       sortDir;  // direction alignment for sort columns
  protected  int             nbSortCols = 0;
  protected  ArrayList       sortedObjects;
  protected  TreeSet         sorter;   // sort engine to avoid redundant instantiation
  private    MouseListener   tableRowMouseListener;
  
  protected static final String TH_TOOLTIP = 
    "Click to sort(asc/desc), Shift click for incremental sort, right click for more options";
  
    // popup menus and labels
  private   static final String CANCEL_SORT = "Reset Sorting";
  private   static final String COL_SORT = "Sort Column";
  private   static final String COL_INC_SORT = "Sort Column (incremental)";
  private   static final String COL_HIDE = "Hide Column";
  private   static final String COL_SHOW = "Show Column";
  private   static final String COL_RESET= "Reset Columns Order/Visibility";
  private   static final String COL_DEFAULT = "Use Default Columns Order/Visibility";
  
  protected JPopupMenu       popup;
  private   JMenuItem        miCancel  = new JMenuItem(CANCEL_SORT);
  private   JMenuItem        miSortCol = new JMenuItem(COL_SORT);
  private   JMenuItem        miIncSortCol = new JMenuItem(COL_INC_SORT);
  private   JMenuItem        miHideCol = new JMenuItem(COL_HIDE);
  private   JMenuItem        miResetCol = new JMenuItem(COL_RESET);
  private   JMenuItem        miDefault = new JMenuItem(COL_DEFAULT);
  private   JMenuItem        miInfo    = new JMenuItem();
  private   ArrayList        hiddenColumns = new ArrayList();
  private   JMenu            showColMenu = new JMenu(COL_SHOW);
  private   TableHdrRenderer hr;                        // table header renderer
  
  private   int[]     defaultSortCols;
  private   boolean[] defaultSortDir;
  private   int       defaultNbSortCols = 0;
  private   String[]  defaultHideCols;
  
  
  private static final SDebug      db     = new SDebug("SortableRowTableModel");
  
  /** 
   * Constructs a new instance with some initial sort columns and directions.
   *
   * @param source the data source for this TableModel
   * @param columnRenderers an array of ColumnRenderer objects. One per column.
   * @param rowClass the type of object used for each row
   * @param sortColumnIndexes array of column indexes used to sort the data
   * @param sortDirections array of directions for the sort columns, true is ascending
   */
  public SortableRowTableModel(RowDataSource source, 
                               ColumnRenderer[] columnRenderers,
                               Class rowClass,
                               int[] sortColumnIndexes,
                               boolean[] sortDirections)
  {
    super(source, columnRenderers, rowClass);
    // init must run after super so the arrays match the column count. It builds the sort arrays,
    // the TreeSet that uses this as its comparator, and the header popup.
    init(columnRenderers.length);
    
    // Clamped so sortCols and sortDir, which are sized per column in init, cannot overflow.
    // sortDirections must be at least as long as the clamped count.
    nbSortCols = (sortColumnIndexes.length > columnRenderers.length) 
      ? columnRenderers.length : sortColumnIndexes.length;
    for (int i=0; i<nbSortCols; i++){
      sortCols[i] = sortColumnIndexes[i];
      sortDir[i] = sortDirections[i];
    }
  }
  

  // common init
  private void init(int nbColumns) { 
    sortCols = new int[nbColumns];
    sortDir = new boolean[nbColumns]; 
    sortedObjects = new ArrayList();
    // The TreeSet is only used as temporary sort scratch. It is filled, copied into sortedObjects,
    // and cleared in the same synchronized call.
    sorter = new TreeSet(this);
    popup= new JPopupMenu();
    addPopup(popup, miCancel);
    addPopup(popup, miSortCol);
    addPopup(popup, miIncSortCol);
    popup.addSeparator();
    addPopup(popup, miHideCol);
    popup.add(showColMenu); 
    addPopup(popup, miDefault); miDefault.setEnabled(false);
    addPopup(popup, miResetCol);
    popup.addSeparator();
    popup.add(miInfo);
  }
  
  /** 
   * Constructs a new instance.
   *
   * @param source the data source for this TableModel
   * @param columnRenderers an array of ColumnRenderer objects. One per column.
   * @param rowClass the type of object used for each row
   */
  public SortableRowTableModel(RowDataSource source, 
                               ColumnRenderer[] columnRenderers,
                               Class rowClass)
  {
    super(source, columnRenderers, rowClass);
    init(columnRenderers.length);
  }
  
  
  /** 
   * Constructs a new instance.
   *
   * @param source the data source for this TableModel
   * @param columnRenderers an array of ColumnRenderer objects. One per column.
   */
  public SortableRowTableModel(RowDataSource source, 
                               ColumnRenderer[] columnRenderers)
  { this(source, columnRenderers, source.getRowObjectClass()); }
  
  
  
  private static boolean[] defaultSortDirArray(int size, boolean val) {
    boolean[] dirs = new boolean[size];
    for (int i=0;i<size;i++) {
      dirs[i] = val;
    }
    return dirs;
  }
  
  /** 
   * Constructs a new instance with some initial sort columns.
   * All initial sort columns will be sorted asc initially.
   *
   * @param source the data source for this TableModel
   * @param columnRenderers an array of ColumnRenderer objects. One per column.
   * @param sortColumnIndexes array of column indexes. They will be used to sort the data. First column in array will be the outermost sort and the last element will be the innermost sort
   */
  public SortableRowTableModel(RowDataSource source, 
                               ColumnRenderer[] columnRenderers,
                               int[]            sortColumnIndexes)
  { this(source, columnRenderers, source.getRowObjectClass(),
         sortColumnIndexes, 
         defaultSortDirArray(sortColumnIndexes == null 
                             ? 0 : sortColumnIndexes.length,
                             true));
  }
  
  
  private void addPopup(JPopupMenu popup, JMenuItem item) {
    popup.add(item); item.addActionListener(this);
  }
  
  /** 
   * Assumes table header and table are already in place. Initializes all SortableRowTableModel specific stuff.
   * 
   * @param   table   table initialized with this TableModel
   */
  public void initTable(JTable table) {
    super.initTable(table);
    
    // Sort columns that are out of range for the current column model are dropped before any icons
    // are drawn.
    syncSortedCols();
    
    // Listeners and the tooltip are attached only on the first call. Later calls just refresh the
    // renderers and menus, so listeners are not added twice.
    if(this.table == null) {
      this.table = table;
      th = table.getTableHeader();
      th.addMouseListener(this);
      
      if (doesHandleRowPopups()) {
        tableRowMouseListener = 
          new MouseListener() {
          public void mouseClicked(MouseEvent ev) {}
          public void mouseEntered(MouseEvent ev) {}
          public void mouseExited(MouseEvent ev) {}
          public void mousePressed(MouseEvent ev){
            if (ev.isPopupTrigger()) {
              handlePopup(ev);
            }
          }
          public void mouseReleased(MouseEvent ev){
            if (ev.isPopupTrigger()){
              handlePopup(ev);
            }
          }
          private void handlePopup(MouseEvent ev) {
            Point p = new Point(ev.getX(), ev.getY());
            int row = table.rowAtPoint(p);
            SortableRowTableModel.this.handleRowPopup(ev, row);
          }
        };
        table.addMouseListener(tableRowMouseListener);
      }
      
      th.setToolTipText(TH_TOOLTIP);
    }

    // Replace table headers by own custom Renderer
    for (int i=0; i<colModel.getColumnCount();i++) {
      TableColumn column=colModel.getColumn(i);
      // Each column gets its own renderer instance so the sort icon can be set per column. The
      // field hr only keeps the last one.
      hr = new TableHdrRenderer();
      hr.setHorizontalTextPosition(JLabel.LEFT);
      hr.setBorder((Border) UIManager.get("TableHeader.cellBorder"));
      hr.setHorizontalAlignment(JLabel.CENTER);
      hr.setOpaque(true);
      hr.setBackground((Color) UIManager.get("TableHeader.background"));
      column.setHeaderRenderer(hr);
    }
    // hiddenColumns and the Show menu are reset together, with listeners detached first so the old
    // items do not keep calling this model.
    hiddenColumns.clear();
    
    for (int i=0; i<showColMenu.getItemCount(); i++){
      showColMenu.getItem(i).removeActionListener(this);
    }
    showColMenu.removeAll();
    
    table.sizeColumnsToFit(-1);
  }
  
  
  /*
   * @param   row row number
   * @param   col column number
   * @return  Object from source to paint on row/column coordinates
   */
  public Object getValueAt(int row, int col) {
    try {
      // With no sort columns the view maps rows directly to the source. Otherwise the view row
      // indexes sortedObjects, whose order differs from the source.
      if (nbSortCols == 0) {
        return source.getObjectAtRow(row); 
      } else {
        return sortedObjects.get(row);
      }
    } catch (Exception ex) {
      db.severe("getValueAt( " + row + "," +col +") " + ex.toString());
      return null;
    }
  }
  
  
  
  /**
   * Returns an List with the values for each of the specified rows.
   *
   * @param rows the rows for which values will be returned. They must be visual rows.
   * @return a List containing the values in the specified rows.
   *         Values that are not of the given class are left out.
   */
  public synchronized <E> List<E> getValuesAt(int[] rows, Class<E> valueClass) {
    int nb= rows == null ? 0 : rows.length;
    ArrayList<E> values = new ArrayList<E>(nb);
    if (rows != null) {
      for (int row: rows) {
        // Column 0 is passed only because getValueAt returns the row object whatever the column.
        Object value = getValueAt(row, 0);
        try {
          values.add(valueClass.cast(value));
        } catch (ClassCastException e) {
          // ignore
        }
      }
    }
    return values;
  }
  
  
  /*
   * @param   value column value
   * @param   row row number 
   * @param   col column number
   * When sorted, the row object is cloned, the clone gets the new column value
   *  and replaces the original object in the source.
   */
  public void setValueAt(Object value, int row, int col) {
    // When sorted, the view row does not match the source row. The object is located in the source
    // by findSame and replaced there with a clone.
    if (nbSortCols == 0) {
      super.setValueAt(value, row, col);
    } else {
      if (source != null) {
        Object objectAtRow = sortedObjects.get(row);
        int dsRow = source.findSame(objectAtRow);
        if (dsRow < 0) {
          // no longer in the source so do nothing
          return;
        }
        // Selection is compared by identity, so it has to be captured before the source swaps in
        // the new object.
        boolean isSelectedObject = objectAtRow == getCurrentSelectionRowObject();
        
        Object newObject = clone(objectAtRow);

        if (newObject != null) {
          setColumnValue(newObject, col, value);
          
          // The old row object is disposed only when clone produced a different instance.
          // Otherwise the object still in use would be disposed.
          if (objectAtRow instanceof IDisposable && newObject != objectAtRow) {
            ((IDisposable)objectAtRow).dispose();
          }
          
          source.setObjectAtRow(dsRow, newObject);
          
          if (isSelectedObject) {
            int sortedRow = findSame(newObject);
            // findSame returns the row's position, so the search range is narrowed to just that
            // row. A negative result turns into an unbounded search inside makeSelectedRow.
            makeSelectedRow(newObject, sortedRow, sortedRow<0 ? sortedRow: sortedRow+1);
          }
        }
      }     
    }
  }
  
  
  
  
  
  public void remove(int[] rows) {
    if (nbSortCols == 0) {
      super.remove(rows);
    } else {
      if (source != null && rows != null && rows.length > 0) {
        // Visual rows are mapped to source rows by identity, because super.remove works on source
        // indexes.
        int[] dsSelRows = getSourceRows(rows);
        super.remove(dsSelRows);
      } 
    }
  }
  
  
  
  private int[] getSourceRows(int[] selRows) {
    int nb = selRows.length;
    int[] dsSelRows = new int[nb];
    // The map is keyed by identity so that distinct rows which are equal by equals() are not
    // merged.
    IdentityHashMap selMap = new IdentityHashMap(nb);
    for (int selIndex : selRows) {
      Object sortedObject = sortedObjects.get(selIndex);
      selMap.put(sortedObject, sortedObject);
    }
    // only traverse source rows until we have found all the remove rows 
    int cnt = 0;
    int rowCount = source.getRowCount();
    // The loop stops once nb matches are found. Source rows come out in ascending order whatever
    // order the selection was in. Unmatched slots stay at 0.
    for (int row=0; row<rowCount && cnt<nb; row++) {
      Object rowObject = source.getObjectAtRow(row);
      if (selMap.get(rowObject) != null) {
        dsSelRows[cnt++] = row;
      }
    }
    return dsSelRows;
  }
  
  
  
  
  
  public void release() {
    super.release();
    
    // Disconnect header mouse listener
    if (null != th) {
      th.removeMouseListener(this);
    }
    
    if (null != miCancel) {
      miCancel.removeActionListener(this);
    }
    if (null != miSortCol) {
      miSortCol.removeActionListener(this);
    }
    if (null != miIncSortCol) {
    miIncSortCol.removeActionListener(this);
    }
    if (null != miHideCol) {
      miHideCol.removeActionListener(this);
    }
    if (null != miResetCol) {
      miResetCol.removeActionListener(this);
    }
    if (null != miDefault) { 
      miDefault.removeActionListener(this); 
    }
    if (null != popup) {
      popup.removeAll();
      popup = null;
    }
    hr = null;
    for (int i=0; i<showColMenu.getItemCount(); i++) {
      JMenuItem menuItem = showColMenu.getItem(i);
      if(null != menuItem) {
        menuItem.removeActionListener(this);
      }
    }
    if (null != showColMenu) {
      showColMenu.removeAll();
    }
  }
  
  /** Clear out all previous sort state. */
  public void setDataSource(RowDataSource source) {
    // Icons have to be removed while nbSortCols still gives the columns that have them.
    removeIcons();
    nbSortCols = 0;
    if (table != null) {
      SwingUtilities.invokeLater(new Runnable(){
        public void run() {
          table.getTableHeader().repaint();
        }
      });
    }
    super.setDataSource(source);
  }
  
  
  
  public synchronized void rowsAdded(int firstRow, int lastRow) {
    if (nbSortCols == 0) {
      super.rowsAdded(firstRow, lastRow);
    } else {
      // Each new source row is inserted at its sorted position and announced one at a time, so
      // later insertion indexes account for rows already added.
      for (int row=firstRow; row<=lastRow; row++) {
        Object newObject = source.getObjectAtRow(row);
        int viewRow = getInsertionIndex(newObject);
        sortedObjects.add(viewRow, newObject);
        fireTableRowsInserted(viewRow, viewRow);
      }
    }
  }

  
  public synchronized void rowsDeleted(int firstRow, int lastRow) {
    if (nbSortCols == 0) {
      super.rowsDeleted(firstRow, lastRow);
    } else {
      // A deletion cannot be mapped to view rows, so the whole sorted list is rebuilt from the
      // source.
      Collection allObjects = source.getAllObjects();
      if (allObjects != null) {
        sorter.clear();
        sorter.addAll(allObjects);
      }
      sortedObjects.clear();
      sortedObjects.addAll(sorter);
      sorter.clear();
      
      fireTableDataChanged();
    }
  }
  
  
  public synchronized void rowsUpdated(int firstRow, int lastRow) {
    if (nbSortCols == 0) {
      super.rowsUpdated(firstRow, lastRow);
    } else {
      // Captured before rows move so the selection can be restored by identity afterwards.
      Object oldSelectedObject = getCurrentSelectionRowObject();
      boolean isSelectedRangeOk = false;
      
      int minIndex = -1;
      int maxIndex = 0;
      for (int dsIndex=firstRow; dsIndex<=lastRow; dsIndex++) {
        Object newObject = source.getObjectAtRow(dsIndex);

        isSelectedRangeOk |= (oldSelectedObject != null) 
          && (oldSelectedObject == newObject);
        
        // If the object is not found, oldViewRow ends at the list size and the refresh range
        // stretches to cover it.
        int oldViewRow = 0;
        for (; oldViewRow<sortedObjects.size(); oldViewRow++) {
          if (sortedObjects.get(oldViewRow) == newObject){
            sortedObjects.remove(oldViewRow);
            break;
          }
        }
        
        int newViewRow = getInsertionIndex(newObject);
        sortedObjects.add(newViewRow, newObject);
  
        // minIndex and maxIndex collect the view span covering every old and new position, so a
        // single update event repaints all rows that moved.
        if (newViewRow > oldViewRow) {
          if (minIndex == -1) {
            minIndex = oldViewRow;
            maxIndex = newViewRow;
          } else {
            if (oldViewRow < minIndex) {
              minIndex = oldViewRow;
            }
            if (newViewRow > maxIndex) {
              maxIndex = newViewRow;
            }
          }
        } else {
          if (minIndex == -1) {
            minIndex = newViewRow;
            maxIndex = oldViewRow;
          } else {
            if (newViewRow < minIndex) {
              minIndex = newViewRow;
            }
            if (oldViewRow > maxIndex) {
              maxIndex = oldViewRow;
            }
          }
        }
      }
      
      // Selection is restored only when the selected object was one of the updated rows, and the
      // search is limited to the affected span.
      if (isSelectedRangeOk) {
        makeSelectedRow(oldSelectedObject, minIndex, maxIndex+1);
      }
      fireTableRowsUpdated(minIndex,maxIndex);
    }
  }
  
  
  public void dataSourceChanged() {
    try {
      if (nbSortCols == 0) {
        // delegate
        super.dataSourceChanged();
      } else {
        sortColumns(getCurrentSelectionRowObject());
      }
    } catch(Exception ex) {
      db.severe(ex.toString());
    }    
  }
  
  
  /** 
   * Refreshes the data, re-sorting it while keeping the selected element,
   * and then fires a table structure change.
   */
  public synchronized void dataStructureChanged() {
    dataSourceChanged();
    fireTableStructureChanged();
  }
  
  
  /**
   * sortedObjects is changed directly and only recorded through updateLogic. The table is notified
   * later by bulkUpdateView.
   */
  public synchronized void bulkRowAdd(Object newObject) {
    int viewRow = getInsertionIndex(newObject);
    sortedObjects.add(viewRow, newObject);
    updateLogic.rowAdded(viewRow);
  }

  
  public synchronized void bulkRowAdded(int rowCount, Object newObject) { 
    if (nbSortCols == 0) {
      super.bulkRowAdded(rowCount, newObject);
    } else {
      bulkRowAdd(newObject);
    }
  }
  
  
  private synchronized void bulkRowDelete(Object oldObject) { 
    for (int i=0; i<sortedObjects.size();i++){
      if (sortedObjects.get(i) == oldObject) {
        sortedObjects.remove(i);
        updateLogic.rowRemoved(i);
        break;
      }
    }
  }

  
  public synchronized void bulkRowDeleted(int rowCount, Object oldObject) { 
    if (nbSortCols == 0) {
      super.bulkRowDeleted(rowCount, oldObject);
    } else {
      bulkRowDelete(oldObject);
    }
  }
  
  /** 
   * Used in bulk-update operations. When sorted, the old object is removed from
   * the sorted rows and the new object is inserted at its sorted position.
   */
  public synchronized void bulkRowUpdated(int rowCount, Object oldObject, Object newObject) {
    if (nbSortCols == 0) {
      super.bulkRowUpdated(rowCount, oldObject, newObject);
    } else {
      // Delete then add, so the replacement lands at its own sorted position rather than the old
      // object's slot.
      bulkRowDelete(oldObject);
      bulkRowAdd(newObject);
    }
  }
  
  
  public synchronized void bulkUpdateView() {
    // When updateLogic reports a wholesale change, a full re-sort is done instead of replaying
    // individual row events.
    if (updateLogic.hasTableDataChanged()) {
      dataSourceChanged();
    } else {
      updateLogic.updateView(this);
    }
  }
  
  
  
  
  
  protected boolean doesHandleRowPopups() { return false; }
  
  /** 
   * Invoked when the mouse trigger a popup in a row.
   */
  protected void handleRowPopup(MouseEvent ev, int row){}
  
  
  
  private long popupTimestamp = 0;
  
  public void mouseClicked(MouseEvent ev){
    // if showPopup already handled this event, do nothing
    if(ev.getWhen() == popupTimestamp || SwingUtilities.isRightMouseButton(ev)) {
      return;
    }
    
    int viewColData=colModel.getColumnIndexAtX(ev.getX());
    int modelColData=table.convertColumnIndexToModel(viewColData);
    
    if (ev.getClickCount() == 1 && modelColData != -1) {
      // Shift adds an incremental sort column. A plain click replaces the sort or flips the
      // direction of the single sort column.
      sortColumns(modelColData, (ev.getModifiers()&ev.SHIFT_MASK) != 0);
    }
  }
  
  public void mouseEntered(MouseEvent ev) {}
  public void mouseExited(MouseEvent ev) {}
  
  public void mousePressed(MouseEvent ev) {
    if (ev.isPopupTrigger()) {
      showPopup(ev);
    }
  }
  public void mouseReleased(MouseEvent ev) {
    if (ev.isPopupTrigger()) {
      showPopup(ev);
    }
  }
  
  
  private          int  popupColumn = -1;
  private          TableColumn  popupTableColumn;
  
  // returns true if it is ok to do column sort
  private boolean incSortEnabled(int column) {
    // Incremental sort needs an existing sort. The last sort column is allowed so its direction
    // can be toggled, but earlier sort columns are refused.
    if (nbSortCols == 0) return false;
    for (int i=0;i<nbSortCols-1;i++)
      if(sortCols[i]==column) return false;
    return true;
  }
  
  // removes sorting columns that don't exist anymore
  private synchronized void syncSortedCols() {
    int[] tempSortCols = new int[sortCols.length];
    boolean[] tempSortDir = new boolean[sortCols.length];
    // Compares model indexes against the column model's visible count, so sort columns above that
    // count are dropped.
    int col_count = colModel.getColumnCount();
    int temp_cols=0;
    
    /* clear sort icons */
    removeIcons();
    
    for (int i=0;i<nbSortCols;i++){
      if (sortCols[i]<col_count){
        tempSortCols[temp_cols]=sortCols[i];
        tempSortDir[temp_cols]=sortDir[i];
        setIcon(sortCols[i],sortDir[i]);
        temp_cols++;
      }
    }
    sortCols=tempSortCols;
    sortDir=tempSortDir;
    nbSortCols=temp_cols;
  }
  
  // pops up the menu
  protected void showPopup(MouseEvent ev) {
    // Consumed so other header listeners do not act on the popup click.
    ev.consume();
    int viewColumn = colModel.getColumnIndexAtX(ev.getX());
    if (viewColumn==-1) {
      popupColumn = -1;
    } else {
      popupColumn = table.convertColumnIndexToModel(viewColumn);
      popupTableColumn = colModel.getColumn(viewColumn);
    }
    miCancel.setEnabled(nbSortCols > 0);
    miSortCol.setEnabled(popupColumn != -1);
    miIncSortCol.setEnabled(popupColumn != -1 && incSortEnabled(popupColumn));
    miHideCol.setEnabled(popupColumn != -1 && colModel.getColumnCount() > 1);
    showColMenu.setEnabled(hiddenColumns.size() > 0);
    miInfo.setText("Row count="+source.getRowCount());
    
    // figure out next sort direction for menu options
    if (popupColumn != -1) {
      // Same rule as setSortCol: re-sorting the only sort column flips its direction, and anything
      // else starts ascending.
      boolean next_sort_dir = true;
      if (nbSortCols == 1) {
        if (sortCols[0] == popupColumn) {
          next_sort_dir = !sortDir[0];
        }
      }
      miSortCol.setIcon(getDirectionIcon(next_sort_dir));
      
      // figure out next inc sort direction
      next_sort_dir = true;
      if (nbSortCols > 0) {
        if (sortCols[nbSortCols-1] == popupColumn) {
          next_sort_dir = !sortDir[nbSortCols-1];
        }
      }
      miIncSortCol.setIcon(getDirectionIcon(next_sort_dir));
    }
    
    // finally, pop it up
    popup.show(table.getTableHeader(), ev.getX(), ev.getY());
    // Stored so mouseClicked can recognise and ignore the matching click.
    popupTimestamp = ev.getWhen();
  }
  
  private Object getCurrentSelectionRowObject() {
    int viewSelectedRow = table.getSelectedRow();
    if (viewSelectedRow >= 0 && viewSelectedRow < getRowCount()) {
      return getValueAt(viewSelectedRow, 0);
    } else {
      return null;
    }
  }
  
  
  // sorts by the given column (incrementally if shift is set), keeping the selection
  private synchronized void sortColumns(int column, boolean shift)
  {
    try {
      // remember current selected object
      Object selectedObject = getCurrentSelectionRowObject();
      
      // possibly add sort info
      if (shift && incSortEnabled(column)) {
        addSortCol(column);
      } else { 
        setSortCol(column);
      }
      // now sort and re-select
      sortColumns(selectedObject);
    } catch(Exception ex) {
      db.severe(ex.toString());
    }
  }


  
  // ordena y dibuja iconos
  private synchronized void sortColumns(Object rowObject)
  {
    // The sorter is filled with the full source contents each time, so the sort is a rebuild and
    // not an incremental change.
    Collection allObjects = source.getAllObjects();
    if (allObjects != null) {
      sorter.addAll(allObjects);
    }
    sortedObjects.clear();
    sortedObjects.addAll(sorter);
    sorter.clear();
    
    fireTableDataChanged();
    removeIcons();
    for(int i=0;i<nbSortCols;i++){
      setIcon(sortCols[i],sortDir[i]);
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        table.getTableHeader().repaint();
      }
    });
    makeSelectedRow(rowObject);
  }
  
  
  
  /** attempts to find a row in the table that is the same as the specified
    * object and then makes it selected along with scrolling into view
    */
  public synchronized void setSelectedRow(Object selectionObject){
    makeSelectedRow(selectionObject);
  }
  
  protected void makeSelectedRow(Object selectionObject){
    // Integer.MAX_VALUE is used as an upper bound, clamped later to getRowCount().
    makeSelectedRow(selectionObject, 0, Integer.MAX_VALUE);
  }
  
  protected void makeSelectedRow(Object selectionObject, int fromRow, int toRow) {
    // A negative upper bound means no limit, which lets callers pass the -1 from findSame
    // directly.
    if (toRow < 0) {
      toRow = Integer.MAX_VALUE;
    }
    if(selectionObject != null) {
      fromRow = Math.max(0, fromRow);
      toRow = Math.min(getRowCount(), toRow);
      // Selection matches by identity, so an equal but different object is never selected.
      for (int i=fromRow; i<toRow; i++) {
        if (selectionObject == getValueAt(i,0)) {
          table.setRowSelectionInterval(i,i);
          final Rectangle selRect = table.getCellRect(i,0,true);
          // Scrolling is deferred so it runs after the table has processed the data change.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              table.scrollRectToVisible(selRect);
            }
          });
          break;
        }
      }
    }
  }
  
  // returns index in viewed/sorted order after all sorting has been applied 
  // only use for non-null rowObjects
  protected int findSame(Object rowObject) {
    if (rowObject == null) {
      return -1;
    }
    
    // The insertion index lands somewhere inside the run of rows that compare equal, so the object
    // itself may sit on either side of it. Both directions are scanned until the ordering rules
    // out any further match.
    int viewRow = getInsertionIndex(rowObject);
    // look from insertion index down
    for (int i=viewRow; i>=0; i--) {
      // If viewRow equals sortedObjects.size() this get throws. findSame is only valid for objects
      // already present in sortedObjects.
      Object compObject = sortedObjects.get(i);
      if (rowObject == compObject) {
        return i;
      }
      int cmp = shuttleSortCompare(rowObject, compObject);
      if (cmp < 0) {
        break;
      }
    }
    
    int nbRows = sortedObjects.size();
    // look from insertion index up
    for (int i=viewRow+1; i<nbRows; i++) {
      Object compObject = sortedObjects.get(i);
      if (rowObject == compObject) {
        return i;
      }
      int cmp = shuttleSortCompare(rowObject, compObject);
      if (cmp > 0) {
        break;
      }
    }
    
    return -1;
  }
  
  // finds the index that the specified object shoudl be inserted at
  // used for lookups, adds and updates to keep the display in order
  protected int getInsertionIndex(Object searchObject) {
    // Binary search over sortedObjects using shuttleSortCompare. It returns a position where the
    // object can be inserted and keep the order. On a tie it returns the index of whichever equal
    // element the search lands on, not the first one.
    int searchRow = 0;
    int low=0, high=sortedObjects.size();
    
    // An empty list always inserts at 0, and it also keeps get(middle) from running on an empty
    // list.
    if (high == 0) return 0;
    
    while(true) {
      int middle = low + (high-low) / 2;
      int cmp = shuttleSortCompare(searchObject, sortedObjects.get(middle));
      if (cmp < 0) {
        // When low==middle the range has narrowed to one slot, so the object goes before that
        // element.
        if (low != middle) {
          high = middle;
        } else {
          searchRow = low;
          break;
        }
      } else if (cmp > 0) {
        if (middle+1 != high) {
          // low moves to middle rather than middle+1. The loop still ends because middle+1==high
          // is caught below. Example: low=2, high=4 gives middle=3, so searchRow becomes 4.
          low = middle;
        } else {
          searchRow = high;
          break;
        }
      } else {
        searchRow = middle;
        break;
      }
    }
    return searchRow;
  }      
  
  public class TableHdrRenderer extends JLabel implements TableCellRenderer {
    // render customization
    public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean isFocused, int row, int column){
      setText((String)value);
      return this;
    }
  }
  
  // sets first sort col or toggles direction
  private void setSortCol(int column){
    if (nbSortCols==1 && sortCols[0] == column) {
      sortDir[0] = !sortDir[0];
    } else {
      removeIcons();
      sortCols[0] = column;
      nbSortCols=1;
      sortDir[0] = true;
    }
    // The array index is 0 in both branches, since nbSortCols is 1 after either one.
    setIcon(column, sortDir[nbSortCols-1]);
  }
  
  
  // adds an additional incremental sort column, or toggles the direction of the last one
  private void addSortCol(int column){
    // toggle last sort col
    if (sortCols[nbSortCols-1] == column) {
      sortDir[nbSortCols-1] = !sortDir[nbSortCols-1];
    } else {
      // add to end of list
      sortCols[nbSortCols] = column;
      sortDir[nbSortCols] = true;
      nbSortCols++;
    }
  }
  
  
  // removes icons used to indicate sort directon from table
  private void removeIcons(){
    try {
      for (int i=0; i<nbSortCols; i++){
        // Sort columns are model indexes, and a hidden column throws here. That exception is
        // caught and logged.
        int viewCol=table.convertColumnIndexToView(sortCols[i]);
        WindowHelper.setLabelIcon((JLabel) 
                                    colModel.getColumn(viewCol).getHeaderRenderer() , null);
      }
    } catch(Exception ex) {
      db.finer("exception in removeIcons: table not ready yet? "+ex);
    }
  }
  
  
  private void setIcon(int tableCol, boolean sort_dir){
    try{
      int viewCol = table.convertColumnIndexToView(tableCol);
      WindowHelper.setLabelIcon((JLabel) colModel.getColumn(viewCol).getHeaderRenderer(), 
                                  getDirectionIcon(sort_dir));             
    } catch(Exception ex) { }
  }
  
  
  /** called to obtain the icon object for a particular direction. This can
    * be overridden in subclasses that want different icons for each direction.
    */
  protected Icon getDirectionIcon(boolean direction_asc){
    // The factory flag is the inverse of ascending.
    return SortDirectionIconFactory.getIcon(!direction_asc);
  }
  
  
  
  // calls sort for custom column
  
  // Comparator; equal objects compare as greater so the TreeSet keeps duplicates
  public int compare(Object a, Object b) {
    // Tie-break on the sort columns in priority order: the first column that differs decides,
    // negated when its direction is descending (false).
    int cmp = 0;
    for (int col = 0; col < nbSortCols; col++) {
      cmp = getColumnRenderer(sortCols[col]).compareColumn(a, b, sortCols[col]);
      if(cmp != 0) {
        if (!sortDir[col]) {
          cmp = -cmp;
        }
        break;
      }
    }
    // A TreeSet drops any element its comparator calls equal, so ties return 1 and equal rows all
    // stay in the set. This also means the set can never find or remove an element by comparison.
    if(cmp == 0) {
      cmp = 1;
    }
    
    return cmp;
  }
  
  /**
   * Same ordering as compare() but ties return 0. The binary search and findSame need a real
   * three-way result, which compare() cannot give.
   */
  public int shuttleSortCompare(Object a, Object b) {
    int cmp = 0;
    for (int col = 0; col < nbSortCols; col++) {
      cmp = getColumnRenderer(sortCols[col]).compareColumn(a, b, sortCols[col]);
      if(cmp != 0) {
        if (!sortDir[col]) {
          cmp = -cmp;
        }
        break;
      }
    }
    return cmp;
  }
  
  
  // handlers for Show/Hide cols
  private void hideColumn(TableColumn col){
    colModel.removeColumn(col);
    table.sizeColumnsToFit(-1);
    hiddenColumns.add(col);
    
    // new entry in show colums menu
    JMenuItem mi=new JMenuItem((String)col.getHeaderValue());
    mi.addActionListener(this); showColMenu.add(mi);
  }
  
  public void hideOneColumn(int col) {
    popupColumn = table.convertColumnIndexToModel(col);
    popupTableColumn = colModel.getColumn(col);
    hideColumn(popupTableColumn);
  }

  
  // RowActionListener method
  public void actionPerformed(ActionEvent evnt, int rowNb) { }
  
  // ActionListener method for the popup menu items
  public void actionPerformed(ActionEvent ev){
    String cmd = ev.getActionCommand();
    
    if(cmd.equals(CANCEL_SORT)){
      cancelSorting();
    } else if(cmd.equals(COL_SORT)){
      sortColumns(popupColumn, false);
    } else if(cmd.equals(COL_INC_SORT)){
      sortColumns(popupColumn, true);
    } else
      
      // handle column show/hide
      if(cmd.equals(COL_HIDE)){
        // Hiding a sort column ends all sorting, because compare would still read the removed
        // column.
        for (int i=0; i<nbSortCols; i++){
          if (sortCols[i] == popupColumn) {
            removeIcons();
            nbSortCols = 0;
            fireTableDataChanged();
          }
        }
        hideColumn(popupTableColumn);
      } else if(cmd.equals(COL_RESET)) {
        resetCols();
      } else if(cmd.equals(COL_DEFAULT)) {
        resetColDefaults();
      } else {
        // assume show column request
        JMenuItem m=(JMenuItem) ev.getSource();
        for (int i=0;i<hiddenColumns.size();i++){
          TableColumn col=(TableColumn)hiddenColumns.get(i);
          // Columns are matched by header text, so two hidden columns with the same title cannot
          // be told apart.
          if(cmd.equals((String)col.getHeaderValue())){
            hiddenColumns.remove(i);
            colModel.addColumn(col);
            table.sizeColumnsToFit(-1);
            break;
          }
        }
        showColMenu.remove(m);
        m.removeActionListener(this);
      }
  }
  
  
  public boolean[] getSortDir() {
    return sortDir;
  }
  
  
  public int[] getSortCols() {
    return sortCols;
  }
  
  
  public int getNbSortCols() {
    return nbSortCols;
  }
  
  
  /** returns the TableColumn objects of the columns that are hidden */
  public ArrayList getHiddenColumns() {
    return hiddenColumns;
  }
  
  
  /** Render columns so that the ones in the string array that match the values on the columns will be hidden. 
    *
    * @param names column names to hide
    */
  public void restoreHidingPrefs(String[] names){
    resetCols();
    cancelSorting();
    
    try {
      for (int index=0; index<names.length; index++) {
        String targetName = names[index];
        for (int i=0; i<table.getColumnCount(); i++) {
          String current = table.getColumnName(i);
          if (targetName.equals(current)) {
            hideColumn(table.getColumn(current));
          }
        }
      }
    } catch(Exception ex) {
      db.finer("exception in restoreHidingPrefs(): "+ex);
    }
  }
  
  
  
  /** Sets the columns used by the sorter. First index in array will be outermost
    * sort. The direction value is a boolean where true is ascending sort and
    * false is descending sort.
    * @param cols array of column indexes
    * @param dirs array of direction binary fields
    * @param nbSortCols the number of sort columns
    */
  public void restoreSortingPrefs(int[] cols, boolean[] dirs, int nbSortCols) {
    if (cols == null || dirs == null) return;
    
    try {
      // Nothing happens when the requested state equals the current one. Entries at or beyond the
      // column count are dropped.
      if (!Arrays.equals(sortCols,cols) || !Arrays.equals(sortDir,dirs)
            || this.nbSortCols != nbSortCols) {
        cancelSorting();
        if (nbSortCols == 0) {
          this.nbSortCols = nbSortCols;
        } else {
          int colCount = getColumnCount();
          this.nbSortCols = 0;
          for (int index=0; index<nbSortCols; index++){
            if (cols[index] < colCount) {
              sortCols[this.nbSortCols] = cols[index];
              sortDir[this.nbSortCols] = dirs[index];
              this.nbSortCols++;
            } else {
              if (db.on()) {
                db.println(index+" -> "+cols[index]+" REJECT SORT COLUMN");
              }
            }
          }
          // Re-sort only when there are sort columns. cancelSorting has already restored source
          // order.
          dataSourceChanged();
        }
      }
    } catch(Exception ex) {
      db.finer("Exception in restoreSortingPrefs: "+ex);
    }
    
  }
  
  
  // resets column order and visibility
  private void resetCols(){
    
    // remove all visible columns
    while(colModel.getColumnCount()>0){
      // Every visible column is moved into hiddenColumns, then columns are added back in model
      // order, matched on header value.
      TableColumn col=colModel.getColumn(0);
      hiddenColumns.add(col);
      colModel.removeColumn(col);
    }
    
    // now add defaults
    int dfltCount=getColumnCount();
    for(int i=0;i<dfltCount;i++){
      String colName=getColumnName(i);
      for(int j=0;j<hiddenColumns.size();j++){
        TableColumn col=(TableColumn) hiddenColumns.get(j);
        if (colName.equals(col.getHeaderValue())) {
          colModel.addColumn(col);
          hiddenColumns.remove(j);
          break;
        }
      }
    }
    
    for (int i=0; i<showColMenu.getItemCount(); i++){
      showColMenu.getItem(i).removeActionListener(this);
    }
    showColMenu.removeAll();
    table.sizeColumnsToFit(-1);
  }  
  
  
  // resets the sorting order
  private void cancelSorting() {
    Object selObject = getCurrentSelectionRowObject();
    removeIcons();
    nbSortCols=0;
    // The arrays are cleared to defaults. nbSortCols=0 is what actually turns off sorting in
    // getValueAt.
    for (int i=0;i<sortCols.length;i++) {
      sortCols[i]=0;
      sortDir[i]=false;
    }
    fireTableDataChanged();
    SwingUtilities.invokeLater(new Runnable(){
      public void run() {
        table.getTableHeader().repaint();
      }
    });
    makeSelectedRow(selObject);
  }
  
  
  /** Permits an application to specify the default column settings for sorting
    * and hiding, used when the default columns menu item is chosen.
    * The hidden column names are matched against the column names of the table.
    */
  public void setDefaultColSetting(int[] defaultColOrder,
                                   boolean[] defaultColDir, 
                                   String[] hiddenColumnNames) 
  {
    defaultHideCols = hiddenColumnNames;
    // Sized to the column count, so the default arrays fit the restoreSortingPrefs loops. Inputs
    // longer than that throw.
    defaultSortCols = new int[sortCols.length];
    System.arraycopy(defaultColOrder,0,defaultSortCols,0,defaultColOrder.length);
    defaultSortDir = new boolean[sortCols.length];
    System.arraycopy(defaultColDir,0,defaultSortDir,0,defaultColDir.length);
    defaultNbSortCols = defaultColOrder.length;
    
    miDefault.setEnabled(true);
  }
  
  
  
  public void useDefaultHiding() {
    if (defaultHideCols != null) {
      restoreHidingPrefs(defaultHideCols);
    }
  }

  
  public void useDefaultSorting(){
    if (defaultSortCols != null && defaultSortDir != null) {
      restoreSortingPrefs(defaultSortCols,defaultSortDir,defaultNbSortCols);
    }
  }  
  
  
  // used when the right click menu item is clicked to get the defaults back
  private void resetColDefaults() {
    useDefaultHiding(); useDefaultSorting();
  }
  
}
