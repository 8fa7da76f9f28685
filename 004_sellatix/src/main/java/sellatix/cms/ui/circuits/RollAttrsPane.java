/*
 * Builds and checks the roll attributes step of the roll creation wizard. It offers a Manual/Auto
 * mode combo and a Dual/Single type combo whose options depend on the roll-from circuit. When the
 * dialog also has a roll-to circuit, it adds two radio buttons for picking which circuit to roll
 * from. initPane builds the widgets, and actionPerformed refills the type combo whenever the radio
 * selection moves. validatePage checks the choices, swaps the dialog's circuits if needed, calls
 * resetPanes when the swap or the type changed, and writes rollType and guiRollMode into the
 * dialog. The status methods read those dialog fields back.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.RollValidator;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzPane;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UComboBox;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RollAttrsPane extends WzPane 
{
	UComboBox rollModeCB, rollTypeCB;
	JRadioButton firstCktRB, secondCktRB;
	ButtonGroup radioButtonGroup;

	/**
	 * The roll type accepted at the last validation, or the initial selection. validatePage
	 * compares against it to decide whether the later panes must be reset.
	 */
	private String lastRollType;
	/**
	 * Model of the radio button that matches the dialog's current rollFromCkt. It stays null when
	 * there is no roll-to circuit, because no buttons are built then.
	 */
	private ButtonModel lastRollFromCkt;

	public static final String ROLL_TYPE_SINGLE = "Single";
	public static final String ROLL_TYPE_DUAL = "Dual";
	public static final String ROLL_MODE_AUTO = "Auto";
	public static final String ROLL_MODE_MANUAL = "Manual";	

	public RollAttrsPane( RollCreationDialog _parent, WzDiagDebug wzDebug, 
		String paneName )
	{
		super( _parent, wzDebug, paneName );
	}

	protected void initPane()
	{
		// Two columns: the Roll panel on the left and the Roll From Circuit panel on the right.
		setLayout( new GridLayout( 1, 2 ) );
		JPanel panel = createVerticalPanel( "Roll" );
		add( panel );

		// Roll Mode: Auto/Manual ComboBox
		JPanel rollModeCBPnl = createHorizontalPanel( null );
		rollModeCBPnl.setAlignmentX( Component.LEFT_ALIGNMENT );
		rollModeCBPnl.add( new JLabel("Circuit Roll Mode: ") );
		rollModeCB = new UComboBox();
		// Manual is added first, so it heads the list.
		rollModeCB.addItem( ROLL_MODE_MANUAL );
		rollModeCB.addItem( ROLL_MODE_AUTO );
		rollModeCBPnl.add( rollModeCB );
		rollModeCB.addActionListener( this );
		panel.add( rollModeCBPnl );

		panel.add( Box.createVerticalStrut( 5 ) );

		// Roll Type: Single/Dual combobox
		JPanel rollTypeCBPnl = createHorizontalPanel( null );
		rollTypeCBPnl.setAlignmentX( Component.LEFT_ALIGNMENT );
		rollTypeCBPnl.add( new JLabel("Circuit Roll Type: ") );
		rollTypeCB = new UComboBox();

		// The type combo is filled before this pane is registered as its listener. lastRollType
		// then records the starting choice, so validatePage can tell whether the user changed it.
		setRollTypeSelection(
			((RollCreationDialog)parent).rollFromCkt,
			((RollCreationDialog)parent).rollToCkt );

		lastRollType = (String)rollTypeCB.getSelectedItem();
		rollTypeCBPnl.add( rollTypeCB );
		rollTypeCB.addActionListener( this );
		panel.add( rollTypeCBPnl );

		panel.add( Box.createVerticalStrut( 5 ) );

		// Roll From Circuit: from-ckt & to-ckt radio buttons
		// The single-sided roll doesn't have a rollToCkt.
		JPanel rollFromCircuitPnl;
		rollFromCircuitPnl = createVerticalPanel( "Roll From Circuit" );
		add( rollFromCircuitPnl );
		// Radio buttons exist only when there are two circuits. Otherwise radioButtonGroup stays
		// null, and validatePage and both status methods test that null to recognise the
		// one-circuit case.
		if (((RollCreationDialog)parent).rollToCkt != null) {
		
			JPanel radioButtonPanel = createHorizontalPanel( null );
			radioButtonPanel.setAlignmentX( Component.LEFT_ALIGNMENT );
			// Both buttons start unselected, so validatePage throws until the user picks one.
			firstCktRB = new JRadioButton(
				((RollCreationDialog)parent).rollFromCkt.getCircuitName(), false );
			radioButtonPanel.add( firstCktRB );
			rollFromCircuitPnl.add( radioButtonPanel );
		
			rollFromCircuitPnl.add( Box.createVerticalStrut( 5 ));
		
			firstCktRB.addActionListener( this );
			// firstCktRB is labelled with rollFromCkt, so picking it means the circuits keep their
			// order and no swap is needed.
			lastRollFromCkt = firstCktRB.getModel();
		
			radioButtonPanel = createHorizontalPanel( null );
			radioButtonPanel.setAlignmentX( Component.LEFT_ALIGNMENT );
			secondCktRB = new JRadioButton(
				((RollCreationDialog)parent).rollToCkt.getCircuitName(), false );
			radioButtonPanel.add( secondCktRB );
			rollFromCircuitPnl.add( radioButtonPanel );
		
			rollFromCircuitPnl.add( Box.createVerticalStrut( 5 ));
		
			secondCktRB.addActionListener( this );

			// Group radio buttons
			radioButtonGroup = new ButtonGroup();
			radioButtonGroup.add( firstCktRB );
			radioButtonGroup.add( secondCktRB );
		} 
		else
			rollFromCircuitPnl.setVisible( false );
   	}      
	
	/**
	**
	** setRollTypeSelection
	**
	** Add roll type selection options to the rollTypeCB.
	**
	** Determine what kind of rolls are okay for the specifed circuit
	**
	**/

	private void setRollTypeSelection(
		INetCircuit fromCkt,
		INetCircuit toCkt )
	{
		// The first matching case wins. A VCAT member gets Dual, plus Single if it is open-ended.
		// A circuit with no spans gets Single only. A low-order circuit with a LAP and one span,
		// or with all mid nodes in one BLSR, gets Single only. Tunnel, LAP and Ethernet types get
		// Dual only. A port-grouping circuit with a second circuit gets Dual only. Anything else
		// gets both. Where both are offered Dual comes first, and validatePage reads an item count
		// of 2 as "both allowed".
		if( fromCkt.isMemberOfVcat() ) 
		{
			if (fromCkt.isOpenEndedVcatCircuit()) {
				rollTypeCB.addItem( ROLL_TYPE_DUAL );
				rollTypeCB.addItem( ROLL_TYPE_SINGLE );
			} 
			else {
				rollTypeCB.addItem( ROLL_TYPE_DUAL );
			}
		} else if (fromCkt.getCircuitSpans().size() == 0) 
			rollTypeCB.addItem( ROLL_TYPE_SINGLE );
		else if (fromCkt.getCircuitTypeObj().isLoCircuitType() && 
			fromCkt.useLAP() != null &&
			( fromCkt.getCircuitSpans().size() == 1 || 
			RollValidator.getInstance().allMidNodesInSameBlsr(fromCkt) ) ) 
		{
			rollTypeCB.addItem( ROLL_TYPE_SINGLE );
		} 
		else if (fromCkt.getCircuitTypeObj().isTunnelCircuitType() ||
			fromCkt.getCircuitTypeObj().isLAPCircuitType() || 
			fromCkt.getCircuitTypeObj().isEthernetCircuitType()) 
		{
			rollTypeCB.addItem( ROLL_TYPE_DUAL );
		} 
		else if (((RollCreationDialog)parent).isPortGroupingCkt(fromCkt) && 
			toCkt!=null) 
		{
			rollTypeCB.addItem( ROLL_TYPE_DUAL );
		}
		else {
			rollTypeCB.addItem( ROLL_TYPE_DUAL );
			rollTypeCB.addItem( ROLL_TYPE_SINGLE );
		}
	}

	public void revalidateData() {
	}

	public void validatePage() throws Exception 
	{
		// User selected roll type is SINGLE with 2 items on rollTypeCB. This
		// means that single sided roll could happen on this circuit.
		String currRollTypeSel = (String) rollTypeCB.getSelectedItem();
		// A count of 2 means Dual was also on offer, so choosing Single is a deliberate change of
		// endpoints and needs confirmation.
		if( currRollTypeSel.equals(ROLL_TYPE_SINGLE) && 
			rollTypeCB.getItemCount() == 2 ) 
		{

			String message = "Are you sure you want to change the\n" +
				"source or destination of this circuit?" +
				"\n\nIf you only want to reroute the circuit,\n" +
				"select the DUAL circuit roll type instead.\n\nIs it OK to " +
				"continue with the roll creation ?";
			// The dialog defaults to No. If the user declines, the method returns before any swap,
			// reset or dialog field update.
			isOkToPostValidate = SellatixDialog.yesNoWarningDialog(this, message, 
				"Roll Attributes", JOptionPane.NO_OPTION);
			if( !isOkToPostValidate() ) 
				return;
		}

		ButtonModel bm;
		boolean optionsChanged = false;

		if( radioButtonGroup!=null ) {
			// With two circuits, a roll-from selection is required.
			if( ( bm = radioButtonGroup.getSelection() ) == null )
				throw new Exception( "The roll from circuit is not selected." );
				
			// Example: the dialog holds A as from and B as to, and lastRollFromCkt is A's button.
			// If the user picks B, swapTwoCircuits makes B the from and A the to. lastRollFromCkt
			// then moves to B's model, so validating again does not swap back.
			if(  bm != lastRollFromCkt )
			{
				((RollCreationDialog)parent).swapTwoCircuits();
				optionsChanged = true;
				lastRollFromCkt = bm;
			}

			//Bridging and rolling on the monitor circuit is not allowed
			if ( ((RollCreationDialog)parent).hasMonitorInRollFromCircuit() ) 
				throw new Exception("You cannot bridge and roll from the selected " +
					"circuit because it has a monitor circuit." );

			// Check for constraints with a member of Vcat
			if (((RollCreationDialog)parent).rollToCkt.isMemberOfVcat()) 
				throw new Exception("A VCAT member can only be selected as roll from circuit.");
	    	
			// These checks run after any swap, so rollToCkt is always the circuit whose button is
			// not selected. A dual roll needs that circuit to have exactly one source and one
			// drop.
			if( currRollTypeSel.equals(ROLL_TYPE_DUAL) && 
				(((RollCreationDialog)parent).rollToCkt.getSources().size() != 1 ||
				((RollCreationDialog)parent).rollToCkt.getDrops().size() != 1) ) 
			{
				throw new Exception("A roll to circuit can only have one source and one destination.");
			}
		}

		// A VCAT member that is not open-ended is offered only Dual. Such a circuit with no spans
		// therefore cannot pass this page.
		if( ((RollCreationDialog)parent).rollFromCkt.isMemberOfVcat() && 
			currRollTypeSel.equals(ROLL_TYPE_DUAL) && 
			((RollCreationDialog)parent).rollFromCkt.getCircuitSpans().size() == 0 ) 
		{
			throw new Exception("A dual roll cannot be performed on a circuit " +
				"with a source and destination on the same node.");
    	}

	    // If the Roll Type has changed, re-initialize the 
	    // panes containing the pivot/fixed point view, roll mode panes
		if( !currRollTypeSel.equals(lastRollType) ) {
			optionsChanged = true;
			lastRollType = currRollTypeSel; 
		}
    
		// resetPanes runs once, whether a swap, a type change or both set the flag.
		if( optionsChanged )
			((RollCreationDialog)parent).resetPanes();

		((RollCreationDialog)parent).rollType = currRollTypeSel;
		// guiRollMode: 0 = automatic, 1 = manual
		if( ((String)rollModeCB.getSelectedItem()).equals(ROLL_MODE_AUTO) )
			((RollCreationDialog)parent).guiRollMode = 0;
		else
			((RollCreationDialog)parent).guiRollMode = 1;

		// This check runs after rollType and guiRollMode are already written to the dialog.
		// Example: a unidirectional circuit with Dual and Manual (guiRollMode 1) is rejected, and
		// the user must choose Auto.
		if( !((RollCreationDialog)parent).rollFromCkt.isBidirectional() && 
			((RollCreationDialog)parent).rollType.equals(ROLL_TYPE_DUAL) && 
			((RollCreationDialog)parent).guiRollMode == 1 ) 
		{    
			throw new Exception("Based on circuit direction and roll type, the circuit roll mode must be AUTO.");
		}
	}

	protected JComponent getStatusComponent()
	{
		// Each entry is a label/value pair for getGridPanel. The roll type comes from the dialog,
		// so it shows the value stored by the last validatePage.
		ArrayList statusList = new ArrayList();

		statusList.add(new String[] {
		"Ckt Roll Mode:", rollModeCB.getSelectedItem().toString() } );

		statusList.add(new String[] {
		"Ckt Roll Type:", ((RollCreationDialog)parent).rollType } );

        if( radioButtonGroup != null ) {
			statusList.add(new String[] {
			"Roll From Ckt: ", ((RollCreationDialog)parent).rollFromCkt.getCircuitName() } );

			statusList.add(new String[] {
			"Roll To Ckt: ", ((RollCreationDialog)parent).rollToCkt.getCircuitName() } );
        } 
		else {
			// With only one circuit, the roll-to row repeats the roll-from circuit's name.
			statusList.add(new String[] {
			"Roll From Ckt: ", ((RollCreationDialog)parent).rollFromCkt.getCircuitName() } );

			statusList.add(new String[] {
			"Roll To Ckt: ", ((RollCreationDialog)parent).rollFromCkt.getCircuitName() } );
		}

        return( getGridPanel(statusList) );
   	}

	protected String getStatusText()
	{
		// Gives the same content as getStatusComponent, as newline-separated text.
		StringBuffer sb = new StringBuffer();

		sb.append("Circuit Roll Mode: ");
		sb.append( rollModeCB.getSelectedItem() );
		sb.append("\nCircuit Roll Type: ");
		sb.append( ((RollCreationDialog)parent).rollType );
       	if( radioButtonGroup != null ) {
			sb.append( "\nRoll From Circuit: ");
			sb.append( ((RollCreationDialog)parent).rollFromCkt.getCircuitName() );
			sb.append( "\nRoll To Circuit: ");
			sb.append( ((RollCreationDialog)parent).rollToCkt.getCircuitName() );
		} else {
			sb.append( "\nRoll From Circuit: ");
			sb.append( ((RollCreationDialog)parent).rollFromCkt.getCircuitName() );
			sb.append( "\nRoll To Circuit: ");
			sb.append( ((RollCreationDialog)parent).rollFromCkt.getCircuitName() );
		}
		sb.append( "\n" );

		return( sb.toString() );
    }

    public void actionPerformed( ActionEvent ae ) 
	{
		Object src = ae.getSource();

		// Only the radio buttons are handled here. The dialog's circuits are not swapped until
		// validatePage, so the pair is reordered locally to fill the type options.
		if( src == firstCktRB  || src== secondCktRB ) {
			ButtonModel bm = radioButtonGroup.getSelection();
			INetCircuit firstCkt = ((RollCreationDialog)parent).rollFromCkt;
			INetCircuit secondCkt = ((RollCreationDialog)parent).rollToCkt;
			// A selection different from lastRollFromCkt means the user now wants the current
			// roll-to circuit as the source.
			if(  bm != lastRollFromCkt ) 
			{
				firstCkt = ((RollCreationDialog)parent).rollToCkt;
				secondCkt = ((RollCreationDialog)parent).rollFromCkt;
			}
			Object selection = rollTypeCB.getSelectedItem();
			// The listener is detached while the items are rebuilt, so the combo's change events
			// do not call back into this method.
			rollTypeCB.removeActionListener( this );
			rollTypeCB.removeAllItems();
			setRollTypeSelection( firstCkt, secondCkt );
			// Tries to keep the user's previous type choice in the rebuilt list.
			rollTypeCB.setSelectedItem( selection );	
			rollTypeCB.addActionListener( this );
		}
    }

    protected String getNextPaneName() 
	{
    	// Names the wizard pane that follows this one.
    	return "Pivot/Fixed Point 1";
    }

    //
    // WzPane interface methods
    //
    
    public CSHelpID getHelpID() 
	{
		return( NetCSHelpConst.RollAttrsPane );
    }

    /**
     * The null checks are needed because the radio buttons are created only when there is a
     * roll-to circuit.
     */
    public void removeListeners() 
	{
		if (rollModeCB != null)
			rollModeCB.removeActionListener( this );

		if (rollTypeCB != null)
		    rollTypeCB.removeActionListener( this );

		if (firstCktRB != null)
		    firstCktRB.removeActionListener( this );

		if (secondCktRB != null)
		    secondCktRB.removeActionListener( this );

		super.removeListeners();
    }

    public String getDiagString()
	{
	    // Adds the two tracked values, lastRollType and lastRollFromCkt, to the base diagnostic
	    // text.
	    StringBuffer sb = new StringBuffer( super.getDiagString() );
		sb.append( "NOTE: Re-arch this class so we can see more variables.\n" );
		sb.append( "Last Roll Type: " + lastRollType + "\n");
		sb.append( "Last Roll From Ckt: " + lastRollFromCkt + "\n" );

	    return( sb.toString() );
       }
}
