package sellatix.cms.ui;

import sellatix.cms.model.IModel;

import java.awt.Dimension;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * A pane is shown inside a TabbedView. Its lifecycle runs enteringPage when shown, refresh while
 * shown, leavingPage when hidden, and destroy at the end. It observes its model through update.
 */
public abstract class Pane extends JPanel implements Observer {

    /** Margin used around the pane contents */
    public static final int MARGIN = 5;
    
    /**
     * @return get the current tabbed view, or <code>null</code> if not
     * set.  If not <code>null</code> is the CURRENT one (the one part
     * from an open tab).
     */
    public abstract TabbedView getSubTabs();

    /**
     * This returns the TabbedView that holds this pane. setParentTV sets it.
     */
    public abstract TabbedView getParentView(); 
    public abstract void setParentTV(TabbedView ptv);

    /** Access the UI model (the source of data) behind this pane */
    public abstract IModel getUiModel();

    /** Get the main table of the pane. This may be <code>null</code>, in
     * which case the pane is assumed to have no main table.
     */
    public abstract JTable getTable(); 

    /**
     * For HTML generation, return the complete HTML page.
     */
    public String getHtmlReport() { return null; } // null means don't know 

    
    /**
     * Subclasses use this to start or stop reacting to model changes when visibility changes.
     */
    public abstract void setShowing(boolean val) throws Exception; 

    /** 
     * pane is leaving, so save the current state and remove yourself
     * as a listener of the model.
     */
    public abstract void leavingPage() throws Exception;

    /**
     * pane is about to show, thus update the models it depends on.
     */
    public abstract void enteringPage() throws Exception;

    /** Called while we are paged in and we get refresh */
    public abstract void refresh() throws Exception;

    /** Do whatever necessary, remove observers, free memory, etc..*/
    public abstract void destroy();

    /**
     * update is redeclared abstract so that every concrete pane must handle model notifications
     * itself.
     */
    @Override
    public abstract void update(Observable o, Object arg);
    
    /**
     * The JComponent implementation is hidden, so every concrete pane must give its own minimum
     * size.
     */
    @Override
    public abstract Dimension getMinimumSize();

    /** Enable the specified component, ignoring authorizations */
    public abstract void enableComponent(JComponent comp);

    /**
     * enableComponent ignores this check. Other enabling of components is expected to honor the
     * result.
     */
    public abstract boolean isUserAuthorized(); 
}
