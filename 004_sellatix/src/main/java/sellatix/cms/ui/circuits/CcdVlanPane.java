/*
 * Wizard pane where the user moves the source node's VLANs between an available list and a circuit
 * list, and chooses whether the circuit is created with spanning tree. revalidateData reads the
 * current circuit list and calls setVlanSet, which rebuilds both lists from VlanSetManager's VLANs
 * for the source network element. Each list change fires the ListDataListener callbacks, which
 * retitle both borders with the item counts. validatePage copies the circuit list into vlanSet and
 * applies it and the checkbox state to the circuit, and handlePostValidate copies both into the
 * autorange info. The pane observes VlanSetManager from enteringPane until handleBack,
 * handlePostValidate or removeListeners, and each notification reruns revalidateData on the Swing
 * event thread.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IVlanModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.IncorrectCircuitState;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.NetVlanInfoCellRenderer;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.vlan.VlanCreationDialog;
import sellatix.cms.vlan.NetVlanInfo;
import sellatix.cms.vlan.NetVlanInfoComparator;
import sellatix.cms.vlan.VlanSetManager;
import sellatix.util.AnnotatedException;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.gui.DualListModel;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class CcdVlanPane extends WzCcdPane implements ItemListener, ListDataListener, Observer {

	private static final String CIRCUIT_VLAN = "Circuit VLANs";
	private static final String AVAILABLE_VLAN = "Available VLANs";
	private static final String NEW_VLAN = "New VLAN...";
	private static final String DEFAULT_VLAN = "Uses default VLAN if empty";

	/**
	 * Shared preference store; the spanning-tree choice is kept under PREF_PATH and PREF_STP, and
	 * both itemStateChanged and revalidateData read it with a default of true.
	 */
	private Preferences prefs = Preferences.instance();
    static final String PREF_PATH = "ctc.circuit.creation"; 	// NOT NLS
    /**
     * Label text of the spanning-tree checkbox.
     */
    private static final String VLAN_REUSE = "Enable Spanning Tree";
    private static final String PREF_STP = "stp"; 			// NOT NLS

	private JList availList = new JList();
	private JList cktList = new JList();

	private JButton toCktPB = new JButton(">>");
	private JButton fromCktPB = new JButton("<<");
	/**
	 * Holds the content of both lists and moves items between them through the >> and << buttons;
	 * this pane registers on it for list data events.
	 */
	private DualListModel listsModel =
		new DualListModel(availList, cktList, null, null, toCktPB, fromCktPB, 0);

	private JButton newVlanPB = new JButton(NEW_VLAN);
	private JCheckBox enableStpCB = new JCheckBox(VLAN_REUSE);
	private JPanel fillerPanel = new JPanel();

	private NetVlanInfoCellRenderer vlanInfoCellRenderer;
	private static final int LIST_ROW_COUNT = 6;

	/**
	 * Snapshot of the circuit list written by validatePage; it stays empty until then and feeds
	 * the status text, the autorange info and the diagnostic string.
	 */
	private NetVlanInfo [] vlanSet = new NetVlanInfo[0];

	/**
	 * Both panels are stored by createAttrsPanel so setVlanCount can replace their titled borders.
	 */
	private JPanel srcPanel;
	private JPanel dstPanel;

	@Override
	public String getShortName() {
		return "Selected VLANs";
	}

	/**
	 * @param _dlg
	 * @param wzdb
	 * @param name
	 */
	public CcdVlanPane(CircuitCreationDialog _dlg, WzDiagDebug wzdb, String name) {
		super(_dlg, wzdb, name);
	}

	/* @see WzPane#initPane() */
	@Override
	public void initPane(){

		// The renderer must exist before createAttrsPanel runs, because configureList installs it
		// on both lists.
		vlanInfoCellRenderer = new NetVlanInfoCellRenderer();
		vlanInfoCellRenderer.setHideTopoId(true);

		setLayout(new BorderLayout(5,5));

		add(createAttrsPanel(), BorderLayout.CENTER);
		enableStpCB.addItemListener(this);

		fillerPanel.setLayout(new BorderLayout());
		fillerPanel.add(enableStpCB, BorderLayout.WEST);
		add(fillerPanel, BorderLayout.SOUTH);

		// The pane listens to its own list model, so every move between the lists updates the
		// counts in the titles.
		addListDataListener(this);

		// Passes no content for either list; the real content arrives when revalidateData calls
		// setVlanSet.
		reset();
	}

	@Override
	public void enteringPane(){

		if( db.on() )db.println("enteringPage: adding observer");

		// The observer is removed again in handleBack, handlePostValidate and removeListeners.
		VlanSetManager.instance().addObserver(this);
		super.enteringPane();
	}

	@Override
	public boolean handleBack(){

		try{
			// A failed delete is reported but does not stop navigation; the observer is still
			// removed and the base class still handles the back step.
			getAbstractCktDlg().deleteDestination();
		}
		catch( Exception ex ){
			WzDiagDebug.printStackTrace(ex);

			ErrorMsg.displayError(this, NEMC.EID_DELETE_DESTINATION_FAILED );
		}

		VlanSetManager.instance().deleteObserver(this);
		return super.handleBack();
	}

   /**
    * Get the name of the next pane.
    */
	@Override
	protected String getNextPaneName() {
		return "Circuit Routing Preferences";
	}

	////////////////////////////////////////////////////////////////////////////////
	// GUI components creation
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Creates the dual list panel.
	 */
	private JPanel createAttrsPanel(){

		// Three columns: the available list with the New VLAN button, the two move buttons spaced
		// by glue, and the circuit list with its default-VLAN hint.
		JPanel ctrlPanel = createHorizontalPanel(null);

		JPanel p2 = createVerticalPanel(AVAILABLE_VLAN);
		srcPanel = p2;
		p2.add(configureList(availList));
		p2.add(newVlanPB);
		// The pane itself is the action listener; actionPerformed picks the button by event
		// source.
		newVlanPB.addActionListener(this);
		ctrlPanel.add(p2);

		p2 = createVerticalPanel(null);
		p2.add(Box.createVerticalGlue());
		p2.add(toCktPB);
		p2.add(Box.createVerticalGlue());
		p2.add(fromCktPB);
		p2.add(Box.createVerticalGlue());
		ctrlPanel.add(p2);

		p2 = createVerticalPanel(CIRCUIT_VLAN);
		dstPanel = p2;
		p2.add(configureList(cktList));
		p2.add(new JLabel(DEFAULT_VLAN));
		ctrlPanel.add(p2);

		return ctrlPanel;
	}

	/**
	 * Set VLAN count for sources/dest lists
	 */
	private void setVlanCount(){
		// Does nothing until createAttrsPanel has stored both panels. For example, 12 available
		// and 2 circuit VLANs give the titles "Available VLANs: 12" and "Circuit VLANs: 2", each
		// set as a new titled border.
		if( srcPanel != null && dstPanel != null ){
			String title = AVAILABLE_VLAN + ": " + listsModel.getSrcContent().size();
			srcPanel.setBorder(BorderFactory.createTitledBorder(title));
			title = CIRCUIT_VLAN + ": " + listsModel.getDstContent().size();
			dstPanel.setBorder(BorderFactory.createTitledBorder(title));
		}
	}

	/**
	 * @param list
	 * @return the Component to add
	 */
	private Component configureList(JList list){

		list.setCellRenderer(vlanInfoCellRenderer);
		// The prototype value sets the cell size once, so the list does not measure every element;
		// it is used only for sizing.
		list.setPrototypeCellValue("Administration (42)");
		list.setVisibleRowCount(LIST_ROW_COUNT);

		return new UScrollPane(list);
	}

	////////////////////////////////////////////////////////////////////////////////
	// access methods
	////////////////////////////////////////////////////////////////////////////////
   /**
    * Return the circuit being created.
    */
	public INetCircuit getCircuit() {
		return getAbstractCktDlg().getCircuit();
	}

	public void addListDataListener(ListDataListener ldl){
		listsModel.addListDataListener(ldl);
	}

	public void removeListDataListener(ListDataListener ldl){
		listsModel.removeListDataListener(ldl);
	}

	public void setEnabled( boolean flag ){

		newVlanPB.setEnabled(flag);
		listsModel.setEnabled(flag);
		super.setEnabled(flag);
	}

	////////////////////////////////////////////////////////////////////////////////
	// event handlers
	////////////////////////////////////////////////////////////////////////////////

	void reset(){

		if( db.on ) db.println("reset");
		listsModel.setContent(null, null);
	}

	public void actionPerformed(ActionEvent ae) {

		if( ae.getSource() == newVlanPB ){

			Network nw = Network.instance();
			// Resolves the source node's network element to its topology id and then to the host
			// name that the VLAN dialog is opened for; a circuit with a source circuit node is
			// required here.
			int srcHostId = nw.findNetElem(getCircuit().getSrcCircuitNode().getNetElement()).getTopoId();
			String topoHost = nw.getTopoHost(srcHostId).getName();

			VlanCreationDialog.instance(this, topoHost).show();
		}
	}

	/**
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged( ItemEvent ie ){

		// Acts only when there is a parent dialog; without one, revalidateData disables the
		// checkbox and mirrors the circuit's own setting.
		if( parent != null ){

			if( ie.getStateChange() == ItemEvent.DESELECTED ){

			    // The check runs only when the stored preference is true; if it is already false,
			    // unchecking is simply stored. Example: preference true, user unchecks, source
			    // lacks BACKEND_STP: an error is shown, the box is checked again, which fires a
			    // nested SELECTED event that stores true, and the outer call then stores true as
			    // well.
			    boolean b = prefs.getBoolean(PREF_PATH, PREF_STP, true);
			    if( b ){
					NodeModel srcNode = (NodeModel)getAbstractCktDlg().getSourceNode();
					NodeModel dstNode = (NodeModel)getAbstractCktDlg().getDestNode();
					if( srcNode.provides(Feature.BACKEND_STP) &&
						dstNode.provides(Feature.BACKEND_STP) ){
						ErrorMsg.displayWarning(this, NEMC.WID_DISABLING_SPANNING_TREE_FOR_CKT );
					}
					else{
						ErrorMsg.displayError(this, NEMC.EID_FEATURE_CANT_BE_USED_CKT );
				    	enableStpCB.setSelected(true);
					}
			    }
			}

		    prefs.setBoolean(PREF_PATH, PREF_STP, enableStpCB.isSelected());
		}
	}

	/**
	 * @see WzPane#validatePage()
	 */
	@Override
	public void validatePage() throws Exception {

		// With an empty circuit list, the first available VLAN is moved over so the circuit always
		// gets at least one VLAN.
		if( listsModel.getDstContent().size() == 0 ){
			listsModel.moveItem(availList, listsModel.getSrcContent().get(0));
		}

		List vlans = listsModel.getDstContent();
		// Stored in a field so the status text and handlePostValidate use exactly the set that was
		// assigned.
		vlanSet = (NetVlanInfo[])vlans.toArray(new NetVlanInfo[vlans.size()]);

		try{
			getCircuit().assignVlanSet(vlanSet);
			if( db.on ) db.println("apply: getCircuit().assignVlanSet() succeeded ");
		}
		catch( Exception ex ){
			// On failure the exception is wrapped with a message and the spanning-tree flag is not
			// applied.
			throw new AnnotatedException("The VLAN set cannot be assigned.", ex);
		}

		getCircuit().createWithStpEnabled( enableStpCB.isSelected() );
		if( db.on() ) db.println("stpEnabled set to "+enableStpCB.isSelected());
	}

	/**
	 * Stop observing VLAN changes and store the selection in the autorange info.
	 */
	@Override
	protected void handlePostValidate(){

		// Stops observing so later VLAN changes no longer rebuild the lists of a validated page.
		VlanSetManager.instance().deleteObserver(this);

		AutorangeInfo ainfo = getAutorangeInfo();
	    // Without autorange info, nothing is stored.
	    if( ainfo != null ){
			ainfo.vlanSet = vlanSet;
		    ainfo.enableStp = enableStpCB.isSelected();
	    }
	}

	@Override
	protected JComponent getStatusComponent() {

		ArrayList a = new ArrayList();

		// The VLAN list string is split on commas and each token becomes one grid row with an
		// empty second column; for example "A,B" gives the rows {"A",""} and {"B",""}.
		String str = CircuitColumnRenderer.getVlanList(vlanSet, true);

		StringTokenizer st = new StringTokenizer(str, ","); // NOT NLS
		while( st.hasMoreTokens() ){
			String tmpStr = st.nextToken();
			a.add(new String[]{ tmpStr, "" });
		}

		return ( getGridPanel(a) );
	}

	@Override
	protected String getStatusText() {

		return "\nVLANs: "+CircuitColumnRenderer.getVlanList(vlanSet, true)+"\n"; // NOT NLS
	}

	@Override
	public void revalidateData() {

		if( db.on ) db.println("revalidateData: entry");

		// Only the branch with a parent dialog and a circuit sets this.
		boolean mustDisable = false;

		// The current circuit selection is passed back in, so a rebuild keeps the chosen VLANs in
		// the circuit list and shows any new ones as available.
		if( listsModel != null ){
			List vlans = listsModel.getDstContent();
			setVlanSet(vlans);
		}

		// For circuit type 0, spanning tree is forced on and the box is locked.
		if( getCircuit() != null && getCircuit().getCircuitType() == 0 ){
			enableStpCB.setSelected(true);
			enableStpCB.setEnabled(false);
		}
		else if( parent == null ){
			enableStpCB.setEnabled(false); //the circuit has its own option
			if( getCircuit() == null ){
				if( db.on() ) db.println("Error: ckt is null on revalidateData");
			}
			else{
				enableStpCB.setSelected(getCircuit().isStpEnabled());
			}
		}
		else if( getCircuit() != null ){

			NodeModel srcNode = (NodeModel)getAbstractCktDlg().getSourceNode();
			NodeModel dstNode = (NodeModel)getAbstractCktDlg().getDestNode();

			try{
				// If the circuit is in the wrong state, the trace is printed and mustDisable stays
				// false.
				mustDisable = getCircuit().mustDisableStp();
			}
			catch( IncorrectCircuitState ex ){
				WzDiagDebug.printStackTrace(ex);
			}

			// Source and destination are the same node object and the circuit requires spanning
			// tree off: the box is forced off and locked.
			if( srcNode == dstNode && mustDisable ){ // 1 node 1 NE case
				enableStpCB.setEnabled(false);
				enableStpCB.setSelected(false);
			}
			else if( srcNode.provides(Feature.BACKEND_STP) &&
				dstNode.provides(Feature.BACKEND_STP) ){
				enableStpCB.setEnabled(true);
				enableStpCB.setSelected(prefs.getBoolean(PREF_PATH, PREF_STP, true));
			}
			else{
				enableStpCB.setEnabled(true);
				enableStpCB.setSelected(true);
			}
		}

		if( parent != null ){

			boolean notdone = getAbstractCktDlg().getSourceNode() !=
							  getAbstractCktDlg().getDestNode();
			if( db.on ) db.println("revalidateData: multiNode = "+notdone);
			getAbstractCktDlg().setNextEnabled(true);
		}
	}

	/**
	 * avlSet holds the VLANs for the circuit list. Both sets sort with NetVlanInfoComparator, so
	 * entries the comparator finds equal collapse into one. Example: all VLANs {10,20,30} and
	 * avlSet {20} give available [10,30] and circuit [20]. A circuit VLAN missing from the full
	 * list still appears in the circuit list.
	 */
	public void setVlanSet(List avlSet){

		Set allVlans = new TreeSet(new NetVlanInfoComparator());
		Set cktVlans = new TreeSet(new NetVlanInfoComparator());

		// nothing to list while the circuit has no source node
		if( getCircuit().getSrcCircuitNode() == null ) return;

		allVlans.addAll(
			VlanSetManager.instance().allVlansList(getCircuit().getSrcCircuitNode().getNetElement())
		);
		cktVlans.addAll(avlSet);

		if( db.on ) db.println("setVlanSet: " + allVlans.size() + " total, " + cktVlans.size() + " in circuit");

		// keep reference list order when displaying elements
		{
			// The order reference is taken from the full set before the circuit VLANs are removed,
			// so both lists show their items in the full list's sorted order.
			ArrayList<NetVlanInfo> order = new ArrayList<NetVlanInfo>(allVlans);
			listsModel.setContentOrderReference(order, order);
		}

		// Both sides of removeAll compare through the TreeSet comparator, so matching follows
		// NetVlanInfoComparator and not equals.
		allVlans.removeAll(cktVlans);

		if( db.on ) db.println("setVlanSet: " + allVlans.size() + " not in circuit");

		listsModel.setContent( new ArrayList<NetVlanInfo>(allVlans),
							   new ArrayList<NetVlanInfo>(cktVlans));

		setVlanCount();
	}

	////////////////////////////////////////////////////////////////////////////////
	// Observer implementation.
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * Notifications to be received on this Observer are
	 * when Vlans change. In response to such notification
	 * this pane must get the latest list of vlans and add
	 * these new vlans to the list of Vlans.
	 * @see java.util.Observable#notifyObservers()
	 */
	public void update( Observable o, Object arg ){

		if( o instanceof VlanSetManager ){

			// Defers the rebuild to the Swing event dispatch thread, where Swing components must
			// be updated; notifications from any other Observable are ignored.
			SwingUtilities.invokeLater(new Runnable(){

				public void run(){

					if( db.on() )db.println("received update... revalidateData()");
					revalidateData();
				}
			});
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// ListDataListener implementation
	////////////////////////////////////////////////////////////////////////////////

	public void intervalAdded(ListDataEvent ev){

		// Any change to either list recomputes both counts.
		setVlanCount();
	}

	public void intervalRemoved(ListDataEvent ev){

		setVlanCount();
	}

	public void contentsChanged(ListDataEvent ev){

		setVlanCount();
	}

	////////////////////////////////////////////////////////////////////////////////
	// AbstractPane implementation
	////////////////////////////////////////////////////////////////////////////////

    public CSHelpID getHelpID(){
        return NetCSHelpConst.CcdVlanPane;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // auto range interfaces
    ////////////////////////////////////////////////////////////////////////////////

	public IVlanModel[] getDstVlans(){

		// Maps circuit list entries to their VLAN models in list order; every entry is cast to
		// NetVlanInfo.
		List list = listsModel.getDstContent();
		IVlanModel[] vlans = new IVlanModel[list.size()];
		int ptr =0;
        for( Iterator it = list.iterator(); it.hasNext(); ){
			NetVlanInfo vlanInfo = (NetVlanInfo)it.next();
			vlans[ptr++] = vlanInfo.getVlan();
        }

        return vlans;
	}

	////////////////////////////////////////////////////////////////////////////////
	// OBJECT METHODS
	////////////////////////////////////////////////////////////////////////////////

	public void removeListeners(){

		// Undoes every registration this pane made; the null checks cover the case where dispose
		// has already cleared listsModel.
		VlanSetManager.instance().deleteObserver(this);
		if( listsModel != null ) listsModel.removeListDataListener(this);
		if( enableStpCB != null ) enableStpCB.removeItemListener(this);
		if( newVlanPB != null ) newVlanPB.removeActionListener(this);

		super.removeListeners();
	}

	public void dispose(){

		// After this, only methods that check listsModel for null, such as revalidateData and
		// removeListeners, can still run without failing.
		listsModel = null;

		super.dispose();
	}

	public String getDiagString(){

        StringBuffer sb = new StringBuffer(super.getDiagString());

        // Appends the array reference first, then one line per entry.
        sb.append("Vlan Set: "+vlanSet);
        if (vlanSet!=null) {
            sb.append("size= "+vlanSet.length);
            for (int i = 0; i < vlanSet.length; i++) {
        		IVlanModel vlanModel = vlanSet[i].getVlan();
        		// An entry without a VLAN model is reported with the name null.
        		String vlanNm = (vlanModel != null) ? vlanModel.getName() : null;
                sb.append("\tVlan #"+(i+1)+": "+vlanSet[i]+"\tName= "+vlanNm+"\n");
            }
        }

        return sb.toString();
    }
}
