/*
 * Runs a modal dialog that applies one admin state to a set of selected network circuits. The
 * constructor counts the circuit types and picks an admin state panel: a matching OCH panel when
 * every circuit shares one OCH type, a generic panel when none are OCH, or an error otherwise. It
 * then adds OK and Cancel and shows itself. On OK the dialog saves the drop-port choice, may ask
 * for confirmation, and hands itself to a ProgressDialog as the control whose executeTask updates
 * each circuit. That task fills the success, warning and failure counters and text, and
 * showAdminStateResult then reports them; stop sets an abort flag that is checked between
 * circuits.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.util.AnnotatedException;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.ProgressDialog;
import sellatix.util.gui.ProgressDialogControl;
import sellatix.util.gui.ProgressDialogResult;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CircuitStateDialog extends JDialog implements ActionListener, ProgressDialogControl
{
    private static final String OK = "OK";
    private static final String CANCEL = "Cancel";

    private static final int PAUSE_INTERVAL = 100;

    /**
     * Set once in the constructor and walked in order by executeTask; its length is also the
     * denominator of the progress percentage.
     */
    private INetCircuit[] circuits;
    private AbstractAdminStatePanel adminStatePanel;

    private JButton okButton;
    private JButton cancelButton;

    /**
     * One line per circuit whose update threw, built as a newline, four spaces, the circuit name,
     * a colon and the exception text.
     */
    private StringBuffer failures = new StringBuffer();
    private int failureCount = 0;

    /**
     * Lists circuits whose admin state was set but some drop or regen trunk ports were not.
     */
    private StringBuffer warnings = new StringBuffer();
    private int warningCount = 0;

    /**
     * Incremented right after setAdminState returns, before any port updates. A circuit whose port
     * step then throws is therefore counted both here and in failureCount.
     */
    private int numSucc = 0;
    /**
     * Written by stop and read under the same lock by isAborted, so the worker loop sees a stop
     * request before starting its next circuit.
     */
    private boolean bAbort = false;

    public CircuitStateDialog( Frame frame, INetCircuit[] circuits )
    {
        // The dialog is modal, so the setVisible call at the end of this constructor blocks until
        // dispose is called.
        super(frame, "Set Circuit State", true);
        // Closing the window disposes the dialog without applying anything.
        addWindowListener( new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                dispose();
            }
        });

        this.circuits = circuits;

        // Selected circuit information
        JLabel msgLabel = new JLabel("  Number of Selected Circuits:  " + circuits.length);
        getContentPane().add(msgLabel, BorderLayout.NORTH);

        // Add OCH admin state panel depending on number and circuit type of selected circuits.
        int ochncCount = 0;
        int ochTrailCount = 0;
        int ochccCount = 0;
        // Each circuit is counted at most once, and the first matching test wins in this order:
        // OCHCC, then OCH trail tunnel, then OCHNC.
        for (int circuitIndex = 0; circuitIndex < circuits.length; circuitIndex++)
        {
        	if (circuits[circuitIndex].getCircuitTypeObj().isOchccCircuitType())
        		ochccCount++;
        	else if (circuits[circuitIndex].getCircuitTypeObj().isOchTrailTunnelCircuitType())
        		ochTrailCount++;
        	else if (circuits[circuitIndex].getCircuitTypeObj().isOchncType())
        		ochncCount++;
        }
        
        // Example: three circuits that are all OCHCC give ochccCount 3, so the OCHCC panel is
        // used. Two OCHCC and one plain circuit give 2, which is neither 3 nor all zero, so the
        // error branch is taken. An empty array matches this first test, because both counts are
        // 0.
        if (ochccCount == circuits.length)
        {
        	getContentPane().add(adminStatePanel =
        		new CcdOCHCCAttrsPane.OchccAdminStatePanel(true), BorderLayout.CENTER);
        }
        else if (ochncCount == circuits.length)
        {
        	getContentPane().add(adminStatePanel =
        		new CcdOCHNCAttrsPane.OchncAdminStatePanel(true), BorderLayout.CENTER);
        }
        else if (ochTrailCount == circuits.length)
        {
        	getContentPane().add(adminStatePanel =
        		new CcdOchTrailAttrsPane.OchTrailAdminStatePanel(true), BorderLayout.CENTER);
        }
        else if (ochccCount == 0 && ochncCount == 0 && ochTrailCount == 0)
        {
            // Admin state panel
            adminStatePanel = new AdminStatePanel("Circuit State", circuits, true  );
            getContentPane().add(adminStatePanel, BorderLayout.CENTER);

            // The drop-port option is offered when at least one circuit is neither a tunnel type
            // nor a VCAT member.
            boolean enableDropSourcePorts = false;
            for ( int ccdi=0; ccdi<circuits.length; ccdi++)
            {
                INetCircuit circuit = circuits[ccdi];
                if (!circuit.getCircuitTypeObj().isTunnelCircuitType() &&
            	    ! circuit.isMemberOfVcat())
            	{
            		 enableDropSourcePorts = true;
            	}
            }
            adminStatePanel.setApplyDropPortsApplicable(enableDropSourcePorts);
        }
        else
        {
        	// Applying OCH admin state to different types of selected circuits.
            ErrorMsg.displayError(this, NEMC.EID_ESM_APPLIED_TO_DIFFERENT_CKT_TYPE);
            // Returning here skips adding the buttons and calling setVisible, so the dialog is
            // never shown.
            return;
        }
        
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        // Edits in the panel arrive as action events, and the last branch of actionPerformed
        // re-evaluates the OK button for them.
        adminStatePanel.registerActionListener(this);
        // OK stays disabled until the panel reports a change.
        okButton.setEnabled(adminStatePanel.isDirty());
        // Restores the drop-port choice that the OK branch stores under the same preference key.
        adminStatePanel.setApplyDropPorts(
            Preferences.instance().getBoolean("ctc.circuit.creation", "applyDropPorts", false));

        // Lay out and show
        pack();
        setLocationRelativeTo(frame);
        setVisible(true);
    }

    private JPanel getButtonPanel()
    {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
        buttonPanel.add(okButton = makeActionButton(OK));
        buttonPanel.add(cancelButton = makeActionButton(CANCEL));
        return buttonPanel;
    }

    private JButton makeActionButton(String name)
    {
        JButton button = new JButton(name);
        button.addActionListener(this);
        return button;
    }

    /**
     * Synchronized with stop so the flag written on the UI thread is seen by the task thread.
     */
    private synchronized boolean isAborted()
    {
        return bAbort;
    }

    // implement ActionListener interface - button actions
    public void actionPerformed(ActionEvent ae)
    {
        Object source = ae.getSource();

        if (source == okButton)
        {
            // Remember the apply-drop-ports choice.
            Preferences.instance().setBoolean("ctc.circuit.creation", "applyDropPorts",
                adminStatePanel.getApplyDropPorts());

            // Apply the admin state to selected network circuits
            int adminState = adminStatePanel.getAdminState();
            // Display confirmation dialog only for a non-zero admin state
            if (adminState == 0 ||
                adminStatePanel.ConfirmDialog(null, adminState, adminStatePanel.isDropPortsSelected() ))
            {
                // This dialog is passed as the ProgressDialogControl, so the progress dialog
                // drives executeTask. The result call that follows reads the counters that the
                // task filled.
                ProgressDialog.start(
                    this, "Update Circuit State", "Circuit states are being updated.  Please wait...", this, true);
                AdminStatePanel.showAdminStateResult(this, adminStatePanel.getAdminState(), numSucc, circuits.length,
                    warningCount, warnings, failureCount, failures);
            }
            // Reached on both paths, so declining the confirmation also closes the dialog with no
            // change.
            dispose();
        }
        else if (source == cancelButton)
            dispose();
        else if (source.equals(adminStatePanel.getActionEventSource()))
        {
            // The event came from the panel itself, so OK tracks whether it now has unsaved
            // changes.
            db.info("Enabling OK button to " +adminStatePanel.isDirty() );
            okButton.setEnabled(adminStatePanel.isDirty());
        }
    }

    // ProgressDialogControl interface
    public void executeTask(Observer updateObserver) throws Exception
    {
        // The state is read once and applied to every circuit.
        int adminState = adminStatePanel.getAdminState();
        // Drop ports are only touched when the panel has changes and the drop-port option is
        // selected.
        boolean bDropPorts = adminStatePanel.isDirty() && adminStatePanel.isDropPortsSelected();

        // The abort check comes before each circuit, so a stop request lets the current circuit
        // finish.
        for (int index = 0; index < circuits.length && !isAborted(); )
        {
            // The index is advanced before the work, so the progress value counts the current
            // circuit. For example, the second of four circuits reports 2*100/4 = 50.
            INetCircuit circuit = circuits[index++];
            updateObserver.update(null, "Updating " + circuit.getCircuitName());

            try
            {
                circuit.setAdminState( adminState );
                numSucc++;
                if ( bDropPorts )
                {
                    ArrayList failedDropPorts = new ArrayList();
                    // The helper collects the names of ports it could not set into
                    // failedDropPorts. A false return turns into a warning, not a failure.
                    if ( ! NetCircuitModel.setAdminStateOnDropPorts( circuit, adminStatePanel.getPortsState(), failedDropPorts) )
                    {
                        final String TAB = "   ";
                        final int MAX = 2;
                        warningCount++;
                        warnings.append(circuit.getCircuitName());
                        warnings.append(":");

                        // With three or more failed ports only a summary line is written. With one
                        // or two, each port name goes on its own line, indented by TAB.
                        if ( failedDropPorts.size() > MAX )
                            warnings.append(" (more than two ports are not set)\n");
                        else
                        {
                            warnings.append("\n");

                            int portsCount = failedDropPorts.size();
                            for (int i=0; i<portsCount; i++)
                            {
                                warnings.append(TAB).append( (String)failedDropPorts.get(i) ).append("\n");
                            }
                        }
                    }
                }
                // OCH Network Circuit: Change admin state for regen trunk ports on the circuit.
                if (circuit.getCircuitTypeObj().isOchccCircuitType()
                 || circuit.getCircuitTypeObj().isOchncType())
                {
                    // The regen trunk port step runs only for OCHCC and OCHNC circuits, whether or
                    // not drop ports were chosen.
                    ArrayList failedRegenPorts = new ArrayList();
                    if (! NetCircuitModel.setAdminStateOnRegenTrkPorts(circuit,
                              adminStatePanel.getAdminState(), failedRegenPorts))
                    {
                    	warningCount++;
                    	AbstractAdminStatePanel.buildDropPortsNotSet(circuit, failedRegenPorts, warnings);
                    }
                }
                // Progress is sent only when the circuit got through without an exception. Integer
                // division keeps the value between 0 and 100.
                updateObserver.update(null, new Integer(index*100/circuits.length));
            }
            catch (Exception e)
            {
                // Any exception from setAdminState or the port steps is recorded against this
                // circuit, and the loop goes on to the next one.
                failureCount++;
                failures.append("\n    ").append(circuit.getCircuitName()).append( ": ").
                    append(AnnotatedException.getString(e));
            }
        }
    }

    /**
     * @deprecated The ProgressDialogControl interface is deprecated
     */
    public String getResultString(Exception e)
    {
        // Always throws, so callers have to use getResult instead.
        throw new DeprecatedMethodCalled(
            "ProgressDialogControl.getResultString(Exception)");
    }
    public ProgressDialogResult getResult(Exception ex)
    {
        return null;
    }

    /**
     * Only sets the flag; suspend and resume do nothing, so a run cannot be paused.
     */
    public synchronized void stop()
    {
        bAbort = true;
    }
    public void suspend() { }
    public void resume() { }
    public boolean stopRequired()
    {
        return bAbort;
    }

    public static final SDebug db = new SDebug("CircuitStateDialog");
}
