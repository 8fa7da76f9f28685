/*
 * Multiline label tied to an ImagePreviewPanel; its preferred size is fixed at 60 by 20, ignoring
 * the extent of its text.
 */
package com.jidesoft.list;

import com.jidesoft.swing.MultilineLabel;

import java.awt.Dimension;

class ImagePreviewPanelMultilineLabel extends MultilineLabel {
    final ImagePreviewPanel owner;

    ImagePreviewPanelMultilineLabel(ImagePreviewPanel panel, String s) {
        super(s);
        owner = panel;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(60, 20);
    }
}
