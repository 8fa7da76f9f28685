package sellatix.cms.ui.vlan;

import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ui.CSHelpButton;
import sellatix.util.EID;
import sellatix.util.gui.FilePropertyEditor;

import java.awt.BorderLayout;
import java.awt.Component;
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

/**
 * Base for dialogs that let the user load from either selected models or a file; subclasses
 * supply the model selector panel (the counterpart of StoreDialog).
 */
public abstract class LoadDialog {

    private Component parent;

    protected Collection<INodeModel> nodeInfoList;

    protected JPanel readPanel;

    protected GridBagLayout gridbag;

    protected GridBagConstraints gbc;

    protected JRadioButton fromModelBtn;

    private String okStr;

    private JRadioButton fromFileBtn;

    private ProfileStoreDialog jd;

    private JOptionPane jopane;

    private ActionListener fromListener;

    private FilePropertyEditor fpe;

    private IModelSelector ms;

    public LoadDialog(Collection<INodeModel> nodeInfoList, Component parent) {
        this.nodeInfoList = nodeInfoList;
        this.parent = parent;
    }

    protected abstract IModelSelector initModelSelectorPanel();

    /**
     * Must be called before show(); it builds the panel and the dialog that show() and the getters
     * rely on. noSelectionEid is reported when OK is pressed with no model selected.
     */
    public void init(String loadWhat, String physDesc, String modelDesc, String fileDesc, String fileSuffix,
            EID noSelectionEid) {
        this.readPanel = new JPanel();
        this.gridbag = new GridBagLayout();
        this.gbc = new GridBagConstraints();

        this.readPanel.setLayout(this.gridbag);

        this.fromModelBtn = new JRadioButton(modelDesc);
        this.fromFileBtn = new JRadioButton("From File   ");
        ButtonGroup grp = new ButtonGroup();
        grp.add(this.fromModelBtn);
        grp.add(this.fromFileBtn);

        this.gbc.anchor = GridBagConstraints.NORTHWEST;
        this.gbc.gridx = 0;
        this.gbc.gridy = 0;
        this.gbc.gridwidth = GridBagConstraints.REMAINDER;
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new BorderLayout());
        labelPanel.add(new JLabel("Select where to load the " + loadWhat + " from:"), BorderLayout.NORTH);
        this.gridbag.setConstraints(labelPanel, gbc);
        this.readPanel.add(labelPanel);

        this.gbc.gridwidth = 1;

        // the subclass adds its selector at gridy 1 using the shared gridbag and gbc
        this.ms = initModelSelectorPanel();

        this.fpe = new FilePropertyEditor(this.fromFileBtn);
        this.fpe.setFilter(fileDesc, fileSuffix);
        this.fpe.setApproveButtonText("Select");

        this.gbc.gridx = 0;
        this.gbc.gridy = 2;
        this.gridbag.setConstraints(this.fpe, this.gbc);
        this.readPanel.add(this.fpe);

        // Exactly one of the selector and the file editor is enabled, matching the selected radio
        // button.
        class FromListener implements ActionListener {
            public void actionPerformed(ActionEvent ev) {
                if (ev.getSource() == fromModelBtn) {
                    ms.setEnabled(true);
                    fpe.setEnabled(false);
                } else {
                    ms.setEnabled(false);
                    fpe.setEnabled(true);
                }
            }
        }

        this.fromListener = new FromListener();

        this.fromModelBtn.addActionListener(this.fromListener);
        this.fromFileBtn.addActionListener(this.fromListener);
        this.fromModelBtn.doClick();

        Object[] msgs = { "", this.readPanel };
        this.okStr = "OK";
        Object[] options = { this.okStr, "Cancel", CSHelpButton.getCaption() };
        this.jopane = new JOptionPane(msgs, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null, options,
                options[0]);

        ArrayList components = new ArrayList();
        components.add(this.jopane);
        components.add(ms);
        components.add(this.fromModelBtn);
        components.add(this.fpe);

        jd = ProfileStoreDialog.loadInstance(this.parent, true, "Load " + physDesc, components, ms, noSelectionEid);
        jd.setResizable(false);
    }

    public boolean show() {
        this.jd.show();
        // True only when the option pane's value is "OK".
        return this.okStr.equals(this.jopane.getValue());
    }

    public boolean isFromModelBtnSelected() {
        return this.fromModelBtn.isSelected();
    }

    public Collection<IModel> getSelectedModels() {
        return this.ms.getSelectedModels();
    }

    public String getSelectedFile() {
        return (String) this.fpe.getValue();
    }

    /**
     * Only detaches the radio button listeners; the dialog itself is not disposed here.
     */
    public void dispose() {
        this.fromModelBtn.removeActionListener(this.fromListener);
        this.fromFileBtn.removeActionListener(this.fromListener);
    }

}
