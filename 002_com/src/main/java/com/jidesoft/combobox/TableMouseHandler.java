/*
 * Handles mouse and property events for the popup table. A mouse release commits the selected
 * row's value. Moves, drags and releases that do not come from the table are passed to the panel's
 * rollover handler, so the selection follows the pointer. Presses, clicks, enters and exits do
 * nothing. A new model is put on the popup table and the popup is hidden, and a change of
 * component orientation is copied onto the panel.
 */
package com.jidesoft.combobox;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class TableMouseHandler implements MouseListener, MouseMotionListener, PropertyChangeListener, Serializable {
    final TableComboBoxPopupPanel owner;

    TableMouseHandler(TableComboBoxPopupPanel owner) {
        this.owner=owner;
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {

        // A release on the table itself commits the value and returns before the rollover handler
        // runs.
        if(e.getSource() == owner.table) {
            owner.setSelectedValue(owner.getValueAtRow(owner.table.getSelectedRow()));
            return;
        }

        Dimension size = ((Component) e.getSource()).getSize();
        // For other sources, the bounds are the source's own area shrunk by one pixel at the right
        // and bottom. A release outside them is converted to table coordinates and commits only if
        // it falls inside the table's visible rectangle.
        Rectangle bounds = new Rectangle(0, 0, size.width - 1, size.height - 1);
        if (!bounds.contains(e.getPoint())) {
            MouseEvent m = owner.convertMouseEvent(e);
            Point pt = m.getPoint();
            Rectangle r = new Rectangle();
            owner.table.computeVisibleRect(r);
            if (r.contains(pt)) {
                owner.setSelectedValue(owner.getValueAtRow(owner.table.getSelectedRow()));
            }
        }
        // This runs for every release that does not come from the table, whether or not a value
        // was committed.
        owner.mouseRollover.handleMouseReleased(e);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        owner.mouseRollover.handleMouseMoved(e);
    }

    public void mouseDragged(MouseEvent e) {
        owner.mouseRollover.handleMouseDragged(e);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // The event is expected to come from a table
        JTable source = (JTable) evt.getSource();
        String propertyName = evt.getPropertyName();

        if ("model".equals(propertyName)) {
            TableModel model = (TableModel) evt.getNewValue();
            owner.table.setModel(model);
            // The popup is hidden so it does not stay open over rows from the old model.
            if (owner.isVisible())
                owner.setVisible(false);
            return;
        }
        if (!"componentOrientation".equals(propertyName)) return;

        ComponentOrientation newComponentOrientation = (ComponentOrientation)evt.getNewValue();
        // The orientation is set only when it differs, so the panel does not fire a property
        // change that does nothing.
        if(newComponentOrientation != owner.getComponentOrientation()) {        
            owner.setComponentOrientation(newComponentOrientation);
        }
    }

}
