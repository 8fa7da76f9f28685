package sellatix.cms.ui;

import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IUserInfoModel;
import sellatix.cms.model.NetSecurityModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks the logged-in user for a new password when a node of the network marks the user's
 * password for a forced change (Feature.SEC_FORCE_PASSWD_CHANGE); the new password is set on
 * those nodes through NetSecurityModel.changePassword.
 */
public class ForcePasswordChangeDialog extends JDialog implements ActionListener {
    private static final String TITLE = "Change Password";

    private static ForcePasswordChangeDialog _instance;

    private final String userName;
    private final List nodes;
    private PasswordChangePanel changePanel;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * One dialog per session; it is shown (modal) only when some node forces the change.
     */
    public static ForcePasswordChangeDialog instance(Frame frame, String userName) {
        if (_instance == null) {
            _instance = new ForcePasswordChangeDialog(frame, userName);
            if (!_instance.nodes.isEmpty()) {
                _instance.setVisible(true);
            }
        }
        return _instance;
    }

    private ForcePasswordChangeDialog(Frame frame, String userName) {
        super(frame, TITLE, true);
        this.userName = userName;
        this.nodes = getForcingNodes(userName);

        JPanel cp = new JPanel(new BorderLayout(5, 5));
        cp.add(new JLabel("The password of " + userName + " must be changed before use."),
               BorderLayout.NORTH);
        cp.add(changePanel = new PasswordChangePanel(userName, true), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        buttons.add(okButton = new JButton("OK"));
        buttons.add(cancelButton = new JButton("Cancel"));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        cp.add(buttons, BorderLayout.SOUTH);
        setContentPane(cp);
        pack();
        setLocationRelativeTo(frame);
    }

    /**
     * The initialized nodes that support forced password change and hold the user with the flag
     * set.
     */
    private static List getForcingNodes(String userName) {
        List result = new LinkedList();
        Iterator it = Network.instance().getElements().iterator();
        while (it.hasNext()) {
            INodeModel node = ((INetElement) it.next()).getNodeModel();
            if (!(node instanceof NodeModel) || !node.isInited()
                || !Feature.provides(node, Feature.SEC_FORCE_PASSWD_CHANGE)) {
                continue;
            }
            try {
                IUserInfoModel[] users = node.getSecurityModel().getUsers();
                for (int i = 0; users != null && i < users.length; i++) {
                    if (users[i].getName().equals(userName) && users[i].getUserForcePasswordChange()) {
                        result.add(node);
                        break;
                    }
                }
            } catch (Exception e) {
                db.println("Cannot read the users of " + node.getName() + ": " + e);
            }
        }
        return result;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == cancelButton) {
            setVisible(false);
            return;
        }
        if (!changePanel.validatePassword()) {
            return;
        }
        Map results = NetSecurityModel.instance().changePassword(userName,
                changePanel.getOldPassword(), changePanel.getNewPassword(), nodes);
        boolean failed = false;
        for (Iterator it = results.values().iterator(); it.hasNext();) {
            if (it.next() != null) failed = true;
        }
        if (failed) {
            StringBuffer buf = new StringBuffer();
            NetSecurityModel.formatFailedMap(buf, results);
            SellatixDialog.infoDialog(this, buf.toString(), TITLE);
        } else {
            setVisible(false);
        }
    }

    private static final SDebug db = new SDebug("ForcePasswordChangeDialog");
}
