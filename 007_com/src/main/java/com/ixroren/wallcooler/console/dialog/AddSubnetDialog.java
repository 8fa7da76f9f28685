/*
 * Shows a form that collects an IPv4 address and a subnet mask, rejects entries that fail the
 * private-address checks, and returns the values as longs after the dialog closes. The constructor
 * builds the grid form before anything else, because createContentPanel and both actions use the
 * fields it creates. OkAction reads the two values through getIpAddress and getSubnetMask. On
 * failure it writes the reason into the error label and leaves the dialog open; otherwise it
 * records RESULT_AFFIRMED and hides the dialog. reset clears both fields and the error so a reused
 * instance starts empty.
 */
package com.ixroren.wallcooler.console.dialog;

import com.obmevel.util.AddressUtil;
import com.obmevel.util.net.IpUtil;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.field.IPTextField;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.dialog.BaseDialog;
import com.ixroren.wallcooler.console.subnet.IpFieldUtils;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Interactive dialog used to retrieve a valid
 * IP subnet from the user.
 * 
 * The dialog does not allow public subnets.
 * The subnet is entered as an IP address and a subnet mask.
 */
public class AddSubnetDialog extends BaseDialog {
    /**
     * Created by initFormComponents and returned by createContentPanel; it is null until the
     * constructor has run initFormComponents.
     */
    private JPanel contentPanel;
    private IPTextField ipAddressField;
    private IPTextField subnetMaskField;
    /**
     * Spans the bottom grid row and is the only feedback for a failed validation; setting it to
     * the empty string hides the message.
     */
    private JLabel errorLabel;

    public AddSubnetDialog(Frame frame) {
        super(frame, "Add subnet");
        // Must come first, since the later setup and createContentPanel dereference the components
        // built here.
        initFormComponents();
        setHeading("Add new subnet ");
        setDescription("All the computers/resources on this subnet will become accessible to remote users.\n"
            + "The local network is automatically added (DHCP).");
        setIcon(IconRegistry.getIcon("icons/iprouter", "normal"));
    }

    @Override
    protected String getDialogId() {
        return "AddSubnet";
    }

    @Override
    public ButtonPanel createButtonPanel() {
        // Extends the base panel rather than replacing it; the AFFIRMATIVE and CANCEL keys tell
        // ButtonPanel where to place each button.
        ButtonPanel buttonPanel = super.createButtonPanel();

        final JButton okButton = new JButton();

        okButton.setName("OK");
        buttonPanel.addButton(okButton, "AFFIRMATIVE");
        okButton.setAction(new OkAction());
        // OK is both the dialog's default action and the root pane's default button, so Enter runs
        // the validation in OkAction instead of closing the dialog unchecked.
        setDefaultAction(okButton.getAction());
        getRootPane().setDefaultButton(okButton);

        final JButton cancelButton = new JButton();

        cancelButton.setName("CANCEL");
        buttonPanel.addButton(cancelButton, "CANCEL");
        cancelButton.setAction(new CancelAction());
        // The same CancelAction instance goes to setDefaultCancelAction, so that path and the
        // button both end with RESULT_CANCELLED.
        setDefaultCancelAction(cancelButton.getAction());

        return buttonPanel;
    }

    @Override
    public JComponent createContentPanel() {
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // A fixed preferred size of 360 by 120 pixels sizes the dialog around the form rows
        // instead of the components' own preferred sizes.
        contentPanel.setPreferredSize(new Dimension(360, 120));
        return contentPanel;
    }

    /**
     * Clear out any previous IP and error messages.
     */
    public void reset() {
        // OkAction treats 0 as "not entered", so after a reset a second showing starts in the same
        // state as a fresh dialog.
        IpFieldUtils.setIpAddress(ipAddressField, 0L);
        IpFieldUtils.setIpAddress(subnetMaskField, 0L);
        setErrorMessage("");
    }

