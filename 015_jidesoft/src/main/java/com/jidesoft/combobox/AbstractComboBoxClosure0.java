package com.jidesoft.combobox;

import java.beans.PropertyChangeEvent;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Mirrors action property changes onto a combo box.
 */
class AbstractComboBoxClosure0
    extends a
{
    AbstractComboBoxClosure0(AbstractComboBox box, JComponent component, Action action) {
        super(component, action);
        this.comboBox = box;
    }

    /**
     * This method gets called when a bound property is changed.
     * @param evt A PropertyChangeEvent object describing the event source and the property that has changed.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        Object target = this.getTarget();
        // A null target means the combo box is no longer reachable, so this listener detaches
        // itself from the source action and stops handling further changes.
        if (target == null) {
            ((Action) evt.getSource()).removePropertyChangeListener(this);
            return;
        }
        JComboBox cb = (JComboBox) target;
        String propertyName = evt.getPropertyName();
        // Only the tooltip and enabled state are mirrored from the action onto the combo box; all
        // other properties are ignored.
        if (evt.getPropertyName().equals("ShortDescription")) {
            cb.setToolTipText((String) evt.getNewValue());
        } else if (propertyName.equals("enabled")) {
            // Auto-unboxing in setEnabled throws if the new value is null.
            Boolean enabled = (Boolean) evt.getNewValue();
            cb.setEnabled(enabled);
            cb.repaint();
        }
    }

    private final AbstractComboBox comboBox;
}
