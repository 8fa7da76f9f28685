package sellatix.cms.ui;

import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.KDebug;
import sellatix.util.gui.SellatixDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * General class to support the behavior of a Wizard Dialog. The GUI appearance
 * and behavior is automatically produced. *
 */
public abstract class WzDialog extends JFrame implements ActionListener { // NO_UCD

    public static final int MARGIN = 5;

    protected static final int OP_BACK = 0;
    protected static final int OP_NEXT = 1;

    // Status area of dialog
    protected JPanel mainPanel = new JPanel();
    protected JPanel currentPanel = new JPanel();

    // Buttons 
    protected JPanel buttonPanel = new JPanel();
    protected JLabel statusLabel = new JLabel("");
    private static final String FINISH = "Finish";
    private static final String BACK = "<Back";
    private static final String NEXT = "Next>";
    private static final String CANCEL = "Cancel";
    private static final String APPLY = "Apply";
    protected JButton finishButton;
    protected JButton backButton;
    protected JButton nextButton;
    protected JButton cancelButton;
    protected JButton applyButton;
    protected CSHelpButton helpButton;

    // Contextual Sensitive Help. Enabled or disabled.
    protected boolean enableCSH;

    protected WzStatusPanel statusPanel;
    protected JScrollPane statusScrollPane;
    protected JSplitPane splitter;

    // Panes to be shown in this dialog. Created by createPanesAndSetCurrent().
    protected HashMap wzPaneMap = new HashMap();

    protected Stack wzPaneStack = new Stack();
    protected WzPane currentWzPane;

    /** WzDiagDebug is for dialog and all panes.  It replaces normal debugging */
    protected WzDiagDebug db;
    protected WzDriver driver = null;
    protected int pageCount = 0;

    /** makes a child {@code WzDiagDebug} debug requires a special method to accname for interlocking dependencies */
    protected WzDiagDebug makeChildDebug(String name) {
        return new WzDiagDebug(db, name);
    }

    /**
     * Private variable to store whether this dialog has been disposed. This is
     * needed because if the next action forks off a thread, the user might have
     * time to cancel the dialog before the next result lead the system to other
     * steps.
     */
    private boolean disposed = false;

    /** the owner frame */
    private Frame owner;

    /** are we modal of not? */
    private boolean modal;

    public WzDialog(Frame owner, String title, WzDiagDebug db, boolean modal, boolean enableCSH) {

        super(title);
        this.owner = owner;
        // owner must not be null here, because its icon is read at once.
        setIconImage(owner.getIconImage());
        this.modal = modal;
        this.db = db;
        db.setDialog(this);
        this.enableCSH = enableCSH;

        buttonPanel = getButtonPanel();

        currentPanel.setLayout(new BorderLayout());
        mainPanel.setLayout(new BorderLayout());

        initStatusPanel();
        splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                statusScrollPane, currentPanel);

        // The status panel starts 225 pixels wide, on the left side of the pane area.
        splitter.setDividerLocation(225);

        mainPanel.add(splitter, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(mainPanel);


        // Closing the window does nothing by itself; the listener sends it through cancel(true),
        // so the confirm prompt and handleCancel still run.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent we) {
                // go through standard exit/cancel code so we get slightly nicer behavior
                WzDialog.this.cancel(true);
            }

