/*
 * Wizard step that finds changed node IP addresses and lets the user pick one to repair. On entry
 * it asks a new ServerTrailRepairOperator to discover IP changes, fills the list model and
 * preselects the first entry. Validation stores the selected change in the ServerTrailRepairInfo
 * owned by the parent ServerTrailRepairDialog, where later steps and apply() read it. The pane
 * then always moves on to the terminations pane. The list and its model are created in initPane,
 * and enteringPane uses the model, so initPane must have run first.
 */
package sellatix.cms.ui;

import sellatix.cms.ncp.ServerTrailRepairOperator;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class ServerTrailRepairGuessTerms extends WzPane
{
    private JList list;
    private DefaultListModel model;

    public ServerTrailRepairGuessTerms(WzDialog parent, WzDiagDebug db, String name)
    {
        super(parent, db, name);
    }

    public void enteringPane()
    {
        super.enteringPane();
        ServerTrailRepairOperator op = ServerTrailRepairOperator.newInstance(); 
        try
        {
            // Clearing first means re-entering the pane shows only the latest discovery, not
            // entries appended to an earlier run.
            this.model.clear();
            List changes = op.discoverIpChanges();
            for (Iterator i = changes.iterator(); i.hasNext();)
                model.addElement(i.next());
            // Preselecting the first change lets the user go on without clicking; with zero
            // changes nothing is selected and validatePage rejects the page.
            if (changes.size() > 0) list.setSelectedIndex(0);
        }
        catch (Exception e)
        {
            // The model was already cleared, so after a failure the list is empty or holds only
            // the entries added before the error.
            SellatixDialog.errorDialog(this, "Discovery failed.");
            if (db.on())
                SDebug.printStackTrace(e);
        }
        
    }

    public void validatePage() throws Exception
    {
        // The cast requires this pane to belong to a ServerTrailRepairDialog; any other parent
        // type throws ClassCastException here.
        ServerTrailRepairDialog dlg = (ServerTrailRepairDialog) (this.parent);
        ServerTrailRepairInfo info = dlg.getInfo();

        // extract ip change to use
        ServerTrailRepairOperator.IpChange ipc = getSelected();
        if (ipc == null)
            throw new Exception("You must select one IP change to proceed.");
        info.setIpChange(ipc);
    }

    protected String getNextPaneName()
    {
        return ServerTrailRepairDialog.WZPANE_SERVER_TRAIL_REP_TERMS;
    }

    protected void initPane()
    {
        setLayout(new BorderLayout());
        JPanel p = new JPanel(new BorderLayout(5, 5));
        p.add(new JLabel("Select the IP change to apply:"), BorderLayout.NORTH);
        // The model is created and stored in the same statement, so the list and the field always
        // refer to the same model.
        list = new JList(this.model = new DefaultListModel());
        list.setCellRenderer(new IpChangeRenderer());
        p.add(new UScrollPane(list), BorderLayout.CENTER);
        add(p, BorderLayout.CENTER);
    }

    public CSHelpID getHelpID()
    {
        return NetCSHelpConst.ServerTrailRepairDiscoveryPane;
    }

    public JComponent getStatusComponent()
    {
        ServerTrailRepairOperator.IpChange ipc = getSelected();
        ArrayList al = new ArrayList();
        al.add(new String[] {"IP change: ", "from " + ipc.getOldIp() + " to " + ipc.getCurrIp()});
        return getGridPanel(al);
    }

    protected String getStatusText()
    {
        StringBuffer text = new StringBuffer();
        ServerTrailRepairOperator.IpChange ipc = getSelected();
        text.append(new StringBuffer("Discovered IP change: " + "from " + ipc.getOldIp() + " to " + ipc.getCurrIp()));
        return text.toString();
    }

    ServerTrailRepairOperator.IpChange getSelected()
    {
        // Returns null when no row is selected, which validatePage turns into an error.
        return (ServerTrailRepairOperator.IpChange) list.getSelectedValue();
    }

    /**
     * Without this renderer each entry would show its toString text; it shows the old and current
     * IP instead.
     */
    static class IpChangeRenderer extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof ServerTrailRepairOperator.IpChange)
            {
                ServerTrailRepairOperator.IpChange ipc = (ServerTrailRepairOperator.IpChange) value;
                this.setText("Old IP: " + ipc.getOldIp() + ", Current IP: " + ipc.getCurrIp());
            }
            return this;
        }
    }
}
