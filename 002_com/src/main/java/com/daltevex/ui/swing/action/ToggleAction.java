package com.daltevex.ui.swing.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Base class for any toggling action, such as JToggleButton or JCheckBox.
 * <p/>
 * The selection state is kept under the {@code "STATE"} key.
 */
public class ToggleAction extends AbstractAction {

    public ToggleAction(String name) {
        this(name, false);
    }

    public ToggleAction(String name, Icon icon) {
        this(name, icon, false);
    }

    public ToggleAction() {
        this(false);
    }

    /**
     * Creates an {@code Action} with a name. The result will not have an icon.
     *
     * @param name     the name (used for toolbar button)
     * @param selected the initial selection state
     */
    public ToggleAction(String name, boolean selected) {
        super(name);
        setSelected(selected);
    }

    /**
     * Creates an {@code Action} with a name and an icon.
     *
     * @param name     the name (used for toolbar button)
     * @param icon     the icon
     * @param selected the initial selection state
     */
    public ToggleAction(String name, Icon icon, boolean selected) {
        super(name, icon);
        setSelected(selected);
    }

    /**
     * Creates an {@code Action} without a name or an icon.
     *
     * @param selected the initial selection state
     */
    public ToggleAction(boolean selected) {
        setSelected(selected);
    }

    /**
     * Returns whether the item is selected.
     *
     * @return {@code true} if this checkbox is selected, {@code false} otherwise
     */
    public boolean isSelected() {
        // Compared by reference to Boolean.TRUE; setSelected only stores the shared constants.
        if (getValue("STATE") == Boolean.TRUE) {
            return true;
        }
        return false;
    }

    /**
     * Sets whether the item is selected.
     *
     * @param selected sets the selection state of the checkbox
     */
    public void setSelected(boolean selected) {
        // Only a real change is stored, so listeners fire once per change.
        if (isSelected() != selected) {
            putValue("STATE", selected ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        // Each call flips the state.
        setSelected(!isSelected());
    }

}
