package sellatix.util.gui.row;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.event.EventListenerList;

// Provides skeletal implementation of common tasks performed by RowDataSource implementations 
// for reducing effort required for implementing of the RowDataSource interface.
// Supports listener notification (fire methods) and maintains a synchronized listener list.
// In general the derived classes do as following:
// - Adds user's listener to listenerList in addRowDataSourceListener(RowDataSourceListener listener)
// - Removes user's listener from listenerList in removeRowDataSourceListener(RowDataSourceListener listener)
// - Notify all listeners about a particular event by calling one of the fireXXX methods.
public abstract class AbstractRowDataSource implements RowDataSource {
  
  /**
   * Add, remove and clear lock on this list, but the fire methods read it without locking.
   */
  protected ArrayList listenerList = new ArrayList(); // list of RowDataSourceListener's 
  
  /**
   * Called when the listener list shrinks while listeners are being notified.
   * The default implementation does nothing. Derived classes may override
   * this method to provide custom handling of threading issues.
   * 
   * @param e the {@code IndexOutOfBoundsException}
   */
  protected void concurrentDeletion(IndexOutOfBoundsException e) {
  }
  
  /**
   * Sets the object at the specified row.
   * The default implementation just returns <code>-1</code> and does nothing.
   * Derived classes may override
   * this method to provide application-specific behavior. The implementation
   * must fire notification to the listeners.
   * 
   * @param row the row to set the object at.
   * @param object the object to be set.
   */
  public int setObjectAtRow(int row, Object object) {
	  return -1;
  }  
  
  /**
   * Clones specified object data. By default returns the same object.
   * Derived classes may override this method.
   */
  public Object clone(Object object) { return object; }
  
  /**
   * Removes uitems from the data set.
   * The default implementation just returns <code>zero</code> and does nothing.
   * Derived classes may override
   * this method to provide application-specific behavior. The implementation
   * must fire notification to the listeners.
   * 
   * @param rows to be removed.
   */
  public int remove(int[] rows) {
	  return 0;
  }
  
  /**
   * Finds the specified object in the data source by checking 
   * data objects with ==. If found, its row is returned, otherwise -1.
   * 
   * @return the row of the object or -1.
   */
  public int findSame(Object object) {
    int row = -1;
    for (int i = 0; i < getRowCount(); i++) {
      // Identity comparison: an equal but distinct object is not found, and a null argument
      // matches the first null row.
      if (object == getObjectAtRow(i)) {
        row = i; break;
      }
    }
    return row;
  }

  // Notification methods

  /**
   * Notifies subscribers about rows added.
   * Derived classes may override this method to provide handling of specific threading issues.
   * 
   * @param a the beginning of the range of the items inserted.
   * @param b the end of the range of the items inserted.
   */
  protected void fireRowsAdded(int a, int b) {
    int size = listenerList.size();
    try {
      // This loop is bounded by the size taken beforehand, unlike the other fire methods, which
      // re-read the size each pass.
      for (int i = 0; i < size; i++) {
        RowDataSourceListener listener = (RowDataSourceListener) listenerList.get(i);
        if (listener != null) listener.rowsAdded(a, b);
      }
    } catch (IndexOutOfBoundsException e) {
      concurrentDeletion(e);
    }
  }

  /**
   * Notifies subscribers about rows deleted.
   * Derived classes may override this method to provide handling of specific threading issues.
   * 
   * @param a the beginning of the range of the removed items.
   * @param b the end of the range of the removed items.
   */
  protected void fireRowsDeleted(int a, int b) {
    int size = listenerList.size();
    try {
      for (int i = 0; i < listenerList.size(); i++) {
        RowDataSourceListener listener = (RowDataSourceListener) listenerList.get(i);
        if (listener != null) listener.rowsDeleted(a, b);
      }
    } catch (IndexOutOfBoundsException e) {
      concurrentDeletion(e);
    }
  }

  /**
   * Notifies subscribers about rows updated. <br>
   * Derived classes may override this method to provide handling of specific threading issues.
   * 
   * @param a the beginning of the range of items updated.
   * @param b the end of the range of items updated.
   */
  protected void fireRowsUpdated(int a, int b) {
    int size = listenerList.size();
    try {
      for (int i = 0; i < listenerList.size(); i++) {
        RowDataSourceListener listener = (RowDataSourceListener) listenerList.get(i);
        if (listener != null) listener.rowsUpdated(a, b);
      }
    } catch (IndexOutOfBoundsException e) {
      concurrentDeletion(e);
    }
  }

  /**
   * Notifies subscribers about change in data source
   * Derived classes may override this method to provide handling of specific threading issues.
   */
  protected void fireDataSourceChanged() {
    int size = listenerList.size();
    try {
      for (int i = 0; i < listenerList.size(); i++) {
        RowDataSourceListener listener = (RowDataSourceListener) listenerList.get(i);
        if (listener != null) listener.dataSourceChanged();
      }
    } catch (IndexOutOfBoundsException e) {
      concurrentDeletion(e);
    }
  }
  
  /**
	 * Notifies subscribers about change in data structure of the data source. The
	 * subscribers then usually reconstruct their views of the data.
	 */
	protected void fireDataStructureChanged() {
		int size = listenerList.size();
		try {
			for (int i = 0; i < listenerList.size(); i++) {
				RowDataSourceListener listener = (RowDataSourceListener) listenerList.get(i);
				if (listener != null)
					listener.dataStructureChanged();
			}
		} catch (IndexOutOfBoundsException e) {
			concurrentDeletion(e);
		}
	}

  // Following methods are for bulk mode notifications when large amount of data is operated.
  
