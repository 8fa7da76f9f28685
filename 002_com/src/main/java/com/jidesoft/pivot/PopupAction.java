/*
 * Opens or closes the header column's filter popup. If a popup is showing it is hidden. Otherwise
 * the combo box is attached to the column and a popup panel is built from the column's possible
 * values. A new popup is then created with a size listener and the last remembered size, and the
 * panel is installed, widened to the column when stretch-to-fit is set. The popup is shown at the
 * panel's popup location.
 */
package com.jidesoft.pivot;

import com.jidesoft.combobox.ComboPopupPanel;
import com.jidesoft.swing.ComponentUtils;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.border.Border;

class PopupAction extends AbstractAction {
    final HeaderColumn owner;

    PopupAction(HeaderColumn owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        boolean enableSharedInstance = PivotNode.mode != 0;
        if (!enableSharedInstance) {
            if (this.owner.isPopupVisible()) {
                this.owner.hidePopup();
                if (!enableSharedInstance) {
                    // A second trigger while open only closes the popup.
                    return;
                }
            }

            this.owner.comboBox.attachTo(this.owner);
        }

        Object[] values = this.owner.getPossibleValues();
        ComboPopupPanel panel = this.owner.createPopupPanel(this.owner.comboBox, this.owner.node, values);
        // Copies the column's doNotCancelPopup value onto the panel as a client property.
        ComponentUtils.putClientProperty(panel, "doNotCancelPopup", this.owner.doNotCancelPopupValue);
        this.owner.requestFocus();
        // A fresh popup is created on every open and stored on the column, where hidePopup and
        // PopupSizeListener reach it.
        this.owner.popup = this.owner.createPopup();
        // PopupSizeListener stores the size on close; the popupSize check below applies it on the
        // next open.
        this.owner.popup.addPopupMenuListener(new PopupSizeListener(this));
        this.owner.popup.setOwner(this.owner.popupOwner);
        if (!enableSharedInstance) {
            if (this.owner.popupSize != null) {
                this.owner.popup.setPreferredSize(this.owner.popupSize);
            }
        }

        this.owner.installPopupContent(this.owner.popup, panel);
        boolean preferredWidth = panel.isStretchToFit();
        boolean visible = preferredWidth;
        if (!enableSharedInstance) {
            if (preferredWidth) {
                Dimension size = panel.getContentSize();
                // Widening happens only when the content width differs from the column width.
                if (size.width != this.owner.getWidth()) {
                    int borderWidth = 0;
                    Border border = this.owner.popup.getPopupBorder();
                    if (border != null) {
                        Insets inset = border.getBorderInsets(panel);
                        borderWidth = inset.left + inset.right;
                    }

                    // The content keeps its own width if larger, else fills the column minus the
                    // popup border. Example: column 120, insets 2 and 2, content 90 give 116.
                    int width = Math.max(panel.getContentSize().width, this.owner.getWidth() - borderWidth);
                    panel.setPreferredSize(new Dimension(width, panel.getPreferredSize().height));
                }
            }

            // From here the flag means the new popup is already visible; in that case it falls
            // through to hide and discard it.
            visible = this.owner.popup.isPopupVisible();
        }

        if (!visible) {
            Point point = this.owner.getPopupLocation(panel);
            if (!enableSharedInstance) {
                if (panel.getDefaultFocusComponent() != null) {
                    this.owner.popup.setDefaultFocusComponent(panel.getDefaultFocusComponent());
                }

                // The owner is reset to the panel's popup owner before showing, replacing the one
                // set above.
                this.owner.popup.setOwner(panel.getPopupOwner());
                this.owner.popup.showPopup(point.x, point.y, this.owner.popupOwner);
                return;
            }
        }

        this.owner.hidePopup();
        this.owner.popup = null;
    }
}
