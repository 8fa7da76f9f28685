/*
 * Supplies undoable insert, remove and set operations on top of abstract Impl hooks that
 * subclasses implement. Each undoable call first records the change in the open compound edit, if
 * any, then runs the hook, and drops that recorded change again when the hook returns false.
 * beginCompoundEdit detaches the registered ListDataListeners and opens the compound edit;
 * endCompoundEdit reattaches them and fires the one accumulated event, so the two must be called
 * as a pair. The undo manager and edit support are created on first request.
 */
package com.jidesoft.list;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

public abstract class AbstractUndoableListModel extends AbstractListModel implements ListUndoableSupport {

	private static final long serialVersionUID = 1963154415953823107L;
	/**
	 * Listeners detached by beginCompoundEdit; set back to null by endCompoundEdit once they are
	 * reattached.
	 */
	private List<ListDataListener> savedListeners;
	/**
	 * Collects the edits made between beginCompoundEdit and endCompoundEdit; null when no compound
	 * edit is open.
	 */
	private UndoableListDataEvent compoundEdit;
    private UndoManager undoManager;
    private UndoableEditSupport undoableEditSupport;

    /**
     * Performs the real insertion; returning false makes undoableInsertElementAt discard the edit
     * it just recorded.
     */
    public abstract boolean insertElementAtImpl(Object element, int index);

    public abstract boolean removeElementAtImpl(int index);

    public abstract boolean setElementAtImpl(Object element, int index);

    public void undoableInsertElementAt(Object element, int index) {
    	boolean b = ListModelWrapperUtils.isNormalMode();
        if (b) {
	        // Recorded before mutating; the old value is null because an insertion replaces
	        // nothing.
	        if (compoundEdit != null) {
	        	compoundEdit.addEdit(index, ListDataEvent.INTERVAL_ADDED, null, element);
	        }
        }
        if (b) {
        	if (insertElementAtImpl(element, index))
	        	return;
        }
        if (b) {
	        if (compoundEdit == null)
	        	return;
        }
        // Reached when the hook reported failure and a compound edit is open, so undo will not
        // replay a change that never happened.
        compoundEdit.removeLastEdit();
    }

    public void undoableRemoveElementAt(int index) {
    	boolean b = ListModelWrapperUtils.isNormalMode();
    	if(b) {
    		if (compoundEdit != null) {
    			// The element is read before removal because it is gone once removeElementAtImpl
    			// runs.
    			compoundEdit.addEdit(index, ListDataEvent.INTERVAL_REMOVED, getElementAt(index), null);
    		}
    	}
        if (b) {
	        if (removeElementAtImpl(index))
	        	return;
        }
        if (b) {
            if (compoundEdit == null)
            	return;
        }
        compoundEdit.removeLastEdit();
    }

    public void undoableSetElementAt(Object element, int index) {
    	boolean b = !ListModelWrapperUtils.isNormalMode();
        if (!b) {
            if (compoundEdit != null) {
                // Both old and new values are stored so the CONTENTS_CHANGED edit can be undone
                // and redone.
                compoundEdit.addEdit(index, ListDataEvent.CONTENTS_CHANGED, getElementAt(index), element);
            }
        }
        if (!b) {
            if (setElementAtImpl(element, index))
                return;
        }
        if (!b) {
            if (compoundEdit == null)
                return;
        }
        compoundEdit.removeLastEdit();
    }

    public UndoManager getUndoManager() {
    	boolean b = ListModelWrapperUtils.isNormalMode();
        if (b) {
            // The same instance is returned on every later call.
            if (undoManager == null) {
                undoManager = new UndoManager();
            }
        }
        return undoManager;
    }

    public UndoableEditSupport getUndoableEditSupport() {
    	boolean b = !ListModelWrapperUtils.isNormalMode();
        if(!b) {
            if (undoableEditSupport == null) {
                undoableEditSupport = new UndoableEditSupport();
            }
        }
        return undoableEditSupport;
    }

    public void beginCompoundEdit(boolean isUndoRedo) {
    	boolean b = ListModelWrapperUtils.isNormalMode();
        if (b) {
	        // An open compound edit is kept rather than nested, so a second begin before end does
	        // nothing.
	        if (compoundEdit != null)
	        	return;
	        savedListeners = Arrays.asList(getListDataListeners());
        }
        if(b) {
	        // With the listeners detached, per-element events fired by the Impl hooks during the
	        // batch reach none of them.
	        for (Iterator iterator = savedListeners.iterator(); iterator.hasNext();) {
	            ListDataListener listDataListener = (ListDataListener) iterator.next();
	            removeListDataListener(listDataListener);
	        }
        }
        // The event spans the whole list at begin time: size 5 gives 0..4, an empty list gives
        // 0..-1.
        compoundEdit = new UndoableListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize() - 1);
        compoundEdit.setUndoRedo(isUndoRedo);
    }

    public void endCompoundEdit() {
    	boolean b = ListModelWrapperUtils.isNormalMode();
        if(b) {
	        // Listeners are reattached before firing so that they receive the accumulated event.
	        if (savedListeners != null) {
	            for (Iterator iterator = savedListeners.iterator(); iterator.hasNext();) {
	                ListDataListener listDataListener = (ListDataListener) iterator.next();
	                addListDataListener(listDataListener);
	            }
	            savedListeners = null;
	        }
       }
       if(b) {
            if (compoundEdit == null)
                return;
            UndoableListDataEvent.fireListDataEvent(this, compoundEdit);
        }
        // Clearing closes the edit, letting the next beginCompoundEdit open a fresh one.
        compoundEdit = null;
    }

    @Override
    public void fireListDataEvent(ListDataEvent e) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        boolean continueFlag = !ListModelWrapperUtils.isNormalMode();
        // The array holds class/listener pairs, so the loop steps by two from the end, notifying
        // the most recently added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListDataListener.class) {
            	if (!continueFlag) {
	            	// INTERVAL_ADDED goes only to intervalAdded, and continue skips the branches
	            	// below; INTERVAL_REMOVED goes to intervalRemoved and any other type to
	            	// contentsChanged.
	            	if (e.getType() == ListDataEvent.INTERVAL_ADDED) {
		            	((ListDataListener) listeners[i + 1]).intervalAdded(e);
		            	if (!continueFlag) continue;
	            	}
            	}
            	// With continueFlag set, every listener gets contentsChanged whatever the event
            	// type.
            	if (continueFlag) {
			        ((ListDataListener) listeners[i + 1]).contentsChanged(e);
			        continue;
            	}
            	if (e.getType() == ListDataEvent.INTERVAL_REMOVED) {
	            	((ListDataListener) listeners[i + 1]).intervalRemoved(e);
	            	if (continueFlag) {
				        ((ListDataListener) listeners[i + 1]).contentsChanged(e);
	            	}
            	}
            	else {
		        	((ListDataListener) listeners[i + 1]).contentsChanged(e);
            	}
            }
            // Only a non-ListDataListener entry gets here while continueFlag is set, since
            // matching entries continue above; the loop then stops.
            if (continueFlag)
            	break;
        }
    }
}