  private boolean bulkDirty = false;

  /**
   * Notifies subscribers about bulk insertion of rows. Derived classes may
   * override this method to provide handling of specific threading issues.
   * 
   * @param index 		the index of the item inserted.
   * @param object object added.
   */
  protected void fireBulkRowAdded(int index, Object object) {
    int size = listenerList.size();
    try {
      for (int i = 0; i < listenerList.size(); i++) {
        RowDataSourceListener listener = (RowDataSourceListener) listenerList.get(i);
        if (listener != null) listener.bulkRowAdded(index, object);
        // The dirty flag is set only inside the loop, so with no listeners it stays false and
        // fireBulkUpdateView does nothing.
        bulkDirty = true;
      }
    } catch (IndexOutOfBoundsException e) {
      concurrentDeletion(e);
    }
  }

  /**
   * Notifies subscribers about bulk deletion of rows.
   * Derived classes may override this method to provide handling of specific threading issues.
   * 
   * @param index where an item has been deleted.
   * @param object object deleted.
   */
  protected void fireBulkRowDeleted(int index, Object object) {
    int size = listenerList.size();
    try {
      for (int i = 0; i < listenerList.size(); i++) {
        RowDataSourceListener listener = (RowDataSourceListener) listenerList.get(i);
        if (listener != null) listener.bulkRowDeleted(index, object);
        bulkDirty = true;
      }
    } catch (IndexOutOfBoundsException e) {
      concurrentDeletion(e);
    }
  }

  /**
   * Notifies subscribers about bulk update of a row.
   * Derived classes may override this method to provide handling of specific threading issues.
   * 
   * @param index the index of the item updated.
   * @param oldObject old object associated with the index row.
   * @param newObject new object associated with the index row.
   */
  protected void fireBulkRowUpdated(int index, Object oldObject, Object newObject) {
    int size = listenerList.size();
    try {
      for (int i = 0; i < listenerList.size(); i++) {
        RowDataSourceListener listener = (RowDataSourceListener) listenerList.get(i);
        if (listener != null) listener.bulkRowUpdated(index, oldObject, newObject);
        bulkDirty = true;
      }
    } catch (IndexOutOfBoundsException e) {
      concurrentDeletion(e);
    }
  }

  /**
   * Notifies subscribers about bulk change of the data source.
   * Derived classes may override this method to provide handling of specific threading issues.
   */
  protected void fireBulkDataSourceChanged() {
    int size = listenerList.size();
    try {
      for (int i = 0; i < listenerList.size(); i++) {
        RowDataSourceListener listener = (RowDataSourceListener) listenerList.get(i);
        if (listener != null) listener.bulkDataSourceChanged();
        bulkDirty = true;
      }
    } catch (IndexOutOfBoundsException e) {
      concurrentDeletion(e);
    }
  }

  /**
   * Asks subscribers to update their views if bulk notifications were sent since the last update.
   * Derived classes may override this method to provide handling of specific threading issues.
   */
  protected void fireBulkUpdateView() {
    // Views are refreshed once for a whole batch of bulk notifications rather than per row.
    if (bulkDirty) {
      int size = listenerList.size();
      try {
        for (int i = 0; i < listenerList.size(); i++) {
          RowDataSourceListener listener = (RowDataSourceListener) listenerList.get(i);
          if (listener != null) listener.bulkUpdateView();
        }
      } catch (IndexOutOfBoundsException e) {
        concurrentDeletion(e);
      }
      // The flag is cleared even when notification stopped early on a concurrent deletion.
      bulkDirty = false;
    }
  }

  // Methods for listener management. 

  EventListenerList el;

  /**
   * This implementation adds user's listener to the list, synchronizing the operation.
   * Derived classes may override this method to provide extra support.
   * 
   * @param listener listener that needs to be added to the listener list, not
   *          added if <code>null</code> or already present.
   */
  public void addRowDataSourceListener(RowDataSourceListener listener) {
    synchronized (listenerList) {
      // Duplicates are rejected through equals(), so a listener is notified once per event even
      // when added twice.
      if ((listener != null && !listenerList.contains(listener))) listenerList.add(listener);
    }
  }

  /**
   * This implementation removes user's listener from the list, synchronizing the operation.
   * Derived classes may override this method to provide extra support.
   * 
   * @param listener the listener that needs to be removed from the list.
   */
  public void removeRowDataSourceListener(RowDataSourceListener listener) {
    synchronized (listenerList) {
      listenerList.remove(listener);
    }
  }

  /**
   * Returns all data in this data source. 
   * This implementation iterates over the data source items using getObjectAtRow(i);  
   * 
   * @return all data objects in this data source in a <code>Collection</code>.
   * 
   * @see RowDataSource#getAllObjects()
   */
  public Collection getAllObjects() {
    LinkedList list = new LinkedList();
    // The row count is re-read each pass, so rows added or removed meanwhile change how many
    // objects are collected.
    for (int r = 0; r < getRowCount(); r++) {
      list.add(getObjectAtRow(r));
    }
    return list;
  }

  /**
   * This implementation returns general Object as a base class for all Java objects.
   * Derived classes have to return concrete class of the displayed data objects. 
   * 
   * @return Object class of the row data objects.
   * 
   * @see RowDataSource#getRowObjectClass()
   */
  public Class getRowObjectClass() {
    return Object.class;
  }

  /**
   * Clears the held <code>RowDataSourceListener</code> list.
   * Derived classes may override this method to provide extra support.
   */
  protected void resetRowDataSourceListenerList() {
    synchronized (listenerList) {
      listenerList.clear();
    }
  }
}
