/*
 * Builds the General tab of a circuit filter dialog. The left column holds text and choice editors
 * for name, direction, optical channel, status, state, protection, shelf, slot and port. The right
 * column holds a type choice and a checkable list of circuit sizes. The constructor builds both
 * columns, then load copies the shared CircuitFilterCriteria into the editors; store writes them
 * back. onValidate parses the same shelf, slot and port text first and reports the first field
 * that fails. Choosing a type re-runs populateSizes through propertyChange. Each choice list
 * starts with an "Any" entry valued -1, the same -1 the number getters use for no filter.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.Feature;
import sellatix.cms.model.FramingType;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetServiceState;
import sellatix.cms.model.circuits.CircuitFilterCriteria;
import sellatix.cms.model.circuits.CircuitFilterCriteriaPreferences;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.Wavelength;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.EID;
import sellatix.util.ErrorMsg;
import sellatix.util.KDebug;
import sellatix.util.NEMC;
import sellatix.util.gui.AbstractPropertyDialogSheet;
import sellatix.util.gui.CheckableList;
import sellatix.util.gui.IntegerPropertyEditor;
import sellatix.util.gui.StringChoicePropertyEditor;
import sellatix.util.gui.StringPropertyEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class CircuitFilterGeneralPane extends AbstractCircuitFilterPane {

	private StringPropertyEditor	nameBox;
	private IntegerPropertyEditor	slotBox;
	private IntegerPropertyEditor	shelfBox;
	private StringPropertyEditor	portBox;
	private StringChoicePropertyEditor typeBox;
	private StringChoicePropertyEditor	directionBox;
	private StringChoicePropertyEditor	optChNumBox;
	private StringChoicePropertyEditor	statusBox;
	private StringChoicePropertyEditor	serviceStateBox;
	private StringChoicePropertyEditor	protectionTypeBox;
	/**
	 * Holds CircuitSize objects; populateSizes rewrites both its enabled subset and its selected
	 * subset whenever the type changes.
	 */
	private CheckableList sizeList;

	// layout definitions
	private static final int LABEL_PREFERRED_WIDTH  = 85;
	private static final int EDITOR_PREFERRED_WIDTH = 178;

	/**
	 * Both columns must exist before load fills their editors, and the slot box is cleared after
	 * load so that a slot stored in the criteria does not survive in module scope.
	 */
	public CircuitFilterGeneralPane(String tabName, CircuitsPane parentPane, AbstractPropertyDialogSheet parentSheet, CircuitFilterCriteria filterCriteria) {
		super(tabName, parentSheet, filterCriteria, LABEL_PREFERRED_WIDTH, EDITOR_PREFERRED_WIDTH);
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		setLayout(new GridLayout(0,2,5,5));

		add(createLeftPane());
		add(createRightPane());
		load();

		// slot filtering does not apply when the scope is a single module
		if(parentPane.getCurrentCircuitScope() instanceof IModuleModel){
			// Cleared as well as disabled, so getSlotNumber returns -1 and store writes no slot
			// filter.
			slotBox.setValue("");
			slotBox.setEnabled(false);
		}

		// Called last, once every editor holds its loaded or overridden value.
		notifyAllPropertyEditors(this);
	}

	public JPanel createLeftPane(){
		JPanel leftPane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		// Same preferred size as the right column; GridLayout(0,2) in the constructor places the
		// two columns side by side.
		leftPane.setPreferredSize(new Dimension(320, 320));
		TitledBorder titledBorder =
			new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
			null, TitledBorder.LEFT, TitledBorder.TOP);
		leftPane.setBorder(titledBorder);

		// add name
		leftPane.add(nameBox = new StringPropertyEditor("Name:"));
		regularizePropertyEditor(nameBox);

		// add direction
		leftPane.add(directionBox = new StringChoicePropertyEditor("Direction:", getAllDirectionsList()));
		regularizePropertyEditor(directionBox);

		// add optical channel
		leftPane.add(optChNumBox = new StringChoicePropertyEditor("OCHNC Wlen:", getAllOptChannelsList()));
		regularizePropertyEditor(optChNumBox);

		// add status
		leftPane.add(statusBox = new StringChoicePropertyEditor("Status:", getAllStatusesList()));
		regularizePropertyEditor(statusBox);

		// add service state
		leftPane.add(serviceStateBox = new StringChoicePropertyEditor("State:", getAllServiceStatesList()));
		regularizePropertyEditor(serviceStateBox);

		// add protection type
		leftPane.add(protectionTypeBox = new StringChoicePropertyEditor("Protection:", getAllProtectionTypesList()));
		regularizePropertyEditor(protectionTypeBox);

		// add shelf
                leftPane.add((shelfBox = new IntegerPropertyEditor("Shelf: ")));
		regularizePropertyEditor(shelfBox);

		// disable shelf filter if no MSNE is present
		if(!anyMSNe()){
                    shelfBox.setValue("");
                    shelfBox.setEnabled(false);
                    shelfBox.setVisible(false);
                }
                
		// add slot
		leftPane.add(slotBox = new IntegerPropertyEditor("Slot: "));
		regularizePropertyEditor(slotBox);

		// add port
		leftPane.add(portBox = new StringPropertyEditor("Port: "));
		regularizePropertyEditor(portBox);
		
		return leftPane;
	}

	public JPanel createRightPane(){
		JPanel rightPane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		rightPane.setPreferredSize(new Dimension(320, 320));
		TitledBorder titledBorder =
			new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
			null, TitledBorder.LEFT, TitledBorder.TOP);
		rightPane.setBorder(titledBorder);
		/*
		 * [type edit]
		 * [size checklist]
		 */

		// add type combo
		rightPane.add(typeBox = new StringChoicePropertyEditor("Type:", getAllTypesList()));
		regularizePropertyEditor(typeBox);
		// This pane listens to the type editor so that propertyChange can rebuild the size list.
		typeBox.addPropertyChangeListener(this);

		JPanel sizeStrut = new JPanel(new BorderLayout());
		JPanel sizeLabelPane = new JPanel(new BorderLayout());
		JLabel sizeLabel = new JLabel("Size:");
		regularizePropertyEditor(sizeStrut, sizeLabel, 211);
		// The size row is a single BorderLayout strut, with the label pinned to the top of the
		// west side and the scrollable list in the center.
		sizeLabelPane.add(sizeLabel, BorderLayout.NORTH);
		sizeStrut.add(sizeLabelPane, BorderLayout.WEST);
		sizeList = new CheckableList();
		sizeList.setData(getAllCircuitSizes());
		// All sizes start selected, which store treats as no size filter.
		sizeList.selectAll();
		regularizeCheckableList(sizeList, 9);
		sizeStrut.add(new JScrollPane(sizeList), BorderLayout.CENTER);
		rightPane.add(sizeStrut);

		return rightPane;
	}

	/**
	 * Resets each editor to its "Any" or empty value. The type is reset before populateSizes,
	 * which reads typeBox, so the size list is rebuilt for "Any", that is, for every size.
	 */
	public void restoreDefaults(){
		nameBox.setValue("");
		directionBox.setValue(new Integer(-1));
		optChNumBox.setValue(new Integer(-1));
		statusBox.setValue(new Integer(-1));
		serviceStateBox.setValue(new Integer(-1));
		protectionTypeBox.setValue(new Integer(-1));
		shelfBox.setValue("");
		slotBox.setValue("");
		portBox.setValue("");
		typeBox.setValue(new Integer(-1));
		populateSizes();
		sizeList.selectAll();
		super.restoreDefaults();
	}
	
	/**
	 * The type must be set before populateSizes reads it. The stored sizes are applied afterwards
	 * so they override the full selection that populateSizes makes. A null size array means no
	 * size filter and is shown as everything selected.
	 */
	public void load(){
		nameBox.setValue(filterCriteria.getName());
		directionBox.setValue(new Integer(filterCriteria.getDirection()));
		optChNumBox.setValue(new Integer(filterCriteria.getOptChannel()));
		statusBox.setValue(new Integer(filterCriteria.getStatus()));
		serviceStateBox.setValue(new Integer(filterCriteria.getServiceState()));
		protectionTypeBox.setValue(new Integer(filterCriteria.getProtectionType()));
		typeBox.setValue(new Integer(filterCriteria.getType()));
		// The shelf and slot setters ignore values of zero or below, so a stored -1 leaves the
		// editor as it is.
		setShelfNumber(filterCriteria.getShelf());
		setSlotNumber(filterCriteria.getSlot());
		setPortNumber(filterCriteria.getPort());
		populateSizes();
		int[] sizes = filterCriteria.getSize();
		if(sizes != null){
			setSelectedSizes(sizes);
		} else {
			sizeList.selectAll();
		}
	}

	/**
	 * Choice editors hold Attribute or CircuitTypeDisplayer objects, so their ints are read
	 * through getIntValue or getCircuitTypeEnum; the "Any" rows give -1.
	 */
	public void store(){
		filterCriteria.setName((String)nameBox.getValue());
		filterCriteria.setDirection(((Attribute)directionBox.getValue()).getIntValue());
		filterCriteria.setOptChannel(((Attribute)optChNumBox.getValue()).getIntValue());
		filterCriteria.setStatus(((Attribute)statusBox.getValue()).getIntValue());
		filterCriteria.setServiceState(((Attribute)serviceStateBox.getValue()).getIntValue());
		filterCriteria.setProtectionType(((Attribute)protectionTypeBox.getValue()).getIntValue());
		filterCriteria.setType(((CircuitTypeDisplayer)typeBox.getValue()).getCircuitTypeEnum());
		// These parse the editor text, and non-numeric input throws NumberFormatException here.
		filterCriteria.setShelf(getShelfNumber());
		filterCriteria.setSlot(getSlotNumber());
		filterCriteria.setPort(getPortNumber());
		// Only a partial selection is stored. With 5 of 12 sizes checked, those 5 enums are saved;
		// with 12 of 12 checked, the size filter is set to null, which load reads back as
		// select-all.
		if(getSelectedSizes().length < sizeList.getModel().getSize()){
			filterCriteria.setSize(getSelectedSizes());
		} else {
			filterCriteria.setSize(null);
		}
	}

	/**
	 * The superclass handles the event first. Only events from typeBox rebuild the sizes, and the
	 * rebuild replaces any manual size selection.
	 */
	public void propertyChange(PropertyChangeEvent e){
		super.propertyChange(e);
		if(e.getSource() == typeBox){
			populateSizes();
		}
	}

	/**
	 * Detaches the listener before nulling the editors; after this every editor field is null, so
	 * the pane cannot be loaded or stored again.
	 */
	public void dispose(){
		typeBox.removePropertyChangeListener(this);
		nameBox = null;
		shelfBox = null;
		slotBox = null;
		portBox = null;
		typeBox = null;
	        directionBox = null;
		optChNumBox = null;
		statusBox = null;
		serviceStateBox = null;
		protectionTypeBox = null;
		sizeList = null;
		removeAll();
	}

	public String getShelfString(){
		return (String)shelfBox.getValue();
	}

	/**
	 * Null or empty text gives -1, meaning no shelf filter. The text "3" gives 3, while "x" throws
	 * NumberFormatException, which onValidate catches.
	 */
	public int getShelfNumber(){
		String shelfText = getShelfString();
		if(shelfText != null && shelfText.length() > 0){
			return Integer.parseInt(shelfText);
		}
		return -1;
	}

	/**
	 * Only positive numbers are written, so 4 becomes "4", while 0 and -1 leave the editor
	 * untouched.
	 */
	protected void setShelfNumber(int shelfNumber){
		if(shelfNumber > 0){
			shelfBox.setValue(new Integer(shelfNumber).toString());
		}
	}

	public String getSlotString(){
		return (String)slotBox.getValue();
	}

	/**
	 * Same rule as the shelf: empty text gives -1 and non-numeric text throws
	 * NumberFormatException.
	 */
	public int getSlotNumber(){
		String slotText = getSlotString();
		if(slotText != null && slotText.length() > 0){
			return Integer.parseInt(slotText);
		}
		return -1;
	}

	protected void setSlotNumber(int slotNumber){
		if(slotNumber > 0){
			slotBox.setValue(new Integer(slotNumber).toString());
		}
	}

	public String getPortString(){
		// Trimmed so that surrounding spaces neither count as text nor reach parseInt.
		String provisional_text = ((String)portBox.getValue()).trim();
		return provisional_text;
	}

	/**
	 * Splits the port text on '-' and checks that each part is an integer, so "2-1-3" yields
	 * {2,1,3} and empty text yields null. StringTokenizer skips empty tokens, so "2--3" yields
	 * {2,3}.
	 */
	public int[] getPortNumber(){
		List l = new ArrayList();
		StringTokenizer st = new StringTokenizer(getPortString(),"-");
		while(st.hasMoreTokens()){
			String s = st.nextToken();
			// throws NumberFormatException for a non-numeric port part
			Integer.parseInt(s);
			l.add(s);
		}
		if(l.isEmpty()){
			// if list is empty no filtering is done for port
			return null;
		} else {
			String [] s =(String[])l.toArray(new String[0]);
			int [] finalPort = CircuitFilterCriteriaPreferences.strArr2intArr(s);
			return finalPort;
		}
	}

        /**
         * Writes the parts joined by PortHelper with '-' as separator. A null or empty array, or
         * any negative part, leaves the editor unchanged.
         */
        protected void setPortNumber(int[] portNumber){
		if(portNumber != null && portNumber.length > 0){
			for(int i=0;i<portNumber.length;i++){
				if(portNumber[i] < 0)
					return;
			}

			String portText = PortHelper.getConcatenatedString(portNumber, '-');
			portBox.setValue(portText);
		}
	}
        
	/**
	 * Maps each checked CircuitSize to its enum int, in list order.
	 */
	protected int[] getSelectedSizes(){
		List l = sizeList.getSelectedObjects();
		int[] res = new int[l.size()];
		int[] sizes = new int[l.size()];
		
		for(int i=0; i<l.size(); i++){
			sizes[i]=((CircuitSize)l.get(i)).getEnum();
		}
		
		return sizes;
	}

	/**
	 * Looks up each enum with CircuitSize.getCircuitSize and replaces the list's selection with
	 * the results.
	 */
	protected void setSelectedSizes(int[] values){
	
		List selected = new ArrayList();
		for(int i=0; i<values.length; i++){
			selected.add(CircuitSize.getCircuitSize(values[i]));
		}
		
		sizeList.setSelectedObjects(selected);
	}

	/**
	 * A type enum below zero (the "Any" row) enables every size; any other type enables only its
	 * sizes under the network's framing types. The old selection is cleared and the enabled set
	 * becomes the new selection. Any exception is logged and the rest of the update is skipped.
	 */
	private void populateSizes(){
		try{
			CircuitTypeDisplayer msd = (CircuitTypeDisplayer)typeBox.getValue();
			List enable;
			if(((CircuitTypeDisplayer)typeBox.getValue()).getCircuitTypeEnum()<0){
				enable=getAllCircuitSizes();
			}else{		
				enable = getCircuitSizesForType(msd.getCircuitType());
			}
			sizeList.unselectAll();
			sizeList.enableSelectedObjects(enable);
			sizeList.setSelectedObjects(enable);
			repaint();
		} catch(Exception e){
			KDebug.printStackTrace(e);
		}
	}
	
	/**
	 * The "Any" entry is built from a string and comes first. The entries after it wrap each
	 * CircuitType from CircuitCreationWizard.getNetSupportedCktTypes, in that collection's order.
	 */
	protected List getAllTypesList(){
		List list = new ArrayList();
		list.add(new CircuitTypeDisplayer("Any"));
		Collection circuitTypes = CircuitCreationWizard.getNetSupportedCktTypes();
		for(Iterator i = circuitTypes.iterator(); i.hasNext();){
			CircuitType cmsType = (CircuitType)i.next();
			list.add(new CircuitTypeDisplayer(cmsType));
		}		
		return list;
	}
	
	/**
	 * Joins the sizes for the network's supported framing types with the sizes of several fixed
	 * circuit types, then drops SIZE_NULL. The HashSet ensures each size appears once.
	 */
	protected List getAllCircuitSizes(){
		FramingType[] framingTypes = Network.instance().getSupportedFramingTypes();			
		ICircuitSize[] sizes = CircuitSize.getCircuitSizes(framingTypes);			
		Arrays.sort(sizes);
		
		HashSet circuitSizes = new HashSet();
		circuitSizes.addAll(Arrays.asList(sizes));
		circuitSizes.addAll(getCircuitSizesForType(9));
		circuitSizes.addAll(getCircuitSizesForType(14));
		circuitSizes.addAll(getCircuitSizesForType(15));
		circuitSizes.addAll(getCircuitSizesForType(15));
		circuitSizes.remove(CircuitSize.SIZE_NULL);
		return new ArrayList(circuitSizes);
	}

	/**
	 * Resolves the enum to an ICircuitType and delegates to the overload below.
	 */
	protected List getCircuitSizesForType(int type){
		ICircuitType ct = CircuitType.getCircuitType(type);
		return getCircuitSizesForType(ct);
	}
		
	/**
	 * Returns the sizes valid for this circuit type under the network's supported framing types,
	 * in a new modifiable list.
	 */
	protected List getCircuitSizesForType(final ICircuitType circuitType){
		FramingType[] framingTypes = Network.instance().getSupportedFramingTypes();
		ICircuitSize[] sizes = CircuitSize.getCircuitSizes(circuitType.getEnum(), framingTypes);	
		return new ArrayList(Arrays.asList(sizes));		
	}
	
	/**
	 * Puts "Any" with value -1 at the front of the circuitDirection attributes.
	 */
	private List getAllDirectionsList(){
		List<Attribute> list = NetworkDefaults.getAttributeMap().getAttributeList("circuitDirection");
		list.add(0, new Attribute("Any",-1));
		return list;
	}
	
	private List getAllOptChannelsList(){
		Attribute[] attrs = Wavelength.getDwdmWavelengthAttrs();
		List list = new ArrayList();
		list.addAll(Arrays.asList(attrs));
		list.add(0, new Attribute("Any",-1));
		return list;
	}
	
	/**
	 * Works on a clone of the circuitState map so that removing three keys leaves the shared map
	 * intact. The remaining values keep key order, with "Any" (-1) in front.
	 */
	private ArrayList getAllStatusesList(){
		TreeMap map = (TreeMap)NetworkDefaults.getAttributeMap().get("circuitState");
		map = (TreeMap)map.clone();
		map.remove(Integer.valueOf(0));
		map.remove(Integer.valueOf(2));
		map.remove(Integer.valueOf(7));
		Object[] list = map.values().toArray();
		ArrayList arr = new ArrayList();
		arr.addAll(Arrays.asList(list));
		arr.add(0, new Attribute("Any", -1));
		return arr;
	}

	/**
	 * "Any" (-1) first, then the circuit service-state attributes.
	 */
	private ArrayList getAllServiceStatesList(){
		ArrayList arr = new ArrayList();
		arr.addAll(Arrays.asList(NetServiceState.getNetCircuitServiceStateAttrs()));
		arr.add(0, new Attribute("Any", -1));
		return arr;
	}
	
	private ArrayList getAllProtectionTypesList(){
		// TreeMap sorted by keys, must be sorted by values
		TreeMap map = (TreeMap)NetworkDefaults.getAttributeMap().get("circuitProtectionType");
		map = (TreeMap)map.clone(); // make a copy so we don't destroy the original
		map.remove(Integer.valueOf(2));
		map.remove(Integer.valueOf(10));
		map.remove(Integer.valueOf(15));
		map.remove(Integer.valueOf(19));
		Object list[] = map.values().toArray();
		// Orders by the Attribute key string. A pair with a null key compares as equal.
		Arrays.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				Attribute a1 = (Attribute)o1;
				Attribute a2 = (Attribute)o2;
				String n1 = a1.getKey();
				String n2 = a2.getKey();
				return (n1!=null && n2!=null) ? n1.compareTo(n2) : 0;
			}
		});
		ArrayList arr = new ArrayList();
		arr.addAll(Arrays.asList(list));
		arr.add(0, new Attribute("Any", -1));
		return arr;
	}
	
	
	public CSHelpID getHelpID() {
		return NetCSHelpConst.CircuitFilterGeneralPane;
	}

	/**
	 * Stops at the first network element whose node model both provides the MULTISHELF feature and
	 * reports itself multishelf. The feature test runs first, so isMultishelf is called only where
	 * the feature is provided. An empty network gives false.
	 */
	private boolean anyMSNe(){
		Network net = Network.instance();
		boolean anyMSNe = false;
		for(INetElement ne : (Collection<INetElement>) net.getAllElements()) {
			final INodeModel nodeModel = ne.getNodeModel();
                        if (Feature.delegateProvides (nodeModel, Feature.MULTISHELF) && nodeModel.isMultishelf()) {
				anyMSNe = true;
				break;
                        }
                }
                return anyMSNe;
	}

	/**
	 * errorCode is set before each parse so the message names whichever field threw first; shelf
	 * is reported with the slot message.
	 */
	public boolean onValidate(){

		EID errorCode = null;
        	try {
			errorCode = NEMC.EID_INVALID_SLOT_NUMBER;
	       		getShelfNumber();
	       		getSlotNumber();

			errorCode = NEMC.EID_INVALID_PORT_NUMBER;
	       		// Called only for its NumberFormatException; the parsed result is discarded.
	       		getPortNumber();

        	} catch (NumberFormatException nfe) {
        		ErrorMsg.displayError(this, errorCode);
			// Returns false after showing the error, so the sheet's combined validation fails.
			return false;
        	}

		return true;
	}

}
