/*
 * Builds the advanced tab of the circuit filter dialog, where the user narrows circuits by ring,
 * by a checked set of network elements, by link and by source/drop count. The constructor lays out
 * the four editors, then load copies the shared CircuitFilterCriteria into them, and store writes
 * the editors back into the same criteria object. Each choice list starts with an "Any" Attribute
 * whose int value is -1. store turns the Any entry of the ring and link boxes, and a fully checked
 * node list, into null in the criteria. dispose drops the editors, so load and store cannot run
 * after it.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.blsr.BlsrRingManager;
import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.model.circuits.CircuitFilterCriteria;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.OscNetLink;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.network.MapLinkRenderer;
import sellatix.util.SDebug;
import sellatix.util.gui.AbstractPropertyDialogSheet;
import sellatix.util.gui.CheckableList;
import sellatix.util.gui.StringChoicePropertyEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**  
 * One of the tabs for the circuit filter dialog 
 * It allows the user to filter circuits based on ring, NE name, link, src/drop
 */
public class CircuitFilterAdvancedPane extends AbstractCircuitFilterPane
{
	/**
	 * The ring and link editors hold a mix of the Any Attribute and model objects; the source/drop
	 * editor holds only Attributes.
	 */
	private StringChoicePropertyEditor ringBox; 
	private CheckableList netElemList;
	private StringChoicePropertyEditor linkBox, endBox;
	
	final protected static int LABEL_PREFERRED_WIDTH = 85; // for labels
	final protected static int EDITOR_PREFERRED_WIDTH = 450;
	
	private static final SDebug db = new SDebug("CircuitFilterAdvancedPane");
	
	public CircuitFilterAdvancedPane(String title, CircuitsPane circuitsPane, AbstractPropertyDialogSheet propertyPane, CircuitFilterCriteria filterCriteria)
	{
		super(title, propertyPane, filterCriteria, LABEL_PREFERRED_WIDTH, EDITOR_PREFERRED_WIDTH);

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(new GridLayout(0,1,5,5));
		
		// load must run after createLeftPane, because it reads and sets the editors that
		// createLeftPane creates.
		add(createLeftPane()); // Advanced tab				

		// Initialize	
		load();
		
		circuitsPane.getCurrentCircuitScope();
		notifyAllPropertyEditors(this);
	}
	
