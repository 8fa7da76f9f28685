package sellatix.cms.ui.circuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.blsr.BlsrRingManager;
import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzStatusPanel;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.GridPanel;
import sellatix.util.gui.UOptionDialog;

import com.cisco.ctc.util.map.MapNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog for creating BLSR/DRI Options
 * Extends the UOptionDialog Class.
 * <p>
 */
public class BlsrDriDialog extends UOptionDialog {
	// Debug Object
    static final SDebug db = new SDebug("BlsrDriDialog");
    
    // Strings displayed in Dialog
    static String USE_RIP_STRING = "Use ring interworking on protection (RIP) bandwidth on secondary path";
    static String SELECT_A_NODE_STRING = "< Please Select a Node >";
    static String SELECT_A_NODE_STRING_OPT = "< Please Select a Node (Optional) >";

    // Final values
    protected static final int NOT_OK = 0;
    protected static final int OK_TRADITIONAL = 1;
    protected static final int OK_NONTRADITIONAL = 2;
    protected static final int RINGS_VALID_FOR_15600 = 0;
    protected static final int RINGS_NOT_VALID_FOR_15600 = 1;

    // Drop down menu boxes
    JComboBox instanceP1CB;
    JComboBox instanceS1CB;
    JComboBox instanceP2CB;
    JComboBox instanceS2CB;
    JComboBox instanceRing1CB;
    JComboBox instanceRing2CB;
    
    // Rip and rings states
    boolean instanceAllowRipAndRings;
    
    /*
     * Retrieves the net element from the node
     */
    private static INetElement getNetElement(MapNode node)  {
        // Returns null for a null node. Otherwise the node's user object must be an INodeModel, or
        // the cast fails.
        if(node == null) {
            return null;
        }
        INodeModel userObj = (INodeModel)node.getUserObject();
        Network net = Network.instance();
        INetElement netElem = net.getNetElem(userObj.getNodeId());
        return netElem;
    }//end getNetElement
    
    /**
     * MapNodes sort by getName, and anything else by toString, so mixed lists compare
     * consistently. String order is case-sensitive, so uppercase names sort before lowercase ones.
     */
    static class StringAndMapNodeComparator implements java.util.Comparator {
    	public int compare(Object o1, Object o2) {
    		String s1 = o1.toString();
    		String s2 = o2.toString();
    		
    		if(o1 instanceof MapNode) s1 = ((MapNode)o1).getName();
    		if(o2 instanceof MapNode) s2 = ((MapNode)o2).getName();
    		
    		// By target label
    		return s1.compareTo(s2);
    	}//end compare
    	
