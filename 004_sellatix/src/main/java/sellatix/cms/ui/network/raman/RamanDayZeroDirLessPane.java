/*
 * Shows the return-path parameter page: setup hints followed by the transponder panel held in the
 * shared info. The wizard goes on to whatever page nextPage names. nextPage starts as the
 * calibration page, becomes the accept page when auto-skip runs out of nodes, and becomes the
 * error page when going back reports port errors. Recovery restores Raman on cancel, including the
 * end node's transmit side.
 */
package sellatix.cms.ui.network.raman;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IRamanDayZeroOperation;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.Wavelength;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

public class RamanDayZeroDirLessPane extends RamanDayZeroWzPane {
    /**
     * These are the row captions for the start and end node in getStatusComponent.
     */
    private final String[] label = { "Start Node: ", "End Node: " };

    // default next page is calibration page
    private String nextPage = RamanDayZeroDialog.WZPANE_Raman_CAL;

    private final String hintsStr = 	
    		"Before starting:\n" +
    		"1) Verify that ANS has been launched on all NEs.\n" +
    		"2) Ensure that the selected TXP is tuned in \"First Tunable Wavelength\".\n" +
    		"3) In a single source NE ensure that it is correctly connected to the Booster.\n" +
    		"   In a double source NE ensure that both the select TXP are well connected \n" +
    		"   to the MUX/DMUX .\n\n";

    /**
     * Reset each time the pane is entered, so one visit skips at most once.
     */
    private boolean alreadySkip;

    private TxpPane txpContainer;

    public RamanDayZeroDirLessPane(WzDialog wzDialog, WzDiagDebug debug, String name, RamanDayZeroInfo info) {
        super(wzDialog, debug, name, info);
    }

    public void validatePage() throws Exception {
    	// Skipping happens only with auto-skip on and when the end node's line needs no tuning.
    	// setNextCurrentNode(0) is called until it returns true, and alreadySkip is set only when
    	// a call returns false. An IndexOutOfBoundsException means there is no further node and
    	// sends the wizard to the accept page.
    	if (info.isAutoSkip() && !info.getEndNode().lineNeedToBeTuned(info)) {
    		try {
    			if (!alreadySkip)
    				while (!info.setNextCurrentNode(0))		// skip this test
    					alreadySkip = true;
    		} catch (IndexOutOfBoundsException e) {
        		nextPage = RamanDayZeroDialog.WZPANE_Raman_ACP;
    		}
    	}
    	
		((RamanDayZeroDialog)parent).setAutoRun(info.isAutoRun());
    }

	protected String getNextPaneName() {
        return nextPage;
    }

    /**
     * The test counter is stepped back, and then the port service for the current trunk is set
     * with mode 1. Any reported port error sends Next to the error page and records this pane with
     * code 12 in info.
     */
    public boolean handleBack() {
    	boolean result = super.handleBack();
		info.decTest();
    	if (setPortService(info.getTrunkCurrentTest(), 1).size() > 0) {
    		nextPage = RamanDayZeroDialog.WZPANE_Raman_ERR;
    		info.setErrorPane(this.getName(), 12);
    	}

    	return result;
    }

    protected void initPane() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(labelButtonResultPane(hintsStr));
		txpPane(info.isEven(), false);
    }    

    /**
     * Adds the panel that info holds instead of building a new one.
     */
    private void txpPane(boolean IsEvenSystem, boolean showOnlyEven){
    	txpContainer = info.getTxpPane();
    	add(txpContainer);    	
    }
    
    /**
     * The panel is shown with 2 when a DMUX is present and with 1 otherwise.
     */
    public void enteringPane(){
    	super.enteringPane();
		alreadySkip = false;
    	if (info.isDmuxPresent()) {
	    	txpContainer.setVisible(true, 2, this.getName());
    	}
    	else {
    		txpContainer.setVisible(true, 1, this.getName());
    	}
    }
    
    private void initTxpPane(boolean IsEvenSystem, boolean showOnlyEven){
    	remove(txpContainer);
		txpPane(IsEvenSystem, showOnlyEven);
    }
    
    public CSHelpID getHelpID() {
        return NetCSHelpConst.RamanDay0InstallationConfigDlg;
    }

    /**
     * Needs both the start and end node in info. The lambda row and grid are built only while the
     * next page is calibration; otherwise the base status is shown.
     */
    public JComponent getStatusComponent() {
        ArrayList<String[]> contentArray = new ArrayList<String[]>();
        contentArray.add(new String[]{ label[0], info.getStartNode().getName() });
        contentArray.add(new String[]{ label[1], info.getEndNode().getName() });

        txpContainer.getStatusComponent(contentArray, getName());
        if (nextPage.equals(RamanDayZeroDialog.WZPANE_Raman_CAL)) {
            contentArray.add(new String[]{ "Selected Lambda: ", Wavelength.getWavelengthStringFromWavelength(info.getTxpLambdaCurrentTest()) });
            return getGridPanel(contentArray);
        }
        else
            return super.getStatusComponent();
    }

	/**
	 * A null port gives an empty map. Otherwise the entity must be an IPortModel. Errors are
	 * collected into the returned map, and callers treat a non-empty map as a failure.
	 */
	public static Map setPortService(IEntityModel portModel, int mode) {
		if (portModel == null)
			return new HashMap();
		IPortModel[] ppp = new IPortModel[] { (IPortModel)portModel };
		HashMap errPort = new HashMap();

		NetCircuitModel.setUnusedPortsState(ppp, mode, errPort);
		return errPort;
    }

	/**
	 * The base class flag makes repeated calls do nothing. txpContainer is set only after
	 * initPane, so a pane that was never built restores nothing.
	 */
	public void recovery() {
		if (!alreadyRecovered) {
			alreadyRecovered = true;
			
			if (txpContainer != null)
				RamanDayZeroDialog.restoreRaman(true, info, (IRamanDayZeroOperation)parent);
		}
	}
}
