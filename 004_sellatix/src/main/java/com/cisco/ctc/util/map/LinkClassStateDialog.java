package com.cisco.ctc.util.map;

import sellatix.util.gui.CheckableItem;
import sellatix.util.gui.CheckableList;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;

/**
 * Set the state for each link class.
 */

public class LinkClassStateDialog extends JDialog implements ActionListener {
  private static final String TITLE = "Collapse/Expand Links";
  private static final String OK = "OK";
  private static final String CANCEL = "Cancel";
  private static final int MARGIN = 5;
  private JButton okButton, cancelButton;
  private CheckableList ckList;
  private MapToolkit mtk;
  private boolean ok = false;

  /**
   * Dialog to set link group state (visible or collapsed).
   * @param mtk map from which to set group state
   */
  public LinkClassStateDialog(MapToolkit mtk) {
    // Modal dialog: the constructor blocks on setVisible until the dialog is closed, so isOk can
    // be read right after construction.
    super(JOptionPane.getFrameForComponent(mtk), TITLE, true);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        LinkClassStateDialog.this.dispose();
      }
    });

    this.mtk = mtk;

    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(getListPanel(), BorderLayout.CENTER);
    contentPane.add(getButtonPanel(), BorderLayout.SOUTH);

    populateLB();

    pack();
    setLocationRelativeTo(mtk);
    setVisible(true);
  }

  /**
   * @return add list of boxes that can be checked to collapse/expand links
   */
  private JPanel getListPanel() {
    JPanel result = new JPanel(new BorderLayout());
    result.setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
    ckList = new CheckableList();
    ckList.setVisibleRowCount(6);

    result.add(new JLabel("Select to collapse/Unselect to expand:"), BorderLayout.NORTH);
    result.add(new UScrollPane(ckList), BorderLayout.CENTER);

    return result;
  }

  /**
   * Add buttons to dialog (OK, CANCEL)
   * 
   * @return a panel with buttons
   */
  private JPanel getButtonPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.CENTER, MARGIN, MARGIN));
    panel.add(okButton = makeActionButton(OK));
    panel.add(cancelButton = makeActionButton(CANCEL));
    return panel;
  }

  /**
   * @param text String to show up on button
   * @return a new JButton with the given text
   */
  private JButton makeActionButton(String text) {
    JButton button = new JButton(text);
    button.addActionListener(this);
    return button;
  }

  /**
   * Handle the various actions dependent on what button was pressed
   */
  public void actionPerformed(ActionEvent ev) {
    if (ev.getSource() == okButton) {
      // Only OK sets the flag; Cancel and closing the window leave it false.
      ok = true;
    }
    dispose();
  }

  /**
   * Determine if state should be set (i.e. was OK button pressed?)
   * @return true to change the state of the links
   */
  boolean isOk() {
    return ok;
  }

  private void populateLB() {
    // Only link classes the toolkit currently contains are listed; other entries in the map are
    // skipped.
    TreeMap map = mtk.getLinkClassStateMap();
    List checkedList = new ArrayList();
    for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
      Map.Entry entry = (Map.Entry) i.next();
      String key = (String) entry.getKey();
      if (mtk.containsLinkClass(key)) {
        // Reads the value again through the key instead of from the entry; a value that is not an
        // Integer throws ClassCastException.
        int value = ((Integer) map.get(key)).intValue();
        boolean state = false;
        // 1 marks a collapsed link class
        if (value == 1)
          state = true;
        checkedList.add(new CheckableItem(key, state));
      }
    }

    if (checkedList.size() > 1) {
      // Items are sorted by their displayed name, case-sensitively.
      Collections.sort(checkedList, new Comparator() {
        public int compare(Object o1, Object o2) {
          CheckableItem ck1 = (CheckableItem) o1;
          CheckableItem ck2 = (CheckableItem) o2;
          return ck1.toString().compareTo(ck2.toString());
        }
      });
    }

    ckList.setListData(checkedList.toArray(new CheckableItem[0]));
  }

  /**
   * @return map showing state of all link classes as a Map<String, Integer>
   */
  TreeMap getLinkClassStateMap() {
    TreeMap treeMap = new TreeMap();
    ListModel model = ckList.getModel();
    for (int i = 0; i < model.getSize(); i++) {
      CheckableItem ckItem = (CheckableItem) model.getElementAt(i);
      // 1: collapsed, 2: expanded
      int state = ckItem.isSelected() ? 1 : 2;
      treeMap.put(ckItem.toString(), new Integer(state));
    }

    return treeMap;
  }
}
