/*
 * Modal dialog that asks where to load, store or delete the SVLAN DB: checked cards in a node tree
 * or a .vfl file. ActionType fixes the title, wording, help topic and which controls appear, and
 * init builds the layout, so it must run before the dialog is shown. OK and Cancel go through
 * confirmOk and confirmCancel. These hide the dialog via confirmExit only once the input passes
 * their checks, after which the caller reads isCancelled, isModelBtnSelected, getSelectedModels
 * and getSelectedFile.
 */
package sellatix.cms.ui.vlan;

import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.FilePropertyEditor;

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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class SvlanDBLoadStoreDialog extends JDialog implements ActionListener {
    /**
     * Each constant supplies its title, the phrase after "Select where to ", a direction word
     * prefixed to both radio labels, and a help topic; the card description, filter text and "vfl"
     * suffix are the same for all three. For example, LOAD yields the radio labels "From Card(s):"
     * and "From File:   ".
     */
    public enum ActionType {
        LOAD("SVLAN DB Loading", "load the SVLAN DB from:", "From", NetCSHelpConst.SvlanDBLoadDialog), STORE(
                "SVLAN DB Storing", "store the SVLAN DB to:", "To", NetCSHelpConst.SvlanDBStoreDialog), DELETE(
                "SVLAN DB Deleting", "delete the SVLAN DB:", "", NetCSHelpConst.SvlanDBDeleteDialog);

        private String dlgTitle;

        private String actionStr;

        private String modelDesc;

        private String fileTypeDesc;

        private String fileSuffix;

        /**
         * Empty for DELETE, whose radio buttons are never added to the panel.
         */
        private String dir;

        private CSHelpID helpID;

        ActionType(String dlgTitle, String actionStr, String dir, CSHelpID helpID) {
            this.dlgTitle = dlgTitle;
            this.actionStr = actionStr;
            modelDesc = "Card(s)";
            fileTypeDesc = "Provisionable SVLAN DB Files (*.vfl)";
            fileSuffix = "vfl";
            this.dir = dir;
            this.helpID = helpID;
        }

        public String getActionDir() {
            return dir;
        }

        public String getDlgTitle() {
            return dlgTitle;
        }

        public String getActionStr() {
            return actionStr;
        }

        public String getfileTypeDesc() {
            return fileTypeDesc;
        }

        public String getfileSuffix() {
            return fileSuffix;
        }

        public String getModelDesc() {
            return modelDesc;
        }

        public CSHelpID getHelpID() {
            return helpID;
        }
    }

    protected JPanel mainPanel;

    protected JRadioButton modelBtn;

    protected GridBagLayout gridbag = new GridBagLayout();

    protected GridBagConstraints gbc = new GridBagConstraints();

    private NodeCheckBoxTree ms;

    private JRadioButton fileBtn;

    private FilePropertyEditor fpe;

    private ActionListener fromListener;

    private IModel scope;

    private List<INodeModel> nodeList;

    private JButton okButton;

    private JButton cancelButton;

    private Frame parent;

    /**
     * False until set; confirmOk clears it on every accepted path and confirmCancel sets it from
     * the user's yes/no answer.
     */
    private boolean isCancelled;

    private ActionType actionType;

    public SvlanDBLoadStoreDialog(Frame parent, List<INodeModel> nodeList, IModel scope, ActionType actionType) {
        super(parent);
        this.parent = parent;
        this.nodeList = nodeList;
        this.scope = scope;
        this.actionType = actionType;
        // Closing the window only asks through confirmCancel, which hides the dialog itself.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent ev) {
                confirmCancel();
            }
        });
    }

    public void init() {
        gridbag = new GridBagLayout();
        gbc = new GridBagConstraints();
        mainPanel = new JPanel();
        mainPanel.setLayout(gridbag);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        JLabel label = new JLabel("Select where to " + actionType.getActionStr());
        gridbag.setConstraints(label, gbc);
        mainPanel.add(label);

        gbc.gridwidth = 1;

        modelBtn = new JRadioButton(actionType.getActionDir() + " " + actionType.getModelDesc() + ":");
        fileBtn = new JRadioButton(actionType.getActionDir() + " File:   ");

        ButtonGroup grp = new ButtonGroup();
        grp.add(modelBtn);
        grp.add(fileBtn);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        JPanel panel = new JPanel();
        // The tree receives the node list, the scope and whether this is a load; it sits in a
        // scroll pane fixed at 310x120 so a long node list scrolls.
        ms = new NodeCheckBoxTree(nodeList, scope, actionType == ActionType.LOAD);
        JScrollPane jsp = new JScrollPane(ms);
        jsp.setPreferredSize(new Dimension(310, 120));
        // For DELETE only the tree is shown. The card button is left out of the panel, yet it is
        // still created and selected below, so confirmOk takes its card branch.
        if (actionType != ActionType.DELETE)
            panel.add(modelBtn);
        panel.add(jsp);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = new Insets(5, 0, 0, 0);
        gridbag.setConstraints(panel, gbc);
        mainPanel.add(panel);

        fpe = new FilePropertyEditor(fileBtn);
        // Existence checking is turned off only for STORE; LOAD and DELETE keep the editor's
        // default.
        if (actionType == ActionType.STORE)
            fpe.setValidateExistence(false);
        fpe.setFilter(actionType.getfileTypeDesc(), actionType.getfileSuffix());
        gbc.gridx = 0;
        gbc.gridy = 2;
        gridbag.setConstraints(fpe, gbc);
        // The file editor, built around fileBtn, is left out for DELETE, so a delete can only
        // target cards.
        if (actionType != ActionType.DELETE)
            mainPanel.add(fpe);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton = new JButton("Ok"));
        okButton.addActionListener(this);
        buttonPanel.add(cancelButton = new JButton("Cancel"));
        cancelButton.addActionListener(this);

        buttonPanel.add(new CSHelpButton(actionType.getHelpID()));

        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.insets = new Insets(15, 0, 0, 0);
        gridbag.setConstraints(buttonPanel, gbc);
        mainPanel.add(buttonPanel);

        // Enables only the target whose radio button fired: the tree for modelBtn, the file editor
        // for fileBtn.
        class FromListener implements ActionListener {
            public void actionPerformed(ActionEvent ev) {
                if (ev.getSource() == modelBtn) {
                    ms.setEnabled(true);
                    fpe.setEnabled(false);
                } else {
                    ms.setEnabled(false);
                    fpe.setEnabled(true);
                }
            }
        }

        this.fromListener = new FromListener();

        this.modelBtn.addActionListener(this.fromListener);
        this.fileBtn.addActionListener(this.fromListener);
        // doClick runs FromListener, so every action type opens with the card target selected and
        // the file editor disabled.
        this.modelBtn.doClick();

        this.getContentPane().add(mainPanel);
        this.setModal(true);
        this.setTitle(actionType.getDlgTitle());
        // DELETE gets the smaller 400x250 window because it shows no radio buttons and no file
        // editor.
        Dimension dim = this.actionType == ActionType.DELETE ? new Dimension(400, 250) : new Dimension(500, 290);
        this.setPreferredSize(dim);
        this.setResizable(false);
        this.setLocationRelativeTo(parent);
        this.pack();
    }

    public boolean isModelBtnSelected() {
        return modelBtn.isSelected();
    }

    public Collection<IModel> getSelectedModels() {
        return ms.getSelectedModels();
    }

    public String getSelectedFile() {
        return (String) fpe.getValue();
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    /**
     * Detaches the listeners registered in init before releasing the window; init must have run
     * first, because the buttons are dereferenced here.
     */
    public void dispose() {
        this.modelBtn.removeActionListener(this.fromListener);
        this.fileBtn.removeActionListener(this.fromListener);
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

    /**
     * Hides the dialog only for acceptable input, and every rejection leaves it open. With the
     * card target, no checked card shows an error, and DELETE also needs a yes to the
     * confirmation. With the file target, onValidate must pass and the path must be non-empty,
     * otherwise a warning appears.
     */
    protected void confirmOk() {
        if (modelBtn.isSelected()) {
            if (ms.getNumSelectedModels() == 0) {
                ErrorMsg.displayError(this, NEMC.EID_INVALID_CARD_SELECTION);
            } else if (this.actionType == ActionType.DELETE) {
                if (SellatixDialog.yesNoDialog(this, "Do you really want to delete SVLAN DB ?\n", "Deleting SVLAN DB")) {
                    isCancelled = false;
                    confirmExit();
                }
            } else {
                isCancelled = false;
                confirmExit();
            }
        } else if (fpe.onValidate()) {
            if (((String) fpe.getValue()).equals(""))
                ErrorMsg.displayWarning(this, CEMC.WID_NO_FILE_SPECIFIED);
            else {
                isCancelled = false;
                confirmExit();
            }
        }
    }

    /**
     * Cancelling also asks for confirmation, and the question uses the window title, e.g. "Do you
     * really want to cancel SVLAN DB Storing?". Answering no sets isCancelled to false and keeps
     * the dialog open.
     */
    protected void confirmCancel() {
        String msg = this.getTitle();
        isCancelled = SellatixDialog.yesNoDialog(this, "Do you really want to cancel " + msg + "?", msg);
        if (isCancelled)
            confirmExit();
    }

    /**
     * Only hides the dialog, which lets the modal show return to its caller; the listeners and the
     * window are released by dispose.
     */
    protected void confirmExit() {
        setVisible(false);
    }
}