    	/**
    	 * This only delegates to Object.equals, so two comparators are equal only when they are
    	 * the same instance.
    	 */
    	public boolean equals(Object o1) {
    		return super.equals(o1);
    	}//end equals
    }//end StringAndMapNodeComparator
    
    
    /**
     * Displays the dialog
     * @param nodes list of nodes
     */
    public static RoutingConstraint getRoutingConstraint(Vector nodes, boolean allowRipAndRings, Component parent) {

        // Initialize the ring combo boxes
        DefaultComboBoxModel ring1CBModel = new DefaultComboBoxModel();
        DefaultComboBoxModel ring2CBModel = new DefaultComboBoxModel();
        ring1CBModel.addElement(CircuitMapUtil.UPSR_TERM);
        ring2CBModel.addElement(CircuitMapUtil.UPSR_TERM);
        
        final JComboBox ring1CB = new JComboBox(ring1CBModel);
        final JComboBox ring2CB = new JComboBox(ring2CBModel);
        BlsrDriRingCellRenderer renderer = new BlsrDriRingCellRenderer();
        ring1CB.setRenderer(renderer);
        ring2CB.setRenderer(renderer);
        
        
        // Stores the return value
        RoutingConstraint rc = null;
        // A null node list returns null without any message. A list of fewer than two nodes shows
        // an error first, because one pair needs two distinct nodes.
        if(nodes == null) {
            return null;
            
            // Need at least two nodes to continue, otherwise return null and do nothing.
        } else if (nodes.size() < 2) {
            String message;
            message = "There are not enough available nodes to add a(n) " + CircuitMapUtil.BLSRDRI_TERM+ ".";
            ErrorMsg.displayDetailed(parent, NEMC.EID_NODE_SELECTION_ERROR, message);
            return null;
        } 
        
        
        // Two sorted node lists: one for the first primary/secondary pair
        // and one for the optional second pair
        Vector nonTradistionalNodes = (Vector)nodes.clone();
        Vector tradistionalNodes = (Vector)nodes.clone();
        StringAndMapNodeComparator comp = new StringAndMapNodeComparator(); 
        Collections.sort(nonTradistionalNodes, comp);
        Collections.sort(tradistionalNodes, comp);
        
        // Add the placeholder entries at the top of each list
        nonTradistionalNodes.add(0, SELECT_A_NODE_STRING);
        tradistionalNodes.add(0, SELECT_A_NODE_STRING_OPT);
        
        
        // Set up node option panels. There are two sides, visible at the same time
        // The left side is for non-traditional options (which also doubles with traditional)
        // The right side is for traditional options only
        JPanel nodeOptionsPanel = new JPanel();
        nodeOptionsPanel.setLayout(new BorderLayout());
        
        GridPanel nodeOptionsLeftPanel = new GridPanel();
        GridPanel nodeOptionsRightPanel = new GridPanel();
        nodeOptionsPanel.add(nodeOptionsLeftPanel, BorderLayout.WEST);
        nodeOptionsPanel.add(nodeOptionsRightPanel, BorderLayout.EAST);
        nodeOptionsPanel.add(Box.createVerticalStrut(5), BorderLayout.SOUTH);
        

        // Initialize all of the combo boxes
        JComboBox P1CB = new JComboBox(nonTradistionalNodes);
        JComboBox S1CB = new JComboBox(nonTradistionalNodes);
        P1CB.setSelectedItem(SELECT_A_NODE_STRING);
        S1CB.setSelectedItem(SELECT_A_NODE_STRING);
        
        
        // Create checkbox for rip
        JCheckBox ripCheckBox = new JCheckBox(USE_RIP_STRING);


        // Lay out the first node pair
        nodeOptionsLeftPanel.setBorder(BorderFactory.createEmptyBorder());
        nodeOptionsLeftPanel.addRow("Primary Node:", P1CB);
        nodeOptionsLeftPanel.addRow("Secondary Node:", S1CB);
        
        nodeOptionsRightPanel.setBorder(
                BorderFactory.createTitledBorder("For Traditional " + 
                        CircuitMapUtil.BLSRDRI2_TERM + "s Only"));
        
        JComboBox P2CB = new JComboBox(tradistionalNodes);
        JComboBox S2CB = new JComboBox(tradistionalNodes);
        P2CB.setSelectedItem(SELECT_A_NODE_STRING_OPT);
        S2CB.setSelectedItem(SELECT_A_NODE_STRING_OPT);
        
        JLabel primary2Label = new JLabel("Primary Node #2:");
        JLabel secondary2Label = new JLabel("Secondary Node #2:");
        nodeOptionsRightPanel.addRow(primary2Label, P2CB);
        nodeOptionsRightPanel.addRow(secondary2Label, S2CB);
        
        // Optional ring/rip options
        JPanel ripAndRingPanel = null;
        if(allowRipAndRings) {
            ripAndRingPanel = new JPanel();
            ripAndRingPanel.setLayout(new BorderLayout());
            
            JPanel ripCheckBoxPanel = new JPanel();
            ripCheckBoxPanel.setLayout(new BorderLayout());
            ripCheckBoxPanel.add(ripCheckBox, BorderLayout.WEST);
            ripCheckBox.setVisible(allowRipAndRings);

            
            JPanel ringPanel = new JPanel();
            ringPanel.setLayout(new GridLayout(1, 2));
            
            
            GridPanel ringOptionsLeftPanel = new GridPanel();
            ringOptionsLeftPanel.addRow("The first ring is ", ring1CB);
            ringOptionsLeftPanel.addRow("The second ring is ", ring2CB);
            ringPanel.add(ringOptionsLeftPanel);
            ringPanel.add(new JPanel());

            ripAndRingPanel.add(ripCheckBoxPanel, BorderLayout.SOUTH);
            ripAndRingPanel.add(ringPanel, BorderLayout.NORTH);
        }

        // Disable the second pair if there are fewer than 4 nodes
        if(nodes.size() < 4) {
            P2CB.setEnabled(false);
            S2CB.setEnabled(false);
            primary2Label.setEnabled(false);
            secondary2Label.setEnabled(false);
        }
        
        
        // Build the GUI Panel
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        
        mainPanel.add(WzStatusPanel.encapsulateComponent(nodeOptionsPanel, 
                null, "Node Options"), BorderLayout.NORTH);
        if (ripAndRingPanel != null) {
            mainPanel.add(WzStatusPanel.encapsulateComponent(ripAndRingPanel, 
                    null, "Ring and Path Options"), BorderLayout.CENTER);
        }
        
        // Initialize options for main panel
        String okButtonString = "OK";
        String cancelButtonString = "Cancel";
        Object[] message = new Object[1];
        message[0] = mainPanel;
        Object[] options = { okButtonString, cancelButtonString, CSHelpButton.getCaption() };
        final JOptionPane concreteOP = new JOptionPane(
                message, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, 
                null, options, options[0] );
        
        
         // Create data objects for dialog
         ArrayList<Object> dialogObjects = new ArrayList<Object>();
         dialogObjects.add(concreteOP);
         dialogObjects.add(P1CB);
         dialogObjects.add(S1CB);
         dialogObjects.add(P2CB);
         dialogObjects.add(S2CB);
         dialogObjects.add(ring1CB);
         dialogObjects.add(ring2CB);
         dialogObjects.add(new Boolean(allowRipAndRings));
         
         String dialogTitle = CircuitMapUtil.BLSRDRI_TERM+ " Options";
         // The order of dialogObjects is a contract with setValuesFromList, which reads the boxes
         // at indexes 1 to 6 and the Boolean at 7. Index 0 holds the option pane. Reordering or
         // inserting entries here would cast the wrong object there.
         BlsrDriDialog dialog = BlsrDriDialog.instance(parent, true, dialogTitle, dialogObjects );
         
         // Retrieve the OK button so that it can be enabled or disabled
         // depending on validation criteria
         final JButton okButton = getStringButton(concreteOP, okButtonString);
         if (okButton != null) {
             ActionListener okButtonEnabler = new ActionListener() {
                 // Validate the choices of path so that the ok button is active
                 // only when the combo boxes are valid selections
                 public void actionPerformed(ActionEvent e) {
                     int validation = validateComboBoxes(P1CB, S1CB, P2CB, S2CB, ring1CB,  ring2CB, allowRipAndRings);
                     
                     // Refill the ring lists with the rings shared by each selected node pair,
                     // keeping the previous ring selections where still possible
                     if(allowRipAndRings) {
                         // The current ring choices are saved before the models are emptied, so
                         // they can be restored below if the new lists still contain them.
                         Object selected1 = ring1CB.getSelectedItem();
                         Object selected2 = ring2CB.getSelectedItem();
                         
                         ring1CBModel.removeAllElements();
                         ring1CBModel.addElement(CircuitMapUtil.UPSR_TERM);
                         // Unlike ring1CBModel, this list gets no UPSR entry yet. One is added
                         // only when the second pair is complete. Otherwise the whole first list
                         // is copied, and that copy starts with UPSR.
                         ring2CBModel.removeAllElements();
                         if(P1CB.getSelectedItem() instanceof MapNode && 
                                 S1CB.getSelectedItem() instanceof MapNode) {
                             MapNode primaryNode = (MapNode)P1CB.getSelectedItem();
                             MapNode secondaryNode = (MapNode)S1CB.getSelectedItem();
                             
                             // getNetElement is given MapNodes taken from the boxes, so neither
                             // argument is null here. getBlsrRings dereferences both without a
                             // check.
                             List ringList = getBlsrRings(getNetElement(primaryNode), getNetElement(secondaryNode));
                             for (int i = 0; i < ringList.size(); i++) {
                                 ring1CBModel.addElement(ringList.get(i));
                             }//end for
                         }//end if
                         
                         if(P2CB.getSelectedItem() instanceof MapNode && 
                                 S2CB.getSelectedItem() instanceof MapNode) {
                             ring2CBModel.addElement(CircuitMapUtil.UPSR_TERM);
                             MapNode primaryNode = (MapNode)P2CB.getSelectedItem();
                             MapNode secondaryNode = (MapNode)S2CB.getSelectedItem();
                             
                             List ringList = getBlsrRings(getNetElement(primaryNode), getNetElement(secondaryNode));
                             for (int i = 0; i < ringList.size(); i++) {
                                 ring2CBModel.addElement(ringList.get(i));
                             }//end for
                         } else {
                            for (int i = 0; i < ring1CBModel.getSize(); i++) {
                                ring2CBModel.addElement(ring1CBModel.getElementAt(i));
                            }//end for
                         }//end if
                         
                         // If the previous choice is no longer listed, the selection falls back to
                         // UPSR, so a box never shows nothing.
                         ring1CB.setSelectedItem(selected1);
                         if(ring1CB.getSelectedItem() == null) {
                             ring1CB.setSelectedItem(CircuitMapUtil.UPSR_TERM);
                         }
                         ring2CB.setSelectedItem(selected2);
                         if(ring2CB.getSelectedItem() == null) {
                             ring2CB.setSelectedItem(CircuitMapUtil.UPSR_TERM);
                         }
                         
                         
                     } else if(db.on()) {
                         db.println("No Ring1+2CB action because allowRipAndRings is FALSE");
                     }//fi
                     
                     // Make sure "OK" is available if either one of these cases
                     // is true
                     okButton.setEnabled(
                             validation == OK_TRADITIONAL || validation == OK_NONTRADITIONAL);
                 }};
                 
                 P1CB.addActionListener(okButtonEnabler);
                 S1CB.addActionListener(okButtonEnabler);
                 P2CB.addActionListener(okButtonEnabler);
                 S2CB.addActionListener(okButtonEnabler);
                 ring1CB.addActionListener(okButtonEnabler);
                 ring2CB.addActionListener(okButtonEnabler);
                 
                 
                 // Start out by disabling "OK"
                 okButton.setEnabled(false);
        } else {
            // Without the OK button, invalid selections are still refused by
            // checkOtherOptionValues when OK is pressed.
            if (db.on()) {
                db.println("Could not get the OK Button object! Smart-OK disable not turned on; but validation will still be done when clicking OK.");
            }
        } 
        
        
        // Now show the dialog (modal, blocks until closed)
        dialog.show();
        
        // From here on, some user input has been received
        
        boolean okStatus = okButtonString.equals(concreteOP.getValue());
        if (okStatus) {
            
            // Validate each selected combo box to be sure it corresponds to a
            // valid selection. Keep in mind that in a non-traditional case,
            // that second path is disregarded.
            int status = validateComboBoxes(P1CB, S1CB, P2CB, S2CB, ring1CB, ring2CB, allowRipAndRings);
            boolean traditional = (status == OK_TRADITIONAL);
            
            // Constraint type depends on whether the selection is traditional
            int dropNcontinuesType =
                (traditional) ? 
                        2 : 
                            3;

            
            MapNode primary1 = (MapNode)P1CB.getSelectedItem();
            MapNode secondary1 = (MapNode)S1CB.getSelectedItem();
            // For a non-traditional selection the second pair is passed on as null. is15600 treats
            // null as not 15600, so validateFor15600 can take these values unchanged.
            MapNode primary2 = (traditional) ? (MapNode)P2CB.getSelectedItem() : null;
            MapNode secondary2 = (traditional) ? (MapNode)S2CB.getSelectedItem() : null;
            
            // Add route constraint labels, amongst other things.
            String s = "       ";
            
            // Validate that, if we are using 4-fiber rings, we do not have a 15600
            if(validateFor15600(
                    primary1, 
                    secondary1, 
                    primary2, 
                    secondary2, 
                    ring1CB.getSelectedItem(), 
                    ring2CB.getSelectedItem(), 
                    status) == RINGS_NOT_VALID_FOR_15600) {
                // A 15600 node in a pair that uses a four-fiber ring aborts the whole operation.
                // The method returns null even though OK was pressed.
                ErrorMsg.displayError(dialog, 
                        NEMC.EID_RINGS_NOT_VALID_FOR_15600, 
                        CircuitMapUtil.BLSRDRI_TERM, 
                        CircuitMapUtil.BLSRDRI_TERM);
                return null;
            }//end if
            
            String labelForRC = (traditional? "Traditional": "Non-Traditional")
                + " " + CircuitMapUtil.BLSRDRI_TERM;
            // The casts assume every non-placeholder entry is a MapNode whose user object is an
            // INodeModel. Validation guarantees the first pair is not a placeholder.
            labelForRC += "\n" + s + "Pri #1= " + ((INodeModel)(primary1.getUserObject())).getName() + 
            ", Sec #1=" + ((INodeModel)(secondary1.getUserObject())).getName();

            if (traditional) {
                labelForRC += 
                    "\n" + s + "Pri #2=" + ((INodeModel)(primary2.getUserObject())).getName() + 
                    ", Sec #2=" + ((INodeModel)(secondary2.getUserObject())).getName();
            } 

            // Create a Route Constraint out of what we have.
            rc = new RoutingConstraint(dropNcontinuesType);
            rc.setUsePca(ripCheckBox.isSelected());
            
            // The first pair is always added first, and the second pair only for a traditional
            // selection. This keeps the element constraints in pair order.
            rc.addElementConstraint(getNetElement(primary1), getNetElement(secondary1));
            if (traditional) {
                rc.addElementConstraint(getNetElement(primary2), getNetElement(secondary2));
            }
            
            // Add the RIP option to the label
            if (ripCheckBox.isSelected()) {
                labelForRC += "\n" + s + USE_RIP_STRING; 
            }
            
            if(allowRipAndRings) {
                labelForRC += "\n" + s + "First Ring: ";
                // Choosing UPSR stores a null ring model. The label shows the UPSR term in angle
                // brackets instead of a ring name.
                if(ring1CB.getSelectedItem() instanceof BlsrRingModel) {
                    rc.setFirstRingModel((BlsrRingModel)ring1CB.getSelectedItem());
                    labelForRC += rc.getFirstRingModel().getBlsrRingInfo().getRingName();
                } else {
                    rc.setFirstRingModel(null);
                    labelForRC += "<" + CircuitMapUtil.UPSR_TERM + ">";
                }//fi
                labelForRC += ", Second Ring: ";
                if(ring2CB.getSelectedItem() instanceof BlsrRingModel) {
                    rc.setSecondRingModel((BlsrRingModel)ring2CB.getSelectedItem());
                    labelForRC += rc.getSecondRingModel().getBlsrRingInfo().getRingName();
                } else {
                    rc.setSecondRingModel(null);
                    labelForRC += "<" + CircuitMapUtil.UPSR_TERM + ">";
                }//fi
            }
            
            rc.setLabel(labelForRC);
            
            // Print results to debug file, if turned on.
            if (db.on()) {
                RoutingConstraint.dump(rc, db);
            }//fi
        }//end if
               
        // Return the final value
        return rc;
    }//end getRoutingConstraint
    
    

    
    /**
     * Return the BLSR rings that the primary and secondary nodes have in common.<p>
     *
     * @param p The primary netelement.
     * @param s The secondary netelement.
     * @return list containing the shared rings.
     */
    private static LinkedList getBlsrRings(INetElement p, INetElement s) {
        INodeModel primaryModel =   p.getNodeModel();
        INodeModel secondaryModel = s.getNodeModel();
        
        BlsrRingManager ringMgr = BlsrRingManager.instance();
        BlsrRingModel[] primaryRings = 
            ringMgr.getBlsrRingModels(primaryModel);
        BlsrRingModel[] secondaryRings = 
            ringMgr.getBlsrRingModels(secondaryModel);
        
        // Keep only the rings both nodes belong to.
        LinkedList ringList = new LinkedList();
        for (int i = 0; i < primaryRings.length; i++) {
            for (int j = 0; j < secondaryRings.length; j++) {
                // Rings are matched by reference, so a ring is shared only when the ring manager
                // returns the same model object for both nodes. An empty list means the pair has
                // no common BLSR ring, and then only the UPSR entry is offered.
                if (primaryRings[i] == secondaryRings[j]) {  
                    ringList.add(primaryRings[i]);
                }//fi
            }//rof
        }//for
        
        return ringList;
    }//end getBlsrRings
    
    
    
    
    /**
     * Get an instance of a BlsrDriDialog
     * 
     * @param parentComp the parent component
     * @param caption the caption/titile for dialog
     * @param modal true or false
     * @param objects list of objects
     */
    static BlsrDriDialog instance(Component parentComp, boolean modal, String caption,
            List objects) {
        // A recycled dialog of this class for the frame and caption is reused when one is
        // available, and a new one is built only otherwise.
        Frame frame = JOptionPane.getFrameForComponent(parentComp);
        
        BlsrDriDialog dlg = (BlsrDriDialog)
            getRecycledDialog(frame, caption, BlsrDriDialog.class, objects);
        
        if (dlg == null) {
            dlg = new BlsrDriDialog(frame, caption, modal, objects);
        }
        
        return dlg;
    }
    

