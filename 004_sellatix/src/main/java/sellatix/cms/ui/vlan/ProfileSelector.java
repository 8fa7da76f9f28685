package sellatix.cms.ui.vlan;

import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.util.gui.UScrollPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;

/**
 * Node chooser of the SVLAN profile load dialog: the "from node(s)" radio button followed by the
 * list of the nodes in scope, several of which may be selected.
 */
public class ProfileSelector implements IModelSelector
{
    protected JPanel panel;
    protected JList nodeList;
    protected UScrollPane scrollPane;
    protected GridBagLayout gridbag = new GridBagLayout();
    protected GridBagConstraints gbc = new GridBagConstraints();
    private ArrayList<INodeModel> nodes = new ArrayList<INodeModel>();

    public ProfileSelector(JRadioButton modelBtn)
    {
        this(modelBtn, SVlanProfilePane.SELECTIONBOX_DIM);
    }

    protected ProfileSelector(JRadioButton modelBtn, Dimension selectionBoxDim)
    {
        panel = new JPanel(gridbag);
        nodeList = new JList();
        nodeList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        scrollPane = new UScrollPane(nodeList);
        scrollPane.setPreferredSize(selectionBoxDim);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gridbag.setConstraints(modelBtn, gbc);
        panel.add(modelBtn);
        gbc.gridx = 1;
        gridbag.setConstraints(scrollPane, gbc);
        panel.add(scrollPane);
    }

    public JPanel getPanel()
    {
        return panel;
    }

    /** Lists the given nodes (INodeModel), by name. */
    public void setNetScope(Collection nodeInfoList)
    {
        nodes = new ArrayList<INodeModel>(nodeInfoList);
        Vector<String> names = new Vector<String>();
        for (INodeModel nm : nodes)
            names.add(nm.getName());
        nodeList.setListData(names);
        // a single node in scope is preselected
        if (nodes.size() == 1)
            nodeList.setSelectedIndex(0);
    }

    public void setEnabled(boolean enabled)
    {
        nodeList.setEnabled(enabled);
        scrollPane.setEnabled(enabled);
    }

    public Collection<IModel> getSelectedModels()
    {
        ArrayList<IModel> sel = new ArrayList<IModel>();
        for (int i : nodeList.getSelectedIndices())
            sel.add(nodes.get(i));
        return sel;
    }

    public int getNumSelectedModels()
    {
        return nodeList.getSelectedIndices().length;
    }
}
