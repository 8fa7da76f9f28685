package sellatix.cms.ui;

import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Lets the user pick the Cisco IOS card (node and slot) for an IOS console session. The dialog
 * opens from the constructor and blocks; with no IOS card in the network an error is shown and
 * isOk stays false.
 */
class IosSlotSelDialog {
    private final static String QUESTION_ICON_STR = "/images/icons/question32.gif";
    private final static ImageIcon QUESTION_ICON =
            new ImageIcon(IosSlotSelDialog.class.getResource(QUESTION_ICON_STR));

    private Frame parent;
    private JComboBox slotCB;
    private List modules = new ArrayList();
    private IModuleModel moduleModel;
    private boolean ok = false;

    public IosSlotSelDialog(Frame parent, INodeModel preferredModel) {
        this.parent = parent;

        List labels = getItemData();
        if (labels.isEmpty()) {
            ErrorMsg.displayError(parent, NEMC.EID_UNABLE_LOCATE_IOS_CARD_NODE);
            return;
        }
        slotCB = new JComboBox(labels.toArray());
        for (int i = 0; preferredModel != null && i < modules.size(); i++) {
            if (((IModuleModel) modules.get(i)).getNodeModel() == preferredModel) {
                slotCB.setSelectedIndex(i);
                break;
            }
        }
        show();
    }

    private void show() {
        Object[] content = {new JLabel("Select a Cisco IOS Slot"), slotCB};
        JOptionPane pane = new JOptionPane(content,
                JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION,
                QUESTION_ICON);
        JDialog dialog = pane.createDialog(parent, "Select IOS Slot");
        dialog.show();

        if ((pane.getValue() != null) &&
            ((((Integer) pane.getValue()).intValue()) == JOptionPane.OK_OPTION)) {
            int index = slotCB.getSelectedIndex();
            if (index >= 0) {
                moduleModel = (IModuleModel) modules.get(index);
            }
            ok = true;
        } else {
            ok = false;
        }
    }

    public boolean isOk() {
        return ok;
    }

    public IModuleModel getModuleModel() {
        return moduleModel;
    }

    /**
     * Lists "node: slot n" for every IOS module of the initialized nodes, sorted by node name.
     */
    private List getItemData() {
        TreeMap nodes = new TreeMap();
        Collection elems = Network.instance().getElements();
        for (Object o : elems) {
            INodeModel node = ((INetElement) o).getNodeModel();
            if (node != null && node.isInited()) {
                nodes.put(node.getName(), node);
            }
        }
        List labels = new ArrayList();
        for (Object o : nodes.values()) {
            INodeModel node = (INodeModel) o;
            IModuleModel[] ios = node.getIosModuleList();
            for (int i = 0; ios != null && i < ios.length; i++) {
                modules.add(ios[i]);
                labels.add(node.getName() + ": slot " + ios[i].getSlot());
            }
        }
        return labels;
    }
}
