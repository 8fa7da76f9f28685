/*
 * Places the user permissions panel inside a collapsible help pane within a scroll pane, held in
 * the single "General" tab of a tabbed pane that serves as this control's content. Load events are
 * forwarded to the panel: loadData calls its refresh and onDataLoaded calls its onDataLoaded.
 */
package com.ixroren.wallcooler.console.users;

import com.jidesoft.swing.JideTabbedPane;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.help2.HelpCollapsiblePane;
import com.ixroren.wallcooler.console.help2.HelpPanes;
import com.ixroren.wallcooler.console.control.ControlAction;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class UsersTab extends ControlAction {

    private JComponent contentComponent;
    private UserPermissionsPanel usersPanel;

    public UsersTab() {
        contentComponent = null;
        // Must be created before buildContent runs below, because buildContent embeds this panel's
        // content.
        usersPanel = new UserPermissionsPanel();

        JideTabbedPane tabbedPane = new JideTabbedPane();
        tabbedPane.setTabPlacement(JideTabbedPane.TOP);
        // The tab holds the scroll pane that buildContent returns.
        tabbedPane.addTab("General", buildContent());
        // Change Defaults
        tabbedPane.setOpaque(false);
        tabbedPane.setFocusable(false);
        contentComponent = tabbedPane;


    }


    private JComponent buildContent() {
       // The pane is identified as "MyUsers".
       HelpPanes helpPane = new HelpPanes("MyUsers");

        //Add users
        HelpCollapsiblePane collapsiblePane = new HelpCollapsiblePane(null,
                "Manage User Permissions",
                IconRegistry.getIcon("icons/users/manage","normal"));
        helpPane.add(collapsiblePane);

        // The user panel fills the centre of the collapsible pane.
        collapsiblePane.getContentPane().add(usersPanel.getContentPanel(),BorderLayout.CENTER);

        helpPane.showPane();
        // Wrapped in a scroll pane so the content can be scrolled when the tab is smaller than the
        // panel.
        return new JScrollPane(helpPane);
    }

    @Override
    protected JComponent getContentComponent() {
        return contentComponent;
    }

    @Override
    protected void loadData() {
        // Delegates to the panel's refresh.
        usersPanel.refresh();
    }

    @Override
    public void run2() {
    }

    @Override
    public void onDataLoaded(){
        // Lets the panel fill its editor for the selected user.
        usersPanel.onDataLoaded();
    }

    @Override
    public void onRefreshed() {

    }
}
