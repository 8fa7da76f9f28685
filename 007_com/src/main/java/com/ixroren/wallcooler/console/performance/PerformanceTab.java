/*
 * Makes the performance charts available as a control with a single "General" tab. Inside the tab
 * is a scroll pane holding a fixed, non-collapsible help pane that contains the PerformancePanel.
 * Loading is a no-op, and each refresh is forwarded to the panel, which is what advances its
 * charts.
 */
package com.ixroren.wallcooler.console.performance;

import com.jidesoft.swing.JideTabbedPane;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.control.ControlAction;
import com.ixroren.wallcooler.console.help2.HelpCollapsiblePane;
import com.ixroren.wallcooler.console.help2.HelpPanes;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class PerformanceTab extends ControlAction
{
    private JComponent tabPane = null;
    private PerformancePanel performancePanel = null;

    public PerformanceTab()
    {
        // The panel has to exist before createPerformanceTab runs, because that method embeds
        // performancePanel.getPanel().
        performancePanel = new PerformancePanel();
        JideTabbedPane p = new JideTabbedPane();
        p.setTabPlacement(JideTabbedPane.TOP);
        p.addTab("General", createPerformanceTab());
        p.setOpaque(false);
        p.setFocusable(false);
        tabPane = p;
    }

    private JComponent createPerformanceTab()
    {
        HelpPanes hp = new HelpPanes("Performance");
        HelpCollapsiblePane cp = new HelpCollapsiblePane(null, "Performance", IconRegistry.getIcon("icons/statistics2", "normal"));
        hp.add(cp);
        cp.getContentPane().add(performancePanel.getPanel(), BorderLayout.CENTER);
        cp.setCollapsible(false);
        hp.setExpandable(false);

        JScrollPane scrollPane = new JScrollPane(hp);
        return scrollPane;
    }

    @Override
    protected JComponent createContent()
    {
        return tabPane;
    }

    @Override
    protected void loadData()
    {
    }

    @Override
    public void run2()
    {
    }

    @Override
    public void onDataLoaded()
    {
    }

    /**
     * This forwarding is the panel's only refresh path here, so the charts advance only as often
     * as this control is refreshed.
     */
    @Override
    public void onRefreshed()
    {
        performancePanel.onRefreshed();
    }
}