    /**
     * Constructor
     * @param f the parent frame
     * @param caption the caption
     * @param modal whether dialog is modal (BLOCKING) or not
     * @param objects list of objects
     */
    BlsrDriDialog(Frame f, String caption, boolean modal, List objects) {
        super(f, caption, modal, objects);
    }
    

    /*
     * Determines whether or not the element is a 15600 node
     */
    private static boolean is15600(MapNode element) { 
        if (element == null) {
            return false;
        }    
        INetElement netElem = getNetElement(element);
        
        INodeModel nm = netElem.getNodeModel();
        // A node counts as 15600 only when its chassis equipment type equals 92. A null node is
        // never 15600. For a non-null node, getNetElement must find a net element, or this throws.
        if (nm.getChassis().getEqType() == 92) {
            return true;    
        }//fi
        return false;
    }//end is15600
    
    
    /*
     * Determines whether or not a RingString indicates a fourFiber ring
     */
    private static boolean isFourFiber(Object ringString) {
        boolean retVal = false;
        // instanceof is already false for null, so the UPSR string or null always gives false.
        if (ringString != null && ringString instanceof BlsrRingModel) {
            BlsrRingModel rm = (BlsrRingModel)ringString;
            retVal = rm.getBlsrRingInfo().isFourFiber();
        }//fi
        return retVal;
    }//end isFourFiber
    
    
    /**
     * Checks that no 15600 node is in a pair that uses a four-fiber ring.
     * 
     * @param p1 Primary Node
     * @param s1 Secondary Node
     * @param p2 Primary Node 2 (Optional)
     * @param s2 Secondary Node 2 (Optional)
     * @param ring1 Preselected ring 1
     * @param ring2 Preselected ring 2
     * @param selectionChoice What the user selected in the dialog box
     * 
     * @return Returns 0 (RINGS_VALID_FOR_15600) if valid 
     * or 1 (RINGS_NOT_VALID_FOR_15600) if it is not valid for 15600.
     */
    static int validateFor15600(
            MapNode p1, MapNode s1,
            MapNode p2, MapNode s2,
            Object ring1, Object ring2,
            int selectionChoice) {
        
        // Check that on non-traditional BLSR/DRI, primary/secondary 
        // are not 15600 if 4 fiber.
        // On traditional, check each pair against its own ring.
        
        // Only relevant if a 4-fiber ring is selected
        if (isFourFiber(ring1) || isFourFiber(ring2)) {
 
            // Now check that no 15600 is in pairs that are using four-fiber....
            if (selectionChoice == OK_TRADITIONAL) { 
                // If either pair has 4-fiber ring AND either of the pair is 15600: not valid
                if ((isFourFiber(ring1) && (is15600(p1) || is15600(s1))) ||
                    (isFourFiber(ring2) && (is15600(p2) || is15600(s2)))) { 
                    
                    return RINGS_NOT_VALID_FOR_15600;
                }//fi
 
            } else if (selectionChoice == OK_NONTRADITIONAL) {
               
                // A reference comparison, like the one in validateComboBoxes, so a ring counts as
                // UPSR only when it is the exact UPSR_TERM object placed in the ring lists.
                boolean ring1IsUpsr = (ring1 == CircuitMapUtil.UPSR_TERM);
                boolean ring2IsUpsr = (ring2 == CircuitMapUtil.UPSR_TERM);
                    
                // UPSR and 4-fiber ring with a 15600 in the pair: not valid
                if (ring1IsUpsr && isFourFiber(ring2) 
                        && (is15600(p1) || is15600(s1))) {
                    
                    return RINGS_NOT_VALID_FOR_15600;
                }//fi
                
                if (isFourFiber(ring1) && ring2IsUpsr 
                        && (is15600(p1) || is15600(s1))) {
                    
                    return RINGS_NOT_VALID_FOR_15600;
                }//fi

                if ((isFourFiber(ring1) || isFourFiber(ring2)) 
                        && (is15600(p1) || is15600(s1))) {
                    
                    return RINGS_NOT_VALID_FOR_15600;
                }//fi
            }//fi

        }//fi
        
        // This is also returned for NOT_OK, because neither branch applies to it.
        return RINGS_VALID_FOR_15600;
    }//end validateFor15600

    
    
