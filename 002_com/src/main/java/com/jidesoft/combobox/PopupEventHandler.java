/*
 * One listener serves mouse, motion, item and property events for the ch panel held in listPanel.
 * A mouse release commits the selected value of listPanel.a, motion and drags go on to
 * listPanel.q, item events pass the combo box's new selected index to listPanel.a(int), and
 * property changes of the combo box keep the list's model, renderer and orientation in step. The
 * only state is the listPanel reference.
 */
package com.jidesoft.combobox;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

class PopupEventHandler implements ItemListener, MouseListener, MouseMotionListener, PropertyChangeListener, Serializable {
    final ch listPanel;

    PopupEventHandler(ch listPanel) {
        this.listPanel = listPanel;
    }

    public void mouseClicked(MouseEvent mouseevent) {
    }

    public void mousePressed(MouseEvent mouseevent) {
    }

    /**
     * A release that another listener has already consumed is ignored, and a release on
     * listPanel.a itself commits its selected value and stops there.
     */
    public void mouseReleased(MouseEvent mouseevent) {
        boolean l = dh.l;
        Object obj = mouseevent;
        if (!l) {
            if (mouseevent.isConsumed()) return;
            obj = mouseevent.getSource();
            if (obj == listPanel.a) {
                listPanel.a(listPanel.a.getSelectedValue());
                return;
            }
        }
        // For any other source, the release point is tested against that component's bounds with
        // width and height each cut by one; a 100x20 source gives Rectangle(0, 0, 99, 19).
        Dimension dimension = ((Component) obj).getSize();
        Rectangle rectangle = new Rectangle(0, 0, dimension.width - 1, dimension.height - 1);
        if (!l) {
            if (!rectangle.contains(mouseevent.getPoint())) {
                // A release outside the source is mapped by listPanel.a(MouseEvent), and the
                // selection is committed only if the mapped point lies in the visible area of
                // listPanel.a.
                MouseEvent mouseevent1 = listPanel.a(mouseevent);
                Point point = mouseevent1.getPoint();
                Rectangle rectangle1 = new Rectangle();
                listPanel.a.computeVisibleRect(rectangle1);
                if (rectangle1.contains(point)) {
                    listPanel.a(listPanel.a.getSelectedValue());
                }
            }
            // Every unconsumed release that gets this far reaches listPanel.q.b, whether or not a
            // value was committed.
            listPanel.q.b(mouseevent);
        }
    }

    public void mouseEntered(MouseEvent mouseevent) {
    }

    public void mouseExited(MouseEvent mouseevent) {
    }

    /**
     * Unconsumed motion goes to listPanel.q.d, and unconsumed drags go to listPanel.q.c below.
     */
    public void mouseMoved(MouseEvent mouseevent) {
        if (!mouseevent.isConsumed())
            listPanel.q.d(mouseevent);
    }

    public void mouseDragged(MouseEvent mouseevent) {
        if (!mouseevent.isConsumed())
            listPanel.q.c(mouseevent);
    }

    public void propertyChange(PropertyChangeEvent propertychangeevent) {
        boolean l = dh.l;
        // The source is cast to JComboBox, so any other source throws ClassCastException.
        JComboBox jcombobox = (JComboBox) propertychangeevent.getSource();
        String s = propertychangeevent.getPropertyName();
        if (!l && "model".equals(s)) {
            ComboBoxModel comboboxmodel = (ComboBoxModel) propertychangeevent.getNewValue();
            // The new model replaces the list's model, and a visible panel is hidden so it cannot
            // go on showing the old items.
            listPanel.a.setModel(comboboxmodel);
            if (listPanel.isVisible()) {
                listPanel.setVisible(false);
            }
        }
        else if (!l && "renderer".equals(s)) {
            // The combo box's renderer is copied onto listPanel.a, and a visible panel is hidden
            // the same way.
            listPanel.a.setCellRenderer(jcombobox.getRenderer());
            if (!listPanel.isVisible()) return;
            listPanel.setVisible(false);
        }
        else if (l ? "model".equals(s) : "componentOrientation".equals(s)) {
            // Orientation is applied through the panel's component tree only when it differs from
            // the current one.
            ComponentOrientation componentorientation = (ComponentOrientation) propertychangeevent.getNewValue();
            if (componentorientation != listPanel.getComponentOrientation()) {
                listPanel.applyComponentOrientation(componentorientation);
            }
        }
    }

    public void itemStateChanged(ItemEvent itemevent) {
        Object obj = itemevent;
        if (!dh.l) {
            // Only SELECTED events (value 1) pass, so each selection change calls listPanel.a(int)
            // once; the index may be -1 when nothing is selected.
            if (itemevent.getStateChange() != 1) return;
            obj = itemevent.getSource();
        }
        JComboBox jcombobox = (JComboBox) obj;
        int i = jcombobox.getSelectedIndex();
        listPanel.a(i);
    }
}
