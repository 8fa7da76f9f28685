/*
 * Gives a calendar panel component a one-pixel matte border coloured with the look and feel's
 * TextField.foreground, rebuilt on every property change the component fires; the event supplies
 * both the component and its orientation.
 */
package com.jidesoft.combobox;

import com.jidesoft.plaf.UIDefaultsLookup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.MatteBorder;

class BorderUpdateListener implements PropertyChangeListener {
    BorderUpdateListener(CalendarPanel combo) {
        this.combo = combo;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        JComponent component = (JComponent) evt.getSource();

        // the line goes on the trailing side of the component
        boolean leftToRight = ((JComponent) evt.getSource()).getComponentOrientation().isLeftToRight();
        // Left-to-right puts the line on the right (insets 0,0,0,1); right-to-left puts it on the
        // left (insets 0,1,0,0).
        if (!ComboPopupPanel.skipChecks) {
            if (leftToRight) {
                final MatteBorder border = BorderFactory.createMatteBorder(0, 0, 0, 1, UIDefaultsLookup.getColor("TextField.foreground"));
                component.setBorder(border);
            } else {
                final MatteBorder border = BorderFactory.createMatteBorder(0, 1, 0, 0, UIDefaultsLookup.getColor("TextField.foreground"));
                component.setBorder(border);
            }
        } else {
            // With ComboPopupPanel.skipChecks set, the left inset is always 1 and the top inset is
            // 1 only for left-to-right, so left-to-right gives insets 1,1,0,0.
            final MatteBorder border = BorderFactory.createMatteBorder(leftToRight ? 1 : 0, 1, 0, 0, UIDefaultsLookup.getColor("TextField.foreground"));
            component.setBorder(border);
        }
    }

    final CalendarPanel combo;
}
