/*
 * Shows a modal-style about box whose content is a grid built by hand in buildUi. The constructor
 * builds that grid, then replaces the placeholder texts with the logo, a hyperlink-style site
 * button and version details read from the console settings. BaseDialog receives the content panel
 * through createContentPanel and a single OK button through createButtonPanel, and it gets no
 * banner. Pressing OK only hides the dialog, so the same instance and its filled labels can be
 * shown again.
 */
package com.ixroren.wallcooler.console.about;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.swing.NullJideButton;
import com.obmevel.util.VersionInfo;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.dialog.BaseDialog;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;
import com.ixroren.wallcooler.console.widgets.CommandActionListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class AboutDialog extends BaseDialog {
    public AboutDialog(JFrame parent) {
        super(parent, "About Brightmoor");

        // buildUi must run first because it creates every label, the link button and contentPanel;
        // moving any later step above it would hit a null field.
        buildUi();

        // The caption comes from buildUi; clicks are handed to a CommandActionListener built with
        // the site address.
        websiteButton.setButtonStyle(NullJideButton.HYPERLINK_STYLE);
        websiteButton.setForeground(Color.blue);
        websiteButton.addActionListener(new CommandActionListener("http://www.brightmoor.example"));

        // The logo replaces the placeholder caption set in buildUi, and clearing the text leaves
        // only the icon.
        iconLabel.setIcon(IconRegistry.getIcon("icons/ixroren/logo_shade", "large"));
        iconLabel.setText("");

        // contentPanel fills the whole content pane, so the grid from buildUi decides the size of
        // the dialog body.
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(contentPanel, BorderLayout.CENTER);


        // Each lookup supplies a fallback, so settings without version attributes still fill every
        // label. For example, Version-Max 3 and Version-Min 2 show 3.2, and with neither present
        // the label reads 0.0.
        VersionInfo versionInfo = WallCoolerConsoleManager.getInstance().getSettings();
        versionTitleLabel.setText(versionInfo.getAttribute("Version-Title", "Ukn"));
        versionLabel.setText(versionInfo.getAttribute("Version-Max", "0") +
                "." + versionInfo.getAttribute("Version-Min", "0"));
        buildLabel.setText(versionInfo.getAttribute("Version-Build", "0"));
        dateLabel.setText(versionInfo.getAttribute("Version-Date", "-"));
        copyrightLabel.setText(versionInfo.getAttribute("Version-Copyright", "-"));
        licenseLabel.setText(versionInfo.getAttribute("Version-Title", "-"));
    }

    /**
     * Fixed identifier this dialog reports to BaseDialog.
     */
    @Override
    protected String getDialogId() {
        return "AboutBox";
    }

    /**
     * Returning null supplies no banner component for this dialog.
     */
    @Override
    public JComponent createBannerPanel() {
        return null;
    }

    /**
     * Adds one OK button in the affirmative slot, with its caption taken from the look-and-feel's
     * OptionPane text. It is both the dialog's default action and the root pane's default button,
     * so pressing Enter also hides the dialog.
     */
    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttons = super.createButtonPanel();
        JButton okButton = new JButton();
        okButton.setName("OK");
        buttons.addButton(okButton, ButtonPanel.AFFIRMATIVE_BUTTON);
        okButton.setAction(new OkAction(UIManager.getString("OptionPane.okButtonText")));
        setDefaultAction(okButton.getAction());
        getRootPane().setDefaultButton(okButton);
        return buttons;
    }

    /**
     * Hands back the panel created by buildUi, so it has a value only after the constructor has
     * run buildUi.
     */
    @Override
    public JComponent createContentPanel() {
        return this.contentPanel;
    }


    /**
     * Hides the dialog rather than disposing it, so the instance keeps its components and can be
     * shown again.
     */
    class OkAction extends AbstractAction {
        public OkAction(String text) {
            super(text);
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            AboutDialog.this.setVisible(false);
        }
    }

    /**
     * All of these are assigned in buildUi, and the constructor then overwrites their placeholder
     * text with the logo and version values.
     */
    private JPanel contentPanel;
    private JLabel iconLabel;
    private JLabel versionTitleLabel;
    private JLabel versionLabel;
    private JLabel buildLabel;
    private JLabel dateLabel;
    private JLabel copyrightLabel;
    private JLabel licenseLabel;
    private NullJideButton websiteButton;

    private void buildUi() {
        JPanel mainPanel = new JPanel();
        contentPanel = mainPanel;
        // Outer insets of 10 pixels on every side with no gaps between rows.
        mainPanel.setLayout(new GridLayoutManager(4, 1, new Insets(10, 10, 10, 10), 0, 0, false, false));
        mainPanel.setOpaque(false);
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 0, 0, false, false));
        panel1.setOpaque(false);
        mainPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        iconLabel = label1;
        label1.setHorizontalAlignment(JLabel.CENTER);
        label1.setText("Icon1");
        panel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, 0, 0, null, null, null));
        final NullJideButton nullJideButton1 = new NullJideButton();
        websiteButton = nullJideButton1;
        nullJideButton1.setText("www.brightmoor.example");
        panel1.add(nullJideButton1, new GridConstraints(1, 0, 1, 1, 0, 0, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(6, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel2.setOpaque(false);
        // The Details panel asks for a preferred width of 450 pixels, and the -1 height leaves its
        // height to the layout.
        mainPanel.add(panel2, new GridConstraints(1, 0, 1, 1, 0, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(450, -1), null));
        panel2.setBorder(BorderFactory.createTitledBorder("Details"));
        final JLabel label2 = new JLabel();
        label2.setText("Version");
        panel2.add(label2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
        final JLabel label3 = new JLabel();
        versionTitleLabel = label3;
        label3.setText("Product Type");
        panel2.add(label3, new GridConstraints(0, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
        final JLabel label4 = new JLabel();
        label4.setText("Build");
        panel2.add(label4, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
        final JLabel label5 = new JLabel();
        label5.setText("Built on");
        panel2.add(label5, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
        final JLabel label6 = new JLabel();
        versionLabel = label6;
        label6.setText("Label");
        // Only the version value may shrink or grow horizontally; the other values keep their
        // natural size.
        panel2.add(label6, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null));
        final JLabel label7 = new JLabel();
        buildLabel = label7;
        label7.setText("Label");
        panel2.add(label7, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
        final JLabel label8 = new JLabel();
        dateLabel = label8;
        label8.setText("Label");
        panel2.add(label8, new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
        final JLabel label9 = new JLabel();
        label9.setText("License");
        panel2.add(label9, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
        final JLabel label10 = new JLabel();
        licenseLabel = label10;
        label10.setText("Brightmoor License");
        panel2.add(label10, new GridConstraints(4, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
        final JLabel label11 = new JLabel();
        label11.setText("WinpCap");
        panel2.add(label11, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
        final JLabel label12 = new JLabel();
        label12.setText("version 4.1.1");
        panel2.add(label12, new GridConstraints(5, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
        final Spacer spacer1 = new Spacer();
        // Equal minimum, preferred and maximum widths of 10 make this spacer a fixed gap between
        // captions and values.
        panel2.add(spacer1, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK, new Dimension(10, -1), new Dimension(10, -1), new Dimension(10, -1)));
        final JLabel label13 = new JLabel();
        copyrightLabel = label13;
        label13.setHorizontalAlignment(JLabel.CENTER);
        label13.setText("Copyright");
        mainPanel.add(label13, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, 0, 0, null, null, null));
        final Spacer spacer2 = new Spacer();
        mainPanel.add(spacer2, new GridConstraints(2, 0, 1, 1, 0, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, new Dimension(-1, 10), null, null));
    }

}
