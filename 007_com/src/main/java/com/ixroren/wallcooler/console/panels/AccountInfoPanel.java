package com.ixroren.wallcooler.console.panels;

import com.obmevel.core.protocol.messages.AccountDetail;
import com.obmevel.core.protocol.messages.LinkInfo;
import com.obmevel.util.AddressUtil;
import com.obmevel.util.DateTimeFormats;
import com.obmevel.util.task.Status;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.wallcooler.agent.AccountManager;
import com.ixroren.wallcooler.console.BasePanel;
import com.ixroren.wallcooler.console.actions.SignOutAction;
import com.ixroren.wallcooler.console.history.TaskDetailsPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AccountInfoPanel extends BasePanel<AccountManager>
{
    private JPanel contentPanel3;
    private JLabel emailLabel;
    private JButton signOutButton;
    private JLabel schemeLabel;
    private JLabel validFromLabel;
    private JLabel validToLabel;
    private JLabel accountStatusLabel;
    private JPanel featuresPanel;
    private TaskDetailsPanel extraPanel;
    private JPanel rootPanel;
    private DateTimeFormats dateFormatter;

    public AccountInfoPanel()
    {
        extraPanel = new TaskDetailsPanel();
        rootPanel = new JPanel();
        dateFormatter = new DateTimeFormats();
        signOutButton.setAction(new SignOutAction());

        rootPanel.setLayout(new BorderLayout());
        rootPanel.setOpaque(false);
        rootPanel.add(contentPanel3, BorderLayout.CENTER);
        rootPanel.add(extraPanel, BorderLayout.NORTH);
    }

    @Override
    protected JPanel createContent()
    {
        return rootPanel;
    }

    @Override
    protected void loadData()
    {
    }

    @Override
    public void onDataLoaded()
    {
        AccountManager account = getSession();
        AccountDetail detail = account.getDetailInfo();

        String email = AddressUtil.toNullIfEmpty(account.getLogin());
        emailLabel.setText(email != null ? email : "(Not Set)");
        schemeLabel.setText(AccountIcons.userName(account));

        // this statement finds the starting date of the Account
        long startDate = detail.getStartDate();
        validFromLabel.setText(dateFormatter.formatSlashDate(new Date(startDate)));

        long endDate = detail.getEndDate();
        validToLabel.setText(endDate > 0 ? dateFormatter.formatSlashDate(new Date(endDate)) : "No Expiry");
        boolean expired = detail.isExpired();
        validToLabel.setForeground(expired ? Color.red : Color.black);

        rebuildFeatures();
        accountStatusLabel.setText("<html><b>" + AccountIcons.statusText(account.getStatusCode()) + "</b></html>");
        SignOutAction o = (SignOutAction) signOutButton.getAction();
        o.update();

        Status status = account.getStatus();
        if(status != null)
        {
            extraPanel.setStatus(status);
        }

        extraPanel.setVisible(status != null);
    }

    private void rebuildFeatures()
    {
        AccountManager account = getSession();
        int m = 0;

        if(account.isBusy())
        {
            AccountDetail detail = account.getDetailInfo();
            Vector v = account.getFeatureList();

            GridBagLayout layout = new GridBagLayout();
            featuresPanel.removeAll();
            featuresPanel.setLayout(layout);

            addLabelRow(layout, "Max Users", "" + detail.getUsrCount(),
                    "Number of different users that you can authorize to access your LAN");
            addLabelRow(layout, "Max Connections", "" + detail.getWcMxBrgCon(),
                    "Maximum number of simultaneous connections to your LAN");

            if(v != null)
            {
                for(int i = 0; i < v.size(); i++)
                {
                    GenericInfo info = (GenericInfo) v.get(i);
                    addFeatureRow(layout, info);
                }
            }

            LinkInfo link = new LinkInfo();
            if(detail.hasMsgInfo(link))
            {
                String label = link.getLabel();
                String url = link.getUrl();
                m++;
            }
        }
        else
        {
            featuresPanel.removeAll();
        }
    }

    private void addFeatureRow(GridBagLayout layout, GenericInfo info)
    {
        String name = info.getString("NAME");
        String value = info.getString("VALUE");
        String desc = info.getString("DESC");

        addLabelRow(layout, name, value, desc);
    }

    private void addLabelRow(GridBagLayout layout, String title, String value, String desc)
    {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0;

        JLabel label = new JLabel();
        label.setText(title + " : ");
        layout.setConstraints(label, constraints);
        featuresPanel.add(label);
        if(desc != null)
        {
            label.setToolTipText(desc);
        }

        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.weightx = 1.0;

        label = new JLabel();
        label.setHorizontalAlignment(JLabel.LEFT);
        Icon icon = AccountIcons.checkIcon(title, value);
        label.setIcon(icon);
        if(icon == null)
        {
            label.setText(value);
        }

        layout.setConstraints(label, constraints);
        featuresPanel.add(label);
    }

    {
// GUI initializer generated by IntelliJ IDEA GUI Designer
// >>> IMPORTANT!! <<<
// DO NOT EDIT OR ADD ANY CODE HERE!
        $$$setupUI$$$();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$()
    {
        final JPanel _2;
        _2 = new JPanel();
        _2.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), 2, 2, true, false));
        _2.setOpaque(false);
        contentPanel3 = _2;
        final JPanel _3;
        _3 = new JPanel();
        _3.setLayout(new GridLayoutManager(7, 2, new Insets(0, 0, 0, 0), 2, 2, false, false));
        _3.setOpaque(false);
        _2.add(_3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        _3.setBorder(BorderFactory.createTitledBorder("Account Info"));
        final JLabel _4;
        _4 = new JLabel();
        _4.setText("Login:");
        _3.add(_4, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel _5;
        _5 = new JLabel();
        emailLabel = _5;
        _5.setText("<Email-Value>");
        _3.add(_5, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton _6;
        _6 = new JButton();
        signOutButton = _6;
        _6.setText("Sign Out");
        _3.add(_6, new GridConstraints(6, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(90, -1), null, null));
        final Spacer _7;
        _7 = new Spacer();
        _3.add(_7, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JLabel _8;
        _8 = new JLabel();
        _8.setText("Scheme:");
        _3.add(_8, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel _9;
        _9 = new JLabel();
        schemeLabel = _9;
        _9.setText("<Scheme-Value>");
        _3.add(_9, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel _10;
        _10 = new JLabel();
        _10.setText("Status : ");
        _3.add(_10, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel _11;
        _11 = new JLabel();
        _11.setText("Valid From: ");
        _3.add(_11, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel _12;
        _12 = new JLabel();
        validFromLabel = _12;
        _12.setText("<Creation-Value>");
        _3.add(_12, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel _13;
        _13 = new JLabel();
        accountStatusLabel = _13;
        _13.setText("<Status-Value>");
        _3.add(_13, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel _14;
        _14 = new JLabel();
        _14.setText("Valid To: ");
        _3.add(_14, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel _15;
        _15 = new JLabel();
        validToLabel = _15;
        _15.setText("<Valid-To-Value>");
        _3.add(_15, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel _16;
        _16 = new JPanel();
        _16.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        _16.setOpaque(false);
        _2.add(_16, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        _16.setBorder(BorderFactory.createTitledBorder("Account Features"));
        final Spacer _17;
        _17 = new Spacer();
        _16.add(_17, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JPanel _18;
        _18 = new JPanel();
        featuresPanel = _18;
        _18.setOpaque(false);
        _16.add(_18, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    }
}
