/*
 * Modal dialog that lists the given entries for a single choice. The constructor builds the
 * layout, fills the list, and wires OK, Cancel, window closing and Escape to confirm or cancel.
 * Because it is modal, showing it blocks until one of these disposes it; getSelection then returns
 * the chosen entry, or null after a cancel or when nothing was selected.
 */
package com.daltevex.data.source;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

public class SelectTableDialog extends JDialog {
    private JPanel panel;
    private JButton okButton;
    private JButton cancelButton;
    private JList tableList;
    /**
     * Set only by confirm or cancel; null until one of them runs.
     */
    private String selection;

    /**
     * Entries are copied into a new list model in iteration order, and the default renderer shows
     * each through its toString.
     */
    public SelectTableDialog(final List entries) {
        buildUi();

        setTitle("Select Table...");
        final DefaultListModel listModel = new DefaultListModel();
        for (Object entry : entries) {
            listModel.addElement(entry);
        }
        tableList.setModel(listModel);
        setContentPane(panel);
        setModal(true);
        // Enter presses OK through the root pane's default button.
        getRootPane().setDefaultButton(okButton);

        okButton.addActionListener(new OkListener(this));

        cancelButton.addActionListener(new CancelListener(this));

        // The title-bar close does nothing by itself; WindowCloseListener turns it into cancel so
        // the selection is cleared.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        addWindowListener(new WindowCloseListener(this));

        // Escape is bound on the panel and fires whenever focus is on any of its descendants.
        panel.registerKeyboardAction(new EscapeListener(this), KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    final void confirm() {
        // The cast requires String entries; with no selection this stores null.
        selection = (String) tableList.getSelectedValue();
        dispose();
    }

    final void cancel() {
        selection = null;
        dispose();
    }

    public String getSelection() {
        return selection;
    }

    /**
     * Two-row grid: the single-selection list in a scroll pane on top, and below it a spacer that
     * pushes an equal-width OK and Cancel pair to the right.
     */
    private void buildUi() {
        panel = new JPanel();
        panel.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel.add(panel1, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 1, null, null, null, 0, false));
        panel1.add(new Spacer(), new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, true, false));
        panel1.add(panel2, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        okButton = new JButton();
        okButton.setText("OK");
        panel2.add(okButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        cancelButton = new JButton();
        cancelButton.setText("Cancel");
        panel2.add(cancelButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel.add(panel3, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        panel3.add(scrollPane1, new GridConstraints(0, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        tableList = new JList();
        tableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrollPane1.setViewportView(tableList);
    }
}
