package sellatix.cms.ui.circuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.AttributeMaps;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.ITdmHoModel;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.network.CircuitMapPort;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.SDebug;
import sellatix.util.gui.UDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits the SF and SD BER levels of the path a circuit map port terminates
 * (CircuitMapPort's "Edit SF/SD BER Level" command). The dialog is modal and shows
 * itself from the constructor.
 */
public class SfSdDialog extends UDialog implements ActionListener {
    private static final SDebug db = new SDebug("SfSdDialog");
    static final String TITLE = "Edit SF/SD BER Level";
    private static final String SF_STRING = "declareSfBerLevel";
    private static final String SD_STRING = "declareSdBerLevel";

    private ITdmHoModel hoModel;
    private JComboBox sfCB;
    private JComboBox sdCB;

    public SfSdDialog(Frame parent, CircuitMapPort port) {
        super(parent, TITLE, true, port);
        show();
    }

    protected void initContentPane(JPanel contentPane, Object data) {
        CircuitMapPort port = (CircuitMapPort) data;
        IInterfaceModel ifModel = port.getIfModel();
        if (ifModel instanceof ITdmHoModel) {
            hoModel = (ITdmHoModel) ifModel;
        }
        AttributeMaps am = NetworkDefaults.getAttributeMap();
        sfCB = new JComboBox(am.getAttributeArray(SF_STRING));
        sdCB = new JComboBox(am.getAttributeArray(SD_STRING));
        try {
            if (hoModel != null) {
                sfCB.setSelectedItem(am.getAttributeForVal(SF_STRING, hoModel.getSfBerLevel()));
                sdCB.setSelectedItem(am.getAttributeForVal(SD_STRING, hoModel.getSdBerLevel()));
            }
        } catch (Exception e) {
            SDebug.printStackTrace(e);
        }
        sfCB.setEnabled(hoModel != null);
        sdCB.setEnabled(hoModel != null);

        JPanel fields = new JPanel(new GridLayout(2, 2, MARGIN, MARGIN));
        fields.add(new JLabel("SF BER Level:"));
        fields.add(sfCB);
        fields.add(new JLabel("SD BER Level:"));
        fields.add(sdCB);
        contentPane.add(new JLabel(port.getInfoString()), BorderLayout.NORTH);
        contentPane.add(fields, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(OK);
        ok.setEnabled(hoModel != null);
        ok.addActionListener(this);
        JButton cancel = new JButton(CANCEL);
        cancel.addActionListener(this);
        buttons.add(ok);
        buttons.add(cancel);
        contentPane.add(buttons, BorderLayout.SOUTH);
    }

    public void actionPerformed(ActionEvent ae) {
        if (OK.equals(ae.getActionCommand())) {
            try {
                hoModel.setSfBerLevel((short) ((Attribute) sfCB.getSelectedItem()).getIntValue());
                hoModel.setSdBerLevel((short) ((Attribute) sdCB.getSelectedItem()).getIntValue());
            } catch (Exception e) {
                ErrorMsg.displayDetailed(this, CEMC.EID_PROVISION_ERROR, e);
                return;
            }
        }
        dispose();
    }
}
