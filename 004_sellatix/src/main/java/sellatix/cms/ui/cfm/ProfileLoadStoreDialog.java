package sellatix.cms.ui.cfm;

import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.vlan.NodeCheckBoxTree;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.SellatixDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog choosing the cards to load CFM profiles from, store them to or delete them on
 * (the card counterpart of SvlanDBLoadStoreDialog; CFM profiles have no file form).
 */
public class ProfileLoadStoreDialog extends JDialog implements ActionListener {
    public enum ActionType {
        LOAD("CFM Profile Loading", "load the profiles from:", NetCSHelpConst.DomainProfilePane),
        STORE("CFM Profile Storing", "store the profiles to:", NetCSHelpConst.DomainProfilePane),
        DELETE("CFM Profile Deleting", "delete the profiles on:", NetCSHelpConst.DomainProfilePane);

        private String dlgTitle;
        private String actionStr;
        private CSHelpID helpID;

        ActionType(String dlgTitle, String actionStr, CSHelpID helpID) {
            this.dlgTitle = dlgTitle;
            this.actionStr = actionStr;
            this.helpID = helpID;
        }

        public String getDlgTitle() {
            return dlgTitle;
        }

        public String getActionStr() {
            return actionStr;
        }

        public CSHelpID getHelpID() {
            return helpID;
        }
    }

    private NodeCheckBoxTree ms;
    private IModel scope;
    private List<INodeModel> nodeList;
    private JButton okButton;
    private JButton cancelButton;
    private Frame parent;
    private boolean isCancelled = true;
    private ActionType actionType;

    public ProfileLoadStoreDialog(Frame parent, List<INodeModel> nodeList, IModel scope, ActionType actionType) {
        super(parent);
        this.parent = parent;
        this.nodeList = nodeList;
        this.scope = scope;
        this.actionType = actionType;
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent ev) {
                confirmCancel();
            }
        });
    }

    /** Must be called before the dialog is shown. */
    public void init() {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel mainPanel = new JPanel(gridbag);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        JLabel label = new JLabel("Select the card(s) to " + actionType.getActionStr());
        gridbag.setConstraints(label, gbc);
        mainPanel.add(label);

        // only one card can be loaded from
        ms = new NodeCheckBoxTree(nodeList, scope, actionType == ActionType.LOAD);
        JScrollPane jsp = new JScrollPane(ms);
        jsp.setPreferredSize(new Dimension(310, 120));
        gbc.gridy = 1;
        gbc.insets = new Insets(5, 0, 0, 0);
        gridbag.setConstraints(jsp, gbc);
        mainPanel.add(jsp);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton = new JButton("Ok"));
        okButton.addActionListener(this);
        buttonPanel.add(cancelButton = new JButton("Cancel"));
        cancelButton.addActionListener(this);
        buttonPanel.add(new CSHelpButton(actionType.getHelpID()));
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridy = 2;
        gbc.insets = new Insets(15, 0, 0, 0);
        gridbag.setConstraints(buttonPanel, gbc);
        mainPanel.add(buttonPanel);

        getContentPane().add(mainPanel);
        setModal(true);
        setTitle(actionType.getDlgTitle());
        setResizable(false);
        pack();
        setLocationRelativeTo(parent);
    }

    public Collection<IModel> getSelectedModels() {
        return ms.getSelectedModels();
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void dispose() {
        okButton.removeActionListener(this);
        cancelButton.removeActionListener(this);
        super.dispose();
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == okButton)
            confirmOk();
        else if (source == cancelButton)
            confirmCancel();
    }

    /** The dialog closes only with at least one card chosen (and, for delete, a confirmation). */
    protected void confirmOk() {
        if (ms.getNumSelectedModels() == 0) {
            ErrorMsg.displayError(this, NEMC.EID_INVALID_CARD_SELECTION);
        } else if (actionType != ActionType.DELETE
                || SellatixDialog.yesNoDialog(this, "Do you really want to delete the selected profiles?\n", getTitle())) {
            isCancelled = false;
            setVisible(false);
        }
    }

    protected void confirmCancel() {
        isCancelled = true;
        setVisible(false);
    }
}
