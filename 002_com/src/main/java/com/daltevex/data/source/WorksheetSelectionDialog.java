/*
 * Modal chooser that lists candidate worksheets by name. The constructor wires Cancel, Ok, Enter
 * and double-click handlers, preselects the default sheet and places the dialog relative to the
 * parent. The caller shows it with setVisible(true), which blocks until the dialog is hidden, and
 * then reads getSelectedSheet. Cancel clears the selection so the result is null, while Ok and
 * double-click keep it.
 */
package com.daltevex.data.source;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.apache.poi.ss.usermodel.Sheet;

class WorksheetSelectionDialog extends JDialog {
    /**
     * Package-visible so CancelActionListener can clear its selection.
     */
    JList list;
    final ExcelDataSource owner;

    /**
     * executors holds the candidate Sheet objects; every element must be a Sheet, since the
     * renderer and getSelectedSheet cast to it.
     */
    WorksheetSelectionDialog(final ExcelDataSource owner, Frame parentFrame, final Component parentComponent, final String message, final String title, final Object[] executors, Sheet defaultSheet) {
        super(parentFrame, title, true);
        this.owner = owner;
        final JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new CancelActionListener(this));
        final JButton okButton = new JButton("Ok");
        okButton.setActionCommand("Ok");
        okButton.addActionListener(new OkActionListener(this));
        // Enter triggers Ok, so pressing Enter returns the selected sheet.
        getRootPane().setDefaultButton(okButton);
        this.list = new WorksheetList(this, executors);
        this.list.setCellRenderer(new WorksheetCellRenderer(this));
        // Only one worksheet can be chosen.
        this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.list.setVisibleRowCount(-1);
        this.list.addMouseListener(new WorksheetMouseAdapter(this, okButton));
        final JScrollPane listScroller = new JScrollPane(this.list);
        listScroller.setPreferredSize(new Dimension(250, 80));
        listScroller.setAlignmentX(Component.LEFT_ALIGNMENT);

        final JPanel listPane = new JPanel();
        // Stacks the label above the list.
        listPane.setLayout(new BoxLayout(listPane, BoxLayout.PAGE_AXIS));
        final JLabel label = new JLabel(message);
        label.setLabelFor(this.list);
        listPane.add(label);
        listPane.add(Box.createRigidArea(new Dimension(0, 5)));
        listPane.add(listScroller);
        listPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        final JPanel buttonPane = new JPanel();
        // Lays the buttons out in a row, aligned right by the leading glue.
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPane.add(Box.createHorizontalGlue());
        buttonPane.add(cancelButton);
        buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPane.add(okButton);
        final Container contentPane = getContentPane();
        // The content pane uses BorderLayout, where "Center" takes the remaining space and "Last"
        // is the PAGE_END constraint, which puts the buttons below the list.
        contentPane.add(listPane, "Center");
        contentPane.add(buttonPane, "Last");
        // A null default clears the selection, and a sheet not in the list leaves nothing
        // selected, so Ok would then return null.
        selectSheet(defaultSheet);
        pack();
        setLocationRelativeTo(parentComponent);
    }

    private void selectSheet(Sheet defaultSheet) {
        this.list.setSelectedValue(defaultSheet, true);
    }

    /**
     * Read after the modal setVisible(true) returns; null when nothing is selected.
     */
    public Sheet getSelectedSheet() {
        return (Sheet) this.list.getSelectedValue();
    }
}
