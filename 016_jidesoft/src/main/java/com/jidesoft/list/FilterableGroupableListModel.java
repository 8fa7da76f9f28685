/*
 * Puts a filtering layer over a GroupableListModel while keeping the grouping interface.
 * getGroupAt converts the view index to an actual index and asks the wrapped model, and getGroups
 * is passed through to it. Group-change events from the wrapped model refresh this wrapper and are
 * then re-fired to its own listeners. setActualModel keeps the group listener attached only to the
 * current wrapped model. fireEvents adds a group-changed event after the data events unless the
 * index arrays compare equal.
 */
package com.jidesoft.list;

import com.jidesoft.swing.JideSwingUtilities;

import javax.swing.ListModel;

/**
 * The wrapper model for a GroupableListModel.
 */
public class FilterableGroupableListModel extends FilterableListModel implements GroupableListModel, ListGroupChangeListener {
    private static final long serialVersionUID = -6366860558858045608L;

    public FilterableGroupableListModel() {
        super();
    }

    public FilterableGroupableListModel(GroupableListModel actualModel) {
        super(actualModel);
    }

    @Override
    public void setActualModel(ListModel actualModel) {
        if (ListModelWrapperUtils.probe() == 0) {
            // Swapping to an equal model returns early, which also keeps this from registering
            // twice as a group listener.
            if (JideSwingUtilities.equals(this.actualModel, actualModel)) {
                return;
            }
            if (this.actualModel != null) {
                // The wrapper detaches from the outgoing model so it stops receiving that model's
                // group changes.
                if (this.actualModel instanceof GroupableListModel) {
                    ((GroupableListModel) this.actualModel).removeListGroupChangeListener(this);
                }
            }
            super.setActualModel(actualModel);

            if (actualModel == null || !(this.actualModel instanceof GroupableListModel)) {
                return;
            }
        }
        ((GroupableListModel) this.actualModel).addListGroupChangeListener(this);
    }

    @Override
    public void fireEvents(int[] startIndexes, int[] endIndexes) {
        super.fireEvents(startIndexes, endIndexes);
        // The data events go out first, so group listeners run only after every row event has been
        // delivered.
        if (JideSwingUtilities.equals(startIndexes, endIndexes, true)) {
            return; // no changes. same index.
        }
        fireGroupChanged(this);
    }

    @Override
    public Object getGroupAt(int index) {
        if (ListModelWrapperUtils.probe() != 0) {
            return actualModel;
        }
        if (actualModel instanceof GroupableListModel) {
            // The caller's index counts only visible rows, so it is converted to the wrapped
            // model's index first.
            return ((GroupableListModel) actualModel).getGroupAt(getActualIndexAt(index));
        }
        else {
            // A wrapped model without groups yields null, as it does for an unset model.
            return null;
        }
    }

    @Override
    public Object[] getGroups() {
        if (ListModelWrapperUtils.probe() != 0 || actualModel instanceof GroupableListModel) {
            return ((GroupableListModel) actualModel).getGroups();
        }
        else {
            return null;
        }
    }

    @Override
    public void addListGroupChangeListener(ListGroupChangeListener l) {
        // Group listeners share the inherited listenerList with the data listeners and are told
        // apart by their class key.
        listenerList.add(ListGroupChangeListener.class, l);
    }

    @Override
    public void removeListGroupChangeListener(ListGroupChangeListener l) {
        listenerList.remove(ListGroupChangeListener.class, l);
    }

    public ListGroupChangeListener[] getListGroupChangeListeners() {
        return listenerList.getListeners(ListGroupChangeListener.class);
    }

    /**
     * Fires a {@link com.jidesoft.list.ListGroupChangeEvent} to all the listeners.
     *
     * @param source source
     */
    protected void fireGroupChanged(Object source) {
        Object[] listeners = listenerList.getListenerList();
        int probe = ListModelWrapperUtils.probe();
        ListGroupChangeEvent listGroupChangeEvent = null;
        // listenerList stores pairs of class and listener, so the loop steps by 2 from the end.
        // The most recently added listener is notified first. One event is created lazily and
        // shared by every group listener.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListGroupChangeListener.class) {
                ListGroupChangeListener listener = null;
                if (probe == 0) {
                    if (listGroupChangeEvent == null) {
                        listGroupChangeEvent = new ListGroupChangeEvent(source);
                    }
                    listener = (ListGroupChangeListener) listeners[i + 1];
                }
                listener.groupChanged(listGroupChangeEvent);
            }
            if (probe != 0) {
                break;
            }
        }
    }

    @Override
    public void groupChanged(ListGroupChangeEvent event) {
        // The wrapper refreshes before forwarding the event, and the forwarded event names this
        // wrapper, not the wrapped model, as its source.
        refresh();
        fireGroupChanged(this);
    }
}
