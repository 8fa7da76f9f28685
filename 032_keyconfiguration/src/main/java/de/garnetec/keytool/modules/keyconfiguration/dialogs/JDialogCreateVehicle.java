package de.garnetec.keytool.modules.keyconfiguration.dialogs;

import de.garnetec.keytool.gui.translation.Translation;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog asking for the VIN and VRN of a new vehicle. Dialog result 0 is OK, 1 is cancel.
 */
public class JDialogCreateVehicle extends JDialog implements ActionListener {
    private final JTextField vinField = new JTextField(17);
    private final JTextField vrnField = new JTextField(14);
    private final JButton okButton;
    private int dialogResult = 1;

    public JDialogCreateVehicle(Translation translation) {
        setModal(true);
        setTitle(translation.getString("KEYCONFIG_CREATE_NEW_CAR"));
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel(translation.getString("KEYCONFIG_VIN")));
        fields.add(vinField);
        fields.add(new JLabel(translation.getString("KEYCONFIG_VRN")));
        fields.add(vrnField);
        okButton = new JButton(translation.getString("OK"));
        JButton cancelButton = new JButton(translation.getString("CANCEL"));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            dialogResult = 1;
        }
        super.setVisible(visible);
    }

    public void actionPerformed(ActionEvent e) {
        dialogResult = e.getSource() == okButton ? 0 : 1;
        setVisible(false);
    }

    public int getDialogResult() {
        return dialogResult;
    }

    public String getVIN() {
        return vinField.getText().trim();
    }

    public String getVRN() {
        return vrnField.getText().trim();
    }
}
