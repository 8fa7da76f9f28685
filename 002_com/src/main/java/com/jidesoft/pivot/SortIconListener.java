/*
 * Keeps the header column's sort label icon in step with sort property changes. An "ascending"
 * change picks the ascending or descending icon from the new Boolean value. A "sortBy" change with
 * a non-null value clears the icon. A "sortOrder" change maps Integer 1 to the ascending icon, -1
 * to the descending icon and 0 to no icon, and ignores other values. Nothing is changed while
 * sortLabel is null.
 */
package com.jidesoft.pivot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

class SortIconListener implements PropertyChangeListener {
    final HeaderColumn owner;

    SortIconListener(HeaderColumn owner) {
        this.owner = owner;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        boolean enableSharedInstance = PivotNode.mode != 0;
        boolean matches = "ascending".equals(evt.getPropertyName());
        if (!enableSharedInstance) {
            if (matches) {
                JLabel label = this.owner.sortLabel;
                if (label == null) {
                    return;
                }

                // Boolean.TRUE.equals treats a null or non-Boolean new value as descending.
                label.setIcon(Boolean.TRUE.equals(evt.getNewValue()) ? this.owner.ascendingIcon : this.owner.descendingIcon);
                return;
            }

            matches = "sortBy".equals(evt.getPropertyName());
        }

        if (!enableSharedInstance) {
            if (matches) {
                if (this.owner.sortLabel == null) {
                    return;
                }

                Object newValue = evt.getNewValue();
                if (newValue == null) {
                    // A null sortBy value leaves the icon as it is.
                    return;
                }

                this.owner.sortLabel.setIcon(null);
                return;
            }

            matches = "sortOrder".equals(evt.getPropertyName());
        }

        if (matches) {
            Object value = this.owner.sortLabel;
            if (!enableSharedInstance) {
                if (value == null) {
                    return;
                }

                value = evt.getNewValue();
            }

            // Only Integer values are used; anything else ends handling.
            int sortOrder = value instanceof Integer ? 1 : 0;
            if (!enableSharedInstance) {
                if (sortOrder == 0) {
                    return;
                }

                sortOrder = (Integer) value;
            }

            // Case -1 jumps past the ascending step to the descending icon. Case 1 leaves only the
            // inner block and sets the ascending icon. Case 0 clears the icon and returns.
            useDescendingIcon:
            {
                useAscendingIcon:
                {
                    if (!enableSharedInstance) {
                        switch (sortOrder) {
                            case -1:
                                break useDescendingIcon;
                            case 0:
                                this.owner.sortLabel.setIcon(null);
                                break;
                            case 1:
                                break useAscendingIcon;
                            default:
                                return;
                        }
                    }

                    if (!enableSharedInstance) {
                        return;
                    }
                }

                this.owner.sortLabel.setIcon(this.owner.ascendingIcon);
                if (!enableSharedInstance) {
                    return;
                }
            }

            this.owner.sortLabel.setIcon(this.owner.descendingIcon);
        }
    }
}
