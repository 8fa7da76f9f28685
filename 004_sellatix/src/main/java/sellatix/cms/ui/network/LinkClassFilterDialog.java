/*
 * Modal dialog that lets the user choose which link classes the network map shows for its current
 * scope. The constructor builds a checkable list, fills it from the map's classes within scope and
 * the saved display states, then shows itself. Because the dialog is modal, setVisible blocks
 * until it is disposed, so when the constructor returns, isOk reports whether OK was pressed. OK
 * writes one display state per listed class through MapPersist before closing; Cancel and the
 * window close button save nothing.
 */
package sellatix.cms.ui.network;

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
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;

public class LinkClassFilterDialog extends JDialog implements ActionListener {

    /**
     * Saved per class and scope: 1 means shown and 2 means hidden.
     */
    public final static int DISPLAY_STATE = 1;
    public final static int HIDDEN_STATE = 2;
    
    private static final String TITLE = "Link Filter ";
    private static final String OK = "OK";
    private static final String CANCEL = "Cancel";
    private static final int MARGIN = 5;
    private JButton okButton, cancelButton;
    private CheckableList ckList;
    /**
     * Set only by OK; it stays false after Cancel or a window close.
     */
    private boolean ok = false;
    private NetworkMap netMap;

    public LinkClassFilterDialog(NetworkMap netMap) {
        super(JOptionPane.getFrameForComponent(netMap), TITLE, true);
        addWindowListener(new WindowAdapter() {
            public void windowClosing( WindowEvent e ) {
                dispose();
            }
        });

        this.netMap = netMap;
        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(getListPanel(), BorderLayout.CENTER);
        cp.add(getButtonPanel(), BorderLayout.SOUTH);
        populateLB();
        pack();
        setLocationRelativeTo(netMap);
        // Blocks here until dispose because the dialog was created modal, so everything above must
        // be ready before this call.
        setVisible(true);
    }

    private JPanel getListPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
        ckList = new CheckableList();
        ckList.setVisibleRowCount(6);
        panel.add(new JLabel("Select to show/Unselect to hide:"), BorderLayout.NORTH);
        panel.add(new UScrollPane(ckList), BorderLayout.CENTER);
        return panel;
    }

    private JPanel getButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout( FlowLayout.CENTER, MARGIN, MARGIN ));
        okButton = makeActionButton(OK);
        buttonPanel.add(okButton);

        cancelButton = makeActionButton(CANCEL);
        buttonPanel.add(cancelButton);

        return buttonPanel;
    }

    private JButton makeActionButton(String label) {
        JButton button = new JButton(label);
        button.addActionListener(this);
        return button;
    }

    /**
     * Any button disposes the dialog; only OK saves first, so the states are written before the
     * blocked constructor resumes.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            persistDisplayStates();
            ok = true;
        }
        dispose();
    }

    boolean isOk() {
        return ok;
    }

    private void populateLB() {
        TreeMap linkClasses = netMap.getLinkClassesWithinScope();
        String networkViewScope = netMap.getNetworkViewScope();
        TreeMap displayStates = MapPersist.getLinkClassDisplayStates(networkViewScope);
        setTitle(TITLE + "(" + networkViewScope + ")");
        
        ArrayList<CheckableItem> items = new ArrayList<CheckableItem>();

        Iterator iterator = linkClasses.entrySet().iterator();
        while(iterator.hasNext()) {
          Map.Entry entry = (Map.Entry)iterator.next();
          // A class with no saved state, or whose map value is not an Integer, starts checked, so
          // new classes are shown by default; otherwise it is checked only when its saved state
          // equals DISPLAY_STATE.
          boolean isSelected = true;
          String key = (String)entry.getKey();
          if (displayStates.containsKey(key) &&
              entry.getValue() instanceof Integer) {
              isSelected = ((Integer)displayStates.get(key)).intValue() == DISPLAY_STATE;
          }
          items.add(new CheckableItem(key, isSelected));
        }

        // Items are ordered by their label text, so DCC comes before GCC; with zero or one item
        // there is nothing to sort.
        if (items.size() > 1) {
            Collections.sort(
                items,
                new Comparator() {
                    public int compare(Object o1, Object o2) {
                        CheckableItem ci1 = (CheckableItem) o1;
                        CheckableItem ci2 = (CheckableItem) o2;
                        return ci1.toString().compareTo(ci2.toString());
                    }
                });
        }
        ckList.setListData(items.toArray(new CheckableItem[0]));
    }

    void persistDisplayStates() {
        ListModel model = ckList.getModel();
        String networkViewScope = netMap.getNetworkViewScope();
        for (int i = 0; i < model.getSize(); i++) {
            CheckableItem item = (CheckableItem)model.getElementAt(i);
            // Every listed class is saved, checked or not, as the string "1" or "2" under the
            // current scope.
            int state = item.isSelected() ? DISPLAY_STATE : HIDDEN_STATE;
            MapPersist.saveLinkClassDisplayState(item.toString(), networkViewScope, String.valueOf(state));
        }
    }
}
