/*
 * Wizard page where the user picks the Raman run's start and end nodes, sees the wavelength under
 * test and sets the run options, and where the shared RamanDayZeroInfo is updated before the
 * wizard moves on. initPane builds the widgets once. enteringPane refreshes them each time the
 * page is shown and uses the info's test index to decide what stays editable. validatePage copies
 * the choices into the info and picks the page name that getNextPaneName returns. Checkbox and
 * combo events go through actionPerformed, and IntLambdaPane writes into the node panel through
 * its shared GridBagConstraints, so the order in which the parts are built matters.
 */
package sellatix.cms.ui.network.raman;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IRamanDayZeroOperation;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.Wavelength;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzDialog;
import sellatix.util.gui.UComboBox;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RamanDayZeroSrcPane extends RamanDayZeroWzPane{
	private final String label[]={"Start Node: ", "End Node: "};
	private UComboBox  nodeListStart,nodeListEnd;
	private IntLambdaPane lambdaAttr = null;
	private TxpPane txpContainer;
	/**
	 * Name of the page to show next. validatePage, goOn and handleBack overwrite it, and
	 * getStatusComponent reads it to decide which summary to build.
	 */
	private String nextPage= "Calibrate Raman";
	private JCheckBox biDirectional,dmuxPresent,
				      autoRun, autoSkip, evenSelection;
	private final String hintsStr="Before starting:" +
								  "\n1) Verify that ANS has been launched on all NEs." +
								  "\n2) Ensure that the selected TXP is tuned in \"First Tunable Wavelength\"." +
					              "\n3) In a single source NE ensure that it is correctly connected to the Booster." +
					              "\n   In a double source NE ensure that both the select TXP are well connected " +
                                  "\n   to the MUX/DMUX .\n\n";
	/**
	 * Shared layout cursor for the node panel. nodesPane leaves it on the row after the end node,
	 * and IntLambdaPane adds the wavelength row there and then advances it.
	 */
	private GridBagConstraints nodePresentationGc;
	private JPanel nodePresentationPane;
	/**
	 * Set once the auto-skip loop has run in validatePage, so validating again during the same
	 * visit does not advance the node a second time; enteringPane clears it.
	 */
	private boolean alreadySkip;
	/**
	 * Makes the dialog's status history clear only on the first return-mode entry for this pane
	 * instance.
	 */
	private boolean  clearedHistory = false;

	public RamanDayZeroSrcPane(WzDialog parent, WzDiagDebug errorlogger, String name, RamanDayZeroInfo info){
		super(parent, errorlogger, name, info);
	}

	public void validatePage() throws Exception{
		// Auto-skip applies only when the end node's line needs no tuning. The node is advanced
		// until setNextCurrentNode(0) returns true, and an IndexOutOfBoundsException from that
		// call is caught, after which goOn chooses the next page.
		if (info.isAutoSkip() && !info.getEndNode().lineNeedToBeTuned(info)){
			try{
				if (!alreadySkip){
					while (true){
							if (info.setNextCurrentNode(0))
								break;
							alreadySkip = true;
					}
				}
			} catch(IndexOutOfBoundsException e){
				nextPage = goOn();
			}
		}
		if(((RamanDayZeroDialog)parent).startedFromLink()){
			info.setStartNode((RamanAttribute)nodeListStart.getSelectedItem());   
			info.setEndNode((RamanAttribute)nodeListEnd.getSelectedItem()); 
		}
		// The TXP pane may replace the page name, so the checks below compare against its result
		// rather than the value set above.
		nextPage = txpContainer.setTrunkCurrentTest(nextPage, getName());
		boolean goForward = false;
		// On the first test, a move to calibration is sent to the return-path parameters page
		// instead when the info asks for it; goForward then leaves the dialog's auto-run flag
		// untouched. On the second test, a pending return sends the wizard back to calibration.
		if ((info.getTestIndex() == 0) && nextPage.equals("Calibrate Raman")){
			if (info.needReturnPage()){
				goForward=true;
				nextPage="Setting Parameters Return Path";
			}
		} else if ((info.getTestIndex() == 1) && info.isNeedReturn())
			nextPage="Calibrate Raman";
		// Direction and MUX/DMUX choices are taken only on the first test. On the return path the
		// return flag is cleared, so the return is not requested again.
		if (info.getTestIndex() == 0){
			if (info.isInReturn())
				info.setNeedReturn(false);
			else
				info.setNeedReturn(biDirectional.isSelected());
			info.setDmuxPresent(dmuxPresent.isSelected());
		}
		info.setAutoRun(autoRun.isSelected());
		if (!goForward)
			((RamanDayZeroDialog)parent).setAutoRun(autoRun.isSelected());
	}
	
	/**
	 * Chooses the page once auto-skip runs out of nodes. If every node is calibrated, a
	 * bidirectional run prepares the back path; otherwise the wizard can only finish on the result
	 * page. With nodes still left, it goes back to the forward-path parameters.
	 */
	private String goOn(){
		if (info.allNodesCalibrated()){
			if (biDirectional.isSelected())
				return info.prepareBackPath((IRamanDayZeroOperation)parent, true);
			else{
				((RamanDayZeroDialog)parent).setFinishEnabled(true);
				((RamanDayZeroDialog)parent).nextButtonEnable(false);
				return "Accept Result";
			}
		}
		return "Setting Parameters Forward Path";
	}
		
	@Override
	protected String getNextPaneName(){
		return nextPage;
	}
	
	/**
	 * Going back lowers the test index and puts the port of the now-current trunk test into
	 * service state 1. Any port that setPortService reports in its map sends the wizard to the
	 * error page.
	 */
	public boolean handleBack(){
		boolean ret = super.handleBack();
		info.decTest();
		int error = setPortService(info.getTrunkCurrentTest(), 1).size();
		if(error > 0){
			nextPage = "Error Page";
			info.setErrorPane(getName(), 12);
		}
		return ret;
	}
	
	// initial pane that permits the user to decide the start and the end node
	// and the direction of the run (in the case of linear lines)
	protected void initPane(){
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		// Order matters here. nodesPane creates the combos that setNodeModelList fills and the
		// panel that IntLambdaPane writes into, and buttonPane creates evenSelection, which
		// txpPane reads.
		nodesPane();
		setNodeModelList();
		// When the wizard is started from a link, the info is seeded from the combos' initial
		// selection.
		if(((RamanDayZeroDialog)parent).startedFromLink())
			{
				info.setStartNode((RamanAttribute)nodeListStart.getSelectedItem());   
				info.setEndNode((RamanAttribute)nodeListEnd.getSelectedItem());     
			}
		Component test=labelButtonResultPane(hintsStr);
		add(test);
		buttonPane();
		txpPane(evenSelection.isSelected(), false);
	}
	
	/**
	 * Lays out the five option checkboxes on two grid rows. All except autoRun notify
	 * actionPerformed; autoRun is read only in validatePage and enteringPane.
	 */
	private void buttonPane(){
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new GridBagLayout());
		GridBagConstraints radioCst = new GridBagConstraints();
		radioCst.fill = GridBagConstraints.NONE;
		radioCst.gridx=0;
		radioCst.gridy=0;
		biDirectional = new JCheckBox ("Bidirectional Path");
		biDirectional.setMnemonic('R');
		buttonPane.add(biDirectional, radioCst);
		biDirectional.addActionListener(this);
		++radioCst.gridx;
		dmuxPresent = new JCheckBox ("MUX/DMUX Present");
		dmuxPresent.setMnemonic('P');
		buttonPane.add(dmuxPresent, radioCst);
		dmuxPresent.addActionListener(this);
		radioCst.gridx=2;
		radioCst.gridy=0;
		evenSelection = new JCheckBox ("Even Band");
		evenSelection.setMnemonic('E');
		buttonPane.add(evenSelection, radioCst);
		evenSelection.addActionListener(this);
		radioCst.gridx=0;
		radioCst.gridy=1;
		radioCst.anchor=GridBagConstraints.WEST;
		autoRun = new JCheckBox ("AutoRun wizard");
		autoRun.setMnemonic('A');
		buttonPane.add(autoRun, radioCst);
		++radioCst.gridx;
		radioCst.anchor=GridBagConstraints.EAST;
		autoSkip =  new JCheckBox ("Auto Skip Tune Path");
		autoSkip.setMnemonic('S');
		buttonPane.add(autoSkip, radioCst);
		autoSkip.addActionListener(this);
		// autoSkip starts from the info's stored value, while the other checkboxes start
		// unchecked.
		if (info!= null)
			autoSkip.setSelected(info.isAutoSkip());
		add(buttonPane);
	}
	
	/**
	 * Builds a TxpPane only when none exists and registers it with the info. The wavelength pane
	 * is created once and passed to every later TxpPane.
	 */
	private void txpPane(boolean even, boolean reinit){
		if (txpContainer == null){
			txpContainer = new TxpPane(new GridBagLayout(), even, info);
			info.setTxpPane(txpContainer);
		}
		add(txpContainer);
		if (lambdaAttr == null) 
			lambdaAttr = new IntLambdaPane();
		txpContainer.init(reinit, lambdaAttr);	
	}
	
	/**
	 * Builds the start and end rows at grid rows 0 and 2. The end combo is never enabled here; it
	 * follows the start combo through actionPerformed. The start combo is editable only when the
	 * dialog was started from a link.
	 */
	private void nodesPane(){
		nodePresentationPane = new JPanel(new GridBagLayout());
		nodePresentationGc = new GridBagConstraints();	
		nodePresentationGc.gridx=0;
		nodePresentationGc.gridy=0;
		nodePresentationGc.fill=GridBagConstraints.BOTH;
		nodePresentationGc.insets=new Insets(5,5,0,0);
		nodePresentationGc.anchor=GridBagConstraints.NORTHWEST;
		JLabel label1=new JLabel(label[0]);
		nodePresentationPane.add(label1,nodePresentationGc);
		nodePresentationGc.gridx=1;
		nodeListStart = new UComboBox();
		nodePresentationPane.add(nodeListStart,nodePresentationGc);
		nodePresentationGc.gridx=0;
		nodePresentationGc.gridy+=2;
		JLabel label2=new JLabel(label[1]);
		nodePresentationPane.add(label2,nodePresentationGc);
		nodePresentationGc.gridx=1;
		nodeListEnd = new UComboBox();
		nodePresentationPane.add(nodeListEnd,nodePresentationGc);
		nodePresentationGc.gridx=0;
		nodePresentationGc.gridy+=2;
		nodeListEnd.setEnabled(false);
		if(!((RamanDayZeroDialog)parent).startedFromLink())
			nodeListStart.setEnabled(false);
		else
			nodeListStart.addActionListener(this);
		add(nodePresentationPane);
	}
	
	/**
	 * Runs each time the page is shown. It resets the auto-skip guard, refreshes the node lists
	 * and selects the wavelength whose position equals the test index, so test 0 takes the first
	 * entry and test 1 the second.
	 */
	public void enteringPane(){
		super.enteringPane();
		alreadySkip = false;
		setNodeModelList();
		lambdaAttr.setLambdaTest(info.getTestIndex());
		info.setTxpLambdaCurrentTest(lambdaAttr.getSelectedLambda());
		// While a TXP still has to be chosen outside the return path, the first test rebuilds the
		// TXP pane for the current band, and later tests lock the choices made in the first test.
		if (info.needTxpSelection() && !info.isInReturn()){
			if (info.getTestIndex() == 0){
				hintVisible(true);
				initTxpPane(evenSelection.isSelected(), false);
				if (dmuxPresent.isSelected()) 
					txpContainer.setVisible(true, 2, getName());	
			}
			if (info.getTestIndex() > 0){
				txpContainer.setVisible(false, 0, getName());
				biDirectional.setEnabled(false);
				dmuxPresent.setEnabled(false);
				evenSelection.setEnabled(false);
				hintVisible(false);
				autoSkip.setEnabled(false);
			}
		}
		else{
			// Otherwise the TXP pane stays hidden. On the first test of the return path, the
			// status history is cleared once.
			txpContainer.setVisible(false, 0, getName());		
			if (info.getTestIndex() == 0){
				autoSkip.setEnabled(true);
				if (info.isInReturn()){
					if (!clearedHistory ){
						((RamanDayZeroDialog)parent).clearStatusHistory();
						clearedHistory  = true;
					}				
				}			
			}
		}
		((RamanDayZeroDialog)parent).nextButtonEnable(true, autoRun.isSelected());
	}
		
	/**
	 * Removes and discards the TXP pane so that txpPane builds a fresh one, which is added back at
	 * the end of this page; the IntLambdaPane is kept.
	 */
	private void initTxpPane(boolean even, boolean reinit){
		remove(txpContainer);
		txpContainer = null;
		txpPane(even, reinit);
	}
		
	/**
	 * Refills the node combos only while the test index is below 1; later tests just lock them.
	 */
	private void setNodeModelList (){
		RamanAttribute nodesList[] = ((RamanDayZeroDialog)parent).getNodeList();
		boolean calledFromLink = ((RamanDayZeroDialog)parent).startedFromLink();
		if (info.getTestIndex() < 1){
			// With exactly two nodes, the end list is the start list reversed, so a shared index
			// pairs each start with the other node. For [A, B] the end list is [B, A], and index 0
			// means A to B.
			if (nodesList.length == 2){
				RamanAttribute reverseList[]=new RamanAttribute[2];
				reverseList[0]=nodesList[1];
				reverseList[1]=nodesList[0];
				nodeListStart.setModel(new DefaultComboBoxModel(nodesList));	
				nodeListEnd.setModel(new DefaultComboBoxModel(reverseList));
			} else{
				nodeListStart.setModel(new DefaultComboBoxModel(((RamanDayZeroDialog)parent).getNodeList()));			
				nodeListEnd.setModel(new DefaultComboBoxModel(((RamanDayZeroDialog)parent).getNodeList()));
			}
			if (!calledFromLink){
				nodeListStart.setEnabled(false);
				nodeListEnd.setEnabled(false);				
			}
		} else{
			nodeListStart.setEnabled(false);
			nodeListEnd.setEnabled(false);
		}		
	}
	
	public void actionPerformed(ActionEvent actionEvent){
		Object evt = actionEvent.getSource();
		if (evt == dmuxPresent){
			if (dmuxPresent.isSelected())
		 		txpContainer.setVisible(true, 2, getName());
			else
				txpContainer.setVisible(false, 2, getName());
		} else if (evt == biDirectional){
			info.setNeedReturn(biDirectional.isSelected());
		} else if ((evt == nodeListStart)){
			// Copies the start index into the end combo and swaps the info's start and end nodes
			// without reading the selection, which fits the two-node reversed lists.
			int index = nodeListStart.getSelectedIndex();
			nodeListEnd.setSelectedIndex(index);
			RamanAttribute tmpElement = info.getStartNode();
			info.setStartNode(info.getEndNode());
			info.setEndNode(tmpElement);
			initTxpPane(evenSelection.isSelected(), false);
		}
		else if (evt == autoSkip)
			info.setAutoSkip(autoSkip.isSelected());
		else if (evt == evenSelection){
			info.setEvenSelection(evenSelection.isSelected());
			// Rebuilds the TXP pane with reinit true for the new band, then applies the MUX/DMUX
			// visibility to the new pane.
			initTxpPane(info.isEven(), true);
			if (dmuxPresent.isSelected())
				txpContainer.setVisible(true, 2, getName());
			else
				txpContainer.setVisible(false, 2, getName());
		}
	}
    
	/**
	 * Wavelength row of the node panel. Its combo is disabled, so the selection changes only
	 * through setLambdaTest.
	 */
	class IntLambdaPane{
		private JPanel p;
		private UComboBox lambdaList;
	
		public IntLambdaPane(){
			// Adds its row through the outer pane's shared constraints, so it must be created
			// after nodesPane. The row of RamanDayZeroInfo.lambdas is picked from evenSelection at
			// construction.
			nodePresentationPane.add(new JLabel("Wavelength:"),nodePresentationGc);
			nodePresentationGc.gridx=1;
			int indexMatr=0;
			if (evenSelection.isSelected())
				indexMatr=1;
			lambdaList=new UComboBox(RamanDayZeroInfo.lambdas[indexMatr]);
			lambdaList.setEnabled(false);
			nodePresentationPane.add(lambdaList,nodePresentationGc);
			nodePresentationGc.gridx=0;
			nodePresentationGc.gridy+=2;
		}
		
		public void setLambdaTest(int cardinal){
			lambdaList.setSelectedIndex(cardinal);
		}
        
		public int getSelectedLambda(){
			// Each item is an Attribute, and its int value becomes the current TXP lambda in
			// enteringPane.
			return ((Attribute)lambdaList.getSelectedItem()).getIntValue();
		}
        
		// lambda strings on combobox are modified depending on the checkbox
		public void changeLambdaCombo(int index){
			lambdaList.removeAllItems();
			// Only the first two entries of the chosen row are loaded.
			for(int i=0; i<2; ++i)
				lambdaList.insertItemAt(RamanDayZeroInfo.lambdas[index][i], i);
		}    
		
		JPanel getUI(){
			return p;
		}
	}

	@Override
	public CSHelpID getHelpID(){
		return NetCSHelpConst.RamanDay0InstallationConfigDlg;
	}

	@Override
	public JComponent getStatusComponent(){
		// Builds label/value rows for the status area, and the TXP pane appends its own rows. The
		// grid is returned only when the next page is calibration or return-path parameters;
		// otherwise the rows are dropped and the superclass component is used.
		ArrayList<String[]> statusElements = new ArrayList<String[]>();
		statusElements.add (new String[]{label[0], info.getStartNode().getName()});
		statusElements.add (new String[]{label[1], info.getEndNode().getName()});
		String result = "End of Wizard";
		if (biDirectional.isSelected())
			result = "Doing the back Path";
		statusElements.add (new String[]{result, ""});
		txpContainer.getStatusComponent(statusElements, getName());
		if (nextPage.equals("Calibrate Raman") 
				|| nextPage.equals("Setting Parameters Return Path")){
			statusElements.add (new String[]{"Selected Lambda: ", Wavelength.getWavelengthStringFromWavelength(info.getTxpLambdaCurrentTest())});
			return getGridPanel(statusElements);
		}
		return super.getStatusComponent();
	}
	
	/**
	 * Puts the single port into service state portService and returns the map that
	 * setUnusedPortsState fills. A null entity gives an empty map, and an entity that is not an
	 * IPortModel fails the cast.
	 */
	public static  Map setPortService(IEntityModel entityModel, int portService){
		if (entityModel == null)
			return new HashMap();
		IPortModel portModel[] = new IPortModel[1];
		portModel[0] = (IPortModel)entityModel;
		Map buisyPortsMap = new HashMap();
	    NetCircuitModel.setUnusedPortsState(portModel, portService, buisyPortsMap);
	    return buisyPortsMap;
	}
	
	/**
	 * Runs at most once per pane, and the Raman restore is skipped when no TXP pane was ever
	 * built.
	 */
	public void recovery(){
		if (!alreadyRecovered){
			alreadyRecovered = true;
			if (txpContainer != null)
				RamanDayZeroDialog.restoreRaman(true, info, (IRamanDayZeroOperation)(parent));
		}
	}
}
