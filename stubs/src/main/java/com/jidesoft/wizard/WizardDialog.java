// Stand-in for the commercial JIDE class com.jidesoft.wizard.WizardDialog: a StandardDialog that
// shows the pages of a PageList one at a time, with a banner (page title and description) and
// Back / Next / Finish / Cancel buttons. The pages switch the buttons on and off by button events.
package com.jidesoft.wizard;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonEvent;
import com.jidesoft.dialog.ButtonNames;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.ButtonResources;
import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageList;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class WizardDialog extends StandardDialog {
    private PageList pageList;
    private AbstractDialogPage currentPage;
    private final CardLayout cards = new CardLayout();
    private final JPanel cardPanel = new JPanel(cards);
    private BannerPanel bannerPanel;
    private ButtonPanel buttonPanel;
    private final JButton backButton = new JButton();
    private final JButton nextButton = new JButton();
    private final JButton finishButton = new JButton();
    private final JButton cancelButton = new JButton();
    private final JButton helpButton = new JButton();
    private Action backAction;
    private Action nextAction;
    private Action finishAction;
    private Action cancelAction;
    private Action helpAction;
    private boolean componentsReady;

    public WizardDialog() throws HeadlessException {
        this((Frame) null, "", true);
    }

    public WizardDialog(Frame owner) throws HeadlessException {
        this(owner, "", true);
    }

    public WizardDialog(Frame owner, String title) throws HeadlessException {
        this(owner, title, true);
    }

    public WizardDialog(Frame owner, String title, boolean modal) throws HeadlessException {
        super(owner, title, modal);
        initActions();
    }

    public WizardDialog(Dialog owner, String title) throws HeadlessException {
        this(owner, title, true);
    }

    public WizardDialog(Dialog owner, String title, boolean modal) throws HeadlessException {
        super(owner, title, modal);
        initActions();
    }

    private void initActions() {
        ResourceBundle r = ButtonResources.getResourceBundle(Locale.getDefault());
        setBackAction(new AbstractAction(r.getString("Button.back")) {
            public void actionPerformed(ActionEvent e) {
                back();
            }
        });
        setNextAction(new AbstractAction(r.getString("Button.next")) {
            public void actionPerformed(ActionEvent e) {
                next();
            }
        });
        setFinishAction(new AbstractAction(r.getString("Button.finish")) {
            public void actionPerformed(ActionEvent e) {
                setDialogResult(RESULT_AFFIRMED);
                setVisible(false);
            }
        });
        setCancelAction(new AbstractAction(r.getString("Button.cancel")) {
            public void actionPerformed(ActionEvent e) {
                setDialogResult(RESULT_CANCELLED);
                setVisible(false);
            }
        });
        backButton.setName(ButtonNames.BACK);
        nextButton.setName(ButtonNames.NEXT);
        finishButton.setName(ButtonNames.FINISH);
        cancelButton.setName(ButtonNames.CANCEL);
        helpButton.setName(ButtonNames.HELP);
        helpButton.setVisible(false);
    }

    public JComponent createBannerPanel() {
        bannerPanel = new BannerPanel("", "");
        return bannerPanel;
    }

    public JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(cardPanel, BorderLayout.CENTER);
        return panel;
    }

    public ButtonPanel createButtonPanel() {
        buttonPanel = new ButtonPanel();
        buttonPanel.addButton(backButton, ButtonPanel.AFFIRMATIVE_BUTTON);
        buttonPanel.addButton(nextButton, ButtonPanel.AFFIRMATIVE_BUTTON);
        buttonPanel.addButton(finishButton, ButtonPanel.AFFIRMATIVE_BUTTON);
        buttonPanel.addButton(cancelButton, ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(helpButton, ButtonPanel.HELP_BUTTON);
        return buttonPanel;
    }

    public PageList getPageList() {
        return pageList;
    }

    /**
     * Takes the pages and wires their button events to the buttons. The first page is shown (and
     * gets its page events) once the dialog is packed or shown, not here.
     */
    public void setPageList(PageList list) {
        pageList = list;
        cardPanel.removeAll();
        for (int i = 0; i < list.getPageCount(); i++) {
            AbstractDialogPage page = list.getPage(i);
            if (page instanceof AbstractWizardPage) {
                ((AbstractWizardPage) page).setOwner(this);
            }
            page.addButtonListener(new com.jidesoft.dialog.ButtonListener() {
                public void buttonEventFired(ButtonEvent e) {
                    applyButtonEvent(e);
                }
            });
            cardPanel.add(page, String.valueOf(i));
        }
        currentPage = null;
        if (componentsReady && list.getPageCount() > 0) {
            setCurrentPage(list.getPage(0));
        }
    }

    /** Builds the panes on first pack or show, then shows the first page. */
    protected void initComponents() {
        super.initComponents();
        componentsReady = true;
        if (currentPage == null && pageList != null && pageList.getPageCount() > 0) {
            setCurrentPage(pageList.getPage(0));
        }
    }

    private void applyButtonEvent(ButtonEvent e) {
        AbstractButton button = buttonByName(e.getButtonName());
        if (button == null) {
            return;
        }
        switch (e.getID()) {
            case ButtonEvent.SHOW_BUTTON: button.setVisible(true); break;
            case ButtonEvent.HIDE_BUTTON: button.setVisible(false); break;
            case ButtonEvent.ENABLE_BUTTON: button.setEnabled(true); break;
            case ButtonEvent.DISABLE_BUTTON: button.setEnabled(false); break;
            case ButtonEvent.CHANGE_BUTTON_TEXT: button.setText(e.getUserObject()); break;
            case ButtonEvent.CHANGE_BUTTON_TOOLTIP: button.setToolTipText(e.getUserObject()); break;
            case ButtonEvent.CHANGE_BUTTON_FOCUS: button.requestFocusInWindow(); break;
            case ButtonEvent.SET_DEFAULT_BUTTON:
                if (button instanceof JButton) {
                    getRootPane().setDefaultButton((JButton) button);
                }
                break;
            default: break;
        }
    }

    public AbstractButton buttonByName(String name) {
        if (ButtonNames.BACK.equals(name)) return backButton;
        if (ButtonNames.NEXT.equals(name)) return nextButton;
        if (ButtonNames.FINISH.equals(name)) return finishButton;
        if (ButtonNames.CANCEL.equals(name)) return cancelButton;
        if (ButtonNames.HELP.equals(name)) return helpButton;
        return null;
    }

    public AbstractDialogPage getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String title) {
        if (pageList != null) {
            AbstractDialogPage page = pageList.getPageByFullTitle(title);
            if (page != null) {
                setCurrentPage(page);
            }
        }
    }

    /** Closes the shown page and opens the given one, with its content built and buttons set up. */
    public void setCurrentPage(AbstractDialogPage page) {
        if (page == currentPage || pageList == null) {
            return;
        }
        AbstractDialogPage old = currentPage;
        if (old != null) {
            old.firePageEvent(PageEvent.PAGE_CLOSING);
            if (!old.allowClosing()) {
                return;
            }
        }
        int index = indexOf(page);
        if (index < 0) {
            return;
        }
        page.initialize();
        currentPage = page;
        pageList.setCurrentPage(page);
        cards.show(cardPanel, String.valueOf(index));
        if (bannerPanel != null) {
            bannerPanel.setTitle(page.getTitle());
            bannerPanel.setSubtitle(page.getDescription());
        }
        backButton.setEnabled(index > 0);
        nextButton.setEnabled(index < pageList.getPageCount() - 1);
        finishButton.setEnabled(true);
        if (old != null) {
            old.firePageEvent(PageEvent.PAGE_CLOSED);
        }
        if (page instanceof AbstractWizardPage) {
            ((AbstractWizardPage) page).setupWizardButtons();
        }
        page.firePageEvent(PageEvent.PAGE_OPENED);
    }

    private int indexOf(AbstractDialogPage page) {
        for (int i = 0; i < pageList.getPageCount(); i++) {
            if (pageList.getPage(i) == page) {
                return i;
            }
        }
        return -1;
    }

    /** The next enabled page after the current one, or null. */
    public AbstractDialogPage getNextPage() {
        for (int i = indexOf(currentPage) + 1; i < pageList.getPageCount(); i++) {
            if (pageList.getPage(i).isPageEnabled()) {
                return pageList.getPage(i);
            }
        }
        return null;
    }

    public AbstractDialogPage getPreviousPage() {
        for (int i = indexOf(currentPage) - 1; i >= 0; i--) {
            if (pageList.getPage(i).isPageEnabled()) {
                return pageList.getPage(i);
            }
        }
        return null;
    }

    public void next() {
        AbstractDialogPage page = getNextPage();
        if (page != null) {
            setCurrentPage(page);
        }
    }

    public void back() {
        AbstractDialogPage page = getPreviousPage();
        if (page != null) {
            setCurrentPage(page);
        }
    }

    public Action getBackAction() { return backAction; }
    public void setBackAction(Action a) { backAction = a; backButton.setAction(a); }
    public Action getNextAction() { return nextAction; }
    public void setNextAction(Action a) { nextAction = a; nextButton.setAction(a); }
    public Action getFinishAction() { return finishAction; }
    public void setFinishAction(Action a) { finishAction = a; finishButton.setAction(a); }
    public Action getCancelAction() { return cancelAction; }
    public void setCancelAction(Action a) {
        cancelAction = a;
        cancelButton.setAction(a);
        setDefaultCancelAction(a);
    }
    public Action getHelpAction() { return helpAction; }
    public void setHelpAction(Action a) { helpAction = a; helpButton.setAction(a); helpButton.setVisible(a != null); }

    public JButton getBackButton() { return backButton; }
    public JButton getNextButton() { return nextButton; }
    public JButton getFinishButton() { return finishButton; }
    public JButton getCancelButton() { return cancelButton; }
    public JButton getHelpButton() { return helpButton; }

    /**
     * Closes the shown page (PAGE_CLOSING, then PAGE_CLOSED when the page allows it), as before
     * the wizard ends.
     *
     * @return whether the page allowed closing
     */
    public boolean closeCurrentPage() {
        if (currentPage == null) {
            return true;
        }
        currentPage.firePageEvent(PageEvent.PAGE_CLOSING);
        if (!currentPage.allowClosing()) {
            return false;
        }
        currentPage.firePageEvent(PageEvent.PAGE_CLOSED);
        return true;
    }
}
