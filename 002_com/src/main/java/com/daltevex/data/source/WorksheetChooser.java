/*
 * Modal dialog that lists spreadsheet sheets and returns the user's pick. The constructor builds
 * the list and buttons, preselects initialValue, packs the dialog and places it next to owner1.
 * setVisible(true) then blocks until a listener hides the dialog, and afterwards getSelectedTable
 * reads the list. Cancel clears the selection first, so a null result means no choice was made.
 */
package com.daltevex.data.source;

import java.awt.BorderLayout;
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

import org.odftoolkit.odfdom.doc.table.OdfTable;

class WorksheetChooser extends JDialog {


    /**
     * Package-visible so that ChooserCancelListener can clear its selection.
     */
    JList list;
    final OdfSpreadsheetSource owner;

    WorksheetChooser(OdfSpreadsheetSource owner, Frame frame, Component owner1, String text, String title, Object[] choices, OdfTable initialValue) {
        // The final true makes the dialog modal, which is why setVisible in OdfSpreadsheetSource
        // waits until the dialog is hidden.
        super(frame, title, true);
        this.owner = owner;

        //Create the buttons.
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ChooserCancelListener(this));

        JButton okButton = new JButton("Ok");
        okButton.setActionCommand("Ok");
        okButton.addActionListener(new ChooserOkListener(this));

        // Pressing Enter triggers the root pane's default button, which here is Cancel, so Enter
        // closes the dialog without a choice.
        this.getRootPane().setDefaultButton(cancelButton);

        list = new ChooserList(this, choices);
        list.setCellRenderer(new SheetCellRenderer(this));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(-1);
        list.addMouseListener(new DoubleClickAdapter(this, okButton));

        JScrollPane listScroller = new JScrollPane(list);
        listScroller.setPreferredSize(new Dimension(250, 80));
        listScroller.setAlignmentX(Component.LEFT_ALIGNMENT);

        //Lay out the label and scroll pane from top to bottom.
        JPanel listPane = new JPanel();
        listPane.setLayout(new BoxLayout(listPane, BoxLayout.PAGE_AXIS));
        JLabel label = new JLabel(text);
        label.setLabelFor(list);
        listPane.add(label);
        listPane.add(Box.createRigidArea(new Dimension(0, 5)));
        listPane.add(listScroller);
        listPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        //Lay out the buttons from left to right.
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPane.add(Box.createHorizontalGlue());
        buttonPane.add(cancelButton);
        buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPane.add(okButton);

        //Put everything together, using the content pane's BorderLayout.
        Container contentPane = getContentPane();
        contentPane.add(listPane, BorderLayout.CENTER);
        contentPane.add(buttonPane, BorderLayout.PAGE_END);

        // Selection is set once the list exists and before pack; the true argument scrolls it into
        // view, and a value not among the choices leaves nothing selected.
        selectTable(initialValue);

        pack();
        // Placing the dialog after pack means its final size is used to centre it on owner1.
        setLocationRelativeTo(owner1);
    }

    private void selectTable(OdfTable initialTable) {
        list.setSelectedValue(initialTable, true);
    }

    public OdfTable getSelectedTable() {
        // Returns null when nothing is selected, for example after Cancel; the cast expects
        // choices to hold only OdfTable values.
        return (OdfTable) this.list.getSelectedValue();
    }

}
