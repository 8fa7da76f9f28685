/*
 * Property listener that calls RendererManager.refreshUI whenever the changed property is
 * lookAndFeel; registerDefaults adds it to UIManager.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class LookAndFeelListener2 implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            if ("lookAndFeel".equals(evt.getPropertyName())) {
                RendererManager.refreshUI();
            }
        }
    }
