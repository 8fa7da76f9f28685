package sellatix.cms.ui.network;

import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.cms.ui.network.raman.RamanDayZeroDialog;
import sellatix.cms.ui.network.raman.RamanPathPane;
import sellatix.util.SDebug;

import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;

import java.util.HashMap;

/**
 * Class RamanNetworkMap.java
 * Subclass of AbstractNetworkMap - network map used for Raman path selection
 */
public class RamanNetworkMap extends AbstractNetworkMap
{
	/**
	 * Keyed by source name joined with destination name, with no separator.
	 */
	private HashMap<String, Boolean> linkInsert;	//link insert/not insert in map
	private RamanPathPane RamanPane;			//Pane for including nodes in path
    private static final SDebug db = new SDebug("RamanNetworkMap");

    /**
	 * RamanNetworkMap - Constructor: 
	 * pass RamanDayZeroDialog, RamanPathPane
	 * other two fields are default
	 */
	public RamanNetworkMap(RamanDayZeroDialog dialog, RamanPathPane RamanPane){
		
		// The 0 is passed to the superclass as it stands.
		super(db, 0, NetMapFactory.instance());
	
		
	    this.RamanPane = RamanPane;
	    
	                
	    // Variable to maintain link in the map or not 
	    linkInsert = new HashMap<String, Boolean>();
		
		
	}//end RamanNetworkMap
	
	
	/**
	 * isLinkAcceptable - from abstractMap
	 */
    public boolean isLinkAcceptable(INetLink l)
    {
        if(l instanceof DwdmNetLink){
        
    		return true;
    	}

        if(l instanceof VirtualNetLink){
        	
        	// Virtual links are always accepted; handlePpcLink only records them.
        	return handlePpcLink((VirtualNetLink)l);
        }
    
        // Any link that is neither DWDM nor virtual is left off this map.
        return false;
    }	//end isLinkAcceptable
    
    
    /**
     * @description handlePpcLink - method records the link by its source and destination name
     * 
     * @param l - link
     * @return flag- always true
     */
    private boolean handlePpcLink(VirtualNetLink l)
    {

        // A pair seen again is not reinserted; the result is true either way.
        String key = l.getSrc().getName()+l.getDst().getName();
        if( linkInsert.containsKey( key ) )
        	return true;
        
        //insert the node pair- yes
        linkInsert.put( key, Boolean.TRUE );
        return true;
        
    }//end handlePpcLink
    
    
 
	/**
	 * showCircuitObjects - initializes the map in path mode 
	 */
	
	public void showCircuitObjects() {
		// The 2 is passed to initializeMap as it stands.
		initializeMap( 2 );
	}//end showCircuitObjects
	
	
	/**
	 * nodeSelected - from Abstract Map
	 * 
	 * @param MapNode n- node on the network map
	 * @param boolean b- flag node selected or not 
	 */
	public void nodeSelected(MapNode n, boolean b) {
		
		RamanPane.nodeSelected(n,b);
		
	}//end nodeSelected
	
	
	/**
	 * linkSeleted - from Abstract Map
	 * 
	 * @param MapLink l- link on the network map
	 * @param boolean b- flag link selected or not 
	 */
	public void linkSelected(MapLink l, boolean b) {
		
		RamanPane.linkSelected(l,b);
		
	}//end linkSelected
	
	
	
	/**
	 * doubleClicked - from abstract Map class
	 * 
	 * @description handles the double clicked link - made includePath to true 
	 */
	protected void doubleClicked(MapLink l) { 
		
	    super.doubleClicked(l);
	    // The superclass handling runs first, then the pane is told to include the path.
	    RamanPane.includePath();
	    	    
	}//end doubleClicked
	

}//end class RamanNetworkMap