	private JPanel createLeftPane()
	{
		JPanel leftPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 10,5));
		leftPane.setPreferredSize(new Dimension(500, 320));
		leftPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), null, TitledBorder.LEFT, TitledBorder.TOP));
		
		// Ring
		ringBox = new StringChoicePropertyEditor("Ring:", getAllRings());
		// The ring choices mix an Attribute with BlsrRingModel objects, so a custom renderer
		// supplies the text for each kind.
		ringBox.setEditorRenderer(new RingListCellRenderer());
		regularizePropertyEditor(ringBox);
		leftPane.add(ringBox);
		
		// Nodes
		JPanel nodeDialogPane = new JPanel(new BorderLayout());
		JPanel tempPane = new JPanel(new BorderLayout());
		JLabel label = new JLabel("Node:");
		regularizePropertyEditor(nodeDialogPane, label, 151); 
		tempPane.add(label, BorderLayout.NORTH); 
		nodeDialogPane.add(tempPane, BorderLayout.WEST); // Just add the label
		// NE check list
		netElemList = new CheckableList();
		// Add all the NEs to the NE list as NetElementDisplayer
		netElemList.setData(getAllNetElems()); 
		// A new pane starts with every node checked; load then replaces this selection from the
		// criteria.
		netElemList.selectAll();
		regularizeCheckableList(netElemList, 4);
		nodeDialogPane.add(new JScrollPane(netElemList), BorderLayout.CENTER);
		leftPane.add(nodeDialogPane);
		
		// Link
		linkBox = new StringChoicePropertyEditor("Link:", getAllLinks());
		linkBox.setEditorRenderer(new LinkListCellRenderer());
		regularizePropertyEditor(linkBox);
		leftPane.add(linkBox);		
				
		// Src/Drop
		endBox = new StringChoicePropertyEditor("Source/Drop:", getSrcDropTypes());
		regularizePropertyEditor(endBox);
		leftPane.add(endBox);
		return leftPane;
	}
	
	/**
	 * Resets every choice box to Any (int value -1) and checks all nodes before the base class
	 * reset runs.
	 */
	public void restoreDefaults()
	{
		ringBox.setValue(new Integer(-1));
		netElemList.selectAll();
		linkBox.setValue(new Integer(-1));
		endBox.setValue(new Integer(-1));
		super.restoreDefaults();
	}
	
	public void load()
	{	
		// A ring stored in the criteria that is not among the current choices falls back to Any.
		if (ringBox.containsChoice(filterCriteria.getRing()))
			ringBox.setValue(filterCriteria.getRing());
		else // ring not in choice
			ringBox.setValue(new Integer(-1)); // Any
		// Nodes
		if (filterCriteria.getNetElements() == null)
			netElemList.selectAll();
		else 
		{	
			// A null array in the criteria means no node restriction, shown as all nodes checked.
			// Otherwise each element is wrapped so that NetElementDisplayer.equals can match it
			// against the list entries. Elements left out of the list, such as those with an
			// uninitialised node model, have no entry to match.
			INetElement[] allNEs = filterCriteria.getNetElements();
			List les = new ArrayList();
			for(int i=0; i<allNEs.length; i++)		
				les.add(new NetElementDisplayer(allNEs[i]));			
			netElemList.setSelectedObjects(les);
		}				
		// Link
		if (linkBox.containsChoice(filterCriteria.getLink()))
			linkBox.setValue(filterCriteria.getLink());
		else		
			linkBox.setValue(new Integer(-1));
		// Src/Drop
		endBox.setValue(new Integer(filterCriteria.getSrcDropType()));
	}

	public void store()
	{		
		// The Any entry is the only Attribute among the ring choices, so instanceof separates it
		// from a real ring.
		if (ringBox.getValue() instanceof Attribute)
			filterCriteria.setRing((BlsrRingModel)null);
		else
			filterCriteria.setRing((BlsrRingModel)ringBox.getValue());
		
		List selectedObjects = netElemList.getSelectedObjects();		
		INetElement[] allNetElements = null;
		// When every node is checked, null is stored so the criteria carries no node restriction.
		// For example, with 5 nodes listed: 5 checked gives null, 3 checked gives an array of
		// those 3, and none checked gives an empty array. With an empty list, 0 < 0 is false and
		// null is stored.
		if (selectedObjects.size() < netElemList.getModel().getSize()) // If the whole list is not checked
		{
			allNetElements = new INetElement[selectedObjects.size()];
			for(int i=0; i<allNetElements.length; i++)		
				allNetElements[i] = ((NetElementDisplayer)selectedObjects.get(i)).ne;			
		}
		filterCriteria.setNetElements(allNetElements);
		
		if (linkBox.getValue() instanceof Attribute)
			filterCriteria.setLink((INetLink)null);
		else
			filterCriteria.setLink((INetLink)linkBox.getValue());
		
		// Every choice in endBox is an Attribute, so this cast holds; its int value of -1, 1 or 2
		// becomes the source/drop type.
		filterCriteria.setSrcDropType(((Attribute)endBox.getValue()).getIntValue());
	}
	
	/**
	 * After this the editor fields are null, so load, store and restoreDefaults would throw.
	 */
	public void dispose()
	{						
		// Release the references
		ringBox = null;
		netElemList = null;
		linkBox = null;
		endBox = null;
		
		removeAll();	
	}
	
	/**
	 * @return a list of ring in ringBox format
	 */
	private List getAllRings()
	{
		// Copying into a new list lets the sort and the Any insertion happen without touching the
		// manager's collection.
		ArrayList rings = new ArrayList(BlsrRingManager.instance().getBlsrRingModels());
		sortCollection(rings, new RingComparator());
		// Any is inserted after sorting, so it always stays first.
		rings.add(0, new Attribute("Any",-1));
		return rings;
	}
	
	/**
	 * @return a collection of all NEs displayer
	 */
	private Collection getAllNetElems()
	{
		List allElems = new ArrayList();
		Iterator iter = Network.instance().getAllElements().iterator();
		while (iter.hasNext())
		{
			INetElement ne = (INetElement)iter.next();
			// Elements whose node model is not initialised are never offered.
			if (ne.getNodeModel().isInited()) // Only NEs whose node model is initialized			
				allElems.add(new NetElementDisplayer(ne));			
		}	
		sortCollection(allElems, new NetElementDisplayerComparator());	
		return allElems;
	}
	
	/**
	 * @return a list of all links; could be INetLink or Attribute			  
	 */
	private List getAllLinks()
	{
		// The TreeSet orders links by label string. Two links whose labels compare equal count as
		// one, and only the first one added is kept.
		SortedSet allLinks = new TreeSet(new LinkComparator());
		
		Collection linkList = Network.instance().getNetLinks();
		Iterator iter = linkList.iterator();
		
		while (iter.hasNext())
		{
			INetLink link = (INetLink)iter.next();
			// Deleted links, phantom links and OscNetLink instances are never offered.
			if (link.isDeleted() || link.isPhantom() || (link instanceof OscNetLink))
				continue;
			// Only links configured to be virtual or routable could be chosen
			if (!link.isVirtual() && !link.isRoutable()) 
				continue;  
			allLinks.add(link);
		}
		List linkLst = new ArrayList(allLinks);
		// Any is prepended to the sorted copy, so it always heads the list.
		linkLst.add(0, new Attribute("Any",-1));
		return linkLst;
	}
	
	private Attribute[] getSrcDropTypes()
	{
		// These int values are what store writes into the criteria and what load selects from
		// getSrcDropType.
		return new Attribute[] {	new Attribute("Any", -1) ,
									new Attribute("1 Source and 1 Drop Only", 1) ,									
									new Attribute("Multiple Sources or Multiple Drops", 2) };
	}
	
	private String getLinkPrettyString(INetLink link)
	{
		return MapLinkRenderer.getLinkLabel(link);
	}
	
	private class NetElementDisplayer
	{
		INetElement ne;
		
		NetElementDisplayer(INetElement ne)
		{
			this.ne = ne;
		}
		
		public String toString()
		{
			return ne.getName();
		}
		
		public boolean equals(Object obj)
		{
			// Equality rests on the wrapped element, so wrappers built in load match the ones
			// built in getAllNetElems.
			return ne.equals(((NetElementDisplayer)obj).ne);
		}
	}
	
	/**
	 * compares the netElement names		 
	 */
	private class NetElementDisplayerComparator implements Comparator 
	{
		public int compare( Object o1, Object o2 ) 
		{
			String s1 = ((NetElementDisplayer)o1).toString();
			String s2 = ((NetElementDisplayer)o2).toString();
            // String.compareTo is case-sensitive and orders by character code, so "Zeta" sorts
            // before "alpha"; the same holds for the link and ring comparators.
            return s1.compareTo(s2);
		}
		
		public boolean equals(Object obj)
		{
			return this == obj;
		}
	}
	
	/**
	 * compares the pretty names of INetLinks		 
	 */
	private class LinkComparator implements Comparator 
	{
		public int compare( Object o1, Object o2 ) 
		{
			INetLink link1 = (INetLink)o1;
			INetLink link2 = (INetLink)o2;
			// Links are ordered by the same MapLinkRenderer label that the link box displays.
			String s1 = CircuitFilterAdvancedPane.this.getLinkPrettyString(link1);
	   		String s2 = CircuitFilterAdvancedPane.this.getLinkPrettyString(link2);
            return s1.compareTo(s2);
		}
		
		public boolean equals(Object obj)
		{
			return this == obj;
		}
	}
	
	/**
	 * compares the ring names of ring objects
	 */
	private class RingComparator implements Comparator 
	{
		public int compare( Object o1, Object o2 ) 
		{
			BlsrRingModel r1 = (BlsrRingModel)o1;
			BlsrRingModel r2 = (BlsrRingModel)o2;
			String s1 = r1.getRingName();
	   		String s2 = r2.getRingName();
            return s1.compareTo(s2);
		}
		
		public boolean equals(Object obj)
		{
			return this == obj;
		}
	}
	
	/**
	 * Defines the rendering of the ring combo box; values are either Attributes (the Any option) or rings 
	 */
	private class RingListCellRenderer extends DefaultListCellRenderer 
	{		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
		{
			// The super call applies the selection colours and focus border; only the text is
			// replaced afterwards.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof Attribute)
				value = value.toString();
			else
				value = ((BlsrRingModel)value).getRingName();
			
			setText(value.toString());
			return this;
		}		
	}
	
	/**
	 * Defines the rendering of the link combo box
	 */
	private class LinkListCellRenderer extends DefaultListCellRenderer 
	{
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
		{
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof Attribute)
				value = value.toString();
			else
			{
				INetLink link = (INetLink)value;
				// The label becomes both the shown text and the tooltip.
				value = getLinkPrettyString(link);
			}			
			setText(value.toString());
			setToolTipText(value.toString());
			return this;
		}
	}

	/**
	 * Returns the help id of this pane
	 */
	public CSHelpID getHelpID()
	{
		return NetCSHelpConst.CircuitFilterAdvancedPane;
	}
	
	/**
	 * No validation needed
	 */	
	public boolean onValidate()
	{		
		return true;
	}
}
