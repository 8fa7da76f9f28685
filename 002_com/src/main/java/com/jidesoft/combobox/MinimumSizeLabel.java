/*
 * Text label whose preferred size is raised to at least the owner's minimumWidth and
 * minimumHeight.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.TextLabel;

import java.awt.Dimension;

class MinimumSizeLabel extends TextLabel {
    final CalendarPanel owner;

    MinimumSizeLabel(CalendarPanel owner, String text) {
        super(text);
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize() {
        final Dimension size = super.getPreferredSize();
        // Each dimension is raised on its own: a 30 by 40 label with minimums of 50 by 20 becomes
        // 50 by 40.
        if (size.width < owner.minimumWidth) {
            size.width = owner.minimumWidth;
        }
        if (size.height < owner.minimumHeight) {
            size.height = owner.minimumHeight;
        }
        return size;
    }
}
