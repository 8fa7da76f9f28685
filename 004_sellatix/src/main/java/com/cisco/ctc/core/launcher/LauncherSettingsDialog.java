package com.cisco.ctc.core.launcher;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The launcher's settings dialog: holds the JVM settings page; OK stores them, Cancel drops
 * the edits. Apply is enabled while a page reports unsaved edits.
 */
public class LauncherSettingsDialog extends JDialog implements ActionListener {

    private final JvmSettings jvmSettings;
    private final JButton okButton = new JButton("OK");
    private final JButton applyButton = new JButton("Apply");
    private final JButton cancelButton = new JButton("Cancel");
    private boolean stored;

    public LauncherSettingsDialog(Frame owner) {
        super(owner, "Launcher Settings", true);
        jvmSettings = new JvmSettings(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(applyButton);
        buttons.add(cancelButton);
        okButton.addActionListener(this);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jvmSettings, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        jvmSettings.load();
        setDirty(false);
        pack();
        setLocationRelativeTo(owner);
    }

    /** Shows the dialog (modal); true when settings were stored. */
    public boolean showSettings() {
        stored = false;
        setVisible(true);
        return stored;
    }

    /** Called by the pages when their contents change. */
    public void setDirty(boolean dirty) {
        applyButton.setEnabled(dirty);
    }

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == okButton || src == applyButton) {
            if (jvmSettings.isDirty()) {
                jvmSettings.store();
                stored = true;
            }
            setDirty(false);
            if (src == okButton) {
                dispose();
            }
        } else if (src == cancelButton) {
            dispose();
        }
    }
}
