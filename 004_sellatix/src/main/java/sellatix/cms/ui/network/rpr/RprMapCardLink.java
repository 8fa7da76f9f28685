/*
 * Draws a link on the RPR topology map between two RprMapCard nodes. Its endpoints come from the
 * RPRInfo held as the link's user object: the station's own port is the source and its east
 * neighbour's port is the destination. Tooltips and the centre label are built from those port
 * models and the east circuit. Link state is shown through a single colored style. Callers in this
 * package can add, test and remove the shared static RPR styles, and assigning RprMapPort ends
 * copies their info strings into the end labels.
 */
package sellatix.cms.ui.network.rpr;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IPortModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.RPRInfo;
import sellatix.util.SDebug;

import com.cisco.ctc.util.map.DetailedMapLink;
import com.cisco.ctc.util.map.DetailedMapLinkStyle;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapPort;
import com.cisco.ctc.util.map.MapToolkit;

import java.awt.Color;

import javax.swing.SwingUtilities;

public class RprMapCardLink extends DetailedMapLink
{
    private static final SDebug db = new SDebug( "RprMapCardLink" );

    private String cktSize;

    protected static Color r01LinkColor = Color.yellow;
    protected static Color r0LinkColor = Color.orange;
    protected static Color r1LinkColor  = Color.blue;

    /**
     * These three style objects are shared by every link, so hasRprStyle and removeRprStyle find
     * them by looking up these exact objects in styleList.
     */
    protected static DetailedMapLinkStyle r01LinkStyle = new DetailedMapLinkStyle( 
      3, RprMapCardLink.r01LinkColor );
    protected static DetailedMapLinkStyle r0LinkStyle = new DetailedMapLinkStyle( 
      2, RprMapCardLink.r0LinkColor );
    protected static DetailedMapLinkStyle r1LinkStyle = new DetailedMapLinkStyle(  
      1, RprMapCardLink.r1LinkColor );

    /**
     * Only state 0 counts as up; stateToColor gives every other value the unknown color.
     */
    public static final int LINK_UP_STATE = 0;

    public static Color LINK_UP_COLOR = Color.green;
    public static Color LINK_UNKNOWN_COLOR = Color.gray;

    public RprMapCardLink( 
            MapToolkit mtk, 
            RprMapCard rprMapcard1, 
            RprMapCard rprMapcard2, 
            String itemID )
    {
        super( mtk, rprMapcard1, rprMapcard2, itemID );
    }

    public synchronized void init( Object model, Object config )
    {
        super.init( model, config );
    }

    public String getToolTipText()
    {
        IPortModel srcEntity = getSrcEntity();
        int[] portNumber = srcEntity.getPortNum();
        String srcSide;
        // Side letter: on nodes providing POS_ON_MLMR whose module has equipment type 285, the
        // port is W when its first port number equals the module's RPR west port and E otherwise.
        // On other nodes port number 1 is W and anything else is E.
        if ( Feature.provides( srcEntity.getNodeModel(), Feature.POS_ON_MLMR ) && srcEntity.getModuleModel().getEqType() == 285 )
        {
            srcSide = portNumber[0] == srcEntity.getModuleModel().getRPRWestPort() ? "W" : "E";
        }
        else
        {
            srcSide = portNumber[0] == 1 ? "W" : "E";
        }

        // Example: node "N1", slot 5, port [1] on a plain node gives "N1/s5/pW", and the tooltip
        // joins both ends as "N1/s5/pW - N2/s13/pE".
        String src = srcEntity.getNodeModel().getName() + "/s" +
                srcEntity.getSlot() + "/p" + srcSide;
        
        // The destination side repeats the same rule for the east neighbour's port.
        IPortModel dstEntity = getDstEntity();
        int[] ptNum = dstEntity.getPortNum();
        String dstSide;
        if ( Feature.provides( dstEntity.getNodeModel(), Feature.POS_ON_MLMR ) && dstEntity.getModuleModel().getEqType() == 285 )
        {
            dstSide = ptNum[0] == dstEntity.getModuleModel().getRPRWestPort() ? "W" : "E";
        }
        else
        {
            dstSide = ptNum[0] == 1 ? "W" : "E";
        }
        
        String dst = dstEntity.getNodeModel().getName() + "/s" +
                dstEntity.getSlot() + "/p" + dstSide;
        return src + " - " + dst;
    }

    public IPortModel getSrcEntity()
    {
        // Requires the user object to be an RPRInfo; any other object fails the cast with a
        // ClassCastException.
        return ((RPRInfo) getUserObject()).getSelfEntity();
    }

    public IPortModel getDstEntity()
    {
        // The far end is the east entity, so each link runs from a station towards its east
        // neighbour.
        return ((RPRInfo) getUserObject()).getEastEntity();
    }


