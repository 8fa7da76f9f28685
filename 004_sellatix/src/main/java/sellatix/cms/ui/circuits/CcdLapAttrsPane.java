package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.SDHTDMTerminology;
import sellatix.util.SONETTDMTerminology;

import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * This class denotes the Attributes page in the CCD. All circuit attributes
 * are shown in a single pane.
 */
public class CcdLapAttrsPane extends AbstractCcdAttrsPane {

    /**
     *
     * @param parent the circuit creation dialog.
     * @param db the debug helper.
     * @param name the name of the pane.
     */
    public CcdLapAttrsPane(CircuitCreationDialog parent,
                           WzDiagDebug db,
                           String name) {
        super(parent, db, name);
    }

    /**
     * Initializes the Left and Right panels. The left panel is used for entire
     * circuit attributes and the right panel is used for upsr attribute.
     */
    protected void initPane() {
        setLayout(new GridLayout(1, 2));
        add(getLeftPane());
        add(getRightPane());
    }

    private JPanel getLeftPane() {
        JPanel lpane = createVerticalPanel(null);
        JPanel circuitPane = createVerticalPanel("Circuit");
        circuitNameAttr = new CircuitNameAttr();
        circuitPane.add(circuitNameAttr.getUI());
        circuitPane.add(Box.createVerticalStrut(5));
        circuitTypeAttr =
            new CircuitTypeAttr(getCircuitType());
        circuitPane.add(circuitTypeAttr.getUI());
        circuitPane.add(Box.createVerticalStrut(5));
        circuitSizeAttr =
            new CircuitSizeAttr(getCircuitType());
        circuitPane.add(circuitSizeAttr.getUI());
        circuitPane.add(Box.createVerticalStrut(5));
        biDirAttr = new BiDirAttr();
        circuitPane.add(biDirAttr.getUI());
        circuitPane.add(Box.createVerticalStrut(5));
        lpane.add(circuitPane);
        adminStateAttr = new AdminStateAttr();
        lpane.add(adminStateAttr.getUI());
        lpane.add(Box.createVerticalGlue());
        return lpane;
    }

    private JPanel getRightPane() {
        JPanel rpane = createVerticalPanel(null);
        upsrAttr = new UpsrAttr();
        rpane.add(upsrAttr.getUI());
        rpane.add(Box.createVerticalGlue());
        return rpane;
    }

    /**
     * Revalidates the Bidir, Circuit Size and UPSR components based on the
     * Circuit type.
     */
    public void revalidateData() {
        super.revalidateData();
        // For type 7 the size is fixed to 1 and for type 8 to 12, both locked. Type 8 uses SDH
        // terms with the last UPSR flag false, while type 7 uses SONET terms. Any other type keeps
        // its editable size and UPSR settings.
        switch (getCircuitType()) {
        case 7:
            circuitSizeAttr.sizeCB.setSelectedItem
                (CircuitSize.getCircuitSize(1));
            circuitSizeAttr.sizeCB.setEnabled(false);
            upsrAttr.setUpsrComponents(SONETTDMTerminology.instance(), true,
                                       true, true);
            break;
        case 8:
            circuitSizeAttr.sizeCB.setSelectedItem
                (CircuitSize.getCircuitSize(12));
            circuitSizeAttr.sizeCB.setEnabled(false);
            upsrAttr.setUpsrComponents(SDHTDMTerminology.instance(), true, true,
                                       false);
            break;
        default:
            break;
        }
        // Bidirectional is always forced on and locked, whatever the circuit type.
        if (biDirAttr != null) {
            biDirAttr.bidirCB.setSelected(true);
            biDirAttr.bidirCB.setEnabled(false);
        }
    }

    public CSHelpID getHelpID() {
        return NetCSHelpConst.CcdLapAttrsPane;
    }
}
