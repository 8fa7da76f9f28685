/*
 * Adapts a JList inside a JScrollPane to the row-margin contract. The row count comes from the
 * list model, and row geometry comes from the list's cell bounds and locations. Positions passed
 * in and returned are relative to the top of the visible area, found through getViewPosition.
 * installListeners adds model listeners so the margin hears about data changes and model swaps,
 * and uninstallListeners removes them before the base listeners.
 */
package com.jidesoft.margin;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * An implementation of RowMarginSupport for the rows of a JList.
 */
public class ListRowMarginSupport extends AbstractRowMarginSupport {
    protected JList _list;

    /**
     * Created once on the first install and reused, so the same instance can later be removed and
     * moved from an old model to a new one.
     */
    private ListDataListener listDataListener;
    private PropertyChangeListener modelPropertyListener;

    public ListRowMarginSupport(JList list, JScrollPane scrollPane) {
        super(scrollPane);
        _list = list;
    }

    public int getRowCount() {
        return _list.getModel().getSize();
    }

    public void scrollTo(int anchorPos, int currentPos, boolean isSelect) {
        if (isSelect) {
            // Normalizes the range so argument order does not matter: scrollTo(7, 3, true) selects
            // rows 3 to 7.
            _list.getSelectionModel().setSelectionInterval(Math.min(anchorPos, currentPos), Math.max(anchorPos, currentPos));
        }
        // We might need to auto-scroll.
        Rectangle bounds = _list.getCellBounds(currentPos, currentPos);
        if (bounds != null) {
            _list.scrollRectToVisible(bounds);
        }
    }

    public int getRowHeight(int row) {
        Rectangle r = _list.getCellBounds(row, row);
        // Returns -1 when the row has no cell, which makes the margin skip it.
        return r == null ? -1 : r.height;
    }

    public int positionToRow(int pos) {
        int top = getViewPosition();
        // Adds the view top to turn a margin y into a list y: top 200 and pos 30 query y 230. An
        // empty list gives -1.
        return _list.locationToIndex(new Point(0, top + pos));
    }

    public int rowToPosition(int row) {
        Point pt = _list.indexToLocation(row);
        if (pt != null) {
            int top = getViewPosition();
            return pt.y - top;
        } else {
            // Sentinel for a row that has no location.
            return Integer.MIN_VALUE;
        }
    }

    @Override
    public void installListeners(final RepaintCallback repaintCallback, final ModelChangedCallback modelChangedCallback) {
        super.installListeners(repaintCallback, modelChangedCallback);
        // Without a model callback, only the base scroll-bar repaint listener is installed.
        if (modelChangedCallback == null) {
            return;
        }

        if (listDataListener == null) {
            listDataListener = new ListDataListener() {
                public void intervalAdded(ListDataEvent e) {
                    modelChangedCallback.modelChanged(e);
                }

                public void intervalRemoved(ListDataEvent e) {
                    modelChangedCallback.modelChanged(e);
                }

                public void contentsChanged(ListDataEvent e) {
                    modelChangedCallback.modelChanged(e);
                }
            };
        }

        if (modelPropertyListener == null) {
            modelPropertyListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    // When the list gets a new model, the data listener moves from the old model
                    // to the new one, and the swap is then reported as a model change.
                    Object oldValue = evt.getOldValue();
                    if (oldValue instanceof ListModel) {
                        ((ListModel) oldValue).removeListDataListener(listDataListener);
                    }
                    Object newValue = evt.getNewValue();
                    if (newValue instanceof ListModel) {
                        ((ListModel) newValue).addListDataListener(listDataListener);
                    }
                    modelChangedCallback.modelChanged(evt);
                }
            };
        }

        // Only the "model" property is watched, so other list property changes do not reach the
        // callback.
        _list.addPropertyChangeListener("model", modelPropertyListener);
        _list.getModel().addListDataListener(listDataListener);
    }

    @Override
    public void uninstallListeners(RepaintCallback repaintCallback, ModelChangedCallback modelChangedCallback) {
        // The null checks let uninstall run safely even when install never created the listeners.
        if (modelPropertyListener != null) {
            _list.removePropertyChangeListener("model", modelPropertyListener);
        }
        if (listDataListener != null) {
            _list.getModel().removeListDataListener(listDataListener);
        }
        super.uninstallListeners(repaintCallback, modelChangedCallback);
    }
}
