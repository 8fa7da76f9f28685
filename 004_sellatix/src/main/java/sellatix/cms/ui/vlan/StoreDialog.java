/*
 * Builds a modal choice between storing (or deleting) to models picked in a selector and storing
 * to a file, then reports the user's choice to the caller. A subclass supplies the selector
 * through initModelSelectorPanel, which init calls after the heading is laid out and the shared
 * layout fields are set. Callers must call init before show. After show returns true they read
 * isToModelBtnSelected, getSelectedModels or getSelectedFile, and dispose detaches the
 * radio-button listener.
 */
package sellatix.cms.ui.vlan;

import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ui.CSHelpButton;
import sellatix.util.gui.FilePropertyEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public abstract class StoreDialog {

    private Component parent;

    protected Collection<INodeModel> nodeInfoList;

    protected JPanel writePanel;

    protected GridBagLayout gridbag;

    protected GridBagConstraints gbc;

    protected Dimension selectionBoxDim;

    protected Dimension allOrNoneBtnDim;

    protected JRadioButton toModelBtn;

    private String okStr;

    private JRadioButton toFileBtn;

    private ProfileStoreDialog jd;

    private JOptionPane jopane;

    private ActionListener toListener;

    private FilePropertyEditor fpe;

    private IModelSelector ms;

    public StoreDialog(Collection<INodeModel> nodeInfoList, Component parent) {
        this.nodeInfoList = nodeInfoList;
        this.parent = parent;
    }

    /**
     * Called once from init, after writePanel, gridbag, gbc, both dimensions and toModelBtn are
     * set and gbc.gridwidth is back to 1, so an implementation can add its own component to
     * writePanel; grid row 1 is left free between the heading at row 0 and the file editor at row
     * 2.
     */
    protected abstract IModelSelector initModelSelectorPanel();

    public void init(String storeWhat, String physDesc, String modelDesc, String fileDesc, String fileSuffix,
            boolean deleteMode, Dimension selectionBoxDim, Dimension allOrNoneBtnDim) {
        this.writePanel = new JPanel();
        this.gridbag = new GridBagLayout();
        this.gbc = new GridBagConstraints();
        this.selectionBoxDim = selectionBoxDim;
        this.allOrNoneBtnDim = allOrNoneBtnDim;

        this.writePanel.setLayout(this.gridbag);

        this.toModelBtn = new JRadioButton(modelDesc);
        this.toFileBtn = new JRadioButton("To File     ");
        ButtonGroup grp = new ButtonGroup();
        grp.add(this.toModelBtn);
        grp.add(this.toFileBtn);

        // In delete mode the file choice stays disabled, so the model target is the only one the
        // user can pick.
        if (deleteMode)
            this.toFileBtn.setEnabled(false);
        this.gbc.anchor = GridBagConstraints.NORTHWEST;
        this.gbc.gridx = 0;
        this.gbc.gridy = 0;
        // REMAINDER makes the heading span the whole row; gridwidth goes back to 1 right after the
        // heading so later cells take a single column.
        this.gbc.gridwidth = GridBagConstraints.REMAINDER;
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new BorderLayout());
        // With deleteMode false and storeWhat "items", the heading reads "Select where to store
        // the following items:".
        labelPanel.add(new JLabel("Select where to " + (deleteMode ? "delete" : "store") + " the following " + storeWhat
                + ":"), BorderLayout.NORTH);
        this.gridbag.setConstraints(labelPanel, gbc);
        this.writePanel.add(labelPanel);

        this.gbc.gridwidth = 1;

        this.ms = initModelSelectorPanel();

        this.fpe = new FilePropertyEditor(this.toFileBtn);
        this.fpe.setValidateExistence(false);
        this.fpe.setFilter(fileDesc, fileSuffix);
        this.fpe.setApproveButtonText("Select");
        this.fpe.setAppendFilter(true);

        this.gbc.gridx = 0;
        this.gbc.gridy = 2;
        this.gridbag.setConstraints(this.fpe, this.gbc);
        this.writePanel.add(this.fpe);

        // Keeps exactly one target editable: the selector when toModelBtn fires, the file editor
        // for any other source, which here can only be toFileBtn.
        class ToListener implements ActionListener {
            public void actionPerformed(ActionEvent ev) {
                if (ev.getSource() == toModelBtn) {
                    ms.setEnabled(true);
                    fpe.setEnabled(false);
                } else {
                    ms.setEnabled(false);
                    fpe.setEnabled(true);
                }
            }
        }

        this.toListener = new ToListener();

        this.toModelBtn.addActionListener(this.toListener);
        this.toFileBtn.addActionListener(this.toListener);
        // doClick fires ToListener, so the dialog opens with the model target selected, the
        // selector enabled and the file editor disabled.
        this.toModelBtn.doClick();

        // JOptionPane renders each message entry in turn, here an empty string above the panel
        // holding all the controls.
        Object[] msgs = { "", this.writePanel };
        this.okStr = "OK";
        Object[] options = { this.okStr, "Cancel", CSHelpButton.getCaption() };
        // OK is the initial choice; its caption is kept in okStr so show can compare the pane's
        // value against it.
        this.jopane = new JOptionPane(msgs, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null, options,
                options[0]);

        ArrayList components = new ArrayList();
        components.add(this.jopane);
        components.add(ms);
        components.add(this.toModelBtn);
        components.add(this.fpe);

        // The title reads "Delete " or "Store " followed by physDesc, depending on deleteMode.
        jd = ProfileStoreDialog.instance(this.parent, true, deleteMode ? "Delete " + physDesc : "Store " + physDesc,
                components, ms, deleteMode);
        jd.setResizable(false);
    }

    public boolean show() {
        this.jd.show();
        // Returns true only when the pane's chosen value equals the OK caption; choosing Cancel or
        // the help caption gives false.
        return this.jopane.getValue().equals(this.okStr);
    }

    public boolean isToModelBtnSelected() {
        return this.toModelBtn.isSelected();
    }

    public Collection<IModel> getSelectedModels() {
        return this.ms.getSelectedModels();
    }

    public String getSelectedFile() {
        return (String) this.fpe.getValue();
    }

    /**
     * Detaches the shared ToListener from both radio buttons; the dialog and the pane are not
     * touched here.
     */
    public void dispose() {
        this.toModelBtn.removeActionListener(this.toListener);
        this.toFileBtn.removeActionListener(this.toListener);
    }

}
