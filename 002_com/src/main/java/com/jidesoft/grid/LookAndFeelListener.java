/*
 * Calls LookAndFeelRefresher.refreshEditors whenever a "lookAndFeel" property change arrives; all
 * other property changes are ignored.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class LookAndFeelListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
        if ("lookAndFeel".equals(evt.getPropertyName())) {
            LookAndFeelRefresher.refreshEditors();
        }
    }
}
