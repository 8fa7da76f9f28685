/*
 * A dialog that holds a color chooser component and builds its bottom row according to
 * chooser.b_(). When that call returns true, the dialog gets OK and Cancel buttons wired to the
 * supplied listeners, plus an optional reset button. Otherwise no button panel is returned, and a
 * selection listener shared through the combo box is attached to the chooser. Each time the dialog
 * is shown, setVisible records chooser.k(), so restoreValue, called by ResetListener, can hand
 * that value back to chooser.a.
 */
package com.jidesoft.combobox;

import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Class which controls the color chooser dialog.
 */
class ColorChooserDialog extends com.jidesoft.c.n {

    dh chooser;

    private ActionListener okListener;

    ActionListener cancelListener;

    final a comboBox;

    /**
     * Holds the result of chooser.k() from the most recent setVisible(true) call. It stays null
     * until the dialog is first shown.
     */
    private Object savedValue;

    public ColorChooserDialog(a comboBox, Frame owner, String title, boolean modal, dh chooser, ActionListener okListener, ActionListener cancelListener) {
        super(owner, title, modal);
        this.comboBox = comboBox;
        setListeners(chooser, okListener, cancelListener);
    }

    public ColorChooserDialog(a comboBox, Dialog owner, String title, boolean modal, dh chooser, ActionListener okListener, ActionListener cancelListener) {
        super(owner, title, modal);
        this.comboBox = comboBox;
        setListeners(chooser, okListener, cancelListener);
    }

    private void setListeners(dh chooser, ActionListener okListener, ActionListener cancelListener) {
        this.chooser = chooser;
        this.okListener = okListener;
        this.cancelListener = cancelListener;
    }

    @Override
    public JComponent createBannerPanel() {
        // Returns null, so no banner component is supplied.
        return null;
    }

    @Override
    public JComponent createContentPanel() {
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(chooser);
        // Pads the chooser by 10 pixels on the left, right and top. The bottom padding is 0
        // because the button panel adds its own 10-pixel border.
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        return contentPanel;
    }

    @Override
    public com.jidesoft.c.e createButtonPanel() {
        if (chooser.b_()) {
            String okText = UIDefaultsLookup.getString("ColorChooser.okText");
            String cancelText = UIDefaultsLookup.getString("ColorChooser.cancelText");
            String resetText = UIDefaultsLookup.getString("ColorChooser.resetText");

            com.jidesoft.c.e buttonPanel = new com.jidesoft.c.e();
            buttonPanel.setBackground(chooser.getBackground());
            JButton button = new JButton(okText);
            // The OK button becomes the root pane's default button, so Enter activates it. It is
            // set again after the other buttons are added.
            getRootPane().setDefaultButton(button);
            button.setActionCommand("OK");
            if (okListener != null) {
                button.addActionListener(okListener);
            }
            buttonPanel.a(button, "AFFIRMATIVE");

            JButton cancelButton = new JButton(cancelText);
            cancelButton.setActionCommand("cancel");
            if (cancelListener != null) {
                cancelButton.addActionListener(cancelListener);
            }
            buttonPanel.a(cancelButton, "CANCEL");

            // The reset button is added only when chooser.aF() is true. A mnemonic value of -1
            // from the UI defaults leaves it without a mnemonic.
            if (chooser.aF()) {
                JButton resetButton = new JButton(resetText);
                resetButton.addActionListener(new ResetListener(this));
                int resetMnemonic = UIDefaultsLookup.getInt("ColorChooser.resetMnemonic");
                if (resetMnemonic != -1) {
                    resetButton.setMnemonic(resetMnemonic);
                }
                buttonPanel.a(resetButton, "ALTERNATIVE");
            }
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            // then touch up the default button
            getRootPane().setDefaultButton(button);

            // Both keyboard actions just call doClick on their buttons, so the shortcuts run the
            // same listeners as mouse clicks.
            setDefaultAction(new OkAction(this, button));
            setDefaultCancelAction(new CancelAction(this, cancelButton));
            return buttonPanel;
        }
        else {
            // The listener is stored in comboBox.v_2, so one instance is created per combo box and
            // reused on later calls.
            if (comboBox.v_2 == null) { // create a selection listener if necessary
                comboBox.v_2 = new SelectionListener(this);
            }

            if (cancelListener != null) {
                // In the buttonless branch, a cancel action is installed only when a cancel
                // listener was supplied.
                setDefaultCancelAction(new A(this, "Cancel"));
            }

            // After attaching the listener, this branch falls through and returns null.
            chooser.a(comboBox.v_2, 0);
        }
        return null;
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            // The value is captured only on showing, so a reset returns to the value from when the
            // dialog was last opened. Hiding leaves savedValue unchanged.
            savedValue = chooser.k();
        }
        super.setVisible(b);
    }

    public void restoreValue() {
        // If the dialog has never been shown, null is passed.
        chooser.a(savedValue);
    }
}
