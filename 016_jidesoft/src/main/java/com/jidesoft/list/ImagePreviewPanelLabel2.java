/*
 * Label tied to an ImagePreviewPanel whose preferred size stays fixed regardless of its text.
 */
package com.jidesoft.list;

import java.awt.Dimension;

import javax.swing.JLabel;

class ImagePreviewPanelLabel2 extends JLabel {
    final ImagePreviewPanel owner;

    ImagePreviewPanelLabel2(ImagePreviewPanel panel, String s) {
        super(s);
        owner = panel;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(60, 12);
    }
}
