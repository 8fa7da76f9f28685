package com.jidesoft.pivot;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PanelDialog;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JComponent;

/**
 * Dialog that shows the panel and the buttons created by a <code>HeaderModel</code>.
 */
class PivotDialog extends PanelDialog {
    /**
     * Public, static and mutable, so a change is shared by every dialog.
     */
    public static int DEFAULT_SIZE = 100; 
    /**
     * Supplies both the content panel and the button panel. It must be non-null by the time either
     * is created.
     */
    private HeaderModel model;
    private PivotDialogPanel contentPanel;

    /**
     * Constructs a new <code>PivotDialog</code> object with
     * the specified <code>Frame</code> as its owner.
     * The dialog will use the specified <code>HeaderModel</code> when displaying
     * the UI in <code>createContentPanel</code> and creating buttons in
     * <code>createButtonPanel</code>. The dialog will have the title of <code>title</code>.
     *
     * @param owner the <code>Frame</code> from which the custom
     *              dialog is displayed
     * @param model the <code>HeaderModel</code> used by the dialog to
     *              display UI and provide buttons
     * @param title the <code>String</code> to use for the dialog title
     */
    public PivotDialog(Frame owner, HeaderModel model,  String title) {
        super(owner, title);
        this.model = model;
    }

    /**
     * Constructs a new <code>PivotDialog</code> object with
     * the specified <code>Dialog</code> as its owner.
     * <p>The dialog will use the specified <code>HeaderModel</code> when displaying
     * the UI in <code>createContentPanel</code> and creating buttons in
     * <code>createButtonPanel</code>. The dialog will have the title of <code>title</code>.
     *
     * @param owner the <code>Dialog</code> from which the custom
     *              dialog is displayed
     * @param model the <code>HeaderModel</code> used by the dialog to
     *              display UI and provide buttons
     * @param title the <code>String</code> to use for the dialog title
     */
    public PivotDialog(Dialog owner, HeaderModel model, String title) {
        super(owner, title);
        this.model = model;
    }

    /**
     * This dialog has no banner.
     *
     * @return null.
     */
    @Override
    public JComponent createBannerPanel() {
        return null;
    }

    /**
     * Creates the content panel from the model and focuses its title component initially.
     *
     * @return the content panel of the dialog
     */
    @Override
    public JComponent createContentPanel() {
        // contentPanel stays null until this runs, so getContentPanel returns null before the
        // content is built. Whatever getTitle returns becomes the initially focused component.
        contentPanel = model.createPanel();
        setInitFocusedComponent(contentPanel.getTitle());
        return contentPanel;
    }
    
    @Override
    public ButtonPanel createButtonPanel() {
        // The model receives this dialog when building the buttons.
        return model.createButtonPanel(this);
    }

    /**
     * Gets the content panel.
     *
     * @return the content panel.
     */
    public PivotDialogPanel getContentPanel() {
        return contentPanel;
    }
}
