/*
 * Builds the wizard page where an OCHCC circuit's attributes are entered, reusing the OCHNC page
 * it extends and changing only some of its parts. The parent builds the page and calls the
 * overridden factory methods, which swap in an admin-state panel and a two-level size picker. The
 * size picker fills a payload-type list from the network's first SONET or SDH framing type, then
 * fills a size list from the static map for the chosen type. validatePage copies the chosen size
 * into the circuit info, and parseAdminAttr turns the state settings into attribute entries. The
 * bidirectional check box is disabled again after every parent build or refresh.
 */
package sellatix.cms.ui.circuits;

import static sellatix.cms.model.OchTrailHelper.OchccCircuitSize.*;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.FramingType;
import sellatix.cms.model.IFramingType;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.OchTrailHelper.OchccCircuitSize;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.OpticalChannelAttr;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzPane;
import sellatix.util.gui.UComboBox;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CcdOCHCCAttrsPane extends CcdOCHNCAttrsPane
{
	/**
	 * Each array is listed in the payload-type combo box. Index 0 is the framing-specific entry
	 * and the rest match the other array string for string.
	 */
	public static final String sonetPayloadTypes[] = {"SONET", "Ethernet", "FC/FICON", "Data Storage", "Video", "OTU", "Other"};
	public static final String sdhPayloadTypes[] = {"SDH", "Ethernet", "FC/FICON", "Data Storage", "Video", "OTU", "Other"};

	// This map links the payload types and their sizes
	public static HashMap<String, OchTrailHelper.OchccCircuitSize[]> cktSizesMap = new HashMap<String, OchTrailHelper.OchccCircuitSize[]>();
	/**
	 * Fills the map once at class load. Only "SONET" and "SDH" have their own lists; the shared
	 * names are keyed from the SONET array but are equal strings, so an SDH selection such as
	 * "Ethernet" finds the same list.
	 */
	static
	{
		OchccCircuitSize[] list;
		list = new OchccCircuitSize[] {SIZE_OCHCC_OC_768, SIZE_OCHCC_OC_192, SIZE_OCHCC_OC_48, SIZE_OCHCC_OC_12, SIZE_OCHCC_OC_3};
		cktSizesMap.put(sonetPayloadTypes[0], list);
		list = new OchccCircuitSize[] {SIZE_OCHCC_STM_256, SIZE_OCHCC_STM_64, SIZE_OCHCC_STM_16, SIZE_OCHCC_STM_4, SIZE_OCHCC_STM_1};
		cktSizesMap.put(sdhPayloadTypes[0], list);
		list = new OchccCircuitSize[] {SIZE_OCHCC_40_GE, SIZE_OCHCC_10_GE, SIZE_OCHCC_1_GE, SIZE_OCHCC_FE};
		cktSizesMap.put(sonetPayloadTypes[1], list);
		list = new OchccCircuitSize[] {SIZE_OCHCC_10_GFC, SIZE_OCHCC_8_GFC, SIZE_OCHCC_4_GFC, SIZE_OCHCC_2_GFC,
			SIZE_OCHCC_1_GFC, SIZE_OCHCC_4_GFICON, SIZE_OCHCC_2_GFICON, SIZE_OCHCC_1_GFICON};
		cktSizesMap.put(sonetPayloadTypes[2], list);
		list = new OchccCircuitSize[] {SIZE_OCHCC_ESCON, SIZE_OCHCC_ETR_CLO, SIZE_OCHCC_ISC_PEER, SIZE_OCHCC_ISC3_PEER_1G,
			SIZE_OCHCC_ISC3_PEER_2G, SIZE_OCHCC_ISC_COMPAT, SIZE_OCHCC_ISC1, SIZE_OCHCC_IB_5G};
		cktSizesMap.put(sonetPayloadTypes[3], list);
		list = new OchccCircuitSize[] {SIZE_OCHCC_HDTV, SIZE_OCHCC_SD1_D1, SIZE_OCHCC_DV6000, SIZE_OCHCC_DVB_ASI};
		cktSizesMap.put(sonetPayloadTypes[4], list);
		list = new OchccCircuitSize[] {SIZE_OCHCC_OTU2, SIZE_OCHCC_OTU3};
		cktSizesMap.put(sonetPayloadTypes[5], list);
		list = new OchccCircuitSize[] {SIZE_OCHCC_PASSTROUGH};
		cktSizesMap.put(sonetPayloadTypes[6], list);
	}

	public CcdOCHCCAttrsPane(CircuitCreationDialog ccd, WzDiagDebug diagLog, String name)
	{
		super(ccd, diagLog, name);
	}

	/**
	 * Adjusts the controls the parent pane builds: bidirectional is locked off, the single-node
	 * option is hidden and the size picker is switched on.
	 */
	protected void addLeftPane()
	{
		super.addLeftPane();
		biDirAttr.setEnabled(false);
		singleNodeOchncAttr.getUI().setVisible(false);
		circuitSizeAttr.setEnabled(true);
	}

	protected boolean isPossibleProtectionCheck()
	{
		return true;
	}

	protected void addOptDir(JPanel panel, GridBagConstraints constraints)
	{
	}

	protected OpticalChannelAttr getOpticalChannelAttr()
	{
		return new OpticalChannelAttr(2);
	}

	protected AdminStateAttr getAdminStateAttr()
	{
		// The new instance is also stored in the inherited field, so parseAdminAttr reads the same
		// object.
		return adminStateAttr = this.new OchccAdminStateAttr();
	}

	/**
	 * Adds the state string and the apply-to-ports string in that order. The ports-state entry is
	 * added only when getApplyDropPorts is true; OchccAdminStatePanel returns false there, so with
	 * that panel the list gets two entries.
	 */
	protected void parseAdminAttr(ArrayList list)
	{
		list.add(parseAttr(adminStateAttr.getStateString()));
		list.add(parseAttr(adminStateAttr.getShortApplyDropString()));
		OchccAdminStateAttr tmp = (OchccAdminStateAttr)adminStateAttr;
		if(adminStateAttr.adminStatePanel.getApplyDropPorts()) {
			list.add(parseAttr(tmp.getPortsStateString()));
		}
	}

	/**
	 * The parent checks run first, and any exception they throw stops the size from being copied.
	 * The copied size is the int value of the enum chosen in the size combo box, not
	 * getCircuitSize.
	 */
	public void validatePage() throws Exception
	{
		super.validatePage();
		int size = ((OchccCircuitSizeAttr)this.circuitSizeAttr).getOchccCircuitSize().intValue();
		this.getCircuitInfo().setSpecificSize(size);
	}

	protected CircuitSizeAttr getCircuitSizeAttr()
	{
		return new OchccCircuitSizeAttr(this.getCircuitType());
	}

	/**
	 * The parent refresh may change the bidirectional control, so it is disabled again afterwards.
	 */
	public void revalidateData()
	{
		super.revalidateData();
		biDirAttr.setEnabled(false);
	}

	public void actionPerformed(ActionEvent evt)
	{
		// Same as revalidateData: the parent handles the event first, then bidirectional is forced
		// off again.
		super.actionPerformed(evt);
		biDirAttr.setEnabled(false);
	}

	/*******************************************************
	 * Inner classes
	 ******************************************************/
	class OchccAdminStateAttr extends AbstractCcdAttrsPane.AdminStateAttr
	{
		OchccAdminStateAttr()
		{
			super();
			adminStatePanel = new OchccAdminStatePanel();
		}

		public String getApplyDropString()
		{
			String state = adminStatePanel.getApplyDropPorts()? "True" : "False";
			return "Apply to OCHCC ports: " + state;
		}

		public String getShortApplyDropString()
		{
			return getApplyDropString();
		}

		public String getPortsStateString()
		{
			return "Ports state: " + NetAdminState.getAdminStateStringFromAdminState(
					((OchccAdminStatePanel)adminStatePanel).getPortsState());
		}
	}

	/**
	 * State panel with one combo box. Every apply-drop and listener method here does nothing or
	 * returns false.
	 */
	static class OchccAdminStatePanel extends AbstractAdminStatePanel implements IAdminStatePanel, ActionListener, ChangeListener
	{
		protected JLabel adminStateLB;
		protected Attribute adminStateAttrs[];

		public OchccAdminStatePanel()
		{
			this(false);
		}

		public OchccAdminStatePanel(boolean noChangeOption)
		{
			JPanel p0;
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			setBorder(BorderFactory.createTitledBorder("State"));

			// create the admin state
			p0 = WzPane.createHorizontalPanel(null);
			p0.setAlignmentX(LEFT_ALIGNMENT);
			p0.add(adminStateLB = new JLabel("State: "));
			// The attribute array is kept in a field so setAdminState can search it later.
			p0.add(adminStateCB = new UComboBox((adminStateAttrs = getAdminAttrs(noChangeOption))));
			Attribute initAdminState = null;
			// Picks the last entry whose int value is 0 as the first selection. If there is none,
			// null is selected.
			for(int i = 0; i < adminStateAttrs.length; i++)
				if(adminStateAttrs[i].getIntValue() == 0) initAdminState = adminStateAttrs[i];
			adminStateCB.setSelectedItem(initAdminState);
			adminStateCB.addActionListener(this);

			// add the panels
			add(p0);
		}

		/**
		 * Taken together, the condition keeps every state except values 2, 3 and 4. For example 0,
		 * 1 and 5 pass and 2 is dropped. The no-change entry, when asked for, is added last.
		 */
		Attribute[] getAdminAttrs(boolean addNoChange)
		{
			Attribute[] attrs = NetAdminState.getAdminStateAttrs();
			ArrayList list = new ArrayList();
			for(int i = 0; i < attrs.length; i++)
			{
				int state = attrs[i].getIntValue();
				if(state != 4 &&
						state != 3 &&
						(state == 1 ||
								state == 0 ||
								state != 2))
					list.add(attrs[i]);
			}
			if(addNoChange) list.add(NetAdminState.NO_CHANGE_ATTR);
			return ((Attribute[])list.toArray(new Attribute[0]));
		}

		public int getAdminState()
		{
			return ((Attribute)adminStateCB.getSelectedItem()).getIntValue();
		}

		/**
		 * The early return avoids reselecting the current entry. A state not in the array leaves
		 * the selection as it was.
		 */
		public void setAdminState(int state)
		{
			if(getAdminState() == state) return;
			for(int i = 0; i < adminStateAttrs.length; i++)
				if(adminStateAttrs[i].getIntValue() == state) adminStateCB.setSelectedItem(adminStateAttrs[i]);
		}

		public void disableAll()
		{
			adminStateCB.setEnabled(false);
			adminStateLB.setEnabled(false);
		}

		public void enableAll()
		{
			adminStateCB.setEnabled(true);
			adminStateLB.setEnabled(true);
		}

		public JPanel getPanel()
		{
			return this;
		}

		public boolean getApplyDropPorts()
		{
			return false;
		}

		public void setApplyDropPorts(boolean b)
		{
		}

		protected boolean showAffectingWarning()
		{
			return false;
		}

		public void setApplyDropPortsApplicable(boolean ports)
		{
		}

		public boolean isDropPortsSelected()
		{
			return false;
		}

		public void actionPerformed(ActionEvent evt)
		{
		}

		public void stateChanged(ChangeEvent evt)
		{
		}
	}

	/**
	 * Two stacked combo boxes in one grid: payload type above and size below. The size list is
	 * rebuilt whenever the type changes.
	 */
	class OchccCircuitSizeAttr extends AbstractCcdAttrsPane.CircuitSizeAttr implements ActionListener
	{
		protected UComboBox typeCB;

		OchccCircuitSizeAttr(int circuitType)
		{
			super();
			p = WzPane.createHorizontalPanel(null);
			p.setAlignmentX(LEFT_ALIGNMENT);
			int alignment;
			alignment = 180;

			JPanel p0;
			p0 = new JPanel();

			GridBagConstraints cc;
			cc = new GridBagConstraints();
			cc.anchor = GridBagConstraints.NORTHWEST;
			cc.gridx = 0; cc.gridy = 0; cc.gridwidth = 1; cc.gridheight = 1;
			cc.fill = GridBagConstraints.BOTH; cc.insets = new Insets(5, 5, 0, 0);

			p0.setLayout(new GridBagLayout());
			p0.add(lbl = new JLabel("Size: "), cc); lbl.setPreferredSize(new Dimension(45, lbl.getHeight()));

			// what size
			cc.gridx++; p0.add(typeCB = new UComboBox(getCircuitSizeTypeCBModel(), alignment), cc);
			cc.gridy++; p0.add(sizeCB = new UComboBox(getCircuitSizeCBModel(), alignment), cc);
			cc.gridx++; cc.weightx = 1; paneGc.gridwidth = 1; p0.add(new JPanel(), cc);

			// now add all this together
			p.add(p0);

			// refresh the size list when the payload type changes
			typeCB.addActionListener(this);

			sizeCB.setRenderer(
				CcdOCHCCAttrsPane.this.new CircuitSizeCBRenderer());
		}

		public void setEnabled(boolean b)
		{
			super.setEnabled(b);
			typeCB.setEnabled(b);
		}

		/**
		 * Gives sizeCB a fresh model for the new type. It is enabled only while a type is
		 * selected.
		 */
		public void actionPerformed(ActionEvent evt)
		{
			sizeCB.setModel(getCircuitSizeCBModel());
			sizeCB.setEnabled(typeCB.getSelectedItem() != null);
		}

		protected DefaultComboBoxModel getCircuitSizeTypeCBModel()
		{
			String[] types = null;
			// The first framing type that is SONET or SDH sets the list and ends the loop. If none
			// matches, the model is empty, so the size list is also empty.
			FramingType[] framingTypes = Network.instance().getSupportedFramingTypes();

			// Check for the supported framing types and populate the types array accordingly
			for(int i = 0; types == null && i < framingTypes.length; i++)
			{
				if(((IFramingType)framingTypes[i]).isSonet()) types = sonetPayloadTypes;
				else if(((IFramingType)framingTypes[i]).isSdh()) types = sdhPayloadTypes;
			}

			DefaultComboBoxModel model;
			if(types != null) model = new DefaultComboBoxModel(types);
			else model = new DefaultComboBoxModel();

			return model;
		}

		/**
		 * Looks up the selected payload name in cktSizesMap. For example, "OTU" gives a model
		 * holding OTU2 and OTU3.
		 */
		protected DefaultComboBoxModel getCircuitSizeCBModel()
		{
			String str = (String)typeCB.getSelectedItem();
			DefaultComboBoxModel model;

			if(str != null)
			{
				OchccCircuitSize[] sizes = cktSizesMap.get(str);
				model = new DefaultComboBoxModel(sizes);
			}
			else
			{
				model = new DefaultComboBoxModel();
			}
			return model;
		}

		public String getPayloadType()
		{
			return (String)typeCB.getSelectedItem();
		}

		/**
		 * Returns a fixed value whatever is selected. The chosen size is read through
		 * getOchccCircuitSize.
		 */
		public int getCircuitSize()
			{ return 31; }

		public OchccCircuitSize getOchccCircuitSize()
			{ return (OchccCircuitSize)sizeCB.getSelectedItem(); }

		/**
		 * Gives text such as "Size: SONET/" followed by the chosen size enum's own text.
		 */
		public String toString()
		{
			OchccCircuitSize size = this.getOchccCircuitSize();
			return "Size: " + this.getPayloadType() + "/" + size.toString();
		}
	}
}
