/*
 * Shows a progress window that pushes consolidated SRLG values to the two end CRS nodes of every
 * circuit on a given node. The constructor builds the text area and OK button, then calls init,
 * which fetches the circuits from NetCircuitManager and closes the window at once if there are
 * none. Otherwise the window is shown and synchronizeSRLG runs on the calling thread, appending a
 * line per circuit to the shared progress area. When the run ends, whether it succeeded, partly
 * failed or threw, the OK button is enabled and pressing it disposes the frame.
 */
package sellatix.cms.ui.ipodwdm;

import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.NetCircuit;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.NetCircuitNode;
import sellatix.cms.ui.UiToolkit;
import sellatix.util.ErrorMsg;
import sellatix.util.IPoDWDMUtility;
import sellatix.util.KDebug;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The frame listens to its own OK button, so actionPerformed only has to tell that button apart
 * from other sources.
 */
public class SynchronizeIPoDWDM extends JFrame implements ActionListener{
        
    /**
     * Fixed window title passed to the JFrame constructor.
     */
    private static String TITLE_PREFIX = "Synchronize IPoDWDM";
		
    private IPoDWDMUtility dwdmUtil;	
    
    /**
     * Appended after each circuit name, so the later " succeeded" or " failed" text finishes the
     * same progress line.
     */
    private static String DOTTED_STRING = "........";
		
    private INodeModel nodeModel;
        
    private JButton okButton;
    
    private JTextArea progressArea;
    
    private JPanel buttonsPanel;
    
    /**
     * Debug channel; stack traces are only printed while db.on() is true.
     */
    protected static final SDebug db = new SDebug("SynchronizeIPoDWDM");
	 

    /**
     * The order matters: the frame stays hidden while the content pane is built, and init runs the
     * whole synchronization before the constructor returns.
     */
    public SynchronizeIPoDWDM(INodeModel nodeModel) {
        super(TITLE_PREFIX);
        super.setSize(new Dimension(400, 300));
        this.setLocationRelativeTo(UiToolkit.instance().getApplicationFrame());
        super.setVisible(false);
	this.nodeModel = nodeModel;
	initContentPane();	
        init();
	
    }
	 
    /**
     * Builds the read-only, line-wrapped progress area and the OK button that init later enables.
     */
    protected void initContentPane() { 
	progressArea = new JTextArea("\n");
	buttonsPanel = new JPanel();
	
	progressArea.setEditable(false);
	progressArea.setLineWrap(true);
	progressArea.setTabSize(5);
		
        okButton  = new JButton("OK");
	okButton.setPreferredSize(new Dimension(70, 30));
	
	okButton.addActionListener(this);
	// Kept disabled until init finishes, so the window cannot be closed through OK while circuits
	// are still being synchronized.
	okButton.setEnabled(false);
	buttonsPanel.add(okButton, BorderLayout.CENTER);		
		
	this.add(new UScrollPane(progressArea), BorderLayout.CENTER);
	this.add(buttonsPanel, BorderLayout.SOUTH);
    }

    public void actionPerformed(ActionEvent ae) {
	if (ae.getSource().equals(okButton)) {
            super.dispose();
	}
    }
	
    /**
     * The outer try covers getting the utility and manager instances and the circuit list. The
     * inner try separates a false result, shown as a warning, from an exception, shown as an
     * error.
     */
    private void init() {
	try {	
            this.dwdmUtil = IPoDWDMUtility.instance();
			
            NetCircuitManager netckmgr = NetCircuitManager.instance();
            List circuits = netckmgr.getCircuits(nodeModel);			
			
            // With no circuits there is nothing to show, so a warning is raised and the frame is
            // disposed without ever becoming visible.
            if(circuits.size() == 0) {
                ErrorMsg.displayWarning(this, NEMC.WID_NO_CIRCUITS_TO_SYNCHRONIZE);
                super.dispose();
                return;
            }
			
            // Made visible only once there is at least one circuit, so the progress area is on
            // screen while the circuits are processed.
            super.setVisible(true);	
			
            try {	
                if(!synchronizeSRLG(circuits)) {
                    ErrorMsg.displayWarning(this, NEMC.WID_UNABLE_TO_SYNCHRONIZE_SRLG);
                }
            } catch (Exception e) {
                ErrorMsg.displayError(this, NEMC.EID_UNABLE_TO_SYNCHRONIZE_SRLG);
            }
	}
        catch(Exception e) {
            if(db.on()) {
                db.println("Error while initiating some instances.");
                KDebug.printStackTrace(e);
            }
            ErrorMsg.displayError(this, NEMC.EID_INITIALIZATION_ERROR);
        }
					
	// Reached after both success and failure, but not after the early return for an empty list.
	okButton.setEnabled(true);
    }

