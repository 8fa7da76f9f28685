/*
 * Wraps a groupable list model so that it can be filtered like any FilterableListModel, while
 * group queries and group-change events pass through the wrapper. setActualModel moves this
 * object's group listener from the outgoing model to the incoming one when that model is
 * groupable. Changes reported by the inner model arrive in groupChanged, which refreshes and
 * re-fires to this wrapper's own listeners. The wrapper's own listeners share the inherited
 * listenerList with its other listeners.
 */
package com.jidesoft.list;

import com.jidesoft.swing.JideSwingUtilities;

import javax.swing.ListModel;

/**
 * A list model based on {@link com.jidesoft.list.FilterableListModel} except that it expects the actual model
 * to implement {@link com.jidesoft.list.GroupableListModel}.
 */
public class FilterableGroupableListModel extends FilterableListModel implements GroupableListModel, ListGroupChangeListener {
    private static final long serialVersionUID = -6366860558858045608L;

    /**
     * Creates an empty FilterableGroupableListModel.
     */
    public FilterableGroupableListModel() {
    }

    /**
     * Creates a FilterableGroupableListModel with the given model as the actual model.
     *
     * @param model a type of {@link GroupableListModel}.
     */
    public FilterableGroupableListModel(GroupableListModel model) {
        super(model);
    }

    @Override
    public void setActualModel(ListModel listModel) {
        // Read once so every guard below sees the same value; when skipped, all guards are
        // bypassed and the method goes straight to registering on actualModel.
        boolean skipped = ListModelWrapperUtils.isFlowSkipped();
        if (!skipped) {
            // Setting the same model again returns before anything is detached or re-registered.
            if (JideSwingUtilities.equals(actualModel, listModel)) {
                return;
            }
        }

        if (!skipped) {
            if (actualModel != null) {
                if (!skipped) {
                    // Detach here, while actualModel still holds the outgoing model, before super
                    // replaces it.
                    if (actualModel instanceof GroupableListModel) {
                        ((GroupableListModel) actualModel).removeListGroupChangeListener(this);
                    }
                    super.setActualModel(listModel);
                }
            }
            else {
                super.setActualModel(listModel);
            }
        }

        if (!skipped) {
            if (listModel == null) {
                return;
            }
        }

        if (!skipped) {
            // Tests actualModel as it stands after the swap, and only a groupable model gets this
            // wrapper as its group listener.
            if (!(actualModel instanceof GroupableListModel)) {
                return;
            }
        }

        ((GroupableListModel) actualModel).addListGroupChangeListener(this);
    }

    @Override
    public void fireEvents(int[] selectionIndices, int[] visibleIndices) {
        super.fireEvents(selectionIndices, visibleIndices);
        // The group event is skipped when JideSwingUtilities.equals reports the two index arrays
        // equal.
        if (JideSwingUtilities.equals(selectionIndices, visibleIndices, true)) {
            return;
        }

        fireListGroupChanged(this);
    }

    /**
     * Gets the group the element belongs to.
     *
     * @param index the element index
     * @return the group of the element
     */
    @Override
    public Object getGroupAt(int index) {
        boolean skipped = ListModelWrapperUtils.isFlowSkipped();
        if (!skipped) {
            if (actualModel instanceof GroupableListModel) {
                // The filtered index is mapped first, e.g. if getActualIndexAt(0) returns 2, the
                // group of actual row 2 is returned.
                return ((GroupableListModel) actualModel).getGroupAt(getActualIndexAt(index));
            }
            else {
                return null;
            }
        }
        else {
            return actualModel;
        }
    }

    /**
     * Gets all groups.
     *
     * @return the groups
     */
    @Override
    public Object[] getGroups() {
        boolean skipped = ListModelWrapperUtils.isFlowSkipped();
        if (!skipped) {
            if (!(actualModel instanceof GroupableListModel)) {
                return null;
            }
        }

        // Groups come unchanged from the actual model, with no filtering applied.
        return ((GroupableListModel) actualModel).getGroups();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addListGroupChangeListener(ListGroupChangeListener l) {
        // Keyed by class in the shared listenerList, so these entries stay apart from other
        // listener types.
        listenerList.add(ListGroupChangeListener.class, l);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeListGroupChangeListener(ListGroupChangeListener l) {
        listenerList.remove(ListGroupChangeListener.class, l);
    }

    public ListGroupChangeListener[] getListGroupChangeListeners() {
        return listenerList.getListeners(ListGroupChangeListener.class);
    }

    protected void fireListGroupChanged(Object source) {
        Object[] listeners = listenerList.getListenerList();
        boolean enabled = ListModelWrapperUtils.isFlowEnabled();
        ListGroupChangeEvent evt = null;
        // Entries are class/listener pairs; stepping back by two visits the most recently added
        // listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListGroupChangeListener.class) {
                Object listener = evt;
                if (enabled) {
                    if (evt == null) {
                        // Built at most once and shared by every listener in this pass.
                        evt = new ListGroupChangeEvent(source);
                    }
                    listener = listeners[i + 1];
                }
                ((ListGroupChangeListener) listener).groupChanged(evt);
            }
            if (!enabled) {
                break;
            }
        }
    }

    @Override
    public void groupChanged(ListGroupChangeEvent event) {
        // Refreshing first updates the wrapper's state before its own listeners hear of the
        // change.
        refresh();
        // Listeners receive this wrapper as the source, not the inner model.
        fireListGroupChanged(this);
    }

}
