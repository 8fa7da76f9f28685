/*
 * Renders and sorts the columns of a table of NetRoll rows. Each renderer instance is fixed to one
 * column mode, and that mode chooses what the cell shows and how two rows compare.
 * createTableRenderers makes one renderer for each entry in columns, and createRollColumnRenderer
 * supplies each one's header, width, resize flag and alignment. Each renderer reuses a single
 * JLabel for every cell it draws.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.IRollState;
import sellatix.cms.ncp.NetRoll;
import sellatix.util.EnumStrings;
import sellatix.util.SDebug;
import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.ColumnRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class RollColumnRenderer extends AbstractColumnRenderer 
{
    /**
     * Column mode keys, used by the switch in rendering, comparing and renderer creation.
     */
    public static final int ROLL_FROM_CKT 		= 0;
    public static final int ROLL_TO_CKT 		= 1;
    public static final int ROLL_STATE 			= 2;
    public static final int ROLL_VALID_SIGNAL 	= 3;
    public static final int ROLL_MODE 			= 4;
    public static final int ROLL_PATH 			= 5;    
    public static final int ROLL_FROM_PATH 		= 6;    
    public static final int ROLL_TO_PATH 		= 7;    

    /**
     * Order of the columns that createTableRenderers produces.
     */
    private static final int columns[] = { ROLL_FROM_CKT, ROLL_TO_CKT, ROLL_STATE, 
    	ROLL_VALID_SIGNAL, ROLL_MODE, ROLL_PATH, ROLL_FROM_PATH, ROLL_TO_PATH };
    
    private static final String ROLL_MODE_AUTO = "Auto";
    private static final String ROLL_MODE_MANUAL = "Manual";
    
    /**
     * One label is shared across all cells of this column, so each render call must reset its text
     * and colours.
     */
    private JLabel label;
    private int mode;
    private static int EBW = 2;
    private static EmptyBorder emptyBorder = new EmptyBorder(0, EBW, 0, EBW);
    
    private static final SDebug db = new SDebug("RollColumnRenderer");
    
    public RollColumnRenderer( int _mode, String _header, int initialWidth, 
    	boolean notResizable, int _justification )
    {
        super( _header, initialWidth, notResizable, _justification );

        mode = _mode;

        label = new JLabel();
        label.setHorizontalAlignment( _justification );
        label.setVerticalAlignment( SwingConstants.TOP );
        label.setOpaque( true );
        label.setForeground( Color.black );    
        label.setFont( label.getFont().deriveFont(Font.PLAIN) );
        label.setBorder( emptyBorder );
    }

    public Component getTableCellRendererComponent( JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column )
    {
        // The text is cleared first, so an unknown mode or a failure leaves the cell blank rather
        // than showing the previous cell's text.
        label.setText( "" );

		NetRoll thisRoll = (NetRoll)value;

        Color foreground = isSelected ? table.getSelectionForeground() : 
        	table.getForeground();
    	Color background = isSelected ? table.getSelectionBackground() : 
    		table.getBackground();
    
		// Any exception from the roll's getters blanks the cell. The stack trace is printed only
		// when debugging is on.
		try {
	        switch (mode)
            {
	        case ROLL_FROM_CKT:
                label.setText(thisRoll.getRollFromCircuitName());
	            break;
	        case ROLL_TO_CKT:				
				label.setText(thisRoll.getRollToCircuitName());
	            break;
	        case ROLL_STATE:
	           	label.setText(EnumStrings.getString(IRollState.class, thisRoll.getState()));
	            break;
	        case ROLL_VALID_SIGNAL:
	            label.setText(String.valueOf(thisRoll.getRollValidSignal()));
	            break;
			// Mode 1 shows as Manual, and every other value shows as Auto.
			case ROLL_MODE:
				// circuit roll mode 1 is manual
				final String s = thisRoll.getCircuitRollMode() == 1 ? 
					ROLL_MODE_MANUAL : ROLL_MODE_AUTO;
			   	label.setText(s);    
				break;    
	        // The three path columns each format a single circuit end of the roll against the
	        // roll's from circuit, using CircuitColumnRenderer.getEndpoints.
	        case ROLL_PATH:
				label.setText(CircuitColumnRenderer.getEndpoints(
					thisRoll.getFromCircuit(), new INetCircuitEnd[] {
					thisRoll.getRollPathCktEnd() } ) );
	            break;
	        case ROLL_FROM_PATH:
			    label.setText( CircuitColumnRenderer.getEndpoints(
					thisRoll.getFromCircuit(), new INetCircuitEnd[] {
	                thisRoll.getRollFromCktEnd()}));
	            break;
	        case ROLL_TO_PATH:
                label.setText(CircuitColumnRenderer.getEndpoints(
					thisRoll.getFromCircuit(), new INetCircuitEnd[] {
					thisRoll.getRollToCktEnd()}));
	            break;
	        default:
	            break;
	        }       
		} catch (Exception e) {
			if( db.on() ) 
				SDebug.printStackTrace( e );

			label.setText( "" );
		}    

        // Selected rows take the table's selection colours, and other rows take its normal
        // colours.
        label.setForeground( foreground );
        label.setBackground( background );

        return( label );
    }

    /**
    **
    ** compareColumn
    **
    ** Override AbstractColumnRenderer's compareColumn method
    **
    ** Compare two objects and determine which one should sort before.
    **/

    public int compareColumn( Object o1, Object o2, int sm )
    {
		// Rows are compared by the same value that their cell displays for this mode. An unknown
		// mode returns 0, so it leaves the order unchanged.
		NetRoll roll1 = (NetRoll)o1;
		NetRoll roll2 = (NetRoll)o2;

		int difference = 0; 

		switch( mode )
		{
			case ROLL_FROM_CKT:
				// Circuit names are compared as plain strings, so the ordering is lexical and
				// case-sensitive.
				difference = roll1.getRollFromCircuitName().compareTo(
					roll2.getRollFromCircuitName());
				break;

			case ROLL_TO_CKT:
				difference = roll1.getRollToCircuitName().compareTo(
					roll2.getRollToCircuitName());
				break;

			case ROLL_STATE:
				// States are compared by their display strings, not by their numeric values.
				difference = EnumStrings.getString( IRollState.class,
					roll1.getState() ).compareTo( 
					EnumStrings.getString(IRollState.class,roll2.getState()));
				break;

			case ROLL_VALID_SIGNAL:
				// False sorts before true. Example: roll1 false and roll2 true gives -1.
				difference = roll1.getRollValidSignal() == 
					roll2.getRollValidSignal() ? 0 : 
					roll1.getRollValidSignal() ? 1 : -1;
				break;

			case ROLL_MODE:
				// Manual (mode 1) sorts before other modes. Example: roll1 manual and roll2 auto
				// gives -1.
				difference = roll1.getCircuitRollMode() == 
					roll2.getCircuitRollMode() ? 0 : roll1.getCircuitRollMode() ==
					1 ? -1 : 1;
				break;

			// Path columns sort by the same formatted endpoint text that the cells display.
			case ROLL_PATH:
				difference =  CircuitColumnRenderer.getEndpoints(roll1.getFromCircuit(),
					new INetCircuitEnd[] { roll1.getRollPathCktEnd() })
					.compareTo( CircuitColumnRenderer.getEndpoints(
					roll2.getFromCircuit(), new INetCircuitEnd[] {
					roll2.getRollPathCktEnd() }) );
				break;

			case ROLL_FROM_PATH:
				difference = CircuitColumnRenderer.getEndpoints(
					roll1.getFromCircuit(), new INetCircuitEnd[] {
					roll1.getRollFromCktEnd() }).compareTo(
					CircuitColumnRenderer.getEndpoints(roll2.getFromCircuit(), 
					new INetCircuitEnd[] { roll2.getRollFromCktEnd() } ) );
				break;

			case ROLL_TO_PATH:
				difference = CircuitColumnRenderer.getEndpoints(
					roll1.getFromCircuit(), new INetCircuitEnd[] {
					roll1.getRollToCktEnd() }).compareTo(
					CircuitColumnRenderer.getEndpoints(roll2.getFromCircuit(),
					new INetCircuitEnd[] { roll2.getRollToCktEnd() })); 
				break;
				
			default:
				break;
		}

 		return( difference );
 	}

   	/**
   	**
   	** createTableRenderers
   	**
   	** Return an array of ColumnRenderers, one for each roll column, that can
   	** be used as models for a JTable.
   	**
   	** @return An array of renderers for all roll columns.
   	**/

   	public static ColumnRenderer[] createTableRenderers()
   	{
       	// One renderer for each entry in columns, in the same order.
       	ColumnRenderer[] renderers = new ColumnRenderer[columns.length];

       	for( int i = 0; i < renderers.length; i++ )
           	renderers[i] = createRollColumnRenderer( columns[i] );

       	return( renderers );
   	}

    public static ColumnRenderer createRollColumnRenderer( int mode )
    {
        // An unknown mode keeps these defaults: header "???", width 20, resizable, left-aligned.
        // Every known mode sets notResizable. Widths are 120, except Roll Valid Signal at 100 and
        // Roll Mode at 80.
        String header = "???";
        int defWidth = 20;
		boolean notResizable = false;
		int justification = SwingConstants.LEFT;

        switch (mode) {

	        case ROLL_FROM_CKT:
	            header = "Roll From Circuit";
	            defWidth = 120;   	        
				notResizable = true;
	            break;
	        case ROLL_TO_CKT:
	            header = "Roll To Circuit";
	            defWidth = 120;   	        
				notResizable = true;
	            break;
	        case ROLL_STATE:
	            header = "Roll State";
	            defWidth = 120;   	        
				notResizable = true;
				justification = SwingConstants.LEFT;
	            break;
	        case ROLL_VALID_SIGNAL:
	            header = "Roll Valid Signal";
	            defWidth = 100;   	        
				notResizable = true;
				justification = SwingConstants.LEFT;
	            break;
			case ROLL_MODE:
				header = "Roll Mode";
				defWidth = 80;
				notResizable = true;
				justification = SwingConstants.LEFT;
				break;
			case ROLL_PATH:
				header = "Roll Path";
				defWidth = 120;
				notResizable = true;
				justification = SwingConstants.LEFT;
				break;
			case ROLL_FROM_PATH:
				header = "Roll From Path";
				defWidth = 120;
				notResizable = true;
				justification = SwingConstants.LEFT;
				break;
			case ROLL_TO_PATH:
				header = "Roll To Path";
				defWidth = 120;
				notResizable = true;
				justification = SwingConstants.LEFT;
				break;
		  	default:
		  	    break;
	    }
		
      	return( new RollColumnRenderer(mode, header, defWidth, notResizable, 
			justification) );
    }
}
