// Stand-in for the commercial JIDE class com.jidesoft.wizard.AbstractWizardPage: one page of a
// WizardDialog. Its content is built on first show from createWizardContent(); setupWizardButtons()
// enables or disables the dialog's buttons through button events.
package com.jidesoft.wizard;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.ButtonEvent;
import com.jidesoft.dialog.ButtonNames;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class AbstractWizardPage extends AbstractDialogPage {
    private WizardDialog owner;
    private Image graphic;

    protected AbstractWizardPage() {
        super();
    }

    public AbstractWizardPage(String title) {
        super(title);
    }

    public AbstractWizardPage(String title, String description) {
        super(title, description);
    }

    public AbstractWizardPage(String title, Icon icon) {
        super(title, icon);
    }

    public AbstractWizardPage(String title, String description, Icon icon) {
        super(title, description, icon);
    }

    public abstract JComponent createWizardContent();

    public void lazyInitialize() {
        setLayout(new BorderLayout());
        JComponent content = createWizardContent();
        if (content != null) {
            add(content, BorderLayout.CENTER);
        }
    }

    /** By default a page can go back and forward; the dialog hides Back on the first page itself. */
    public void setupWizardButtons() {
        fireButtonEvent(ButtonEvent.ENABLE_BUTTON, ButtonNames.BACK);
        fireButtonEvent(ButtonEvent.ENABLE_BUTTON, ButtonNames.NEXT);
        fireButtonEvent(ButtonEvent.ENABLE_BUTTON, ButtonNames.FINISH);
    }

    /** How many of the first pages are listed in the dialog's left pane; 0 for all. */
    public int getLeftPaneItems() {
        return 0;
    }

    public Image getGraphic() {
        return graphic;
    }

    public void setGraphic(Image graphic) {
        this.graphic = graphic;
    }

    public WizardDialog getOwner() {
        return owner;
    }

    public void setOwner(WizardDialog owner) {
        this.owner = owner;
    }
}
