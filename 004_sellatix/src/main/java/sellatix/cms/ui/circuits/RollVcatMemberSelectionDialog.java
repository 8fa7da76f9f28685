/*
 * Modal dialog that lists the member circuits of a VCAT circuit and lets the user pick one to
 * roll. The constructor builds a single-selection table over a VcatMemberCktDataSource for the
 * given circuit. OK with a selected row stores that row's circuit, sets ok and disposes the
 * dialog. OK with nothing selected shows an error and leaves the dialog open. Cancel or closing
 * the window disposes it with ok still false, so callers check isOk before getChoice.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.circuits.VcatMemberCktDataSource;
import sellatix.cms.ncp.INetCircuit;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class RollVcatMemberSelectionDialog extends JDialog implements ActionListener {
    private static SDebug db = new SDebug("RollVcatMemberSelectionDialog");

    public static final String TITLE = "Select a Member Circuit to Roll";

    private JButton okButton, cancelButton;
    private CircuitsByNameTable table;
    private CircuitsTableModel model;
    private INetCircuit selectedMemberCkt;
    private VcatMemberCktDataSource memCktsDataSource;

    /**
     * Becomes true only after OK is pressed with a row selected.
     */
    private boolean ok = false;

    public RollVcatMemberSelectionDialog(Frame parent, INetCircuit ckt) {
        // The dialog is modal, so showing it blocks the caller until it is disposed.
        super(parent, TITLE, true);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });

        memCktsDataSource = new VcatMemberCktDataSource(ckt);
        memCktsDataSource.setEnabled(true);
        model = new CircuitsTableModel(memCktsDataSource, CircuitColumnRenderer.createTableRenderers(1), INetCircuit.class);
        table = new CircuitsByNameTable(model);
        // With single selection, at most one row is selected, so only rows[0] is read.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        JPanel jp = new JPanel(new BorderLayout());
        jp.add(new UScrollPane(table));

        JPanel btnPanel = new JPanel(new FlowLayout());

        okButton = new JButton("OK");
        okButton.addActionListener(this);

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);

        btnPanel.add(okButton);
        btnPanel.add(cancelButton);

        contentPane.add(jp, BorderLayout.CENTER);
        contentPane.add(btnPanel, BorderLayout.SOUTH);

        setSize(new Dimension(700, 350));
        setLocationRelativeTo(parent);
    }

    /**
     * Stays null unless OK accepted a row.
     */
    public INetCircuit getChoice() {
        return selectedMemberCkt;
    }

    public boolean isOk() {
        return ok;
    }

    public void actionPerformed(ActionEvent evt) {
        Object src = evt.getSource();
        if (src == okButton) {
            int[] rows = table.getSelectedRows();
            if (rows.length == 0) {
                ErrorMsg.displayError(this, NEMC.EID_NO_CIRCUITS_SELECTED_PARAM_1, "Roll VCAT member circuit.");
            } else {
                // The member circuit is read from column 0 of the table model.
                selectedMemberCkt = (INetCircuit) model.getValueAt(rows[0], 0);
                ok = true;
                dispose();
            }
        } else if (src == cancelButton) {
            dispose();
        }
    }
}