            public void windowClosed(WindowEvent we) {
            }
        });
    }

    protected void initStatusPanel() {
        statusPanel = new WzStatusPanel();
        statusScrollPane = new JScrollPane(statusPanel,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    public void setVisible(boolean b) {
        super.setVisible(b);
    }

    public void show() {
        super.show();
    }

    public void showModal() {
        if (modal) {
            ModalFrameUtil.showAsModal(this, owner);
        } else {
            setVisible(true);
        }
    }

    /**
     * Generate the buttons and put them together with a status label into a
     * horizontal box. Called within the WzDialog constructor only.
     */
    private JPanel getButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        applyButton = new JButton(APPLY);
        backButton = new JButton(BACK);
        nextButton = new JButton(NEXT);
        finishButton = new JButton(FINISH);
        cancelButton = new JButton(CANCEL);

        applyButton.addActionListener(this);
        backButton.addActionListener(this);
        nextButton.addActionListener(this);
        finishButton.addActionListener(this);
        cancelButton.addActionListener(this);

        applyButton.setVisible(false);

        panel.add(statusLabel);

        panel.add(Box.createHorizontalStrut(50));
        panel.add(Box.createHorizontalGlue());

        panel.add(applyButton);

        // Subclass extra buttons go between Apply and Back. This runs during the superclass
        // constructor, so an override cannot rely on the subclass's own fields being set yet.
        AbstractButton[] buttons = getExtraButtons();
        for (int i = 0; i < buttons.length; i++) {
            panel.add(buttons[i]);
        }

        panel.add(backButton);
        panel.add(nextButton);
        backButton.setEnabled(false);
        nextButton.setEnabled(false);

        panel.add(Box.createHorizontalStrut(MARGIN));
        panel.add(finishButton);
        finishButton.setEnabled(false);

        panel.add(Box.createHorizontalStrut(MARGIN));
        panel.add(cancelButton);

        //contextual sensitive help
        if (enableCSH) {
            panel.add(Box.createHorizontalStrut(MARGIN));
            helpButton = new CSHelpButton();
            helpButton.addActionListener(this);
            panel.add(helpButton);
        }

        panel.setBorder(BorderFactory.createEtchedBorder());

        return panel;
    }

    protected AbstractButton[] getExtraButtons() {
        return new JButton[0];
    }

    // Abstract Methods follow -------------------------------------

    /**
     * Determine which panes exist in this wizard and assign the currentWzPanel
     * attribute.
     */
    protected abstract void createPanesAndSetCurrent();

    // Accessors for currentWzPane and statusPanel -----------------

    /**
     * Update the status panel of this dialog with this component and the
     * wzPaneShortName associated to the currentWzPane.
     */
    public void pushStatusInfo(JComponent c) {
        pushStatusInfo(c, currentWzPane.getShortName());
    }

    /**
     * Update the status panel of this dialog with this component and this
     * paneShortName.
     */
    public void pushStatusInfo(JComponent c, String paneShortName) {
        statusPanel.push(c, paneShortName);
    }

    public JComponent popStatusInfo() {
        return statusPanel.pop();
    }

    /** set the status panel back ground color in one fell swoop */
    public void setStatusPanelBackground(Color c) {
        statusPanel.setEntireBackground(c);
    }

    public void setStatusLabelText(String s) {
        statusLabel.setText(s);
    }

    public void clearStatusLabelText() {
        setStatusLabelText("");
    }

    /**
     * Retrieve the pane with the name. If the pane is not found, null is
     * returned.
     * 
     * @param name
     *            pane name
     * @return the pane with the name
     */
    public WzPane getPaneByName(String name) {
        return (WzPane) wzPaneMap.get(name);
    }

    /**
     * Set the current pane to the pane in the wzPaneMap, and add it to the
     * currentPanel. Reprint the border title below the pane instructions.
     */
    protected void setCurrentPane(String paneName) {
        setCurrentPane(getPaneByName(paneName));
    }

    protected void setCurrentPane(WzPane p) {
        setCurrentPane(p, true);
    }

    protected void setCurrentPane(WzPane p, boolean enterPane) {

        if (db.on())
            db.fine("Making pane current: " + (p != null ? p.getName() : "NULL") +
                "; enterPane flag= " + enterPane);

        currentWzPane = p;

        currentPanel.removeAll();
        // The pane is added without checking, so an unknown pane name, which gives null from
        // getPaneByName, fails here.
        currentPanel.add(currentWzPane, BorderLayout.CENTER);

        if (enterPane) {
            try {
                currentWzPane.enteringPane();
            } catch (Exception ex) {
                KDebug.printStackTrace(ex);
            }
        }
        TitledBorder border =
                BorderFactory.createTitledBorder(
                BorderFactory.createMatteBorder(1, 0, 0, 0,
                SystemColor.controlDkShadow),
                currentWzPane.getName(),
                TitledBorder.LEFT,
                TitledBorder.TOP);

        currentPanel.setBorder(border);

        currentPanel.revalidate();
        currentPanel.repaint();

        // The frame is recentred on its owner on every page change.
        setLocationRelativeTo(getOwner());
    }

    /** revalidate the current wz pane in the gui thread */
    public void revalidateCurrentPane() {
        if (currentWzPane != null)
            currentWzPane.revalidateData();
    }

    /**
     * Push the current pane into the stack. Called when the currentWzPane is
     * left by clicking the Next button *only*.
     */
    protected void pushCurrentPane() {
        wzPaneStack.push(currentWzPane);
    }

    /**
     * Retrieve the pane from the stack, and (re)set it as currentWzPane
     * maintaining its data. Called when the currentWzPane is left by clicking
     * the Back button *only*.
     */
    protected void popCurrentWzPane() {
        popCurrentWzPane(true);
    }

    protected void popCurrentWzPane(boolean enterPane) {
        // The pane being left is marked as going forward before the previous pane is restored from
        // the stack.
        currentWzPane.goingForward = true;
        setCurrentPane((WzPane) wzPaneStack.pop(), enterPane);
    }

    /**
     * Pops the current pane from pane stack until no panes are
     * left, or until the pane with paneName is found, that becomes current pane.
     */
    protected void popStackUntil(String paneName) {
        if (db.on())
            db.fine("popStackUntil() paneName=" + paneName);
        //Keep popping until we went down all the wzpanes in the stack
        while (!(currentWzPane == null || wzPaneStack.empty())) {
            if (paneName != null && currentWzPane.getName().equals(paneName)) {
                break; // we got it.
            } else {
                popStatusInfo();
                // enterPane is false here, so the panes passed over while unwinding do not run
                // enteringPane; only the final pane is entered, further down.
                popCurrentWzPane(false);
            }
        }

        if (currentWzPane != null) {
            setCurrentPane(currentWzPane);
        } else {
            if (db.on())
                db.println("popStackUntil() problem: wzPane is null");
        }
    }

    public void popEntireStack() {
        popStackUntil(null);
    }

    // Action**s for buttons  ---------------------------------

    /**
     * This method allows an automatic forward or back operation to be
     * performed. These functions (as well as the UI version) can disallow the
     * operation from proceeding by throwing an Exception.
     */
    public void forceNext() {
        if (nextButton.isEnabled()) {
            // doClick sends this through actionPerformed, so localValidation and the disposed
            // check run just as for a real click.
            nextButton.doClick();
        } else {
            db.println("could not force next, button not enabled.");
        }
    }

    public void forceBack()
            throws Exception {
        if (db.on())
            db.fine("Received request from " + currentWzPane.getName() +
                " to forceBack()");
        if (backButton.isEnabled()) {
            backButton.doClick();
        } else {
            throw new Exception("The wizard cannot go back. The 'Back' button is not enabled.");
        }
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        if (db.on())
            db.println("User action/actionPerformed, o= " + source);

        if (source == applyButton) {
            applyChanges();
        } else if (source == finishButton) {
            finish();
        } else if (source == cancelButton) {
            cancel(true);
        } else if (source == backButton) {
            localValidation(OP_BACK);
            if (currentWzPane != null) {
                // notify WzPane
                if (currentWzPane.handleBack()) {
                    // Back stays disabled until the pane being entered turns the buttons back on
                    // through setButtonsEnabled.
                    backButton.setEnabled(false);
                    if (!wzPaneStack.empty()) {
                        if (db.on())
                            db.fine("[back] leaving currentWzPane=" + currentWzPane.getName());
                        popCurrentWzPane();
                    } else {
                        if (db.on())
                            db.fine("WzDialog has an empty pane stack. Calling backFromEmptyStack() to see where to go now.");
                        try {
                            currentWzPane.goingForward = true;
                            backFromEmptyStack();
                        } catch (Exception ex) {
                            if (db.on())
                                KDebug.printStackTrace(ex);
                        }
                    }
                } else {
                    if (db.on())
                        db.println("User did not confirm the handleBack()");
                }
            }
        } else if (source == nextButton) {
            localValidation(OP_NEXT);
            // localValidation may have disposed the dialog, which nulls the pane stack, so next()
            // must not run after that.
            if (!disposed) {
                next();
            }
        } else if (helpButton != null && source == helpButton) {
            helpButton.launchHelp(currentWzPane.getHelpID());
        } else {
            db.println("unknown action source= " + source);
        }
    }

    /**
     * Perform local validation. Called only when next or back buttons are
     * pressed, before the WzPane specific actions are performed. Designed to be
     * overridden, and gets no default validation.
     */
    protected void localValidation(int op) {

    }

    /**
     * Action performed when the next button is pressed. Call handleNext() over
     * the current Pane. *
     */
    public void next() {
        boolean failToGo = false;

        try {
            if (db.on())
                db.fine("[next] leaving currentWzPane=" + currentWzPane.getName());
            // A null return or an exception keeps the current page; either one also stops any
            // automation driver.
            String nextPaneName = currentWzPane.handleNext();
            if (nextPaneName != null) {
                // Next is turned off before the next pane is entered, so the new pane must turn it
                // back on when it is ready.
                nextButton.setEnabled(false);
                currentWzPane.goingForward = false;
                // The pane being left is pushed before the new one is set, so Back can return to
                // it.
                pushCurrentPane();
                setCurrentPane(nextPaneName);
            } else {
                failToGo = true;
                if (db.on()) {
                    db.println("Failure to go to next: nextPaneName was null");
                    db.println("If exception window popped up, this is probably ok, as pane validation caught this.");
                }
            }
        } catch (Exception ex) {
            displayValidationError(ex);
            KDebug.printStackTrace(ex);
            failToGo = true;
        }
        if (failToGo && driver != null) {
            if (db.on())
                db.println("automation was signalled to stop the driver.");
            driver.stop();
        }
    }

    public void applyChanges() {
        try {
            currentWzPane.handleApply();
        } catch (Exception ex) {
            KDebug.printStackTrace(ex);
        }
    }

    protected void backFromEmptyStack()
            throws Exception {
        throw new Exception("The wizard cannot go back because it considers this the first pane.");
    }

    /**
     * Enable next button when a page is left incompletely. Otherwise disable the
     * button. Enable back button when the pane stack is not empty. Otherwise
     * disable the button.
     */
    public void setButtonsEnabled(boolean nextEnabled,
            boolean finishEnabled) {
        backButton.setEnabled(!wzPaneStack.empty());
        nextButton.setEnabled(nextEnabled);
        finishButton.setEnabled(finishEnabled);
    }

    // Action**s for finish and cancel ------------------------

    protected void dumpMap() {
        System.out.println("-- map dump begin");
        Iterator i = wzPaneMap.keySet().iterator();
        while (i.hasNext()) {
            Object key = i.next();
            WzPane paneo = (WzPane) wzPaneMap.get(key);
            System.out.println("Pane: " + key + "\tgoingForward? " +
                    paneo.goingForward);
        }
        System.out.println("-- map dump end");
    }

    /**
     * allows a wizard dialog to do additional processing on a thrown exception
     * at a finish attempt. If this method returns false, the normal exception
     * display is used. If it returns true, it is assumed the
     * WzDialog.handleFinishException has processed the error.
     */
    public boolean handleFinishException(Exception e) {
        return false;
    }

    protected abstract void apply()
            throws Exception;

    /**
     * Action performed when the finish button is pressed. Implement apply()
     * before you can use this code effectively.
     */
    public void finish() {
        try {
            if (db.on)
                db.println("finish: validating page " + currentWzPane.getName());
            currentWzPane.resetOkToPostValidate();
            currentWzPane.validatePage();
            // The page can withdraw consent during validatePage; then finish quietly does nothing,
            // with no error and no driver stop.
            if (!currentWzPane.isOkToPostValidate())
                return;
            currentWzPane.handlePostValidate();
            apply();
            handleFinish();
        } catch (Exception ex) {
            if (driver != null) {
                // The driver is handed the exception so its loop rethrows it to the caller.
                driver.stop(ex);
            }
            if (!handleFinishException(ex)) {
                KDebug.printStackTrace(ex);
                displayValidationError(ex);
            }
        }
    }

    /**
     * returns a string that ends with a period (. ) I.E. it closes a sentence.
     */
    public static String closeSentence(String sentence) {
        // A period is added only when the last character is a letter or digit; "Failed" becomes
        // "Failed.", while "Failed!", an empty string and null are returned unchanged.
        if (sentence != null && sentence.length() > 0 &&
                Character.isLetterOrDigit(sentence.charAt(sentence.length() -
                1))) {
            sentence += ".";
        }
        return sentence;
    }

    protected void displayValidationError(Exception ex) {
        String exString = (ex.getMessage() != null) ?
            ex.getMessage() : ex.toString();
        exString = closeSentence(exString);
        ErrorMsg.displayError(this,
                CEMC.EID_FAIL_WIZARD_VALIDATION_PARAM_1,
                "\n" + exString);
    }

    /**
     * Action performed after all the objects have been applied successfully.
     * Dispose this dialog. Override to generate the Frame result of a
     * WzDialog. *
     */
    protected void handleFinish() {

        // Let's nudge the frame right and down with respect to its parent.
        Point p = getLocation();
        setLocation(p.x + 1, p.y + 1);

        // dispose is overridden, so this also tears down all panes and marks the dialog disposed.
        dispose();
    }

    protected String getCancelMessage() {
        return "Really cancel " + getTitle() + "?";
    }

    /**
     * Cancle handling done by wizard dialog subclass
     */
    protected void handleCancel() {
    }

    /**
     * Action performed when the cancel button is pressed. Dispose this dialog.
     */
    public void cancel(boolean displayConfirmation) {
        // Confirmation is skipped when it is not requested or when getCancelMessage returns null;
        // otherwise the dialog closes only if the user answers yes.
        if (!displayConfirmation ||
                getCancelMessage() == null ||
                SellatixDialog.yesNoDialog(this,
                getCancelMessage(),
                "Confirm Cancel")) {
            // allow specific subclass to handle the cancel, such as
            // cleaning up a database connection
            handleCancel();
            // nudge the frame to assist in visual termination feedback for user
            Point p = getLocation();
            setLocation(p.x + 1, p.y + 1);
            dispose();
        }
    }

    /**
     * Returns the number of pages in this wizard.
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * returns the name of the current page returns null if the current page is
     * undefined
     */
    public String getPageName() {
        return (currentWzPane != null) ? currentWzPane.getName() : null;
    }

    /**
     * returns a string describing the result of the driver
     */
    public String getResultString(Exception ex) {
        return (ex != null) ? "Failed" : "Completed";
    }

    /**
     * called to set the associated driver only for automation
     */
    protected void setDriver(WzDriver driver) {
        this.driver = driver;
    }

    /**
     * called to get the associated driver only for automation
     */
    protected WzDriver getDriver() {
        return driver;
    }

    /**
     * Override so we can do cleanup.
     */
    public void dispose() {

        // Dispose of WzPane panels in wzPaneMap AND any and all objects in them.
        Iterator itr = wzPaneMap.keySet().iterator();
        while (itr.hasNext()) {
            Object key = itr.next();
            WzPane pane = (WzPane) wzPaneMap.get(key);
            if (db.on()) {
                db.println("Will dispose of WzPane " + pane.getName());
            }
            pane.removeListeners();
            // Listeners are removed before each pane is disposed.
            pane.dispose();
        }

        db.dispose();

        // In all cases, empty the wzPaneMap
        wzPaneMap.clear();

        // The wzPaneStack is not needed anymore.
        wzPaneStack = null;

        statusPanel = null;
        statusScrollPane = null;

        // This flag is set before the frame itself is disposed; actionPerformed reads it to skip
        // next().
        disposed = true;

        super.dispose();
    }

    public String getDiagString() {
        StringBuffer buf = new StringBuffer();

        if (currentWzPane != null) {
            buf.append("Current Pane: " + currentWzPane.getName() + "\n");
        }

        buf.append("Pane Map (all Panes): ");
        if (wzPaneMap != null) {
            buf.append("WzPaneMap: ");
            buf.append("Size= " + wzPaneMap.size() + "\n");


            Iterator it = wzPaneMap.keySet().iterator();
            Object key;
            while (it.hasNext()) {
                key = it.next();
                wzPaneMap.get(key);
                buf.append("Key= " + key + "\n");
            }
        } else {
            buf.append("WzPaneMap was null!\n");
        }


        buf.append("Pane Stack (visited Panes): " + wzPaneStack + "\n");
        if (wzPaneStack != null) {
            buf.append("Size= " + wzPaneStack.size() + "\n");
            for (int i = 0; i < wzPaneStack.size(); i++) {
                buf.append("#" + i + ": " + wzPaneStack.elementAt(i) + "\n");
            }
        }

        buf.append("Driver: " + driver + "\n");
        buf.append("Page Count: " + pageCount + "\n");
        return buf.toString();

    }

    public JPanel gettheStatusPanel() {
        return statusPanel;
    }
}