    /**
     * Validates that the following conditions are true
     *  
     *      Ring Requirements (if rip and rings are allowed):
     *      * The two rings are not both UPSR and not the same ring
     * 
     *      Traditional Requirements:
     *      * All four nodes are selected and distinct
     *      * Primary #1  <> Primary #2
     *      * Primary #1  <> Secondary #2
     *      * Secondary #1 <> Primary #2
     *      * Secondary #1 <> Secondary #2
     * 
     *      Non-Traditional Requirements:
     *      * Primary/Secondary pair are both selected and distinct
     * 
     * @param P1 Primary Node
     * @param S1 Secondary Node
     * @param P2 Primary Node 2 (Optional)
     * @param S2 Secondary Node 2 (Optional)
     * @param ring1CB Preselected ring 1
     * @param ring2CB Preselected ring 2
     * @param allowRipAndRings If rip and rings are allowed to be used
     * 
     * @return Returns NOT_OK == 0 if the selection is not valid. 
     * Returns OK_TRADITIONAL == 1 if state validates to 
     * a traditional BLSR/DRI, and returns OK_NONTRADITIONAL == 2 if state 
     * validates to a non-traditional BLSR/DRI
     */
    static int validateComboBoxes(JComboBox P1, JComboBox S1, JComboBox P2, JComboBox S2, 
            JComboBox ring1CB, JComboBox ring2CB, boolean allowRipAndRings) {
 
        // Check for rings
        if(allowRipAndRings) {
            Object ring1 = ring1CB.getSelectedItem();
            Object ring2 = ring2CB.getSelectedItem();
            
            // Rings are compared by reference as well. The UPSR entry is the same
            // CircuitMapUtil.UPSR_TERM object that was added to both ring models, and ring models
            // are the instances the ring manager handed out.
            if(ring1 == CircuitMapUtil.UPSR_TERM && ring2 == CircuitMapUtil.UPSR_TERM) {
                return NOT_OK;
            } else if(ring1 == ring2) {
                return NOT_OK;
            }//fi
        }//fi
           
        // Check for nodes
        Object p1 = P1.getSelectedItem();
        Object s1 = S1.getSelectedItem();
        Object p2 = P2.getSelectedItem();
        Object s2 = S2.getSelectedItem();
        
        // Determine whether or not each field has been set
        boolean p1Set = (p1 != SELECT_A_NODE_STRING);
        // The placeholders are compared by reference, not with equals. This works only because the
        // exact static string objects were inserted into the node lists. Putting a copy or a new
        // literal into a list would make the placeholder count as a selected node.
        boolean s1Set = (s1 != SELECT_A_NODE_STRING);
        boolean p2Set = (p2 != SELECT_A_NODE_STRING_OPT);
        boolean s2Set = (s2 != SELECT_A_NODE_STRING_OPT);
        
        // Make sure (already returning null if nodes < 2 in the getRoutingConstraint() method)
        // that the primary/secondary pair is both selected and distinct
        HashSet elements = new HashSet();
        if (p1Set && s1Set) {
            elements.add(p1);
            if (elements.contains(s1)) {
                return NOT_OK;	
            }
            elements.add(s1);
        } else {
            return NOT_OK;
        }
        
        // Check secondary path.
        // The secondary path requirements are: both or neither are selected. 
        // Both P and S must be distinct.
        // Also, the primary/secondary pairs must be distinct.
        if ((p2Set && !s2Set) || (!p2Set && s2Set)) {
            return NOT_OK;
        } else if (p2Set && s2Set) {
            // Ensure that primary and secondary are not the same node,
            // and that the primary/secondary pairs are distinct
            if (elements.contains(p2)) {
                return NOT_OK;
            }
            // After this, s2 is checked against p1, s1 and p2, so all four nodes end up distinct.
            elements.add(p2);
            if (elements.contains(s2)) {
                return NOT_OK;
            }
        } else {
            // If the primary/secondary pair is selected and neither 
            // of the secondary pair are selected, then we have a 
            // non-traditional selection.
            return OK_NONTRADITIONAL;
        }//fi
      
        // If we make it to here, then we have a traditional setup
        return OK_TRADITIONAL;
    }// end validateComboBoxes
    
    
    /**
     * Return the button of the Dialog that equals the passed String.
     * @param op The JOptionPane.
     * @param str The String that corresponds to one of the Optional options.
     * @return a JButton if found, null otherwise.
     */
    protected static JButton getStringButton(JOptionPane op, String str) {
        // The rows of the JOptionPane buttons are stored, one row
        // per Container, inside the JOptionPane's Container array.
        // Get each row, and get the buttons out of each one and check them.
        Component[] cmp = op.getComponents();
        JButton b = null;
        
        for (int i = 0; i < cmp.length; i++) {
            Component[] s = ((JPanel)cmp[i]).getComponents();
            
            for (int j = 0; j < s.length; j++) {
                // Buttons are matched by their visible text, so the caption passed in must match
                // the option string exactly.
                if ((s[j] instanceof JButton && ((JButton)s[j]).getText().equals(str)) ) { 
                    b = (JButton)s[j];
                    return b;
                }
            }//rof
        }//rof
       
        return null;
    }//end getStringButton
    
    
    /**
     * Reads the dialog's combo boxes and ring option from the list.
     */
    protected void setValuesFromList(List inputList)  {
        // Always call super
        super.setValuesFromList(inputList);
        
        //ArrayList uses 0-based numbering
        instanceP1CB = (JComboBox)inputList.get(1);
        instanceS1CB = (JComboBox)inputList.get(2);
        instanceP2CB = (JComboBox)inputList.get(3);
        instanceS2CB = (JComboBox)inputList.get(4);
        instanceRing1CB = (JComboBox)inputList.get(5);
        instanceRing2CB = (JComboBox)inputList.get(6);
        instanceAllowRipAndRings = ((Boolean)inputList.get(7)).booleanValue();

    }//end setValuesFromList

    
    /**
     * Any post checking for non-standard button options 
     * that return values for checking.
     */
    protected void checkOtherOptionValues(String objSelectedString){
        // The help option only launches help. It does not call confirmExit, so the dialog stays
        // open.
        if (objSelectedString.equals(CSHelpButton.getCaption())) {
            CSHelpButton hbHelpButton = new CSHelpButton();
            hbHelpButton.launchHelp(this, NetCSHelpConst.BlsrDriDialog);
        } else if (objSelectedString.equals("OK")) {
            // Validate the options selected before closing

                if (validateComboBoxes(
                        instanceP1CB, 
                        instanceS1CB, 
                        instanceP2CB, 
                        instanceS2CB, 
                        instanceRing1CB,
                        instanceRing2CB,
                        instanceAllowRipAndRings) == NOT_OK) {
                    // An invalid selection shows an error. Clearing the value keeps the result
                    // from being read as OK, and confirmExit is not called.
                    ErrorMsg.displayDetailed(this, 
                            NEMC.EID_NODE_SELECTION_ERROR, 
                            "Please select a valid node combination");
                    jopane.setValue(null);
                } else {
                    confirmExit();
                }//fi
         
        } else {confirmExit();}//fi if-else
    }//end checkOtherOption
    
    
    /**
     * What should occur if CANCEL option is selected.
     */
    protected void confirmCancel(){confirmExit();}//end confirmCancel
    
    
    /**
     * If the window is closed, clear out any value
     */
    public void windowClosing(WindowEvent e) {
        //Clear the value
        jopane.setValue(null);
    }//end windowClosing
    
    
    //Renderer that shows ring models with their name, type and speed
    static class BlsrDriRingCellRenderer extends DefaultListCellRenderer {
        public BlsrDriRingCellRenderer() {setOpaque(true);}
        private static String calculateRingString(BlsrRingModel rm) {
            return CircuitMapUtil.BLSR_TERM + ": " + rm.getRingName() + " (" +
            rm.getBlsrRingInfo().getRingTypeString() + " " + 
            rm.getBlsrRingInfo().getRingSpeedString() + ")";
        }//end calculateString
        
        /**
         * Ring models are shown with name, type and speed. Anything else, such as UPSR or a
         * placeholder, is shown through toString.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
            // Set according to type
            if(value instanceof BlsrRingModel) {
                setText(calculateRingString((BlsrRingModel)value));
            } else {
                setText(value.toString());
            }//fi
            // The foreground colours are fixed to white and black rather than taken from the list.
            if (isSelected)
            { setBackground(list.getSelectionBackground()); setForeground(Color.white); } else
            { setBackground(list.getBackground()); setForeground(Color.black); }//fi
            return this;
        }//end getListCellRendererComponent
    }//end BlsrDriRingCellRenderer
}//end BlsrDriDialog
