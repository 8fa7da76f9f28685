/*
 * Keeps track of the Pane shown in the selected tab and passes showing and hiding on to it. addTab
 * accepts only Pane content. The change listener registered in initialize hides the old pane and
 * shows the new one only if the view was showing, using the inherited showing flag. If the old
 * pane refuses to leave with an AbstractLeavePageException, its tab is selected again. changeTab
 * turns a numeric page ID into a tab title and selects that tab.
 */
package sellatix.cms.ui;

import sellatix.cms.model.IModel;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.SDebug;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;

/** Base tabbed view class.
 */
public abstract class AbstractTabbedView extends TabbedView
        implements ITabName {

    /**
     * Pane of the selected tab; null until a Pane tab is selected, and again after destroy.
     */
    private Pane currentPane = null;

    public AbstractTabbedView(IModel uiModel) {
        this.uiModel = uiModel;
        initialize();
    }

    public void addTab(String title, Component content) {
        // Null content is ignored without a message; non-Pane content is not added and only a
        // stack trace is logged, so every tab added here holds a Pane.
        if (content != null) {
            if (content instanceof Pane) {
                super.addTab(title, content);
            } else {
                db.printStackTrace(new Exception("An error occurred while " +
                        "attempting to add a non-Pane component to a TabbedView."));
            }
        }
    }

    public void removeTab(String title) {
        int idx = indexOfTab(title);
        // indexOfTab gives -1 for an unknown title, and this check turns that into a logged no-op
        // instead of letting remove fail.
        if (idx < 0 || idx >= getTabCount()) {
            db.println("removeTab(" + title + "): no such tab!");
            return;
        }
        remove(idx);
    }

    /** Child Views will need to overload this method in order 
        to be dynamically displayed.
     */
    public void setShowing(boolean b)
            throws Exception, AbstractLeavePageException {
        // Acts only when the flag really changes and a pane is selected, so calling
        // setShowing(true) twice reaches the pane once.
        if (currentPane != null && b != showing) {
            try {
                showing = b;
                currentPane.setShowing(b);
            } catch (AbstractLeavePageException ex) {
                // The pane refused to be hidden, so the view is marked showing again before
                // rethrowing; the flag then matches the pane still on screen.
                showing = true;
                throw ex;
            }
        }
    }

    public IModel getUiModel() { return uiModel; }

    public Dimension getMinimumSize() { return new Dimension(500,200); }

    public Pane getCurrentPane() { return currentPane; }

    /** Records the selected pane and starts listening for tab changes.
     */
    public void initialize() {
        try {
            // Yields null when there are no tabs; a non-Pane selection makes the cast throw, which
            // leaves currentPane null.
            currentPane = (Pane)getSelectedComponent();
        } catch (Exception ex) {
            currentPane = null;
        }
        addChangeListener(this);
    }

    /** Overloads stateChanged in ChangeListener so that a setShowing(true/false) 
        will be sent to the new/old pane so it can appropriately refresh itself. 
     */
    public void stateChanged(ChangeEvent evt) {
        // A non-Pane or null selection, such as after the last tab is removed, leaves currentPane
        // and the showing flag untouched.
        if (!(getSelectedComponent() instanceof Pane)) {
            if (db.on()) db.println("not a Pane: " + getSelectedComponent());
            return;
        }
        Pane newPane = (Pane)getSelectedComponent();
        try {
            // Captured before setShowing(false) clears the flag, so the new pane is shown only if
            // the view was visible; a hidden view that switches tabs just records the new pane.
            boolean wasShowing = showing;
            if (currentPane != null) {
                if (db.on()) db.println("setShowing(false): " + currentPane);
                setShowing(false);
            }
            currentPane = newPane;
            if (currentPane != null) {
                try {
                    if (wasShowing) {
                        if (db.on()) db.println("setShowing(true): " + currentPane);
                        setShowing(true);
                    } else
                        if (db.on()) db.println("wasShowing==false: " + currentPane);
                } catch (Exception ex) {
                    db.printStackTrace(ex);
                    ErrorMsg.displayError(this, CEMC.EID_FAIL_REFRESH);
                }
            } else
                if (db.on()) db.println("new pane is null: " + this);
        } catch (AbstractLeavePageException ex) {
            // The old pane vetoed leaving, and the assignment to currentPane was not reached, so
            // it still names the old pane. Its tab is reselected with this listener detached, so
            // the reselection does not start another stateChanged round.
            if (currentPane != null) {
                removeChangeListener(this);
                setSelectedComponent(currentPane);
                addChangeListener(this);
            }
        } catch (Exception ex) { db.finest("Exception in stateChanged(), evt=" + evt + " " + ex); }
    }

    public void showAndCatchException() {
        try {
            // A refusal to show is only logged, while any other failure is reported to the user as
            // a refresh error.
            setShowing(true);
        } catch (AbstractLeavePageException ex) {
            db.finest("AbstractLeavePageException in showAndCatchException(): " + ex);
        } catch (Exception ex) {
            db.printStackTrace(ex);
            ErrorMsg.displayError(this, CEMC.EID_FAIL_REFRESH);
        }
    }

    public void destroy() {
        // Each Pane is destroyed, then the listener is removed before removeAll, so removing tabs
        // cannot call stateChanged on destroyed panes.
        Component[] components = getComponents();
        for (int i=0; i<components.length; i++) {
            if (components[i] instanceof Pane)
                ((Pane)components[i]).destroy();
        }
        removeChangeListener(this);
        uiModel = null;
        currentPane = null;
        removeAll();
    }

    /** overridden to update currentPane if necessary 
     */
    public void insertTab(String title, Icon icon, Component comp,
            String tip, int pos) {
        // Selected index before insertion; if the tab goes in at that position, currentPane is
        // re-read from whatever component is selected afterwards, provided it is a Pane.
        int sel = getSelectedIndex();
        super.insertTab(title, icon, comp, tip, pos);
        if (pos == sel && getSelectedComponent() instanceof Pane)
            currentPane = (Pane)getSelectedComponent();
    }

    /** Change the current tab/pane 
        @return true if the pane is in place
     */
    public boolean changeTab(int paneID) throws AbstractLeavePageException {
        String title;
        // ID 0 returns true without changing tabs, and 4 or any unlisted ID returns false; for
        // example, changeTab(2) selects the "History" tab if one has that title.
        switch (paneID) {
        case 0:
            return true;
        case 1:
            title = "Alarms";
            break;
        case 2:
            title = "History";
            break;
        case 3:
            title = "Circuits";
            break;
        case 5:
            title = "Provisioning";
            break;
        case 6:
            title = "Inventory";
            break;
        case 7:
            title = "Maintenance";
            break;
        case 8:
            title = "Performance";
            break;
        default:
            // ERROR out
            return false;
        }
        int idx = indexOfTab(title);
        // Returns false when no tab has the title; the index is set only when it differs, and
        // setting it fires stateChanged, which does the hiding and showing.
        if (idx == -1) return false;
        if (getSelectedIndex() != idx)
            setSelectedIndex(idx);
        return true;
    }

    private static final SDebug db = new SDebug("AbstractTabbedView");
}
