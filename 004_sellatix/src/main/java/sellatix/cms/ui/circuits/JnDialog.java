/*
 * Opens and tracks the path-trace editing dialog for one circuit, selected map port and trace
 * number. instance keeps a static registry keyed by JnDialogKey, so a repeat request for the same
 * key returns the dialog already open, and dispose removes the entry. initContentPane treats its
 * argument as the parameter list described on instance. For each port it classifies the port as
 * source, destination or intermediate from its first map link, works out a transmit/expect code,
 * and collects the port's interface model and circuit end. From these it builds either a
 * Ds3iSonetJnProvPane or a JnProvPane. Closing asks the pane to leave its page first; if that
 * throws, the dialog stays open.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.network.CircuitExternalMapLink;
import sellatix.cms.ui.network.CircuitExternalMapNode;
import sellatix.cms.ui.network.CircuitMapLink;
import sellatix.cms.ui.network.CircuitMapNode;
import sellatix.cms.ui.network.CircuitMapPort;
import sellatix.util.SDebug;
import sellatix.util.gui.UDialog;

import com.cisco.ctc.util.map.DetailedMapLink;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class JnDialog extends UDialog implements ActionListener {
    /**
     * Direction markers stored per port; the later == comparisons work because the direction array
     * only ever holds these constant instances.
     */
    public static final String SRC_STRING     = "S";
    public static final String DST_STRING     = "D";
    public static final String NOTSRCDST_STRING  = "I"; // Intermediate

    private JButton closeButton;
    private JnProvPane jnPane;


    private int numPorts;
    private int jNum;
    private static final String CLOSE  = "Close";

    private CircuitMap circuitMap;
    /**
     * Static registry shared by all instances; instance and dispose both lock on the map itself
     * while using it.
     */
    private static HashMap<JnDialogKey,JnDialog> allJnFrames =
        new HashMap<JnDialogKey, JnDialog>();
    private JnDialogKey jnDialogKey;

    /**
     * List params:
     *
     * 0 boolean circuitLevel
     * 1 INetCircuit netCircuit
     * 2 List ports (CircuitMapPort)
     * 3 Integer jNum
     * 4 CircuitMap
     */
    public static JnDialog instance(boolean modal, List params) {
        // Lookup and insert happen under one lock, so two concurrent calls for the same key cannot
        // create two dialogs.
        synchronized(allJnFrames) {
            // Only the first port in the list goes into the key, together with the circuit and
            // trace number.
            JnDialogKey jnDialogKey = new JnDialogKey((INetCircuit) params.get(1),
                (CircuitMapPort) ((List) params.get(2)).get(0), (Integer) params.get(3));
            JnDialog open = allJnFrames.get(jnDialogKey);
            if (open != null) {
                return open;
            }

            String title = "Edit Path Trace";
            // With a null component this returns Swing's shared root frame, which becomes the
            // dialog's owner.
            Frame mainFrame = JOptionPane.getFrameForComponent(null);
            JnDialog jnDialog = new JnDialog(mainFrame, title, modal, params,
                jnDialogKey);
            allJnFrames.put(jnDialogKey, jnDialog);
            return jnDialog;
        }
    }

    JnDialog(Frame mainFrame, String title, boolean modal, List params,
        JnDialogKey jnDialogKey) {
        super(mainFrame, title, modal, params);
        this.jnDialogKey = jnDialogKey;
    }

    public void initContentPane(JPanel contentPane, Object obj) {
        List params = (List) obj;

        // The positions and types must match the list documented on instance; a mismatch throws
        // ClassCastException.
        boolean circuitLevel = (Boolean) params.get(0);
        INetCircuit netCircuit = (INetCircuit) params.get(1);
        List ports = (List) params.get(2);
        jNum = (Integer) params.get(3);
        circuitMap = (CircuitMap) params.get(4);

        if (circuitMap != null) {
            // Registered so the circuit map knows of this dialog; dispose deregisters it.
            circuitMap.registerDialog(this);
        }

        // The port list must be non-empty, since models[0] is used after the loop.
        numPorts = ports.size();

        boolean isOptical[]             = new boolean [numPorts];
        int    transmitExpect[]   = new int [numPorts];
        String direction[]        = new String [numPorts];

        IInterfaceModel	 models[]            = new IInterfaceModel[numPorts];
        INetCircuitEnd ise[] = new INetCircuitEnd[numPorts];

        for (int i = 0 ; i < numPorts; i++) {

            isOptical[i]   = false;
            transmitExpect[i] = 0;

            CircuitMapPort mapPort = (CircuitMapPort) ports.get(i);

            CircuitMapNode mapNode = (CircuitMapNode) mapPort.getParentNode();
            //  Need to figure out if this is a source, dest, or intermediate
            //  CircuitMapPort
            direction[i] = NOTSRCDST_STRING;
            // Only the first link decides; a port with no links stays intermediate with
            // transmitExpect 0 unless it is internal.
            DetailedMapLink links[] = mapNode.getLinks(mapPort);
            if (links.length > 0) {
                DetailedMapLink link = links[0];
                // The source end is checked first; when it is an external node, the target end is
                // not examined.
                if (link.getSourceNode() instanceof CircuitExternalMapNode) {
                    CircuitExternalMapNode extMapNode = (CircuitExternalMapNode) link.getSourceNode();
                    if (extMapNode.isExternalSource()) {
                        direction[i] = SRC_STRING;
                    } else if (extMapNode.isExternalDest()) {
                        direction[i] = DST_STRING;
                    }
                } else if (link.getTargetNode() instanceof CircuitExternalMapNode) {
                    CircuitExternalMapNode extMapNode = (CircuitExternalMapNode) link.getTargetNode();
                    if (extMapNode.isExternalSource()) {
                        direction[i] = SRC_STRING;
                    } else if (extMapNode.isExternalDest()) {
                        direction[i] = DST_STRING;
                    }
                }
                // Internal links supply their own code for this port. External links give 3 on a
                // bidirectional circuit, else 1 for a source port and 2 for a destination port;
                // intermediate ports keep 0.
                if (link instanceof CircuitMapLink) {
                    transmitExpect[i] = ((CircuitMapLink) link).getTransmitExpect(mapPort);
                } else if (link instanceof CircuitExternalMapLink) {
                    if (netCircuit.isBidirectional()) {
                        transmitExpect[i] = 3;
                    } else if (direction[i] == JnDialog.SRC_STRING) {
                        transmitExpect[i] = 1;
                    } else if (direction[i] == JnDialog.DST_STRING) {
                        transmitExpect[i] = 2;
                    }
                }
            }

            // An internal port gets 3 regardless of what its link produced.
            if (mapPort.isInternalPort()) {
                transmitExpect[i] = 3;
            }

            ise[i] = mapPort.getCircuitEnd();
            models[i] = mapPort.getIfModel();
            // Any failure while reading the entity or building the title is logged; the loop then
            // goes on with isOptical left false for this port.
            try {
                IEntityModel me = ise[i].getEntityModel();
                if (me instanceof IPortModel) {
                    IPortModel port = (IPortModel) me;
                    // Counts as optical if the port says so or its equipment type is 31.
                    isOptical[i] = port.isOptical() ||
                        port.getEqType() == 31;
                }
                // Each pass overwrites the title, so the last port's title wins; for example, jNum
                // 2 on node N1 gives "N1 Edit J2 Path Trace: " plus the port's info string, and
                // any jNum other than 1, 2 or 3 adds no suffix.
                String frameTitle = me.getNodeModel().getName();
                if (jNum == 1) {
                    frameTitle += " Edit J1 Path Trace";
                } else if (jNum == 2) {
                    frameTitle += " Edit J2 Path Trace";
                } else if (jNum == 3) {
                    frameTitle += " Edit Trace Trail Identifier";
                }
                setTitle(frameTitle + ": " + mapPort.getInfoString());

            } catch (Exception e) {
                db.printStackTrace(e);
            }

            // In circuit-level mode this fixed title replaces the per-port title on every pass.
            if (circuitLevel) {
                setTitle("Circuit Level Path Trace: ");
            }

            if(db.on())
            {
                db.println("Model #" + i + ": "+ " isOptical: "+
                    isOptical[i] + " transExp: " +
                    transmitExpect[i]);
            }
        }

        // The pane class is chosen from the first port's model only.
        if (isModelOnSonetDs3iPort(models[0]))
        {
            jnPane = new Ds3iSonetJnProvPane(jNum,"",netCircuit,models,
            		isOptical, transmitExpect, direction, circuitLevel, null, ise);
        }
        else
        {
        	jnPane = new JnProvPane(jNum,"",netCircuit,models,
        			isOptical, transmitExpect, direction, circuitLevel, null, ise);
        }

        contentPane.add(jnPane, BorderLayout.CENTER);
        contentPane.add(getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Closes the dialog when the close button is pressed; other events are ignored.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {

        Object src = ev.getSource();

        // Only the Close button is wired to this listener, in getButtonPanel.
        if (src == closeButton)   {
            dispose();
        }
    }

    @Override
    public void dispose() {
        if (db.on()) {
            db.println(getTitle() + " disposed");
        }


        if (jnPane != null) {
            try {
                // If the pane refuses to leave, disposal is abandoned: the window stays open and
                // remains in the registry and the circuit map.
                jnPane.leavingPage();
            } catch (Exception e) {
                setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                return;
            }

            // The pane is cleared after destroy, so a second dispose call skips pane teardown.
            jnPane.destroy();
            jnPane = null;
        }

        if (circuitMap != null) {
            circuitMap.deregisterDialog(this);
        }

        if (allJnFrames != null) {
            // Removing the key lets a later instance call build a fresh dialog.
            synchronized (allJnFrames) {
                allJnFrames.remove(jnDialogKey);
            }
        }

        // The parent dispose runs last, after the pane, map and registry cleanup.
        super.dispose();
    }

    private JComponent getButtonPanel() {

        closeButton = new JButton(CLOSE);
        closeButton.addActionListener(this);

        JPanel buttonPanel = new JPanel();
        // Centers the Close button, with a horizontal gap of 50 and no vertical gap.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 50, 0));
        buttonPanel.add(closeButton);
        return(buttonPanel);
    }

    /**
     * True only when the model has a port, the network element of that port's node uses SONET, and
     * the port's equipment type is 70.
     */
    private boolean isModelOnSonetDs3iPort(IInterfaceModel infModel)
    {
    	// if the port is on a ds3i sonet node, return true
		boolean isDs3iPort = false;
		try
		{
			// A missing entity is caught below and leaves the result false; other exceptions pass
			// on to the caller.
			IPortModel interfacePort = infModel.getPortModel();

			if (interfacePort != null)
			{
				if (Network.instance().findNetElem(interfacePort.getNodeModel()).getTdmProtocolTypeObj().isSonet()
						&& interfacePort.getEqType() == 70)
				{
					isDs3iPort = true;
				}
			}
		}
		catch (AbstractCmsNoSuchEntityException e)
		{
			if (db.on())
			{
				db.printStackTrace(e);
			}
		}

		return isDs3iPort;
    }

    private static final SDebug db = new SDebug("JnDialog");
}
