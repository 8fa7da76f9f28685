/*
 * Offers shelf, slot and port combo boxes for picking a bidirectional port on the wizard's start
 * node at the current test wavelength. initModels groups those ports by shelf and then by module
 * into portsMap and loads the first port's shelf. Choosing a shelf reloads the slots, and choosing
 * a slot reloads the ports. A node without multishelf support puts everything under shelf 0 and
 * keeps the shelf box disabled.
 */
package sellatix.cms.ui.network.raman;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.PPCLinkCreationDialog;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzDialog;
import sellatix.cms.ui.WzPane;
import sellatix.cms.ui.ppc.CombosCellRenderer;
import sellatix.cms.ui.ppc.PPCCreationInfo;
import sellatix.cms.ui.ppc.PPCHelper;
import sellatix.util.ComparisonUtil;
import sellatix.util.gui.UComboBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.TreeMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RamanDayZeroDstPane extends WzPane {
	private UComboBox nodeList;
    private UComboBox txpList;
    
    private DefaultComboBoxModel shelfModel;
    private JComboBox shelfCB;
    
    private DefaultComboBoxModel slotModel;
    private JComboBox slotCB;

    private DefaultComboBoxModel portModel;
    private JComboBox portCB;

    /**
     * Maps shelf id to modules ordered by slot number, each with its ports in the order
     * getBidiPorts returned them.
     */
    private TreeMap<Integer, TreeMap<IModuleModel, LinkedList<IEntityModel>>> portsMap =
    	new TreeMap<Integer, TreeMap<IModuleModel, LinkedList<IEntityModel>>>();
    
	/**
	 * The key used for every port of a single-shelf node. It never appears in the shelf box,
	 * because shelves are added only on multishelf nodes.
	 */
	private static final Integer DUMMY_SHELF_ID = new Integer(0);
	
	public RamanDayZeroDstPane(WzDialog wzDialog, WzDiagDebug debug,
			String name) {
		super(wzDialog, debug, name);
	}

	public void validatePage() throws Exception{
		
	}
	  
	protected String getNextPaneName() {
		return null;
	}

	/**
	 * initModels runs before the shelf and slot listeners are added, so the first load is done
	 * directly by initModels and not through those listeners.
	 */
	protected void initPane() {
		
	    JPanel nodeDlgPanel = new JPanel(new GridBagLayout());
	    GridBagConstraints gridBagCons = new GridBagConstraints();
	    gridBagCons.gridx = 0;
	    gridBagCons.gridy = 0;
	    gridBagCons.fill = GridBagConstraints.BOTH;
	    gridBagCons.insets = new Insets(5, 5, 0, 0);
	    gridBagCons.anchor = GridBagConstraints.NORTHWEST;

	    gridBagCons.insets.bottom = 15;

	    gridBagCons.insets.bottom = 0;

	    gridBagCons.gridx = 0;
	    gridBagCons.gridy++;
	    nodeDlgPanel.add( new JLabel( "Shelf: "), gridBagCons );
	    
	    gridBagCons.gridx = 1;
	    shelfModel = new DefaultComboBoxModel();
	    shelfCB = addCB( shelfModel, gridBagCons, false, nodeDlgPanel );

	    gridBagCons.gridx = 0;
	    gridBagCons.gridy++;
	    nodeDlgPanel.add( new JLabel( "Slot: "), gridBagCons );
	    
	    gridBagCons.gridx = 1;
	    slotModel = new DefaultComboBoxModel();
	    slotCB = addCB( slotModel, gridBagCons, false, nodeDlgPanel );

	    gridBagCons.gridx = 0;
	    gridBagCons.gridy++;
	    nodeDlgPanel.add( new JLabel( "Port: "), gridBagCons );
	    
	    gridBagCons.gridx = 1;
	    portModel = new DefaultComboBoxModel();
	    portCB = addCB( portModel, gridBagCons, false, nodeDlgPanel );

	    initModels();

	    shelfCB.addActionListener( new ActionListener() {
	        public void actionPerformed( ActionEvent e ) {
	            loadShelf( (Integer)shelfCB.getSelectedItem() );
	        }
	    });
	    slotCB.addActionListener( new ActionListener() {
	        public void actionPerformed( ActionEvent e ) {
	            loadSlot( (IModuleModel)slotCB.getSelectedItem() );
	        }
	    });

	    this.setLayout( new BorderLayout() );

	    this.add( nodeDlgPanel, BorderLayout.CENTER );
	}
	
	protected PPCCreationInfo getInfo() {
		return ((PPCLinkCreationDialog)parent).getInfo();
	}

    /**
     * Example: on a single-shelf node, ports a and b in the slot-3 module and port c in the slot-5
     * module give {0: {slot3: [a, b], slot5: [c]}}. The shelf box stays empty and disabled, and
     * loadShelf(0) then lists slots 3 and 5 and ports a and b.
     */
    private void initModels(){
    	RamanDayZeroInfo info = ((RamanDayZeroDialog)parent).getInfo();
    	INodeModel node = getNode();
    	IEntityModel[] ports = PPCHelper.getBidiPorts(node, info.getTxpLambdaCurrentTest());
    	
    	boolean multishelf = isMultishelf(node);
    	
    	// group ports by shelf, then by slot
    	for (int i = 0; i < ports.length; i++) {
    		IEntityModel port = ports[i];
			Integer shelfId = getShelfId(port);
    		if (multishelf && shelfModel.getIndexOf(shelfId) == -1)
    			shelfModel.addElement(shelfId);
			
    		// group by slot
			IModuleModel slot = port.getModuleModel();
			TreeMap<IModuleModel, LinkedList<IEntityModel>> slotsMap = portsMap.get(shelfId);
			if (slotsMap == null) {
				slotsMap = new TreeMap<IModuleModel, LinkedList<IEntityModel>>(new CardComparator());
				portsMap.put(shelfId, slotsMap);
			}
			
			// and group by port
			LinkedList<IEntityModel> portsList = slotsMap.get(slot);
			if (portsList == null) {
				portsList = new LinkedList<IEntityModel>();
				slotsMap.put(slot, portsList);
			}
			
			portsList.add(port);
    	}

    	shelfCB.setEnabled(multishelf);
    	// With no ports, nothing is loaded and the slot and port boxes stay empty.
    	if (ports.length > 0)
    		loadShelf(getShelfId(ports[0]));    	
    }
    
    public INodeModel getNode() {
		// Needs a start node to be set in the shared info.
		return ((RamanDayZeroDialog)parent).getInfo().getStartNode().getNode();
	}
    
    /**
     * The fixed width of 160 keeps every box the same width. This pane is also registered as a
     * listener on each box.
     */
    private JComboBox addCB(DefaultComboBoxModel bml, GridBagConstraints gbc,
            boolean editable, JPanel panel) {
        JComboBox cb = new JComboBox( bml ) {
            public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                pref.width = 160;
                return pref;
            }
        };

        cb.setRenderer( new CombosCellRenderer( editable));
        cb.addActionListener( this );
        panel.add( cb, gbc );
        return cb;
    }
        
    public CSHelpID getHelpID() {
	    return null;
	}
    
    public JComponent getStatusComponent() {
		ArrayList<String> content = new ArrayList<String>();
		content.add(new String("PAPERINO"));
		
		return getGridPanel(content);
	}
    
	/**
	 * This must match the key that initModels used, so loadSlot can find a module's ports: the
	 * real shelf on a multishelf node and 0 otherwise.
	 */
	private Integer getShelfId( IEntityModel model ) {
        return isMultishelf(model.getNodeModel())? model.getShelfId() : DUMMY_SHELF_ID;
    }

    private boolean isMultishelf( INodeModel node ) {
		return node.provides(Feature.MULTISHELF) && node.isMultishelf();
	}
    
    /**
     * Modules with equal slot numbers compare as equal. In initModels the second such module
     * therefore finds the first one's list, and its ports are added to that list.
     */
    class CardComparator implements Comparator<IModuleModel> {
    	public int compare(IModuleModel o1, IModuleModel o2) {
    		return ComparisonUtil.compare(o1.getSlot(), o2.getSlot());
    	}
    }
    
    /**
     * Both lower boxes are cleared first. A non-null id must be a key of portsMap, and the first
     * slot is then loaded automatically. A null id, for example from an empty shelf box, disables
     * the slot and port boxes.
     */
    private void loadShelf(Integer shelfId) {
        slotModel.removeAllElements();
        portModel.removeAllElements();

        if (shelfId != null) {
            IModuleModel slots[] = portsMap.get(shelfId).keySet().toArray(new IModuleModel[0]);

            loadModel(slotModel, slots);
            slotCB.setEnabled(true);

            if (slots.length > 0) {
            	loadSlot(slots[0]);
            }
        }
        else {
            slotCB.setEnabled(false);
            portCB.setEnabled(false);
        }
    }
    
    private void loadModel( DefaultComboBoxModel bml , Object[] objs ) {
        bml.removeAllElements();
        for (int i = 0; i < objs.length; i++) {
            bml.addElement( objs[i] );
        }
    }

    /**
     * The shelf is worked out again from the module itself, so the lookup uses the same key that
     * initModels stored. A null slot clears and disables the port box.
     */
    private void loadSlot(IModuleModel slot) {
        if (slot != null) {
			Integer shelfId = getShelfId(slot);
			IEntityModel[] ports = portsMap.get(shelfId).get(slot).toArray(new IEntityModel[0]);
			loadModel(portModel, ports);
			portCB.setEnabled(true);
        }
        else {
        	portModel.removeAllElements();
        	portCB.setEnabled(false);
        }
    }
}
