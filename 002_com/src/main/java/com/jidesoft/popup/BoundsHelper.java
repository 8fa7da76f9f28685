/*
 * Resizable whose resizing callback passes each new x, y, width and height straight to the
 * BoundsPanel, so the panel's bounds change as the resize happens.
 */
package com.jidesoft.popup;

import com.jidesoft.swing.Resizable;

import javax.swing.JComponent;

class BoundsHelper extends Resizable {
    final BoundsPanel owner;

    BoundsHelper(BoundsPanel boundsPanel, JComponent component) {
        super(component);
        owner = boundsPanel;
    }

    @Override
    public void resizing(int id, int x, int y, int width, int height) {
        owner.setBounds(x, y, width, height);
    }
}
