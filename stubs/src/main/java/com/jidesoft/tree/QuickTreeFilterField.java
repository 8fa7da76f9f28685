// Stand-in for the commercial JIDE class com.jidesoft.tree.QuickTreeFilterField: a text field
// that filters a tree model. getDisplayTreeModel() shows the nodes whose text contains the typed
// text (ignoring case), with their ancestors; an empty field shows all. The tree given by setTree
// is expanded after each change so matches are visible.
package com.jidesoft.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class QuickTreeFilterField extends JPanel {
    private final TreeModel treeModel;
    private final FilteredTreeModel displayModel = new FilteredTreeModel();
    private final JTextField textField = new JTextField() {
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (getText().length() == 0 && hintText != null && !isFocusOwner()) {
                g.setColor(Color.GRAY);
                g.drawString(hintText, getInsets().left + 2, getHeight() / 2 + g.getFontMetrics().getAscent() / 2 - 1);
            }
        }
    };
    private String hintText;
    private JTree tree;

    public QuickTreeFilterField(TreeModel treeModel) {
        super(new BorderLayout());
        this.treeModel = treeModel;
        add(textField, BorderLayout.CENTER);
        textField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { applyFilter(); }
            public void removeUpdate(DocumentEvent e) { applyFilter(); }
            public void changedUpdate(DocumentEvent e) { applyFilter(); }
        });
        treeModel.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) { applyFilter(); }
            public void treeNodesInserted(TreeModelEvent e) { applyFilter(); }
            public void treeNodesRemoved(TreeModelEvent e) { applyFilter(); }
            public void treeStructureChanged(TreeModelEvent e) { applyFilter(); }
        });
    }

    public TreeModel getTreeModel() { return treeModel; }
    public TreeModel getDisplayTreeModel() { return displayModel; }
    public JTextField getTextField() { return textField; }
    public String getSearchingText() { return textField.getText(); }
    public void setSearchingText(String text) { textField.setText(text); }
    public String getHintText() { return hintText; }
    public void setHintText(String text) { hintText = text; textField.repaint(); }
    public JTree getTree() { return tree; }
    public void setTree(JTree tree) { this.tree = tree; }

    private void applyFilter() {
        displayModel.fireStructureChanged();
        if (tree != null && getSearchingText().length() > 0) {
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
        }
    }

    /** True if the node or one of its descendants contains the text. */
    private boolean matches(Object node) {
        String text = getSearchingText().toLowerCase();
        if (text.length() == 0 || String.valueOf(node).toLowerCase().contains(text)) {
            return true;
        }
        for (int i = 0; i < treeModel.getChildCount(node); i++) {
            if (matches(treeModel.getChild(node, i))) {
                return true;
            }
        }
        return false;
    }

    private List<Object> visibleChildren(Object parent) {
        List<Object> children = new ArrayList<Object>();
        for (int i = 0; i < treeModel.getChildCount(parent); i++) {
            Object child = treeModel.getChild(parent, i);
            if (matches(child)) {
                children.add(child);
            }
        }
        return children;
    }

    private final class FilteredTreeModel implements TreeModel {
        private final EventListenerList listeners = new EventListenerList();

        public Object getRoot() { return treeModel.getRoot(); }
        public Object getChild(Object parent, int index) { return visibleChildren(parent).get(index); }
        public int getChildCount(Object parent) { return visibleChildren(parent).size(); }
        public boolean isLeaf(Object node) { return treeModel.isLeaf(node); }
        public void valueForPathChanged(TreePath path, Object newValue) { treeModel.valueForPathChanged(path, newValue); }
        public int getIndexOfChild(Object parent, Object child) { return visibleChildren(parent).indexOf(child); }
        public void addTreeModelListener(TreeModelListener l) { listeners.add(TreeModelListener.class, l); }
        public void removeTreeModelListener(TreeModelListener l) { listeners.remove(TreeModelListener.class, l); }

        void fireStructureChanged() {
            Object root = getRoot();
            if (root == null) {
                return;
            }
            TreeModelEvent e = new TreeModelEvent(this, new Object[]{root});
            for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
                l.treeStructureChanged(e);
            }
        }
    }
}
