package sellatix.cms.ui.span;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.LinkModel;
import sellatix.cms.ui.WizardPane;
import sellatix.cms.ui.helper.EqTypeHelper;
import sellatix.util.PluralisationUtil;
import sellatix.util.SDebug;
import sellatix.util.gui.MultiLineLabelUI;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** 
 * The abstract panel for span upgrade dialog.  This pane does all the work that are common to
 * all the upgrade panels.
 * 
 * 
 */
public abstract class SdAbstractPane extends WizardPane implements ISpanUpgrade{
	protected static int OLD_EQUIPMENT = 0;
	protected static int NEW_EQUIPMENT = 1;
	protected SpanUpgradeDialog parent;
	protected JComboBox portRateCB;
	protected JComboBox srcEqTypeCB;
	protected JComboBox dstEqTypeCB;
	protected JLabel srcLabel;
	protected JLabel dstLabel;
	protected JLabel bigLabel;

	protected LinkModel linkModel;
	protected int step;

	protected static final SDebug db = new SDebug("SdAbstractPane");

	public SdAbstractPane(String id, SpanUpgradeDialog parent, int step) {
		super(id, parent);
		this.parent = parent;
		this.step = step;

		// linkModel is read from the parent before the branch below, because setFirstPane and
		// setNextPane call overridable methods that may use it while subclass fields are still
		// unset.
		linkModel = parent.getLinkModel();

		// Only the first page builds the selection controls; every later page shows just the
		// description label, so portRateCB, srcEqTypeCB and dstEqTypeCB stay null on those pages.
		if (step == getFirstPageNum())
			setFirstPane();
		else
			setNextPane();
	}
	
	/**
	 * Abstract method to get the first page number
	 * @return the first page number
	 */	
	protected abstract int getFirstPageNum();
	
	/**
	 * Abstract method to get the last page number
	 * @return the last page number
	 */	
	protected abstract int getLastPageNum();

