package com.jidesoft.combobox;

import com.jidesoft.plaf.UIDefaultsLookup;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.swing.JComponent;
import javax.swing.plaf.basic.ComboPopup;

/**
 * The accessibility context for an AbstractEditorComboBox. It exposes one action, toggling the
 * popup, and a read-only selection.
 */
public class AccessibleComboBox extends JComponent.AccessibleJComponent implements AccessibleAction, AccessibleSelection {

    /**
     * Creates the accessible context of the given combo box.
     *
     * @param abstractComboBox the abstract combo box
     */
    protected AccessibleComboBox(AbstractEditorComboBox abstractComboBox) {
        // AccessibleJComponent is an inner class of JComponent, so its constructor needs the combo
        // as the enclosing instance.
        abstractComboBox.super();
        combo = abstractComboBox;

    }

    /**
     * @return the number of Accessible children in the object. If all of the children of this object implement
     *         Accessible, than this method should return the number of children of this object.
     */
    @Override
    public int getAccessibleChildrenCount() {
        // Children come from the UI delegate when one is installed. Otherwise the JComponent
        // default applies.
        if (combo.ui != null) {
            return combo.ui.getAccessibleChildrenCount(combo);
        }
        else {
            return super.getAccessibleChildrenCount();
        }
    }

    /**
     * Return the nth Accessible child of the object.
     *
     * @param i zero-based index of child
     * @return the nth Accessible child of the object
     */
    @Override
    public Accessible getAccessibleChild(int i) {
        if (combo.ui != null) {
            return combo.ui.getAccessibleChild(combo, i);
        }
        else {
            return super.getAccessibleChild(i);
        }
    }

    /**
     * Gets the role of this object.
     *
     * @return an instance of AccessibleRole describing the role of the object
     */
    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.COMBO_BOX;
    }

    @Override
    public AccessibleAction getAccessibleAction() {
        return this;
    }

    // from interface AccessibleAction
    public String getAccessibleActionDescription(int i) {
        // Only action 0 exists. Any other index has no description and returns null.
        if (i == 0) {
            return UIDefaultsLookup.getString("ComboBox.togglePopupText");
        }
        else {
            return null;
        }
    }

    // from interface AccessibleAction
    public int getAccessibleActionCount() {
        return 1;
    }

    // from interface AccessibleAction
    public boolean doAccessibleAction(int i) {
        // Action 0 toggles the popup's visibility. Any other index does nothing and returns false.
        if (i == 0) {
            combo.setPopupVisible(!combo.isPopupVisible());
            return true;
        }
        return false;
    }

    @Override
    public AccessibleSelection getAccessibleSelection() {
        return this;
    }

    // from interface AccessibleSelection
    public int getAccessibleSelectionCount() {
        // The count is 1 whenever the combo reports a selected component, and 0 otherwise.
        if (combo.getSelectedComponent() != null) {
            return 1;
        }
        else {
            return 0;
        }
    }

    // from interface AccessibleSelection
    public Accessible getAccessibleSelection(int i) {
        ComboPopupPanel c = combo.getPopupComponent();
        if (c == null) {
            return null;
        }

        // The selection can be resolved only when the popup panel is also a ComboPopup. Index i is
        // then forwarded to its list's accessible selection, with null returned at each missing
        // link.
        if (c instanceof ComboPopup) {
            AccessibleContext ac = ((ComboPopup) c).getList().getAccessibleContext();
            if (ac == null) {
                return null;
            }
            AccessibleSelection as = ac.getAccessibleSelection();
            if (as == null) {
                return null;
            }
            return as.getAccessibleSelection(i);
        }
        return null;
    }

    // from interface AccessibleSelection
    public boolean isAccessibleChildSelected(int i) {
        // No child is reported as selected, and the selection mutators below have no effect.
        return false;
    }

    // from interface AccessibleSelection
    public void addAccessibleSelection(int i) {
    }

    // from interface AccessibleSelection
    public void removeAccessibleSelection(int i) {
    }

    // from interface AccessibleSelection
    public void clearAccessibleSelection() {
    }

    // from interface AccessibleSelection
    public void selectAllAccessibleSelection() {
    }

    final AbstractEditorComboBox combo;
    private AccessibleContextDelegate helper = null;
}
