/*
 * Holds the Circuits tab content. That is either a single circuits pane, or, when the roll manager
 * reports a roll-enabled network, a left-placed sub-tabbed view with the circuits, rolls and SVLAN
 * panes. While the page is entered the view observes the roll manager, and each refresh records
 * the wanted layout in mountTab. It then schedules runUpdate on the Swing event thread, which
 * swaps the components under the object lock and shows the new one afterwards. getCircuitsPane
 * creates the circuits pane lazily, as a disabled placeholder or a working pane depending on
 * circuit management mode, and replaces the placeholder once the mode is switched on.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.RollManager;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.IPreselectCircuits;
import sellatix.cms.ui.Pane;
import sellatix.cms.ui.SubTabbedView;
import sellatix.cms.ui.TabbedView;
import sellatix.util.SDebug;

import com.cisco.ctc.CtcApplication;

import java.awt.GridLayout;
import java.util.List;
import java.util.Observable;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * This is the pane shown when you click on the "Circuits" tab.
 * It holds the CircuitsPane alone or, when rolls are enabled in the
 * network, a SubTabbedView with the CircuitsPane, the RollsPane and
 * the SVLAN pane.
 */

public class CircuitsTabbedView extends AbstractPane implements IPreselectCircuits
{
    /**
     * Its name reflects whether the view was built for the network, a node or a card. Its mountTab
     * and unmountTab methods can force the sub tabs on or off.
     */
    private CktDebug dbg;
    /**
     * The wanted layout; runUpdate acts only when it disagrees with whether subTabs currently
     * exists.
     */
    private boolean mountTab = false;
    
    private CircuitsPane circuitsPane = null;
    protected Pane rollsPane = null;
    
    protected SvlanCircuitsPane svlanPane = null;
    
    public CircuitsTabbedView(String name, IModel model, TabbedView parentView)
    {
        super(name, model, parentView);

        // A one-cell grid lets the single child, either the pane or the sub tabs, fill the view.
        this.setLayout(new GridLayout(1, 1)); //just hold tabs

        // Falls back to "network" when there is no node model. Otherwise it is "node" when the
        // node model is an INodeModel and "card" when it is not.
        String type = "network";
        if (model != null && model.getNodeModel() != null)
        {
            type = model.getNodeModel() instanceof INodeModel ? "node" : "card";
        }

        dbg = new CktDebug(type);
    }

    public void refresh()
    {
        if (RollManager.instance().isRollEnabledNetwork())
        {
            addSubTab();
        }
        else
        {
            removeSubTab();
        }

    }

    public void enteringPage() throws Exception
    {
        // Also called when the pane already exists and the mode is on, so that a disabled
        // placeholder gets replaced.
        if (circuitsPane == null || CtcApplication.instance().getCktMgtMode())
        {
            getCircuitsPane();
        }

        if (svlanPane == null)
        {
            svlanPane = new SvlanCircuitsPane("SVLAN",  getUiModel(), getParentView());
        }
            
        // always observe the RollManager in case something enables/disables
        // the RollsPane
        RollManager.instance().addObserver(this);
        // java.util.Observable ignores a second add of the same observer, and leavingPage removes
        // it again.
        refresh();
        // Only a pane held directly is told about entry here.
        if (subTabs == null) circuitsPane.enteringPage();
    }

    public void destroy()
    {
        synchronized (this)
        {
            if (subTabs == null)
            {
                if (circuitsPane != null)
                {
                    circuitsPane.destroy();
                }

                if (svlanPane != null)
                {
                    svlanPane.destroy();
                }
                
                if (rollsPane != null)
                {
                    rollsPane.destroy();
                }
            }
        }
        super.destroy();

        // Runs after super.destroy, whichever children were destroyed above.
        dbg.dispose();
    }