    /**
     * For each circuit the steps run in this order: delete then set SRLG at the source, then
     * delete then set SRLG at the destination. The first failing step marks the result false and
     * moves on to the next circuit, so a destination is never touched when its source failed.
     * Returns true only if no step returned false and no exception was caught.
     */
    private boolean synchronizeSRLG(List list) {
        Iterator iterator = list.iterator();
        NetCircuit circuit = null;
        INodeModel sourceNode = null;
        INodeModel destNode = null;
        int index;
        boolean OVERALL_RESULT = true;
            
        progressArea.append("Synchronizing SRLG:\n");
        while(iterator.hasNext()) {				
            try {
		circuit = (NetCircuit) iterator.next();
				
		// The 100 argument is passed through to the utility as it stands.
		List consolidatedSRLGs = this.dwdmUtil.getConsolidatedSRLG(circuit, 100);
				
		//No need to set SRLG for the Circuit if consolidated SRLG is empty i.e no SRLG is set for the Circuit
		if(consolidatedSRLGs.size() == 0) {
                    continue;
		}
				
		//synchronize source
		sourceNode = this.dwdmUtil.getSourceCRS(circuit);
		destNode = this.dwdmUtil.getDestCRS(circuit);
			
		progressArea.append("\nSynchronizing circuit: "+ circuit.getCircuitName() + DOTTED_STRING);
				
		// The source and destination use separate indexes; this one is replaced by getDestIndex
		// before the destination steps.
		index = this.dwdmUtil.getSourceIndex(circuit);

                // The existing SRLG is deleted before the new list is set. If the delete fails, no
                // set is attempted on that node.
                if(!this.dwdmUtil.deleteSRLG(sourceNode, circuit, index)) {
                    progressArea.append(" failed\n");
                    progressArea.append(
                        "\nUnable to delete the SRLG for the CRS node: "+ sourceNode.getName() +
                        "\nSkipping circuit: "+ circuit.getCircuitName()
                    );
                    OVERALL_RESULT = false;
                    continue;
                }
	    
                if(!this.dwdmUtil.setSRLG(sourceNode, circuit, consolidatedSRLGs, index)) {
                    progressArea.append(" failed\n");
                    progressArea.append(
                        "\nUnable to set the SRLG for the CRS node: "+ sourceNode.getName() +
                        "\nSkipping circuit: "+ circuit.getCircuitName()
                    );                                    
                    OVERALL_RESULT = false;
                    continue;
                }
	    
                index = this.dwdmUtil.getDestIndex(circuit);
		    
                if(!this.dwdmUtil.deleteSRLG(destNode, circuit, index)) {
                    progressArea.append(" failed\n");
                    progressArea.append(
                        "\nUnable to delete the SRLG for the CRS node: "+ destNode.getName() +
                        "\nSkipping circuit " + circuit.getCircuitName()
                    );
                    OVERALL_RESULT = false;
                    continue;
		}
	    
                if(!this.dwdmUtil.setSRLG(destNode, circuit, consolidatedSRLGs, index)) {
                    progressArea.append(" failed\n");
                    progressArea.append(				
                        "Unable to set the SRLG for the CRS node: "+ destNode.getName() +
                        "\nSkipping circuit " + circuit.getCircuitName()
                    );                                	
                    OVERALL_RESULT = false;
                    continue;
		}		
			
                // Printed only when all four steps on both ends returned true.
                progressArea.append(" succeeded\n");
            }
            catch(Exception e) {
                if(db.on()) {
                    db.println("Error while synchronizing the circuit: "+ circuit.getCircuitName());
                    KDebug.printStackTrace(e);
                }	                
                OVERALL_RESULT = false;
            }
        }
        return OVERALL_RESULT;
    }
    
    private boolean synchronizeCoMT(List list) {
        Iterator iterator = list.iterator();
        NetCircuit circuit = null;
        INodeModel crsNode = null;
        List circuitNodes = null;
        NetCircuitNode circuitNode = null;
        INodeModel sourceNode = null;
        INodeModel destNode = null;
        int sourceIndex, destIndex;		
        boolean OVERALL_RESULT = true;
			
        progressArea.append("\n\nSynchronizing CoM:\n");
        while(iterator.hasNext()) {
            try {
		circuit = (NetCircuit) iterator.next();	
			
		circuitNodes = dwdmUtil.filterDuplicateNodes(circuit.getCircuitNodes());
				
		for(int i = 0; i < circuitNodes.size(); i++) {
                    try {
			circuitNode = (NetCircuitNode) circuitNodes.get(i);
			crsNode = circuitNode.getNodeModel();
						
			if((!this.dwdmUtil.doesSupportSRLGAndCoMFeature(crsNode)) || (crsNode.getCoordMaintList() == null)) {
                            continue;
			}					
						
			//synchronize source
			sourceNode = this.dwdmUtil.getSourceCRS(circuit);
			destNode = this.dwdmUtil.getDestCRS(circuit);
			progressArea.append("\nSynchronizing circuit: "+ circuit.getCircuitName() + DOTTED_STRING);
				
			sourceIndex = this.dwdmUtil.getSourceIndex(circuit);
			if(!this.dwdmUtil.setTransportAdminState(sourceNode, circuit, sourceIndex, "maintenance")) {
                            progressArea.append(" failed\n");
                            progressArea.append(
                                "\nUnable to set the TAS on the CRS node: "+ sourceNode.getName() +
                                "\nSkipping circuit: "+ circuit.getCircuitName()
                            );                                    
                            OVERALL_RESULT = false;
                            break;
			}
				
			destIndex = this.dwdmUtil.getDestIndex(circuit);
            		if(!this.dwdmUtil.setTransportAdminState(destNode, circuit, destIndex, "maintenance")) {
                            progressArea.append(" failed\n");
                            progressArea.append(
                                "\nUnable to set the TAS on the CRS node: "+ destNode.getName() +
                                "\nSkipping circuit: "+ circuit.getCircuitName()
                            );                                    			
                            OVERALL_RESULT = false;
                            break;
			}
				
				
			progressArea.append(" succeeded\n");
                        break;
		    }catch(Exception e) {
			if(db.on()) {
	                    db.println("Error while synchronizing the circuit: "+ circuit.getCircuitName());
	                    KDebug.printStackTrace(e);
	                }				
                    }
				
                }
            }catch(Exception e) {
                if(db.on()) {
                    db.println("Error while retrieving the circuit.");
                    KDebug.printStackTrace(e);
                }			
            }
        }	
			
        return OVERALL_RESULT;
    }
}
