/*
 * Swing panel for the registration dialog, holding the user name and license key fields plus OK
 * and Cancel buttons. The constructor builds the components, registers a RefreshListener and then
 * fills every text from the store, so captions follow each later store event. Callers attach their
 * own handlers to the buttons through the getters and read the typed values when OK is pressed.
 */
package com.daltevex.license2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.daltevex.settings.store.Store;

public class LicensePanel extends JPanel {
    private JPanel mainPanel;
    private JButton okButton;
    private JButton cancelButton;
    private JTextField keyField;
    private JTextField usernameField;
    private JLabel messageLabel;
    private JPanel licensePanel;
    private JLabel usernameLabel;
    private JLabel keyLabel;

    public LicensePanel(Store store) {
        super(new BorderLayout());

        // Must run before the next lines, which use mainPanel and the components that buildUi
        // creates.
        buildUi();

        add(mainPanel, BorderLayout.CENTER);

        store.addListener(new RefreshListener(this, store));

        refreshTexts(store);
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public String getKey() {
        return keyField.getText();
    }

    /**
     * Overwrites the English defaults from buildUi with store values. Each value is cast to
     * String, so a non-string entry throws ClassCastException. The method is final because the
     * constructor calls it.
     */
    final void refreshTexts(Store store) {
        okButton.setText((String) store.getOrDefault("action.register.ok.label", "Ok"));
        cancelButton.setText((String) store.getOrDefault("action.register.cancel.label", "Cancel"));

        // The colon is appended here, so a stored label text without one still shows it.
        usernameLabel.setText(((String) store.getOrDefault("action.register.username.label", "User name")) + ":");
        keyLabel.setText(((String) store.getOrDefault("action.register.key.label", "License key")) + ":");
        licensePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), (String) store.getOrDefault("action.register.panel.title", "License data")));

        messageLabel.setText((String) store.getOrDefault("action.register.message", "To obtain an evaluation license or purchase a commercial license, please visit http://www.vendor.example/"));
    }

    /**
     * @noinspection ALL
     */
    private void buildUi() {
        mainPanel = new JPanel();
        // Four rows in one column: the message, the license fields, a vertical spacer that takes
        // any extra height, and the button row, with 5-pixel insets on each side.
        mainPanel.setLayout(new GridLayoutManager(4, 1, new Insets(5, 5, 5, 5), -1, -1));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        // GridConstraints arguments are row, column, row span, column span, anchor, fill,
        // horizontal and vertical size policy, minimum, preferred and maximum size, indent and
        // parent-layout flag.
        mainPanel.add(panel1, new GridConstraints(3, 0, 1, 1, 0, 3, 3, 0, null, null, null, 0, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(panel2, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        // The spacer in column 0 wants to grow, which pushes OK (column 1) and Cancel (column 2)
        // to the right edge.
        panel2.add(spacer1, new GridConstraints(0, 0, 1, 1, 0, 1, 4, 1, null, null, null, 0, false));
        cancelButton = new JButton();
        cancelButton.setText("Cancel");
        panel2.add(cancelButton, new GridConstraints(0, 2, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        okButton = new JButton();
        okButton.setSelected(false);
        okButton.setText("Ok");
        panel2.add(okButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null, 0, false));
        final Spacer spacer2 = new Spacer();
        mainPanel.add(spacer2, new GridConstraints(2, 0, 1, 1, 0, 2, 1, 4, null, null, null, 0, false));
        licensePanel = new JPanel();
        // Two by two grid: labels in column 0 anchored west, text fields in column 1.
        licensePanel.setLayout(new GridLayoutManager(2, 2, new Insets(5, 5, 5, 5), -1, -1));
        mainPanel.add(licensePanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, false));
        licensePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "License data"));
        keyLabel = new JLabel();
        keyLabel.setText("License key:");
        licensePanel.add(keyLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        usernameLabel = new JLabel();
        usernameLabel.setText("User name:");
        licensePanel.add(usernameLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
        usernameField = new JTextField();
        // Both fields fill horizontally and want to grow, with a preferred width of 150 pixels and
        // no preferred height.
        licensePanel.add(usernameField, new GridConstraints(0, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        keyField = new JTextField();
        keyField.setColumns(35);
        licensePanel.add(keyField, new GridConstraints(1, 1, 1, 1, 8, 1, 4, 0, null, new Dimension(150, -1), null, 0, false));
        messageLabel = new JLabel();
        messageLabel.setText("To get your evaluation key or purchase a commercial license, please visit http://www.vendor.example/");
        mainPanel.add(messageLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null, 0, false));
    }
}
