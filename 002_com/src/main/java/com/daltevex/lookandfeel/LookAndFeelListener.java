package com.daltevex.lookandfeel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener for changes in the L&F. Used by
 * {@link ClassLookAndFeel#ClassLookAndFeel(String, String, String, boolean)}.
 * 
 */
class LookAndFeelListener implements PropertyChangeListener {

    /**
     * One listener per action; it fires on every UIManager property change, not only on a switch
     * of the L&F.
     */
    final ClassLookAndFeel owner;

    LookAndFeelListener(ClassLookAndFeel owner) {
        this.owner = owner;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Keeps the toggle state in step with whichever L&F was installed, including by other
        // code.
        owner.setSelected(owner.isCurrent());
    }
}
