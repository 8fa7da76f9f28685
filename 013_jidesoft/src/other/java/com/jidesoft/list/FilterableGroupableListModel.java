package com.jidesoft.list;

import com.jidesoft.swing.JideSwingUtilities;

import javax.swing.ListModel;

/**
 * FilterableGroupableListModel is a subclass of FilterableListModel which implements GroupableListModel. In many
 * cases, you may need both filterable feature and group feature. This FilterableGroupableListModel helps you doing
 * both. Note: when a FilterableGroupableListModel contains a GroupableListModel, it only listen to the
 * ListGroupChangeEvent. All other kinds of changes will be processed by superclass FilterableListModel.
 *
 * @see FilterableListModel
 */
public class FilterableGroupableListModel extends FilterableListModel implements GroupableListModel, ListGroupChangeListener {
    private static final long serialVersionUID = -6366860558858045608L;

    /**
     * Creates a FilterableGroupableListModel with default settings.
     */
    public FilterableGroupableListModel() {
    }

    /**
     * Creates a FilterableGroupableListModel.
     *
     * @param content the actual list model.
     */
    public FilterableGroupableListModel(GroupableListModel content) {
        super(content);
    }

    @Override
    public void setActualModel(ListModel actualModel) {
        // Listeners are rewired only when the model really changes, so the same model never gets
        // this listener registered twice.
        if (!JideSwingUtilities.equals(_model, actualModel)) {
            // Detach from the old model before the superclass replaces _model.
            if ((_model != null) && (_model instanceof GroupableListModel)) {
                ((GroupableListModel) _model).removeListGroupChangeListener(this);
            }
            super.setActualModel(actualModel);
            // _model is checked after the superclass call, so the listener is attached to the new
            // model.
            if ((actualModel != null) && (_model instanceof GroupableListModel)) {
                ((GroupableListModel) _model).addListGroupChangeListener(this);
            }
        }
    }

    @Override
    public void fireEvents(int[] oldIndices, int[] visibleIndices) {
        super.fireEvents(oldIndices, visibleIndices);
        // After the list data events, a group-change event is fired, but only when the visible
        // indices differ from the old ones.
        if (!JideSwingUtilities.equals(oldIndices, visibleIndices, true)) {
            fireGroupChanged(this);
        }
    }

    /**
     * Computes the group at the given index.
     *
     * @param index the index of the object
     * @return the group
     */
    @Override
    public Object getGroupAt(int index) {
        if (!(_model instanceof GroupableListModel)) {
            return null;
        }
        // The wrapped model is unfiltered, so the group is looked up by actual index.
        index = getActualIndexAt(index);
        return ((GroupableListModel) _model).getGroupAt(index);
    }

    /**
     * Gets groups
     *
     * @return groups
     */
    @Override
    public Object[] getGroups() {
        if (!(_model instanceof GroupableListModel)) {
            // A model that is not groupable has no groups. Otherwise the groups come straight from
            // the actual model, with no filtering applied.
            return null;
        }
        return ((GroupableListModel) _model).getGroups();
    }

    /**
     * Adds a ListGroupChangeListener to the model. The listener will receive a ListGroupChangeEvent when group
     * changes.
     *
     * @param l the ListGroupChangeListener to add
     */
    @Override
    public void addListGroupChangeListener(ListGroupChangeListener l) {
        listenerList.add(ListGroupChangeListener.class, l);
    }

    /**
     * Removes a ListGroupChangeListener to the model.
     *
     * @param l the ListGroupChangeListener to remove
     */
    @Override
    public void removeListGroupChangeListener(ListGroupChangeListener l) {
        listenerList.remove(ListGroupChangeListener.class, l);
    }

    /**
     * Gets all the ListGroupChangeListener added to this GroupableListModel with addListGroupChangeListener().
     *
     * @return all of theListGroupChangeListeners added or an empty array if no listeners have been added
     */
    @Override
    public ListGroupChangeListener[] getListGroupChangeListeners() {
        return listenerList.getListeners(ListGroupChangeListener.class);
    }

    /**
     * Notifies all listeners that have registered interest for notification on this event type. The event instance is
     * lazily created using the parameters passed into the fire method.
     *
     * @see EventListenerList
     */
    protected void fireGroupChanged(Object source) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        ListGroupChangeEvent e = null;
        // The listener list stores class and listener in pairs, so the loop steps by two from the
        // last pair. One event object is created lazily and shared by all listeners.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListGroupChangeListener.class) {
                if (e == null) {
                    e = new ListGroupChangeEvent(source);
                }
                ((ListGroupChangeListener) listeners[i + 1]).groupChanged(e);
            }
        }
    }

    @Override
    public void groupChanged(ListGroupChangeEvent listGroupChangeEvent) {
        // Refresh first, so that listeners reading groups or indices during the event see the
        // regrouped, refiltered model.
        refresh();
        fireGroupChanged(this);
    }
}
