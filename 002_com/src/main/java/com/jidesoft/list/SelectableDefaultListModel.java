/*
 * DefaultListModel that stores its own elements but hands its selection methods to an
 * IndexSelectionModel built around this model. The only event raised here is the valueIsAdjusting
 * property change from setAdjusting. It goes through a PropertyChangeSupport whose source is this
 * model.
 */
package com.jidesoft.list;

import java.beans.PropertyChangeSupport;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionListener;

public class SelectableDefaultListModel extends DefaultListModel implements IndexArrayProvider, SelectableListModel2
{
    /**
     * Created during field initialization with this model passed in, so it exists before any
     * constructor body runs.
     */
    private IndexSelectionModel selectionDelegate = new IndexSelectionModel(this);
    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public int[] getIndices()
    {
        return selectionDelegate.getIndices();
    }

    public void selectInterval(int index0, int index1)
    {
        selectionDelegate.selectInterval(index0, index1);
    }

    public void unselectInterval(int index0, int index1)
    {
        selectionDelegate.unselectInterval(index0, index1);
    }

    public void updateRange(int a, int b, int c, boolean d)
    {
        selectionDelegate.updateRange(a, b, c, d);
    }

    public void rebuildIndices()
    {
        selectionDelegate.rebuildIndices();
    }

    public void reset()
    {
        selectionDelegate.reset();
    }

    /**
     * Returns early when b matches the current flag, so repeated calls fire nothing. The delegate
     * changes before the event, so listeners calling isValueIsAdjusting read the new value.
     */
    public void setAdjusting(boolean b)
    {
        boolean oldAdjusting = isValueIsAdjusting();

        if (oldAdjusting == b)
        {
            return;
        }
        selectionDelegate.setAdjusting(b);

        firePropertyChange("valueIsAdjusting", oldAdjusting, b);
    }

    public boolean isValueIsAdjusting()
    {
        return selectionDelegate.getValueIsAdjusting();
    }

    public int getSelectionMode()
    {
        return selectionDelegate.getSelectionMode();
    }

    public void setSelectionMode(int i)
    {
        selectionDelegate.setSelectionMode(i);
    }

    public int[] getSelectedIndices()
    {
        return selectionDelegate.getSelectedIndices();
    }

    public boolean isSelected(int i)
    {
        return selectionDelegate.isSelected(i);
    }

    public void addListSelectionListener(ListSelectionListener listSelectionListener)
    {
        selectionDelegate.addListSelectionListener(listSelectionListener);
    }

    public void removeListSelectionListener(ListSelectionListener listSelectionListener)
    {
        selectionDelegate.removeListSelectionListener(listSelectionListener);
    }

    public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener x)
    {
        changeSupport.addPropertyChangeListener(x);
    }

    public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener x)
    {
        changeSupport.removePropertyChangeListener(x);
    }

    /**
     * Reaches only listeners added through addPropertyChangeListener; PropertyChangeSupport sends
     * nothing when old and new are equal and non-null.
     */
    public void firePropertyChange(String prop, Object old, Object newV)
    {
        changeSupport.firePropertyChange(prop, old, newV);
    }

    public int[] getIndices2()
    {
        return selectionDelegate.getSelectedIndices2();
    }
}
