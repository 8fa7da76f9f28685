/*
 * Shows the map used to pick roll points. Node selections and port clicks go to the RollPointPane
 * given to init. Updates, double-clicks and popup setup are ignored, and the node popup is
 * returned unchanged. init must be called before any node selection or port click, because
 * rollPointPane is null until then.
 */
package sellatix.cms.ui.circuits;

import sellatix.util.SDebug;

import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapPort;

import java.util.Observable;

import javax.swing.JPopupMenu;

public class RollDesignMap extends CircuitMap
{
    private static final SDebug db = new SDebug("RollDesignMap");
	RollPointPane rollPointPane;

	RollDesignMap()
	{
    	super( db, null );
	}

    public void init( RollPointPane rpt )
    {
		this.rollPointPane = rpt;
    }

    public void update( Observable observable, Object arg )
    {
		// Do nothing!
    }

    public void updateReceived( MapNode node, Observable observable, Object arg )
    {
		// Do nothing!
    }

    public void nodeSelected( MapNode node, boolean isNodeNew )
    {
		rollPointPane.nodeSelected( node, isNodeNew );
    }

    public void nodeDoubleClicked( MapNode node )
    {
    }

    public void initMapPopupMenu( JPopupMenu popup )
    {
		//Do nothing!
    }

    public void initNodePopupMenu( JPopupMenu popup )
    {
		//Do nothing!
    }

    public JPopupMenu getNodePopupMenu( JPopupMenu popup, MapNode node )
    {
		return( popup );
    }

    public void clicked( MapPort mp )
    {
		rollPointPane.clicked( mp );
		// The roll point pane sees the click before the base map handles it.
		super.clicked( mp );
    }
}
