package com.jidesoft.list;

import javax.swing.AbstractListModel;

/**
 * An implementation of <code>GroupableListModel</code> interface. It implemented all methods defined in the interface.
 * In addition, <code>fireGroupChanged</code> is added to fire a group changed event.
 */
public abstract class AbstractGroupableListModel extends AbstractListModel implements GroupableListModel {

    /**
     * {@inheritDoc}
     * In the implementation, we always return null since by default there are no group information
     */
    public Object getGroupAt(int index) {
        return null;
    }

    /**
     * {@inheritDoc}
     * In the implementation, we always return an empty Object array since by default there are no group information.
     */
    public Object[] getGroups() {
        return new Object[0];
    }

    /**
     * {@inheritDoc}
     */
    public void addListGroupChangeListener(ListGroupChangeListener l) {
        listenerList.add(ListGroupChangeListener.class, l);
    }

    /**
     * {@inheritDoc}
     */
    public void removeListGroupChangeListener(ListGroupChangeListener l) {
        listenerList.remove(ListGroupChangeListener.class, l);
    }

    /**
     * Returns an array of all the <code>ListGroupChangeListeners</code> added to this model with
     * {@link #addListGroupChangeListener}.
     * <p/>
     *
     * @return all of the <code>ListGroupChangeListeners</code> added or an empty array if no listeners have been added
     */
    public ListGroupChangeListener[] getListGroupChangeListeners() {
        return listenerList.getListeners(ListGroupChangeListener.class);
    }

    /**
     * This protected method is to fire the event notifying group changed. In this class, the implementation iterates
     * through the registered list group change listeners and dispatch the event to the listeners.
     *
     * @param group the Object which represents the group that is changed.
     */
    protected void fireGroupChanged(Object group) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        ListGroupChangeEvent e = null;
        boolean b = ListModelWrapperUtils.isNormalMode();
        // The listener list stores (class, listener) pairs, so stepping back by 2 from length - 2
        // visits each pair from last registered to first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListGroupChangeListener.class) {
	            //Lazily create the event:
	            if (b) {
	                // The event is built only once, on the first matching listener, and shared by
	                // all of them; nothing is allocated when no group listener is registered.
	                if (e == null) {
	                    e = new ListGroupChangeEvent(group);
	                }
	                ((ListGroupChangeListener) listeners[i + 1]).groupChanged(e);
	            }
            }
            // When isNormalMode() is false, the loop stops after the last pair and no listener is
            // notified.
            if(!b)break;
        }
    }
}
