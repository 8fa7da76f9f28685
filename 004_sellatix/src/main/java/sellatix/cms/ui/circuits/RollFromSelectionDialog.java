package sellatix.cms.ui.circuits;

import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.util.SDebug;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This dialog presents a user with the option to select one of the paths
 * that are connected to a pivot point. The circuit end of the selected path
 * is returned by {@link #getChoice()}.
 */

public class RollFromSelectionDialog extends JDialog implements ActionListener {

    private static SDebug        db             = new SDebug(
                                                        "RollFromSelectionDialog");
    public static final String   TITLE          = "Select Roll From";
    private HashMap              choices        = new HashMap();
    private JButton              okButton;
    private ButtonGroup          radioButtonGroup;
    private NetCircuitEnd        selectedCktEnd;

    /**
     * @param parent -
     *                This should always be the parent frame.
     * @param choices -
     *                A list of NetCircuitEnds; the first one is selected by
     *                default.
     */
    public RollFromSelectionDialog(Frame parent, List choices) {
        // The dialog is modal, so the constructor's caller blocks in setVisible until OK disposes
        // it.
        super(parent, TITLE, true);
        // The window close control does nothing, so OK is the only way out and a choice is always
        // recorded.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        // Title

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        JPanel titlePanel = new JPanel(new BorderLayout());
        JLabel instructions = new JLabel(
                "<html>There are two paths connected to the selected pivot/fixed point."
                        + "<p>"
                        + "Select the path that you intend to roll:");
        titlePanel.add(instructions);

        // Center list

        radioButtonGroup = new ButtonGroup();
        JRadioButton button;
        // One row per choice; an empty list gives a grid with zero rows, which GridLayout rejects.
        JPanel radioButtonPanel = new JPanel(new GridLayout(choices.size(), 1));
        for (int i = 0; i < choices.size(); i++) {
            NetCircuitEnd cktEnd = (NetCircuitEnd) choices.get(i);
            // The first entry starts selected, so the group always has a selection when OK is
            // pressed.
            button = new JRadioButton(getPortString(cktEnd), i == 0);
            radioButtonGroup.add(button);
            radioButtonPanel.add(button);
            // Choices are keyed by button model because ButtonGroup.getSelection returns the
            // model, not the button.
            this.choices.put(button.getModel(), cktEnd);
        }

        // Buttons
        JPanel buttonPanel = new JPanel(new FlowLayout());
        okButton = new JButton("Ok");
        okButton.addActionListener(this);
        buttonPanel.add(okButton);

        contentPane.add(titlePanel, BorderLayout.NORTH);
        contentPane.add(radioButtonPanel, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        pack();
        this.setLocationRelativeTo(parent);
    }

    private String getPortString(NetCircuitEnd cktEnd) {
        return CircuitEndCellRenderer.asSlashSeparatedString(cktEnd);
    }

    /** Returns the current selection of the user. */
    public NetCircuitEnd getChoice() {
        return selectedCktEnd;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            selectedCktEnd = (NetCircuitEnd) choices.get(radioButtonGroup
                    .getSelection());
            dispose();
        }
    }
}