    /**
     * Does nothing while sub tabs exist. The rolls pane is created once and reused on later
     * mounts.
     */
    private synchronized void addSubTab()
    {
        if (subTabs == null)
        {
            mountTab = true;
            if (rollsPane == null)
            {
                rollsPane = new RollsPane("Rolls",  getUiModel(), getParentView());
            }

            // The swap is deferred to the event thread. Extra scheduled runs are harmless because
            // runUpdate only acts when subTabs and mountTab disagree.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    runUpdate();
                }
            });
        }
    }

    private synchronized void removeSubTab()
    {
        if (subTabs != null)
        {
            mountTab = false;
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    runUpdate();
                }
            });
        }
    }

    public void leavingPage() throws Exception
    {
        RollManager.instance().deleteObserver(this);
        if (subTabs == null) circuitsPane.leavingPage();
    }

    public JTable getTable()
    {
        if (subTabs == null)
            return circuitsPane.getTable();
        else
            return super.getTable();
    }

    public void update(Observable o, Object arg)
    {
        refresh();
    }

    private void runUpdate()
    {
        boolean circuitsPaneShown = false;
        boolean subTabsShown = false;

        synchronized (this)
        {
            // Unmount branch: the sub tabs are hidden and dropped, and the circuits pane is taken
            // out of them and placed directly in this view.
            if (subTabs != null && !mountTab)
            {
                // remove the sub tabs, and add the specific pane
                remove(subTabs);
                try
                {
                    subTabs.setShowing(false);
                }
                catch (Exception e)
                {
                    dbg.printStackTrace(e);
                }
                // The circuits pane is detached from the sub tabs before being re-added directly
                // to this view.
                subTabs.remove(circuitsPane);
                subTabs.remove(rollsPane);
                subTabs = null;
                add(circuitsPane);

                circuitsPaneShown = true;
            }
            else if (subTabs == null && mountTab)
            {
                // remove the specific pane, and add in some sub tabs
                remove(circuitsPane);
                try
                {
                    circuitsPane.setShowing(false);
                }
                catch (Exception e)
                {
                    dbg.printStackTrace(e);
                }
                subTabs = new SubTabbedView(getUiModel(), getParentView());
                subTabs.setTabPlacement(JTabbedPane.LEFT);

                
                subTabs.add(circuitsPane);
                if (rollsPane != null) subTabs.add(rollsPane);
                if (svlanPane != null) subTabs.add(svlanPane);
                add(subTabs);
                subTabsShown = true;
            }
        }

        // The flags are set inside the lock and acted on outside it, so setShowing and repainting
        // run without holding this object.
        if (circuitsPaneShown)
        {
            try
            {
                circuitsPane.setShowing(true);
            }
            catch (Exception e)
            {
                dbg.printStackTrace(e);
            }

            circuitsPane.revalidate();
            circuitsPane.repaint();
        }

        if (subTabsShown)
        {
            try
            {
                subTabs.setShowing(true);
            }
            catch (Exception e)
            {
                dbg.printStackTrace(e);
            }
            subTabs.revalidate();
            subTabs.repaint();
        }
    }

    public void setShowing(boolean value) throws Exception
    {
        super.setShowing(value);
    }

    //------------------------- Specific Pane Handling ---------------------------

    /**
     * Get the appropriate specific Circuits pane depending on whether
     * circuit management is enabled or not.
     */
    public synchronized CircuitsPane getCircuitsPane()
    {
        // Uses the parent view only when building a working pane; the placeholder gets
        // getParentView directly.
        TabbedView parentView = getParentView();

        // first time...
        if (circuitsPane == null)
        {
            if (!CtcApplication.instance().getCktMgtMode())
            {
                if (dbg.on()) dbg.println("get CircuitsDisabledPane");
                circuitsPane = new CircuitsDisabledPane("Circuits", getUiModel(), getParentView());
            }
            else
            {
                if (dbg.on()) dbg.println("get CircuitsPane");
                circuitsPane = getSpecificCircuitPane(parentView);
            }
            add(circuitsPane);
        }
        // had been disabled, but now needs to switch
        else if ((circuitsPane instanceof CircuitsDisabledPane)
            && CtcApplication.instance().getCktMgtMode())
        {
            // The placeholder is replaced only once the mode becomes on; a working pane is never
            // swapped back.
            if (dbg.on()) dbg.println("get CircuitsPane after circuits mgmt enabled");
            removeAll();
            circuitsPane = getSpecificCircuitPane(parentView);
            add(circuitsPane);
            circuitsPane.revalidate();

            // A sub tab view that is not on screen is discarded, and the next runUpdate with
            // mountTab set builds a new one.
            if (subTabs != null && !subTabs.isShowing())
            {
                subTabs.removeAll();
                subTabs = null;
            }
        }
        return circuitsPane;
    }

    /**
     * Subclasses can override this to supply a different circuits pane while keeping the switching
     * logic above.
     */
    protected CircuitsPane getSpecificCircuitPane(TabbedView parentView)
    {
        return new CircuitsPane("Circuits",  getUiModel(), parentView);
    }

    //-----------------------------CktDebug-------------
    public class CktDebug extends SDebug
    {
        public CktDebug(String suffix)
        {
            super("CktTab:" + suffix);
        }

        /**
         * Lets debugging force the sub tabs on through the normal scheduled path.
         */
        public final void mountTab()
        {
            addSubTab();
        }

        /**
         * Forces the sub tabs off through the same scheduled path.
         */
        public final void unmountTab()
        {
            removeSubTab();
        }
    }

    public void setPreselectedCircuitIds(List ids)
    {
        // Goes through getCircuitsPane, so the call may first create the pane.
        getCircuitsPane().setPreselectedCircuitIds(ids);
    }
}
