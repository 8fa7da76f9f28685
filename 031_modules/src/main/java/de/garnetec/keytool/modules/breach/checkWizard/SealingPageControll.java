/*
 * Keeps one row of three controls consistent: a B checkbox, a combo whose index 0 means no choice,
 * and a D checkbox. link builds one listener per row and registers it on all three controls. It
 * also tags each control with a one-letter action command, which actionPerformed uses to tell
 * which control fired. A depth counter ignores events raised while the listener is itself changing
 * the row.
 */
package de.garnetec.keytool.modules.breach.checkWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class SealingPageControll implements ActionListener {

    JCheckBox checkBoxB;
    JComboBox comboBoxC;
    JCheckBox checkBoxD;

    /**
     * The explicit commands are needed because the checkboxes have empty text. Without them, both
     * checkboxes would report the same empty command and could not be told apart.
     */
    public static void link(JCheckBox cbB, JComboBox cbC, JCheckBox cbD) {
        SealingPageControll cl = new SealingPageControll(cbB, cbC, cbD);
        cbB.addActionListener(cl);
        cbC.addActionListener(cl);
        cbD.addActionListener(cl);

        cbB.setActionCommand("B");
        cbC.setActionCommand("C");
        cbD.setActionCommand("D");
    }

    private SealingPageControll(JCheckBox cbB, JComboBox cbC, JCheckBox cbD) {
        this.checkBoxB = cbB;
        this.comboBoxC = cbC;
        this.checkBoxD = cbD;
    }

    // guards against re-entry while the listener changes the linked controls itself
    Integer depth = 0;

    @Override
    public void actionPerformed(ActionEvent e) {
        synchronized (depth) {
            if ((depth) > 0)
                return;
            depth++;
        }
        String command = e.getActionCommand();
        // If B is checked, D is cleared and the combo is reset to blank. If B is unchecked, D is
        // checked.
        if (command.equals("B")) {
            if (checkBoxB.isSelected()) {
                checkBoxD.setSelected(false);
                comboBoxC.setSelectedIndex(0);
            } else {
                checkBoxD.setSelected(true);
            }

        } else if (command.equals("C")) {
            if (comboBoxC.getSelectedIndex() == 0) {
                checkBoxB.setSelected(false);
                checkBoxD.setSelected(true);
            } else {
                checkBoxB.setSelected(false);
                checkBoxD.setSelected(false);
            }

        } else if (command.equals("D")) {
            // If D is checked, B is cleared and the combo is reset to blank. If D is unchecked, B
            // is checked.
            if (checkBoxD.isSelected()) {
                checkBoxB.setSelected(false);
                comboBoxC.setSelectedIndex(0);
            } else {
                checkBoxB.setSelected(true);
                checkBoxD.setSelected(false);
            }
        }
        synchronized (depth) {
            depth--;
        }
    }

}