    /**
     * Any message that AddressUtil.isEmpty reports as empty is replaced by "", so the label shows
     * either a real message or nothing.
     */
    private void setErrorMessage(String errorMessage) {
        String label = "";

        if (!AddressUtil.isEmpty(errorMessage)) {
            label = errorMessage;
        }
        errorLabel.setText(label);
    }


    /**
     * Retrieve entered ip address after the dialog has been used.
     * 
     * @return selected ip address.
     */
    public long getIpAddress() {
        // Reads the field live, so after the dialog closes this returns whatever was left in the
        // field, whether the user confirmed or cancelled.
        return IpFieldUtils.getIpAddress(ipAddressField);
    }

    /**
     * Retrieve entered subnet mask after the dialog has been used.
     * 
     * @return selected subnet mask.
     */
    public long getSubnetMask() {
        return IpFieldUtils.getIpAddress(subnetMaskField);
    }

    /**
     * Lays out the form components.
     */
    private void initFormComponents() {
        JPanel tmpGridPanel = new JPanel();
        contentPanel = tmpGridPanel;
        // A grid of 4 rows by 3 columns with 2 pixel gaps. Row 0 holds the address, row 1 the mask
        // plus a growing spacer in column 2, row 2 a vertical spacer, and row 3 the error label
        // across all columns.
        tmpGridPanel.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), 2, 2, false, false));
        final IPTextField tmpIPAddressField = new IPTextField();
        ipAddressField = tmpIPAddressField;
        // Size policy 3 (can shrink, can grow) with FILL_NONE keeps the field at its preferred
        // width, anchored left next to its label.
        tmpGridPanel.add(tmpIPAddressField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 3, 3, null, null, null));
        final Spacer spacer1 = new Spacer();
        tmpGridPanel.add(spacer1, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, 6, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("IP address:");
        tmpGridPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("Subnet mask:");
        tmpGridPanel.add(label2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
        final IPTextField tmpSubnetMaskField = new IPTextField();
        subnetMaskField = tmpSubnetMaskField;
        tmpGridPanel.add(tmpSubnetMaskField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 3, 3, null, null, null));
        final Spacer spacer2 = new Spacer();
        tmpGridPanel.add(spacer2, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, 6, 1, null, null, null));
        final JLabel label3 = new JLabel();
        errorLabel = label3;
        // This placeholder text stays visible until reset or the first failed validation replaces
        // it.
        label3.setText("Error Message");
        tmpGridPanel.add(label3, new GridConstraints(3, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
    }

    class OkAction extends AbstractAction {

        public OkAction() {
            super(UIDefaultsLookup.getString("OptionPane.okButtonText"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            
            // The checks run in order and stop at the first failure, keeping the dialog visible so
            // the user can correct the fields.
            long ip = getIpAddress();
            long mask = getSubnetMask(); 
            
            // A zero in either field counts as missing input; for example, right after reset both
            // values are 0, so pressing OK shows this message.
            if ((ip == 0) || (mask == 0)) {
                setErrorMessage("Please enter an IP address and a subnet mask");
            } else if (!IpUtil.isPrivate(ip, false)) {
                setErrorMessage("Only private IP subnets are allowed.");
            } else if (!IpUtil.isPrivate(
                    IpUtil.networkOf(ip, mask), false)) {
                setErrorMessage("Invalid mask for address '"
                    + IpUtil.formatAddress(ip) + "'.");
            } else {
                // The result is set only after all three checks pass; the caller then reads the
                // values through the getters.
                setDialogResult(RESULT_AFFIRMED);
                setVisible(false);
            }
        }
    }

    class CancelAction extends AbstractAction {

        public CancelAction() {
            super(UIDefaultsLookup.getString("OptionPane.cancelButtonText"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Cancel skips validation entirely and only records RESULT_CANCELLED before hiding the
            // dialog.
            setDialogResult(RESULT_CANCELLED);
            setVisible(false);
        }
    }
}
