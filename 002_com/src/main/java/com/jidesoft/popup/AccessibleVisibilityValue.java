package com.jidesoft.popup;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleValue;
import javax.swing.JComponent;

/**
 * Lets the visibility of the popup be controlled from an accessibility tool.
 */
public class AccessibleVisibilityValue extends JComponent.AccessibleJComponent implements AccessibleValue {
    final Popup owner;

    protected AccessibleVisibilityValue(Popup owner) {
        // Inner-class instance creation: the accessible context is bound to the given popup as its
        // enclosing component.
        owner.super();
        this.owner = owner;
    }

    /**
     * Get the accessible name of this object.
     *
     * @return the accessible name if set, else the name of the popup
     */
    @Override
    public String getAccessibleName() {
        // A name set explicitly takes precedence over the popup's own name.
        if (accessibleName != null) {
            return accessibleName;
        }
        else {
            return owner.getName();
        }
    }

    /**
     * Get the role of this object.
     *
     * @return an instance of AccessibleRole describing the role of the
     * object
     *
     * @see javax.accessibility.AccessibleRole
     */
    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.SWING_COMPONENT;
    }

    /**
     * Get the AccessibleValue associated with this object.  In the
     * implementation of the Java Accessibility API for this class,
     * return this object, which is responsible for implementing the
     * AccessibleValue interface on behalf of itself.
     *
     * @return this object
     */
    @Override
    public AccessibleValue getAccessibleValue() {
        return this;
    }

    /**
     * Get the value of this object as a Number: 1 if visible, else 0.
     *
     * @return value of the object
     *
     * @see javax.accessibility.AccessibleValue#getCurrentAccessibleValue
     */
    public Number getCurrentAccessibleValue() {
        // Returns 1 when visible and 0 when hidden; no other value is ever returned.
        if (isVisible()) {
            return 1;
        }
        else {
            return 0;
        }
    }

    /**
     * Set the value of this object as a Number.
     *
     * @return True if the value was set; else False
     *
     * @see javax.accessibility.AccessibleValue#setCurrentAccessibleValue
     */
    public boolean setCurrentAccessibleValue(Number n) {
        // Only Integer values are accepted; Long, Double and other Number types are rejected and
        // return false.
        if (n instanceof Integer) {
            // Note that 0 hides the popup and any other value makes it visible, matching
            // getCurrentAccessibleValue.
            if (n.intValue() != 0) {
                setVisible(true);
            }
            else {
                setVisible(false);
            }
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Get the minimum value of this object as a Number.
     *
     * @return Minimum value of the object
     *
     * @see javax.accessibility.AccessibleValue#getMinimumAccessibleValue
     */
    public Number getMinimumAccessibleValue() {
        // The range spans all int values, though getCurrentAccessibleValue only ever returns 0 or
        // 1.
        return Integer.MIN_VALUE;
    }

    /**
     * Get the maximum value of this object as a Number.
     *
     * @return Maximum value of the object
     *
     * @see javax.accessibility.AccessibleValue#getMaximumAccessibleValue
     */
    public Number getMaximumAccessibleValue() {
        return Integer.MAX_VALUE;
    }
}
