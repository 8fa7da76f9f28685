/*
 * Abstract list model that leaves element storage to subclasses and hands its selection methods to
 * an IndexSelectionModel built around this model. setAdjusting is the only method that raises an
 * event here. It sends a valueIsAdjusting property change through propertyChangeSupport, with this
 * model as source.
 */
package com.jidesoft.list;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.AbstractListModel;
import javax.swing.event.ListSelectionListener;

public abstract class SelectableListModel extends AbstractListModel implements IndexArrayProvider, SelectableListModel2
{
    /**
     * Built during field initialization with this passed in, so it exists before any constructor
     * body runs, subclass constructors included.
     */
    private IndexSelectionModel delegate = new IndexSelectionModel(this);
    protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public int[] getIndices()
    {
        return delegate.getIndices();
    }

    public void selectInterval(int index0, int index1)
    {
        delegate.selectInterval(index0, index1);
    }

    public void unselectInterval(int index0, int index1)
    {
        delegate.unselectInterval(index0, index1);
    }

    public void updateRange(int a, int b, int c, boolean d)
    {
        delegate.updateRange(a, b, c, d);
    }

    public void rebuildIndices()
    {
        delegate.rebuildIndices();
    }

    public void reset()
    {
        delegate.reset();
    }

    /**
     * No event fires when b equals the current flag; the delegate changes first, so a listener
     * calling isValueIsAdjusting during the event reads b.
     */
    public void setAdjusting(boolean b)
    {
        boolean oldAdjusting = isValueIsAdjusting();

        if (oldAdjusting == b)
        {
            return;
        }
        delegate.setAdjusting(b);

        // The booleans are boxed to Boolean, so PropertyChangeSupport compares them by value and
        // skips equal pairs.
        firePropertyChange("valueIsAdjusting", oldAdjusting, b);
    }

    public boolean isValueIsAdjusting()
    {
        return delegate.getValueIsAdjusting();
    }

    public int getSelectionMode()
    {
        return delegate.getSelectionMode();
    }

    public void setSelectionMode(int i)
    {
        delegate.setSelectionMode(i);
    }

    public int[] getSelectedIndices()
    {
        return delegate.getSelectedIndices();
    }

    public boolean isSelected(int i)
    {
        return delegate.isSelected(i);
    }

    public void addListSelectionListener(ListSelectionListener listSelectionListener)
    {
        delegate.addListSelectionListener(listSelectionListener);
    }

    public void removeListSelectionListener(ListSelectionListener listSelectionListener)
    {
        delegate.removeListSelectionListener(listSelectionListener);
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener x)
    {
        propertyChangeSupport.addPropertyChangeListener(x);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener x)
    {
        propertyChangeSupport.removePropertyChangeListener(x);
    }

    public void firePropertyChange(String prop, Object old, Object newV)
    {
        propertyChangeSupport.firePropertyChange(prop, old, newV);
    }

    public int[] getIndices2()
    {
        return delegate.getSelectedIndices2();
    }
}
