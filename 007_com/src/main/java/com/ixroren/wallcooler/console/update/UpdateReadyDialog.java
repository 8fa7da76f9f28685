/*
 * A two-button dialog announcing an available update. showUpdate fills the title, message, icon
 * and label from a ServiceRecord. The Install Now and Later actions record OK_OPTION or
 * CLOSED_OPTION as the dialog result before hiding the dialog, so the caller can tell which one
 * was chosen.
 */
package com.ixroren.wallcooler.console.update;

import com.jidesoft.dialog.ButtonPanel;
import com.obmevel.service.ServiceRecord;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class UpdateReadyDialog extends BaseDialog {

    /**
     * Created with the field, so it exists before createContentPanel places it and before
     * showUpdate sets its text.
     */
    private JLabel updateLabel = new JLabel();

    public UpdateReadyDialog(JFrame parent) {
        super(parent, "Brightmoor Update");
    }

    @Override
    protected String getDialogId() {
        return "UpdateReady";
    }


    /**
     * Install Now is the affirmative button, the default action and the root pane's default
     * button, so Enter installs. Later is registered as the default cancel action.
     */
    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttons = super.createButtonPanel();
        JButton okButton = new JButton();
        okButton.setName("OK");
        buttons.addButton(okButton, ButtonPanel.AFFIRMATIVE_BUTTON);
        okButton.setAction(new InstallAction());
        setDefaultAction(okButton.getAction());
        getRootPane().setDefaultButton(okButton);

        JButton cancelButton = new JButton();
        cancelButton.setName("CANCEL");
        buttons.addButton(cancelButton, ButtonPanel.CANCEL_BUTTON);
        cancelButton.setAction(new LaterAction());
        setDefaultCancelAction(cancelButton.getAction());

        return buttons;
    }

    @Override
    public JComponent createContentPanel() {

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        // Fixed preferred size of 360 by 100 pixels, including the 10-pixel border.
        panel.setPreferredSize(new Dimension(360,100));
        panel.setLayout(new BorderLayout());


        panel.add(updateLabel, BorderLayout.CENTER);

        return panel;
    }


    /**
     * serv is dereferenced, so a null record throws a NullPointerException. Its getDis text
     * becomes the message and its getDid text the label.
     */
    public void showUpdate(ServiceRecord serv) {
        this.setDialogTitle("Brightmoor update available");
        this.setMessage(serv.getDis());
        this.setDialogIcon(IconRegistry.getIcon("icons/wallcooler/download", "normal"));
        this.updateLabel.setText(serv.getDid());
    }



    class InstallAction extends AbstractAction {
        public InstallAction() {
            super("Install Now");
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            UpdateReadyDialog.this.setDialogResult(JOptionPane.OK_OPTION);
            UpdateReadyDialog.this.setVisible(false);
        }
    }


    class LaterAction extends AbstractAction {
        public LaterAction() {
            super("Later");
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            UpdateReadyDialog.this.setDialogResult(JOptionPane.CLOSED_OPTION);
            UpdateReadyDialog.this.setVisible(false);
        }
    }



}
