package sellatix.cms.ui.circuits;

import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.SDHTDMTerminology;
import sellatix.util.SONETTDMTerminology;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JPanel;

public class CcdAttrsPane extends AbstractCcdAttrsPane {
    public CcdAttrsPane(AbstractCircuitDialog parent, WzDiagDebug db, String helpSetName) {
        super(parent, db, helpSetName);
    }

    /**
     * Set up pane contents
     */
    @Override
    protected void initPane() {
        // One row with two equal columns: circuit and admin state on the left, UPSR and drop
        // protection on the right.
        setLayout(new GridLayout(1, 2));
        add(getLeftPane());
        add(getRightPane());
    }

    /**
     * <dl>
     *        <dt><i>Graphically</i></dt>
     *        <dd>
     *             <ul>
     *                 <li>First column of the attribute panel.</li>
     *               <li>Contains group box containing controls that define the circuit's name, type, size,
     *                      whether it's bi-directional or not, TL1 mode and, for type 2 circuits, diagnostic mode.
     *                      Also uses a vertical stacked box layout.</li>
     *                 <li>Contains group box containing controls that define the circuits admin-state</li>
     *                 <li>Both panels are added to this panel in a vertical stacked box layout.</li>
     *               <li>A glue object is added at the end to ensure the contents appear at the top.</li>
     *             </ul>
     *           </dd>
     *      </dl>
     */
    private JPanel getLeftPane() {
        JPanel leftPane = createVerticalPanel(null);
        //circuit group panel
        JPanel circuitPanel = createVerticalPanel("Circuit");

        circuitNameAttr = new CircuitNameAttr();
        circuitPanel.add(circuitNameAttr.getUI());
        circuitPanel.add(Box.createVerticalStrut(5));

        circuitTypeAttr = new CircuitTypeAttr(getCircuitType());
        circuitPanel.add(circuitTypeAttr.getUI());
        circuitPanel.add(Box.createVerticalStrut(5));

        circuitSizeAttr = new CircuitSizeAttr(getCircuitType());
        circuitPanel.add(circuitSizeAttr.getUI());
        circuitPanel.add(Box.createVerticalStrut(5));

        biDirAttr = new BiDirAttr();
        circuitPanel.add(biDirAttr.getUI());
        circuitPanel.add(Box.createVerticalStrut(5));

        tl1ModeAttr = new TL1ModeAttr();
        circuitPanel.add(tl1ModeAttr.getUI());
        circuitPanel.add(Box.createVerticalStrut(5));
        // This pane handles the TL1 mode checkbox itself; removeListeners detaches it again, so
        // the two must stay in step.
        tl1ModeAttr.tl1ModeCB.addActionListener(this);

        // The diagnostic control exists only for type 2 circuits, so diagAttr stays null for every
        // other type and handlers must check it first.
        if(getCircuitType() == 2) {
            diagAttr = new DiagAttr();
            circuitPanel.add(diagAttr.getUI());
            circuitPanel.add(Box.createVerticalStrut(5));
            diagAttr.diagCB.addActionListener(this);
        }

        leftPane.add(circuitPanel);

        adminStateAttr = new AdminStateAttr();
        leftPane.add(adminStateAttr.getUI());

        // The vertical glue goes last so the group boxes stay at the top of the column.
        leftPane.add(Box.createVerticalGlue());
        return leftPane;
    }

