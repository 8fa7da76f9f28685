/*
 * Keeps a list of rows ordered by a comparator and tells AbstractRowDataSource listeners about
 * each change. Lookups run a binary search, step back with firstMatchingRow to the first row the
 * comparator ties, then scan forward with nextEqualRow (equals) or nextSameRow (identity) among
 * the tied rows. Inserts and removals go through add(int, E, boolean) and remove(int, E), which
 * fire a per-row bulk event and then, unless suppressed, fireBulkUpdateView. The replace methods
 * combine these so the list stays sorted. Every search assumes data is already sorted by comp.
 */
package sellatix.util.gui.row;

import sellatix.util.IDisposable;
import sellatix.util.KDebug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListRowDataSource<E> extends AbstractRowDataSource implements IDisposable {
	/**
	 * Must stay sorted by comp for the binary searches to hold; the list passed to the constructor
	 * is used directly, not copied.
	 */
	private List<E> data;
	private Comparator<? super E> comp;
	/**
	 * Lets findSame reject objects of other types, and is returned as the row object class.
	 */
	private Class<E> cls;
	/**
	 * Defaults to this source; in this class it is only read and written through getLock and
	 * setLock.
	 */
	private Object lock;

	public ListRowDataSource(List<E> data, Comparator<? super E> comp, Class<E> type) {
		this.data = data;
		this.comp = comp;
		this.cls = type;
		lock = this;
	}
	
	public ListRowDataSource(Comparator<? super E> comp, Class<E> type) {
		this(new ArrayList<E>(), comp, type);
	}
	
	public Object getLock() {
		return lock;
	}
	
	public void setLock(Object lock) {
		this.lock = lock;
	}
	
	public int getRowCount() {
		return data.size();
	}

	public E getObjectAtRow(int index) {
		return data.get(index);
	}

	/**
	 * Returns a snapshot copy, so later changes to the source do not show in it.
	 */
	public Collection<E> getObjects() {
		return new ArrayList<E>(data);
	}

	public Class<E> getRowObjectClass() {
		return cls;
	}
	
    /**
     * Returns null instead of throwing when obj is not an instance of type; a null obj also yields
     * null.
     */
    private static <T> T cast(Class<T> type, Object obj) {
		T ret = null;
		try {
			ret = type.cast(obj);
		} catch (ClassCastException ce) {
		}
		return ret;
    }
	
    private E cast(Object obj) {
    	return cast(cls, obj);
    }

	/**
	 * Only empties the list through clear; the rows themselves are not disposed here.
	 */
	public void dispose() {
		clear();
	}

	private void dispose(Object obj) {
	    if (obj instanceof IDisposable) {
	        ((IDisposable) obj).dispose();
	    }
	}

	public void clear() {
		data.clear();
		// Both events fire even when the list was already empty.
		fireDataSourceChanged();
		fireBulkUpdateView();
	}

	/**
	 * A null target is ignored; rows are appended in list order.
	 */
	public void copy(Collection<? super E> cc) {
		if (cc != null) {
			cc.addAll(data);
		}
	}

	/**
	 * With several tied rows the search may land on any of them; a miss gives -(insertion
	 * point)-1, as Collections.binarySearch does.
	 */
	public int findMatchingRow(E obj) {
		return Collections.binarySearch(data, obj, comp);
	}
	
    /**
     * For row 2 or more, walks down from row-1 while comp still reports obj equal to each element
     * and returns the lowest such index, or row itself when row-1 already differs. Row 0 or below
     * is returned unchanged, so a negative search result passes straight through.
     */
    public int firstMatchingRow(E obj, int row) {
		int ret = row;
		int first = ret;
		if (ret <= 0) {
			return first;
		}

		--ret;
		if (ret > 0) {
			E e;
			for (int i = ret; i >= 0; --i) {
				e = data.get(i);
				if (comp.compare(obj, e) != 0) {
					break;
				}
				first = i;
			}
		} else {
			first = ret;
		}
		return first;
	}
   
	/**
	 * Scans forward from start for an element with obj.equals(e) and returns its index. Rows up to
	 * equalRow are scanned without a comparator check; past it, the first row comp treats as
	 * different stops the scan and returns -(i-1)-1. Example: start 2, equalRow 3, rows 2 to 4
	 * tied but not equal, row 5 differs: returns -5. Running off the end gives -size; a start
	 * outside the list gives -1.
	 */
	public int nextEqualRow(int start, E obj, int equalRow) {
		int ret = -1;
		if (start < 0) {
			return ret;
		}

		int size = data.size();
		if (start >= size) {
			return ret;
		}
		int i = start;
		
		E e;
		while (i < size) {
			ret = i;
			e = data.get(i);
			if ((ret > equalRow) && (comp.compare(obj, e) != 0)) {
				--ret;
				ret = -ret - 1;
				break;
			}

			if (obj.equals(e)) {
				break;
			}
			++i;
		}
		if (i == size) {
			ret = -ret - 1;
		}
		return ret;
	}
	
	/**
	 * Returns the row of an element equal to obj, -1 when the search finds no tied row, or another
	 * negative value from nextEqualRow when tied rows exist but none is equal.
	 */
	public int findEqualObject(E obj) {
		int sameRow;
		int found = -1;
		int row = Collections.binarySearch(data, obj, comp);
		if (row >= 0) {
			sameRow = firstMatchingRow(obj, row);
			found = nextEqualRow(sameRow, obj, row);
		}
		return found;
	}

	/**
	 * Same scan as nextEqualRow but matching by reference (==), so it finds that exact instance
	 * among the tied rows.
	 */
	public int nextSameRow(int start, E obj, int sameRow) {
		int ret = -1;
		if (start < 0) {
			return ret;
		}
		int size = data.size();
		if (start >= size) {
			return ret;
		}
		int i = start;
		
		E e;
		while (i < size) {
			ret = i;
			e = data.get(i);
			if ((ret > sameRow) && (comp.compare(obj, e) != 0)) {
				--ret;
				ret = -ret - 1;
				break;
			}
			if (obj == e) {
				break;
			}
			++i;
		}
		if (i == size) {
			ret = -ret - 1;
		}
		return ret;
	}

    public int add(E newObject) {
    	return add(newObject, false, true);
    }
    
    public int add(E newObject, boolean allowDupEquals) {
    	return add(newObject, allowDupEquals, true);
    }
    
	/**
	 * Inserts newObject in sorted position and returns its row. A miss turns the search result
	 * into the insertion point, e.g. -3 becomes row 2. On a hit without allowDupEquals the object
	 * goes in front of whichever tied row the search found.
	 */
	public int add(E newObject, boolean allowDupEquals, boolean fireUpdate) {
		int row = Collections.binarySearch(data, newObject, comp);
		if (row >= 0) {
			if (!allowDupEquals) {
				// put where it is
				add(row, newObject, fireUpdate);
			} else {
				// put at the first equal row, if there is one
				int equalRow = nextEqualRow(firstMatchingRow(newObject, row), newObject, row);
				// A negative result means no tied row is equal to newObject, so the search hit row
				// is kept.
				if (equalRow >= 0) {
					row = equalRow;
				}
				add(row, newObject, fireUpdate);
			}
		} else {
			row = -(row + 1);
			add(row, newObject, fireUpdate);
		}
		return row;
	}
	
    public void add(int row, E newObject) {
    	add(row, newObject, true);
    }
    
    /**
     * Null is rejected before the list is touched. The insert shifts rows at and after row down by
     * one. replace(int, E) passes false here and fires the view update once at its end.
     */
    public void add(int row, E newObject, boolean fireUpdate) {
    	if (null == newObject) {
    		throw new IllegalArgumentException("Cannot add null row to: " + row);
    	}
    	
    	if (db.on()) {
    		db.println("adding at " + row + " row obj: " + newObject + (fireUpdate ? " - view will be updated" : ""));
    	}
    	data.add(row, newObject);
		fireBulkRowAdded(row, newObject);
		if (fireUpdate) {
			fireBulkUpdateView();
		}
    }

    /**
     * Has an effect only when the backing list is an ArrayList; for other list types cast returns
     * null and nothing happens.
     */
    public void ensureCapacity(int minCapacity) {
		ArrayList<E> al = cast(ArrayList.class, data);
		if (al != null) {
	    	al.ensureCapacity(minCapacity);
		}
    }
	
    /**
     * Finds the exact instance among rows comp ties with obj, then removes and disposes it.
     * Returns its former row, or a negative value when it is not present; null returns -1.
     */
    public int remove(E obj) {
    	int ret = -1;
    	if (obj == null) {
    		return ret;
    	}
    	
    	int row = findMatchingRow(obj);
    	int sameRow = nextSameRow(firstMatchingRow(obj, row), obj, row);
    	if (sameRow >= 0) {
    		ret = sameRow;
    		remove(sameRow, obj);
    	}
    	return ret;
    }
    
    /**
     * Out-of-range rows are ignored without any event. The object passed in, if IDisposable, is
     * disposed before the row at that index is removed, and the deleted event carries that object.
     */
    public void remove(int row, E compareObject) {
		if ((row < 0) || (row >= data.size())) {
			return;
		}

		if (db.on()) {
			db.println("removing at " + row + " row obj: " + compareObject);
		}
		
		dispose(compareObject);
		Object disposed = data.remove(row);
		if (db.on()) {
			db.println("...removed item was: " + disposed);
		}
		fireBulkRowDeleted(row, compareObject);
		fireBulkUpdateView();
    }
    
	/**
	 * Removes the given row indexes without disposing them and returns how many were in range. The
	 * array is sorted in place, which changes the caller's array. It is walked from the highest
	 * index down so each removal leaves the lower indexes still to process unshifted: {1, 4}
	 * removes 4, then 1.
	 */
	public int remove(int[] rows) {
		if ((rows == null) || (rows.length == 0)) {
			return 0;
		}

		int size = 0;
		Out: {
			Arrays.sort(rows);
			size = data.size();
			int pos;
			int cnt = 0;
			Object e;
			for (int i = rows.length - 1; i >= 0; --i) {
				pos = rows[i];
				if ((pos >= 0) && (pos < data.size())) {
					++cnt;
					e = data.get(pos);
					data.remove(pos);
					fireBulkRowDeleted(pos, e);
				}
			}
			// The view update fires once for the whole batch, even when no index was in range.
			if (rows.length > 0) {
				fireBulkUpdateView();
			}
			size = cnt;
			break Out;
		}
		
		return size;
	}

	/**
	 * Returns -1 for null or an object of another class; otherwise the row of that exact instance,
	 * found as in remove(E).
	 */
	public int findSame(Object o) {
		int ret = -1;
		E e;
		e = cast(o);
		if (e == null) {
			return ret;
		}
		
		int row = findMatchingRow(e);
		ret = nextSameRow(firstMatchingRow(e, row), e, row);
		return ret;
	}

	/**
	 * Returns false for a null, for the same reference twice, for a newObj instance already in the
	 * list, or for an oldObj not in it.
	 */
	public boolean replace(E oldObj, E newObj) {
		if ((oldObj == null) || (newObj == null) || (oldObj == newObj)) {
			return false;
		}

		int row, sameRow;
		
		row = findMatchingRow(newObj);
		sameRow = firstMatchingRow(newObj, row);
		int sameRow1 = nextSameRow(sameRow, newObj, row);

		row = findMatchingRow(oldObj);
		sameRow = firstMatchingRow(oldObj, row);
		int sameRow2 = nextSameRow(sameRow, oldObj, row);

		// in list, object is not allowed
		if (sameRow1 >= 0) {
			return false;
		}
		if (sameRow2 < 0) {
			return false;
		}
		
		// old and new objects are equal, ok
		if (oldObj.equals(newObj)) {
			// Equal objects are swapped in place through replace(int, E).
			replace(sameRow2, newObj);
			return true;
		}

		// old and new objects are not equal: insert the new one in sorted position
		sameRow1 = add(newObj);
		// Otherwise newObj goes in sorted order first. An insert at or above the old row pushes it
		// down by one: old at 4 and new inserted at 2 leaves old at 5. remove(int, E) then deletes
		// and disposes it.
		if (sameRow1 <= sameRow2) {
			// the old row moved down by the insert
			sameRow2++;
		}
		
		remove(sameRow2, oldObj);
		return true;
	}

	/**
	 * Puts newObject in place of the element at row and returns where newObject ends up. Null
	 * changes nothing and fires nothing; the identical object only fires a view update. An equal
	 * object is set in place and the old one disposed. Otherwise the new object is added in sorted
	 * order without a view update, and the old instance is removed and disposed, with one view
	 * update at the end.
	 */
	public int replace(int row, E newObject) {
		if (newObject == null) {
    		return row;
    	}

		int ret = row;
		
		Object obj = data.get(row);
		if (db.on()) {
			db.println("replace(" + row + ", " + newObject + ")");
			db.println("...oldObj: " + obj);
		}

		if (obj == newObject) {
			if (db.on()) {
				db.println("DUP of: " + obj);
			}
		} else {
		
			if (obj.equals(newObject)) {
				if (db.on()) {
					db.println("EQUAL swap of " + obj + " for: " + newObject);
				}
				_replace(row, newObject, (E)obj, false);
				dispose(obj);
			} else {
				ret = add(newObject, true, false);
				// The insert landed exactly on row, so the old element now sits at row+1.
				if (row == ret) { // new item added before old one
					++row;
					if (db.on()) {
						db.println("removing at " + row);
					}
			    	Object disposed = data.get(row);
			    	dispose(disposed);
					data.remove(row);
					fireBulkRowDeleted(row, disposed);
				} else {
			    	// Otherwise the old instance is found again by reference, since the insert may
			    	// have shifted it.
			    	int sameRow = findMatchingRow((E)obj);
			    	sameRow = nextSameRow(firstMatchingRow((E)obj, sameRow), (E)obj, sameRow);
					if (db.on()) {
						db.println("removing at " + sameRow);
					}
			    	Object disposed = data.get(sameRow);
			    	dispose(disposed);
					data.remove(sameRow);
					// Removing a row above the new one moves it up: new added at 8 with old at 5
					// returns 7.
					if (sameRow < ret) {
						--ret;
					}
					fireBulkRowDeleted(sameRow, disposed);
				}
			}
		}
		fireBulkUpdateView();
		return ret;
	}

    /**
     * When oldObject is null, the event's old value is read after the set, so it is newObject
     * itself.
     */
    private void _replace(int row, E newObject, E oldObject, boolean fireUpdate) {
    	if (db.on()) {
    		db.println("_replace(" + row + ", " + newObject);
    	}
    	data.set(row, newObject);
    	fireBulkRowUpdated(row, 
    			oldObject != null ? oldObject : data.get(row), 
    			newObject);
    	if (fireUpdate) {
    		fireBulkUpdateView();
    	}
    }

	/**
	 * Fires an update for the row of an element equal to e; nothing fires when none is found,
	 * because notifyChange(int, E) ignores negative rows.
	 */
	public void notifyChange(E e) {
		notifyChange(findEqualObject(e), e);
	}

	public void notifyChange(int row, E e) {
		if (row >= 0) {
			fireBulkRowUpdated(row, e, e);
    		fireBulkUpdateView();
		}
	}

	/**
	 * Debug output in this class prints only when db.on() is true.
	 */
	private static KDebug db = new KDebug("RowDataSourceList");
}
