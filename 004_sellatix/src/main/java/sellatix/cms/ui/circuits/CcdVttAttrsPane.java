/*
 * Attribute pane of the circuit wizard for VTT circuits. The left column collects name, type,
 * size, bidirectional and admin-state settings, plus a port-grouping box. The right column holds
 * UPSR and drop-protection settings. Both the port-grouping box and the right column appear only
 * for circuit type 6 with port grouping. revalidateData fixes size and direction, and validatePage
 * writes the port-grouping choice back.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzPane;
import sellatix.util.SDHTDMTerminology;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 *
 * Select circuit parameter for VTT network circuit creation.
 *
 */
public class CcdVttAttrsPane extends AbstractCcdAttrsPane {

    /**
     * Created only for circuit type 6 with port grouping; otherwise null, and validatePage then
     * skips it.
     */
    private PortGroupingAttr portGroupingAttr;

	public CcdVttAttrsPane( AbstractCircuitDialog parent, WzDiagDebug db, String name ){
		super( parent, db, name );
	}

	@Override
	protected void initPane(){

		setLayout(new GridLayout(1,2));
		add(getLeftPane());
		add(getRightPane());
	}

	/**
	 * Creates the circuit attributes panel
	 */
	private JPanel getLeftPane(){

		JPanel parentPanel = createVerticalPanel(null);

		JPanel mainPanel = createVerticalPanel("Circuit");

		circuitNameAttr = new CircuitNameAttr();
		mainPanel.add(circuitNameAttr.getUI());
		mainPanel.add(Box.createVerticalStrut(5));

		circuitTypeAttr = new CircuitTypeAttr( getCircuitType() );
		mainPanel.add(circuitTypeAttr.getUI());
		mainPanel.add(Box.createVerticalStrut(5));

		circuitSizeAttr = new CircuitSizeAttr( getCircuitType() );
		mainPanel.add(circuitSizeAttr.getUI());
		mainPanel.add(Box.createVerticalStrut(5));

        // Uses the same condition as getRightPane, so the port-grouping, UPSR and drop-protection
        // widgets exist together or not at all.
        if( getCircuitType() == 6 && getPortGrouping() ){
            portGroupingAttr = new PortGroupingAttr();
	    	mainPanel.add(portGroupingAttr.getUI());
		    mainPanel.add(Box.createVerticalStrut(5));
        }

		biDirAttr = new BiDirAttr();
		mainPanel.add(biDirAttr.getUI());
		mainPanel.add(Box.createVerticalStrut(5));

		parentPanel.add(mainPanel);

		adminStateAttr = new AdminStateAttr();
		parentPanel.add(adminStateAttr.getUI());

		parentPanel.add(Box.createVerticalGlue());
		return parentPanel;
	}

	/**
	 * Creates the Route panel
	 */
	private JPanel getRightPane(){

		JPanel parentPanel = createVerticalPanel(null);

        if( getCircuitType() == 6 && getPortGrouping() ){
		    upsrAttr = new UpsrAttr();
		    parentPanel.add(upsrAttr.getUI());

		    dropProtAttr = new DropProtAttr();
		    parentPanel.add(dropProtAttr.getUI());

		    parentPanel.add(Box.createVerticalGlue());
	    }

		return parentPanel;
	}

	public void revalidateData() {

		super.revalidateData();

		if( circuitSizeAttr != null ){
			// Size is forced to CircuitSize 1 for type 3 and to 12 for every other type, and the
			// user cannot change it.
			if( getCircuitType() == 3 ){
				circuitSizeAttr.sizeCB.setSelectedItem(CircuitSize.getCircuitSize(1));
			}
			else{
				circuitSizeAttr.sizeCB.setSelectedItem(CircuitSize.getCircuitSize(12));
			}
			circuitSizeAttr.sizeCB.setEnabled(false);
		}

		if( biDirAttr != null ){
			// VTT circuits here are always bidirectional; the box is checked and locked.
			biDirAttr.bidirCB.setSelected(true);
			biDirAttr.bidirCB.setEnabled(false);
		}

		if( adminStateAttr != null ){
			// Drop ports are never applied; without port grouping the option is also marked not
			// applicable.
			adminStateAttr.adminStatePanel.setApplyDropPorts(false);
			if( getPortGrouping() == false ){
                adminStateAttr.adminStatePanel.setApplyDropPortsApplicable(false);
            }
		}

       	// upsrAttr is only set when getRightPane built the port-grouping widgets.
       	if( getCircuitType() == 6 && upsrAttr != null ){
         	upsrAttr.setUpsrComponents(SDHTDMTerminology.instance(), true, true, false);
       	}
	}

	public void validatePage() throws Exception {

		super.validatePage();

	    if( portGroupingAttr != null ){
	        // The checkbox is created checked and disabled, so from this pane it writes true.
	        setPortGrouping( portGroupingAttr.pgCB.isSelected() );
	    }
	}

    /**
     * Holds the locked port-grouping checkbox and its left-aligned panel.
     */
    class PortGroupingAttr {

        protected JCheckBox   pgCB;
        private JPanel pgPanel = WzPane.createHorizontalPanel(null);

        PortGroupingAttr(){

            pgPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            pgPanel.add(pgCB = new JCheckBox("For VC3 Port Grouping Only", true));
            pgCB.setEnabled(false);
        }

        public JPanel getUI(){
            return pgPanel;
        }
    }

    public CSHelpID getHelpID(){
        return NetCSHelpConst.CcdVttAttrsPane;
    }

	public void dispose(){

	    // Cleared before the base class disposes the shared attribute widgets.
	    portGroupingAttr = null;

		super.dispose();
	}

	/**
	 * Returns a string representation of this pane.
	 * @return A String that represents this pane.
	 */
	public String getDiagString(){

		StringBuffer sb = new StringBuffer(super.getDiagString());

		sb.append("Port Grouping Attr: "+portGroupingAttr+"\n"); // NOT NLS

		return sb.toString();
	}
}