    /**
     * <dl>
     *        <dt><i>Graphically</i></dt>
     *        <dd>
     *             <ul>
     *                 <li>Second column of the attribute panel.</li>
     *               <li>Contains group box containing controls that define the circuit's UPSR attributes.</li>
     *                 <li>Contains group box containing controls that define drop protection</li>
     *                 <li>Both panels are added to this panel in a vertical stacked box layout.</li>
     *               <li>A glue object is added at the end to ensure the contents appear at the top.</li>
     *             </ul>
     *           </dd>
     *      </dl>
     */
    private JPanel getRightPane() {
        JPanel rightPane = createVerticalPanel(null);

        upsrAttr = new UpsrAttr();
        rightPane.add(upsrAttr.getUI());

        dropProtAttr = new DropProtAttr();        
        rightPane.add(dropProtAttr.getUI());

        // The vertical glue goes last so the group boxes stay at the top of the column.
        rightPane.add(Box.createVerticalGlue());
        return rightPane;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();
        // The null checks matter because tl1ModeAttr and diagAttr are set only once getLeftPane
        // runs, and diagAttr only for circuit type 2; an event from any other source falls through
        // to the superclass handler.
        if((tl1ModeAttr != null) && (source == tl1ModeAttr.tl1ModeCB)) {
            if(tl1ModeAttr.tl1ModeCB.isSelected()) {
                tl1ModeAttr.displayIgnorableDialog();
            }
        } else if((diagAttr != null) && (source == diagAttr.diagCB)) {
            // Diagnostic mode forces bi-directional and TL1 mode on, and forces revertive,
            // go-and-return routing and drop protection off, then locks each control so the user
            // cannot change them while diagnostic mode is selected.
            if(diagAttr.diagCB.isSelected()) {
                biDirAttr.bidirCB.setSelected(true);
                biDirAttr.bidirCB.setEnabled(false);
                tl1ModeAttr.tl1ModeCB.setSelected(true);
                tl1ModeAttr.tl1ModeCB.setEnabled(false);
                upsrAttr.upsrRBP.setRevertive(false);
                upsrAttr.upsrRBP.setRevertiveEnabled(false);
                upsrAttr.goReturnRoutingCB.setSelected(false);
                upsrAttr.goReturnRoutingCB.setEnabled(false);
                dropProtAttr.dropProtCB.setSelected(false);
                dropProtAttr.dropProtCB.setEnabled(false);
                adminStateAttr.adminStatePanel.disableAll();
            } else {
                // Unchecking diagnostic mode re-enables the locked controls but leaves the values
                // forced earlier; for example, bi-directional stays selected until the user clears
                // it.
                biDirAttr.bidirCB.setEnabled(true);
                tl1ModeAttr.tl1ModeCB.setEnabled(true);
                upsrAttr.upsrRBP.setRevertiveEnabled(true);
                upsrAttr.goReturnRoutingCB.setEnabled(true);
                dropProtAttr.dropProtCB.setEnabled(true);
                adminStateAttr.adminStatePanel.enableAll();
            }
        } else super.actionPerformed(ev);
    }
    
    @Override
    public void enteringPane() {
        super.enteringPane();
    }

    /**
     * Obligatory page-level validation for all circuit types
     * @throws Exception
     */
    @Override
    public void validatePage() throws Exception {
        super.validatePage();
    }
    
   @Override
   public void revalidateData( ) {
        if ( db.on ) db.println( "revalidata" );
        super.revalidateData();
        // Creation dialogs take the type from this pane, other dialogs from their circuit
        int circuitType;
        if ( parent instanceof CircuitCreationDialog )
            circuitType = getCircuitType();
        else
            circuitType = getAbstractCktDlg().ckt.getCircuitType();

        boolean found=false;
        INodeModel node = NetworkModel.instance().getCmsHostModel();

        // Types other than 1, 2, 4 and 5 leave the UPSR components as they are.
        switch( circuitType ) {
        case  1:
            // Only type 1 passes true as the last argument; type 2 passes false there, and types 4
            // and 5 use SDH terminology instead of SONET.
            upsrAttr.setUpsrComponents( SONETTDMTerminology.instance(), true, true, true );
            break;
        case  2:
            // For type 2 and type 5 circuits the threshold control depends on whether the host
            // node provides the UPSR VT threshold feature; types 1 and 4 always get it.
            found = NetworkModel.instance().getCmsHostModel().provides(Feature.UPSR_VT_THRESH);
            upsrAttr.setUpsrComponents( SONETTDMTerminology.instance(), true, found, false );
            break;
        case  4:
            upsrAttr.setUpsrComponents( SDHTDMTerminology.instance(), true, true, false );
            break;
        case  5:
            found = node.provides(Feature.UPSR_VT_THRESH);
            upsrAttr.setUpsrComponents( SDHTDMTerminology.instance(), true, found, false );
            break;
        }
    }


    /**
     *  Returns the relevant Help ID
     */
    @Override
    public CSHelpID getHelpID() {
        int circuitType = getCircuitType();

        // Types 1 and 4 get the high order help page; every other type, including unknown ones,
        // gets the low order page.
        switch(circuitType) {
            case 1:
            case 4:
                // High Order
                return NetCSHelpConst.CcdHoAttrsPane;
            default:
                // Everything else
                return NetCSHelpConst.CcdLoAttrsPane;
        }
    }

    /** Removes the action listener from the TL1 mode control
     *
     */
    @Override
    public void removeListeners() {
        // tl1ModeAttr is null if the pane was never built, so it is checked before its listener is
        // removed.
        if( tl1ModeAttr != null ) tl1ModeAttr.tl1ModeCB.removeActionListener( this );
        super.removeListeners();
    }

}
