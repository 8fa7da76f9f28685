package com.jidesoft.k;

import java.beans.PropertyVetoException;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleValue;
import javax.swing.JComponent;

/**
 * <code>AccessibleOutlookTabs</code> implements accessibility
 * support for <code>OutlookTabs</code>; it exposes the collapsed
 * state of the pane as an accessible value.
 */
public class AccessibleOutlookTabs extends JComponent.AccessibleJComponent
        implements AccessibleValue {
    /**
     * The pane whose collapsed state and default name this object reports; it is set once, in the
     * constructor.
     */
    final OutlookTabs pane;

    /**
     * Get the name of this object.
     * @return the name
     */
    @Override
    public String getAccessibleName() {
        // A name set explicitly wins. Only when it is null is the pane's default name used. When
        // OutlookTabbedPane.guard is set, the stored name is returned as it is, even if it is
        // null.
        String aName = accessibleName;
        if ((!OutlookTabbedPane.guard)) {
            if (aName != null) {
                return accessibleName;
            } else {
                aName = pane.getDefaultAccessibleName();
            }
        }
        return aName;
    }

    /**
     * Get the AccessibleRole of this object.
     *
     * @return the role of this object
     */
    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.PANEL;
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
     * Get the value of this object as a Number: 1 when collapsed, otherwise 0.
     *
     * @return The value of an AccessibleValue
     * @see AccessibleValue#setCurrentAccessibleValue
     */
    public Number getCurrentAccessibleValue() {
        // Maps the collapsed flag onto 1 (collapsed) or 0 (expanded). Both branches below return
        // this same value.
        int result = (pane.isCollapsed()) ? 1 : 0;
        if ((!OutlookTabbedPane.guard)) {
            if (result == 1) {
                return 1;
            }
        }
        return result;
    }

    /**
     * Set the value of this object as a Number. An Integer of 0 expands
     * the pane, any other Integer collapses it, matching getCurrentAccessibleValue.
     *
     * @return True if the value was set.
     * @see AccessibleValue#setCurrentAccessibleValue
     */
    public boolean setCurrentAccessibleValue(Number n) {
        // Only Integer values are accepted. A Long or Double of 0 returns false and leaves the
        // pane untouched.
        boolean result = (n instanceof Integer);
        if ((!OutlookTabbedPane.guard)) {
            if (result) {
                try {
                    // An Integer of 0 expands the pane; any other Integer collapses it.
                    if (n.intValue() != 0) {
                        pane.setCollapsed(true);
                        if ((!OutlookTabbedPane.guard)) {
                            return true;
                        }
                    }
                    pane.setCollapsed(false);
                }
                catch (PropertyVetoException f) {
                }
                // A vetoed change is swallowed above, so true is returned even when the collapsed
                // state did not change.
                return true;
            }
        }
        return result;

    }

    /**
     * Get the minimum value of this object as a Number.
     *
     * @return The minimum value of an AccessibleValue.
     */
    public Number getMinimumAccessibleValue() {
        // The advertised range spans every int value, not just 0 and 1.
        return Integer.MIN_VALUE;
    }

    /**
     * Get the maximum value of this object as a Number.
     *
     * @return The maximum value of an AccessibleValue.
     */
    public Number getMaximumAccessibleValue() {
        return Integer.MAX_VALUE;
    }

/**
 * Constructs an <code>AccessibleOutlookTabs</code> object
 */
protected AccessibleOutlookTabs(OutlookTabs panel) {
    // AccessibleJComponent is a non-static inner class of JComponent, so the given pane has to be
    // named as its enclosing instance.
    panel.super();
    pane = panel;
}
  }
