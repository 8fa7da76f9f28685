package com.ixroren.wallcooler.console.help;

import com.obmevel.util.concurrent.StartableThread;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.dialog.BaseDialog;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;
import com.ixroren.wallcooler.console.widgets.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * FileSharingDialog Obtains information about the target FileShare
 *
 */
public class FileSharingDialog extends BaseDialog {
    private JTextField computerField = new JTextField();
    private JButton connectButton = new JButton();
    /**
     * Set when a computer was given, so the dialog connects as soon as it is first shown.
     */
    private boolean connectPending = false;
    private JLabel statusLabel = new JLabel(" ");

    public FileSharingDialog(Frame owner, String computer) {
        super(owner, "Remote File Sharing");
        setIconImage(IconRegistry.getIcon("icons/tools/netsharing-on", "small").getImage());
        if (computer != null ) {
            computerField.setText(computer);
            connectPending = true;
        }
    }

    /**
     * @see BaseDialog#getDialogId()
     */
    @Override
    protected String getDialogId() {
        return "FileSharingTool";
    }

    @Override
    public void setVisible(boolean b) {
        // The click must happen before super.setVisible, which blocks for a modal dialog;
        // afterwards no automatic connect would occur.
        if (b && connectPending) {
            connectButton.doClick();
        }
        super.setVisible(b);
    }

    @Override
    public JComponent createBannerPanel() {
        BannerPanel bannerPanel = new BannerPanel();
        bannerPanel.setBorder(new EmptyBorder(5, 10, 5, 40));
        bannerPanel.setGradientPaint(new Color(173, 191, 255), new Color(41, 71, 218), false);
        bannerPanel.setTitleFont(new Font("Tahoma", Font.PLAIN, 18));
        bannerPanel.setSubTitleFont(new Font("Tahoma", Font.BOLD, 24));
        bannerPanel.setTitle("Remote File Sharing");
        bannerPanel.setTitleColor(Color.WHITE);
        bannerPanel.setSubtitle("Connection");
        bannerPanel.setSubTitleIndent(0);
        bannerPanel.setSubTitleColor(Color.WHITE);
        bannerPanel.setTitleIcon(IconRegistry.getIcon("icons/tools/netsharing-on", "large"));
        bannerPanel.setTitleIconLocation(7);
        bannerPanel.lazyInitialize();
        return bannerPanel;
    }

    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel(4, 0);
        buttonPanel.setBorder(new EmptyBorder(10, 10, 5, 10));
        final JButton cancel = new JButton();
        final JButton help = new JButton();

        connectButton.setName("Connect");
        cancel.setName("CANCEL");
        help.setName("HELP");
        buttonPanel.addButton(connectButton, "AFFIRMATIVE");
        buttonPanel.addButton(cancel, "CANCEL");
        buttonPanel.addButton(help, "HELP");
        connectButton.setAction(new ConnectAction());
        cancel.setAction(new CancelAction());
        this.setDefaultCancelAction(cancel.getAction());
        this.setDefaultAction(connectButton.getAction());
        this.getRootPane().setDefaultButton(connectButton);
        return buttonPanel;
    }

    @Override
    public JComponent createContentPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        panel.setLayout(new BorderLayout());

        final JLabel label = new JLabel();
        label.setText(
                "<html>Enter the name of a computer on the remote network (eg: MYCOMPUTER).<br/>"
                + "You can also enter a full mapping name (eg: \\\\MYCOMPUTER\\MyData).<br/><br/>"
                + "</html>");

        panel.add(label, BorderLayout.NORTH);
        JPanel centerPanel = new JPanel();
        computerField.setColumns(30);
        centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        centerPanel.add(new JLabel("Computer:"));
        centerPanel.add(computerField);
        panel.add(centerPanel, BorderLayout.CENTER);
        panel.add(statusLabel, BorderLayout.SOUTH);
        this.setInitFocusedComponent(computerField);
        return panel;
    }

    /**
     * Closes the dialog without connecting.
     *
     */
    class CancelAction extends AbstractAction {
        public CancelAction() {
            super("Cancel");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            setDialogResult(RESULT_CANCELLED);
            setVisible(false);
            dispose();
        }
    }


    /**
     * Starts connecting to the entered computer.
     *
     */
    class ConnectAction extends AbstractAction {
        public ConnectAction() {
            super("Connect");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The field is read on the event thread before the background task starts.
            final String computerName = computerField.getText();
            computerField.setEnabled(false);
            connectButton.setEnabled(false);
            // Controls stay disabled until ConnectTask finishes so a second connect cannot start
            // meanwhile.
            statusLabel.setText("Attempting to connect to " + computerField.getText() + "...");

            ConnectTask task = new ConnectTask(computerName);
            task.startDefault();
        }
    }


    /**
     * Opens the file share in the background.
     * The dialog is closed on success, otherwise the error is shown.
     *
     */
    class ConnectTask extends StartableThread {
        String computerName = null;

        public ConnectTask(String computerName) {
            this.computerName = computerName;
        }

        @Override
        public void execute() {
            // Runs off the event thread; the Swing updates below are handed to the event thread.
            Throwable e = FileSharingTool.openFileSharing(computerName);
            SwingUtilities.invokeLater(() -> {
                if (e == null ) {
                    setDialogResult(RESULT_AFFIRMED);
                    setVisible(false);
                    dispose();
                } else {
                    computerField.setEnabled(true);
                    connectButton.setEnabled(true);
                    statusLabel.setText("");
                    // An error is only shown if the dialog is still visible; a cancelled dialog just
                    // gets its controls re-enabled.
                    if (isVisible()) {
                        String message = e.getMessage();
                        if (message != null ) {
                            message = message.replaceFirst("file:", "").replace('/', '\\');
                        }
                        JideOptionPane.showMessageDialog(FileSharingDialog.this, message, "Remote File Sharing Failed", JideOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
    }

    public static void show(String computerName) {
        FileSharingDialog dlg = new FileSharingDialog(WallCoolerConsoleManager.getInstance().getMainWindow(), computerName);
        dlg.setResizable(false);
        dlg.pack();
        WindowUtils.centerWindow(dlg, WallCoolerConsoleManager.getInstance().getMainWindow());
        dlg.setVisible(true);
    }


}