	/**
	 * Get the selection pane.
	 * @return pane of the selection pane.
	 */
	protected JPanel getSelectionPane() {
		JPanel portRatePanel = new JPanel(new GridLayout(0,2));
		portRatePanel.add(new JLabel("Port Rate: "));
		// portRateCB must exist before retrieveUpgradeEqTypes runs, since that method reads its
		// selection.
		portRatePanel.add(portRateCB = new JComboBox(parent.getCommonPortRates()));
		JPanel equipmentPanel = new JPanel(new GridLayout(0,2));
		equipmentPanel.setBorder(BorderFactory.createTitledBorder("New Equipment"));
		equipmentPanel.add(srcLabel = new JLabel(parent.srcInfo.getNodeName()+": "));
		equipmentPanel.add(srcEqTypeCB = new JComboBox());
		equipmentPanel.add(dstLabel = new JLabel(parent.dstInfo.getNodeName()+": "));
		equipmentPanel.add(dstEqTypeCB = new JComboBox());

		// Each port rate change replaces both equipment combo models, so a previous equipment
		// choice is dropped whenever the rate changes.
		portRateCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				retrieveUpgradeEqTypes();
			}
		});
		// The initial call fills both equipment lists for the rate selected by default. An empty
		// common rate list leaves the selection null, and getIntValue then throws.
		retrieveUpgradeEqTypes();

		JPanel stackPanel = new JPanel();
		stackPanel.setLayout(new BoxLayout(stackPanel, BoxLayout.Y_AXIS));
		stackPanel.add(portRatePanel);
		stackPanel.add(equipmentPanel);
		JPanel resultPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		resultPanel.add(stackPanel);
		return resultPanel;
	}

	/**
	 * Side A lists go to the source combo and side B lists to the destination combo; the order of
	 * the two lookups does not matter, as both use the same rate.
	 */
	private void retrieveUpgradeEqTypes() {
		Attribute portRate = (Attribute)portRateCB.getSelectedItem();
		Vector availA = parent.getAvailEquipmentsA(portRate.getIntValue());
		Vector availB = parent.getAvailEquipmentsB(portRate.getIntValue());
		srcEqTypeCB.setModel(new DefaultComboBoxModel(availA));
		dstEqTypeCB.setModel(new DefaultComboBoxModel(availB));
	}

	protected JPanel getTopPane() {
		JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT));
		String msg = getTopMessage();
		JLabel label = new JLabel(msg);
		label.setUI(new MultiLineLabelUI());
		result.add(label);
		return result;
	}

	/** 
	 * Abstract method to get the top message for the dialog
	 */	
	protected abstract String getTopMessage();

	/**
	 * This string is used to indicate what the form of upgrade is used when talking
	 * about the upgrade for end A.
	 * The role of this method is to abstract away the knowledge of the upgrade form.
	 */
	protected String getSrcUpgradeEqTypeString() {
		if (parent.getSrcUpgradeType() == SpanUpgradeDialog.PPM_2_PPM_UPGRADE)
			return "port rate";
		else
			return "card";
	}

	/**
	 * This is the same as getSrcUpgradeEqTypeString() but for Side B
	 */
	protected String getDstUpgradeEqTypeString() {
		if (parent.getDstUpgradeType() == SpanUpgradeDialog.PPM_2_PPM_UPGRADE)
			return "port rate";
		else
			return "card";
	}

	private JPanel getBottomPane() {
		JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel label = new JLabel("When you are ready, click the Next button.");
		label.setUI(new MultiLineLabelUI());
		result.add(label);
		return result;
	}

	private void setFirstPane() {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(getTopPane());
		this.add(getSelectionPane());
		this.add(getBottomPane());
	}

	private void setNextPane() {
		this.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.add(getDescPane());
	}
	
	/**
	 * bigLabel is only created here, so refresh leaves it untouched on the first page, where this
	 * is never called.
	 */
	public JPanel getDescPane() {
		JPanel result = new JPanel();
		bigLabel = new JLabel();
		bigLabel.setUI(new MultiLineLabelUI());
		result.add(bigLabel);
		return result;
	}

	/**
	 * Get the description of span upgrade steps.
	 * @return the span upgrade steps text.
	 */
	protected abstract String getDesc();

	/**
	 * Back is enabled only on step 2, so the user can return to the selection page but never step
	 * back over a command already sent. On the last page Finish is enabled and Cancel disabled,
	 * because nothing remains to undo.
	 */
	public void refresh() {
		parent.setObserverPane(this);
		parent.setBackEnabled(step == 2);
		if (bigLabel != null)
			bigLabel.setText(getDesc());

		if (step == getLastPageNum()) {
			parent.setFinishEnabled(true);
			parent.setCancelEnabled(false);
		}
	}

	/*
	* Get the status text of the status window.
	*/
	protected String getStatusText() {
		return parent.getStatusText();
	}

	/** 
	 * Get the String representing the working slot, such as "node-a, slot 5".
	 * @param info SdEndpointInfo<br>
	 * @return String
	 */
	protected String getWorkingSlotString(SdEndpointInfo info) {
		return getWorkingSlotString(info, "");
	}

	/**
	 * Get the string ready to be feed into the pane as part of the description<br>
	 * such as "  node-a, slot 5"<br> 
	 * @param info SdEndpointInfo<br>
	 * @param prefix String The "  " in front of "node-a, slot 5"
	 * @return String
	 */
	protected String getWorkingSlotString(SdEndpointInfo info, String prefix) {
		return prefix + info.getSlotString(SdEndpointInfo.WORKING_SIDE);
	}

	/** 
	 * Get the String representing the Protect slot, such as "node-a, slot 5".
	 * Returns an empty string when there is no protect side.
	 * @param info SdEndpointInfo<br>
	 * @return String<br>
	 */
	protected String getProtectSlotString(SdEndpointInfo info) {
		return getProtectSlotString(info, "");
	}

	/**
	 * Get the string ready to be feed into the pane as part of the description.<br>
	 * @param info SdEndpointInfo<br>
	 * @param prefix String<br> 
	 * @return String<br>
	 * @see #getWorkingSlotString(SdEndpointInfo, String)
	 */
	protected String getProtectSlotString(SdEndpointInfo info, String prefix) {
		// With no protect side this returns "" without the prefix, so callers must not assume the
		// result starts with the prefix.
		if (info.existProtectSide())
			return prefix + info.getSlotString(SdEndpointInfo.PROTECT_SIDE);
		else
			return "";
	}

	/**
	 * Get the string ready to be feed into the pane as part of the description.<br>
	 * @param info SdEndpointInfo<br>
	 * @return String<br>
	 */
	protected String getSlotString(SdEndpointInfo info) {
		return getSlotString(info, "");
	}	

	/**
	 * Get the string ready to be feed into the pane as part of the description.<br>
	 * @param info SdEndpointInfo<br>
	 * @param prefix String<br> 
	 * @return String<br>
	 * @see #getWorkingSlotString(SdEndpointInfo, String)	
	 */
	protected String getSlotString(SdEndpointInfo info, String prefix) {
		// The protect line is appended only when a protect side exists, so an unprotected end
		// yields one line and a protected end two, for example "  node-a, slot 5\n  node-a, slot
		// 6".
		String sn = getWorkingSlotString(info, prefix);
		if (info.existProtectSide()) {
			sn += "\n" + getProtectSlotString(info, prefix);
		}
		return sn;
	}

	/**
	 * Check to see whether both nodes are reachable.
	 * @return whether both nodes are reachable.
	 */
	protected boolean bothNodesInitiated() {
		return parent.srcInfo.getNodeModel().isInited() && parent.dstInfo.getNodeModel().isInited();
	}

	/**
	 * Throws a message meant for the user as soon as either end node is not initialised, so the
	 * caller can stop before provisioning anything.
	 */
	protected void checkNodeInitiations()
		throws Exception {
		if (!bothNodesInitiated())
			throw new Exception("A system or network condition is preventing the span upgrade from continuing.\n"+
								"If one or both node icons are gray, they are not reachable.  Wait a few minutes\n"+ 
								"to see if they become reachable, then continue.  If the problem persists,\n"+
								"click Cancel and then follow the manual span upgrade procedures to complete\n"+
								"the upgrade or reverse the upgrade steps completed so far.\n");
	}

	/**
	 * Analyze the slots that will be affected to get a summary of how many slots
	 * use each equipment type, grouped by port rate string.
	 * @param forNewEquipment boolean<br>
		If true we are looking at the new equipment type of each side,
		otherwise at the old equipment type
	 * @param sides List<br>
		A List of SdEndpointSides
	 * @return Map<br>
		key = port rate string<br>
		value = List of slot address Strings
	*/
	private Map getAffectedEquipmentMapInChange(boolean forNewEquipment, List sides) {
		Map map = new HashMap();
		for (Iterator it = sides.iterator(); it.hasNext(); ) {
			SdEndpointSide side = (SdEndpointSide)it.next();
			if(db.on()) {             
				db.fine("old="+side.getOldEquipmentType());
				db.fine("forNewEquipment="+forNewEquipment);
			}
			// Sides sharing a port rate string are grouped under one key, so slots from both ends
			// with the same equipment type end up in a single list.
			String key = EqTypeHelper.getPortRateString(parent.terms, forNewEquipment ? side.getNewEquipmentType() : side.getOldEquipmentType());
			// PPM sides on the new-equipment pass get a PPM marker in their key, so they form
			// a group separate from non-PPM sides with the same rate.
			if (side instanceof SdPpmEndpointSide) {
				if (forNewEquipment) {
					key += " PPM";
				}
			}

			if(db.on()) db.fine("keyString="+key);
			List slots = (List) map.get(key);
			if (slots == null) {
				slots = new ArrayList();
				map.put(key, slots);
			}
			slots.add(side.getSlotString());
		}
		return map;
	}

	/**
	 * This is an alternative to getEquipmentChangeString(int newEquipment, String prefix,
	 * String postSlots) which allows you to ask about only the sides that belong to this 
	 * group, versus all of the sides involved in this span upgrade.
	 * @param newEq int<br>
	 		Set to OLD_EQUIPMENT or NEW_EQUIPMENT.
		 @param  sideType int<br>
		 		If we care about sides on the source or destination end of the span, this 
				constant indicates which end.
		 @param  prefix String <br>
		 @param  postSlots String <br>
	*/
	protected String getEquipmentChangeString(int newEq, int sideType, String prefix, String postSlots) {
		boolean isNewEq = newEq == NEW_EQUIPMENT; 
		Map map = getAffectedEquipmentMapInChange(isNewEq, parent.getAllEndpointSidesNeedEqUpgrade(sideType));
		return getEquipmentChangeString(map, prefix, postSlots);
	}

	/** Get a string for equipment change. 
	 * @param newEquipment Set to OLD_EQUIPMENT or NEW_EQUIPMENT.
	 * @param prefix The prefix string, which will be inserted into the string before each equipment card name.
	 * @param postSlots The post-fix string, which will be inserted into the string after the card name.
	 * @return Equipment change string, followed by the list of affected slots for each equipment group.
	 */
	protected String getEquipmentChangeString(int newEquipment, String prefix, String postSlots) {
		return getEquipmentChangeString(getAffectedEquipmentMapInChange(newEquipment == NEW_EQUIPMENT, parent.getAllEndpointSidesNeedEqUpgrade()), prefix, postSlots);
	}

	/**
	 * Group order follows HashMap iteration and is not fixed. A blank line separates groups but
	 * never trails the last one, and an empty map gives "".
	 */
	private String getEquipmentChangeString(Map map, String prefix, String postSlots) {
		StringBuffer eqString = new StringBuffer();
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			eqString.append(prefix);
			String key = (String)it.next();
			List v= (List)map.get(key);
			// A key containing "PPM" is pluralised as a whole; any other key is followed by a
			// pluralised "card". Two slots of rate R give " R cards <postSlots> slots:".
			if(key.indexOf("PPM") != -1){
				eqString.append(" "+PluralisationUtil.pluralise(key,v.size())+" ");
			}else{
				eqString.append(" "+key+" "+PluralisationUtil.pluralise("card",v.size())+" ");
			}
			eqString.append(postSlots);
			eqString.append(" "+PluralisationUtil.pluralise("slot", v.size())+":\n");
			eqString.append(" \n");
			for (Iterator it2 = v.iterator(); it2.hasNext(); )
				eqString.append((String)it2.next()+"\n");
			if (it.hasNext()) eqString.append(" \n");
		}
		return eqString.toString();
	}

	protected String getStringForAffectedSlots(String prefix) {
		StringBuffer buff = new StringBuffer();
		for (Iterator it = parent.getAllEndpointSidesNeedEqUpgrade().iterator(); it.hasNext(); ) {
			SdEndpointSide n = (SdEndpointSide) it.next();
			buff.append(prefix + n.getSlotString() +"\n");
		}
		return buff.toString();
	}
	
	/**
	 * The base implemetaion for all the SdAbstractPanes is to return the 
	 * current step number increse 1 for the next step number.
	 * Subclasses may override this to 
	 * get the correct next step number, e.g., branching when needed.
	 *
	 * @see ISpanUpgrade#getNextStepNum()
	 */
	public int getNextStepNum() throws Exception{
		// Default linear flow, so step 3 leads to 4; subclasses override this to skip or branch.
		return this.step+1;
	}
}