    public void setState( int state )
    {
    	// The state is copied into a final local so the anonymous Runnable can read it later on
    	// the event thread.
    	final int capturedState = state;
        super.setState( state );
        // The line color change is deferred to the Swing event thread, while the style list below
        // is replaced at once on the calling thread, so the two may take effect at different
        // moments.
        SwingUtilities.invokeLater( new Runnable() {
    		public void run() 
    		{
    			setLineColor( stateToColor( capturedState ) );
    		}
    	});
        // Clearing first leaves exactly one style, built with 3 and the state color (green for 0,
        // gray otherwise). This drops any RPR style previously added.
        clearStyles();
        addStyle( new DetailedMapLinkStyle( 3, stateToColor( state ) ) );
    }

    protected boolean hasRprStyle()
    {
        // indexOf compares with equals, so this is true when any of the three shared RPR styles is
        // present.
        return styleList.indexOf( r01LinkStyle ) != -1 ||
               styleList.indexOf( r0LinkStyle ) != -1 ||
               styleList.indexOf( r1LinkStyle ) != -1;
    }

    protected boolean hasR0LinkStyle()
    {
        return styleList.indexOf( r0LinkStyle ) != -1;
    }

    protected void addR0LinkStyle()
    {
        addStyle( r0LinkStyle );
    }

    protected void addR1LinkStyle()
    {
        addStyle( r1LinkStyle );
    }

    protected void addR01LinkStyle()
    {
        addStyle( r01LinkStyle );
    }

    protected void removeRprStyle()
    {
        // Looks for r01, then r0, then r1 and removes only the first one found, so a link carrying
        // several RPR styles needs one call per style; nothing is redrawn when none is present.
        int styleIndex = styleList.indexOf( r01LinkStyle );
        if( styleIndex == -1 )
            styleIndex = styleList.indexOf( r0LinkStyle );
        if( styleIndex == -1 )
            styleIndex = styleList.indexOf( r1LinkStyle );

        if( styleIndex != -1 )
        {
            styleList.remove( styleIndex );
            reDraw();
        }
    }

    public static Color stateToColor( int state )
    {
        switch( state )
        {
            case LINK_UP_STATE:
                return LINK_UP_COLOR;
            default:
                return LINK_UNKNOWN_COLOR;
        }
    }

    protected static int getLinkAggregatedState( MapLink[] mapLink )
    {
        // Only the first link is read: an empty array throws ArrayIndexOutOfBoundsException, and
        // extra links only produce a debug message.
        if ( mapLink.length > 1 && db.on() ) 
        {
            db.println( "RPR topology map only support 1 link" );
        }

        if ( ( (RprMapCardLink ) mapLink[0] ).getState()!= LINK_UP_STATE && db.on())
        {
            db.println( "RPR topology link only has update." );
        }

        // Whatever state the first link holds, the aggregated result is always LINK_UP_STATE.
        return LINK_UP_STATE;
    }

    public void setSourcePort( MapPort sourcePort )
    {
        super.setSourcePort( sourcePort );
        // The label is set only for RprMapPort ends with a non-empty info string; otherwise the
        // previous source label stays.
        if ( ( sourcePort != null ) && ( sourcePort instanceof RprMapPort ) )
        {
            String infoString = sourcePort.getInfoString();

            if ( ( infoString != null ) && ( infoString.length() > 0 ) )
            {
                setSrcLabel( infoString );
            }
        }        
    }

    public void setTargetPort( MapPort targetPort )
    {
        super.setTargetPort( targetPort );
        // Same rule as setSourcePort, applied to the target label.
        if ( ( targetPort != null ) && ( targetPort instanceof RprMapPort ) )
        {
            String infoString = targetPort.getInfoString();

            if ( ( infoString != null ) && ( infoString.length() > 0 ) )
            {
                setTargetLabel( infoString );
            }
        }        
    }

    protected String getLinkLabelText()
    {
        // Without an east circuit, or with a null or empty base label, the base label is returned
        // unchanged.
        INetCircuit circuit = ( (RPRInfo) getUserObject() ).getEastCircuit();
        String superLabel = super.getLinkLabelText();
        if( circuit == null || superLabel == null || superLabel.length() == 0 )
            return superLabel;

        // Only the first and last characters of the base label are kept, with the circuit size
        // placed between them; a one-character label yields the same character on both sides.
        char first = superLabel.charAt( 0 );
        char last = superLabel.charAt( superLabel.length() - 1 );

        String size = circuit.getCircuitSizeObj().getCircuitSizeString();

        // Handle VCAT circuits
        if ( circuit.getCircuitTypeObj().isVcatCircuitType() )
        {
            // Example: first 'A', last 'B', size string "X" and 4 configured forward members give
            // "A (X-4v) B"; a non-VCAT circuit gives "A (X) B".
            int memberSize = circuit.getConfiguredForwardMemberSize();
            size = size + "-" + memberSize + "v";
        }

        return first + " (" + size + ") " + last;        
    }
}
