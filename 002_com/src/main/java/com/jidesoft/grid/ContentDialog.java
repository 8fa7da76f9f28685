/*
 * A standard dialog with no banner and OK and Cancel buttons whose body is a content panel the
 * caller supplies. Either constructor passes its owner frame or dialog and its title string
 * straight to the superclass.
 */
package com.jidesoft.grid;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JComponent;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.panel.ContentPanel;

public class ContentDialog extends StandardDialog implements GridMarker {
    /**
     * Held from construction and returned as is by createContentPanel, so the dialog body is the
     * caller's own panel instance.
     */
    private ContentPanel contentPanel;

    public ContentDialog(Frame owner, String filterName, ContentPanel contentPanel) {
        super(owner, filterName);
        this.contentPanel = contentPanel;
    }

    public ContentDialog(Dialog owner, String filterName, ContentPanel contentPanel) {
        super(owner, filterName);
        this.contentPanel = contentPanel;
    }

    @Override
    public JComponent createBannerPanel() {
        return null;
    }

    @Override
    public JComponent createContentPanel() {
        return contentPanel;
    }

    @Override
    public ButtonPanel createButtonPanel() {
        return super.createOKCancelButtonPanel();
    }
}
