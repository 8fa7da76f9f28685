package sellatix.cms.ui.vlan;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IXPL2ModuleModel;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree of the nodes in scope and, under each, its layer 2 (XPL2) cards, each card with a check
 * box. Clicking a node checks or clears all of its cards. With singleSelection only one card can
 * be checked at a time. A card given as scope starts checked; a node given as scope limits the
 * tree to that node.
 */
public class NodeCheckBoxTree extends JTree
{
    private static class Item
    {
        final IModel model;
        final String label;
        boolean checked;

        Item(IModel model, String label)
        {
            this.model = model;
            this.label = label;
        }

        public String toString()
        {
            return label;
        }
    }

    private final boolean singleSelection;
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private final List<Item> cards = new ArrayList<Item>();

    public NodeCheckBoxTree(List<INodeModel> nodeList, IModel scope, boolean singleSelection)
    {
        this.singleSelection = singleSelection;
        INodeModel scopeNode = scope == null ? null : scope.getNodeModel();
        for (INodeModel nm : nodeList)
        {
            if (scopeNode != null && nm != scopeNode)
                continue;
            DefaultMutableTreeNode nodeTn = new DefaultMutableTreeNode(new Item(nm, nm.getName()));
            ArrayList<IXPL2ModuleModel> l2 = new ArrayList<IXPL2ModuleModel>();
            IEntityModel[] shelves = nm.getChassisModels(); // none on a node of one shelf: its chassis
            for (IEntityModel chassis : shelves.length > 0 ? shelves : new IEntityModel[] { nm.getChassis() })
                collectCards(chassis, l2);
            for (IXPL2ModuleModel card : l2)
            {
                Item item = new Item(card, card.getEqTypeName() + " - slot " + card.getSlot());
                item.checked = (card == scope);
                cards.add(item);
                nodeTn.add(new DefaultMutableTreeNode(item));
            }
            root.add(nodeTn);
        }
        setModel(new DefaultTreeModel(root));
        setRootVisible(false);
        setShowsRootHandles(true);
        for (int i = 0; i < getRowCount(); i++)
            expandRow(i);
        setCellRenderer(new CheckBoxRenderer());
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (!isEnabled())
                    return;
                TreePath path = getPathForLocation(e.getX(), e.getY());
                if (path != null)
                    toggle((DefaultMutableTreeNode)path.getLastPathComponent());
            }
        });
    }

    private static void collectCards(IEntityModel entity, List<IXPL2ModuleModel> found)
    {
        if (entity instanceof IXPL2ModuleModel)
        {
            found.add((IXPL2ModuleModel)entity);
            return;
        }
        List children = entity.getChildren();
        if (children != null)
            for (Object child : children)
                if (child instanceof IEntityModel)
                    collectCards((IEntityModel)child, found);
    }

    private void toggle(DefaultMutableTreeNode tn)
    {
        Item item = (Item)tn.getUserObject();
        if (tn.isLeaf() && cards.contains(item))
        {
            boolean check = !item.checked;
            if (check && singleSelection)
                for (Item c : cards)
                    c.checked = false;
            item.checked = check;
        }
        else if (!singleSelection)
        {
            // a node: check all its cards unless all are checked already
            boolean all = true;
            for (Enumeration en = tn.children(); en.hasMoreElements(); )
                all &= ((Item)((DefaultMutableTreeNode)en.nextElement()).getUserObject()).checked;
            for (Enumeration en = tn.children(); en.hasMoreElements(); )
                ((Item)((DefaultMutableTreeNode)en.nextElement()).getUserObject()).checked = !all;
        }
        repaint();
    }

    public Collection<IModel> getSelectedModels()
    {
        ArrayList<IModel> sel = new ArrayList<IModel>();
        for (Item c : cards)
            if (c.checked)
                sel.add(c.model);
        return sel;
    }

    public int getNumSelectedModels()
    {
        return getSelectedModels().size();
    }

    private class CheckBoxRenderer implements TreeCellRenderer
    {
        private final JCheckBox box = new JCheckBox();
        private final JLabel label = new JLabel();

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            Object o = ((DefaultMutableTreeNode)value).getUserObject();
            if (o instanceof Item && cards.contains(o))
            {
                Item item = (Item)o;
                box.setText(item.label);
                box.setSelected(item.checked);
                box.setEnabled(tree.isEnabled());
                box.setOpaque(false);
                return box;
            }
            label.setText(String.valueOf(o == null ? "" : o));
            label.setEnabled(tree.isEnabled());
            return label;
        }
    }
}
