/*
 * Shows a scrollable, checkable list of nodes, sorted by name, from which the user picks nodes.
 * The list is built or rebuilt through updateNodesList, which wraps each node in a NodeInfo inside
 * a CheckableItem. The bulk-select methods and getSelectedList then walk the same list model. An
 * optional header button switches every item between checked and unchecked. Its label always names
 * the action the next click performs.
 */
package sellatix.cms.ui;

import sellatix.cms.model.INodeModel;
import sellatix.util.SDebug;
import sellatix.util.gui.CheckableItem;
import sellatix.util.gui.CheckableList;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListModel;

/**
 * This panel is used to present a list of nodes to the user for selection. The
 * use may elect to specify which of the nodes are selected or not. The
 * user can set all the nodes to either selected or unselected state.
 */

public class NodeSelectPane extends JPanel implements ActionListener {
  private static final String DESC = "Select Applicable Nodes";
  private static final String SELECT_ALL = "Select All";
  private static final String UNSELECT_ALL = "Unselect All";

  /**
   * Holds the CheckableItem entries; getSelectedList and the toggle methods read its model, so it
   * must be filled by updateNodesList first.
   */
  private CheckableList nodeLB;
  private boolean showSelectButton = false;
  /**
   * Only created when the header button is shown; otherwise it stays null and actionPerformed
   * never matches it.
   */
  private JButton selectButton;
  private static final SDebug db = new SDebug("NodeSelectPane");

  /**
   * Wraps a node so the list shows its name and can later return the node itself to
   * getSelectedList.
   */
  class NodeInfo {
    private INodeModel nodeModel;

    NodeInfo(INodeModel nodeModel) {
      this.nodeModel = nodeModel;
    }

    @Override
    public String toString() {
      // If reading the name throws, the placeholder is shown instead, so one broken node cannot
      // stop the list from rendering.
      String name = "?????";
      try {
        name = nodeModel.getName();
      } catch (Exception exc) {}
      return name;
    }

    public INodeModel getNodeModel() {
      return nodeModel;
    }
  }

  public NodeSelectPane(Collection nodeModels) {
    init(nodeModels, true);
  }

  public NodeSelectPane(Collection nodeModels, boolean showSelectButton) {
    init(nodeModels, showSelectButton);
  }

  private void init(Collection nodeModels, boolean showSelectButton) {
    this.showSelectButton = showSelectButton;
    setLayout(new BorderLayout());
    nodeLB = new CheckableList();
    nodeLB.setVisibleRowCount(6);
    // The button label starts as "Unselect All" because init fills the list with every item
    // checked.
    if (showSelectButton)
      add(getButtonPane(), BorderLayout.NORTH);
    else
      add(new JLabel(DESC), BorderLayout.NORTH);
    add(new UScrollPane(nodeLB), BorderLayout.CENTER);
    // Initial load marks every node checked and enabled.
    updateNodesList(nodeModels, true, true);
  }

  /**
   * Replaces the whole list content, so earlier check states are lost; every new item gets the
   * same selected and enabled flags.
   */
  public void updateNodesList(
    Collection nodeModels,
    boolean isSelected,
    boolean isEnabled) {
    // order the nodes by names
    List nodeList = new ArrayList(0);
    // A null collection gives an empty list, and elements that are not INodeModel are skipped
    // silently.
    if (nodeModels != null) {
      Iterator iter = nodeModels.iterator();
      while (iter.hasNext()) {
        Object obj = iter.next();
        if (obj instanceof INodeModel) {
          INodeModel node = (INodeModel) obj;
          nodeList.add(
            new CheckableItem(new NodeInfo(node), isSelected, isEnabled));
        }
      }
    }

    if (nodeList.size() > 1) {
      // Items are ordered by their toString text, using plain String comparison, which is
      // case-sensitive.
      Collections.sort(nodeList, new Comparator() {
        public int compare(Object oa, Object ob) {
          CheckableItem a = (CheckableItem)oa;
          CheckableItem b = (CheckableItem)ob;
          return a.toString().compareTo(b.toString());
       }
      });
    }

    nodeLB.setListData(
      (CheckableItem[]) nodeList.toArray(new CheckableItem[0]));
    // Invalidate and repaint make the list redraw after its data has been swapped.
    nodeLB.invalidate();
    nodeLB.repaint();
  }

  private JPanel getButtonPane() {
    JPanel pane = new JPanel(new BorderLayout());
    pane.add(new JLabel(DESC), BorderLayout.WEST);
    selectButton = new JButton(UNSELECT_ALL);
    selectButton.addActionListener(this);
    pane.add(selectButton, BorderLayout.EAST);
    return pane;
  }

  /** action listener for select all button */
  public void actionPerformed(ActionEvent anEvent) {
    Object src = anEvent.getSource();

    if (src == selectButton) {
      if (selectButton.getText().equals(SELECT_ALL)) {
        toggleSelect(true);
        selectButton.setText(UNSELECT_ALL);
      } else {
        toggleSelect(false);
        selectButton.setText(SELECT_ALL);
      }
    }
  }

  /**
   * This method sets all checkable checkboxes on or off
   */
  public void toggleSelectedEnabled(boolean isSelected, boolean isEnabled) {
    ListModel listModel = nodeLB.getModel();
    CheckableItem tempNode;

    for (int i = 0; i < listModel.getSize(); i++) {
      tempNode = (CheckableItem) listModel.getElementAt(i);
      tempNode.setSelected(isSelected);
      tempNode.setEnabled(isEnabled);
    }

    nodeLB.invalidate();
    nodeLB.repaint();
  }

  /**
   * This method sets all checkable checkboxes on or off to flag
   */
  private void toggleSelect(boolean flag) {
    ListModel listModel = nodeLB.getModel();
    CheckableItem tempNode;

    for (int i = 0; i < listModel.getSize(); i++) {
      tempNode = (CheckableItem) listModel.getElementAt(i);
      tempNode.setSelected(flag);
    }

    nodeLB.invalidate();
    nodeLB.repaint();
  }

  /**
   * This method returns a list of all node models in the pane that are
   * checked on.
   *
   * @return List List of nodes selected.
   */
  public List getSelectedList() {
    List nodes = new ArrayList(0);
    ListModel listModel = nodeLB.getModel();
    CheckableItem tempNode;

    for (int i = 0; i < listModel.getSize(); i++) {
      tempNode = (CheckableItem) listModel.getElementAt(i);
      if (tempNode.isSelected())
        nodes.add(((NodeInfo) tempNode.getObject()).getNodeModel());
    }
    return nodes;
  }
}
