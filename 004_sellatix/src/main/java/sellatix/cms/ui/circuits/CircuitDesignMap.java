/*
 * Labels the circuit's source and destination nodes in the map shown by the circuit design
 * dialogs, forwards link, node and domain events to a CcdCircuitDesignPane, and decides which
 * links may carry the circuit. Endpoints and the circuit come from the owning
 * AbstractCircuitDialog, so container must be set before any marker is drawn, and init must supply
 * the pane before clicks arrive. isLinkAcceptable narrows the parent's verdict by link class and
 * circuit type, and an optional PCA override can accept further links.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitDropInfo;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.LmpDataLinkNetLink;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.cms.topo.SvlanLinksRouteManager;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.util.SDebug;

import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;

import java.util.List;
import java.util.Observable;

/**
 * The map used in circuit design dialogs.
 */


public class CircuitDesignMap extends AbstractCircuitMap {/** For debugging:  java -Ds_debug=CircuitDesignMap:1 ... */
  private static final SDebug db = new SDebug( "CircuitDesignMap" );

/**
 * The CcdCircuitDesignPane that contains this CircuitDesignMap
 */
	private CcdCircuitDesignPane circuitDesignPane;
	
	private AbstractCircuitDialog container;
		
        /**
         * When true, isLinkAcceptable may also accept PCA links that the normal checks reject; set
         * through setPcaOverride.
         */
        private boolean pcaOverride = false;

/**
 * Creates a new CircuitDesignMap to be used by a dialog or pane.
 * @param container the dialog
 */
  CircuitDesignMap(AbstractCircuitDialog container) 
  {
    super( db, 0, CircuitMapFactory.instance() );
    // container is assigned before resetMarkers because addDestNodeMarker reads the destination
    // from it.
    this.container = container;
    this.resetMarkers(true);
  }
  
  public void init(CcdCircuitDesignPane circuitDesignPane)
  {
    this.circuitDesignPane = circuitDesignPane;
  }
  
  /**
   * Clears all labels before adding new ones, so descriptions from earlier ends do not remain on
   * their nodes.
   */
  void resetMarkers( boolean updateView )
  {
      clearNodeMarkers();
      addSourceNodeMarker();
      addDestNodeMarker();
      
      jumpToSourceNodeDomain();

      if( updateView )
      {
          updateView();
      }
  }
  
  /**
   * Variant of 'resetMarkers' for open ended VCAT circuits, where only the
   * destination point at the given index is marked.
   */
    void resetMarkers( boolean updateView,int index )
  {
      clearNodeMarkers();
      addSourceNodeMarker();
      	boolean openmch =container.ckt.isOpenEndedVcatCircuit();
      if( ! openmch)
      {
          addDestNodeMarker();
      }else
      {
          // index must be a valid position in the container's destination list.
          addDestNodeMarker(index);	
      }
      jumpToSourceNodeDomain();

      if( updateView )
      {
          updateView();
      }
  }

  /**
   * Changed for open ended MCH to incorporate a index to which destination point 
   * should be consisdered 
   */
  void addDestNodeMarker(int index)
    {
       // index selects the entry in both the destination and the alternate destination arrays, so
       // both need at least index+1 entries, and the destination entry must be non-null. The
       // destination gets "Dest" and its point; ethernet and tunnel circuits stop there, and all
       // other types also label the alternate at the same index as "Secondary Dest".
       INetCircuitEnd ckt;
    INodeModel dstNode =null;
   
	INetCircuitEnd [] dstList = container.getDestList();
	ckt =dstList[index];
 dstNode = ckt.getNodeModel();
   
      if( dstNode == null  )
          return;
   
      MapNode node = super.getMapNode(dstNode);
   
      if( node == null )
          return;
      node.addDesc( "Dest" );
      node.addDesc(getPoint(ckt));
      INetCircuit circuit = getNetCircuit();
   
      // Without a circuit the destination keeps its labels, but the alternate destination is not
      // marked.
      if(circuit == null)
      {
          if( dbg.on() )
              dbg.println( "get src points - ckt==null" );
          return;
      }
      ICircuitType type = circuit.getCircuitTypeObj();
      if( type.isEthernetCircuitType() || type.isTunnelCircuitType() )
      {
         
          return;
      }
   
   INetCircuitEnd [] altdstList= container.getAltDestList();
     INetCircuitEnd altDest = altdstList[index];
     if (altDest != null){
	  INodeModel altDstNode = altDest.getNodeModel();
	  if(altDstNode!=null) {
	node  = super.getMapNode(altDstNode);
	 if(node !=null) {
	     node.addDesc("Secondary Dest");
	     node.addDesc(getPoint(altDest));
	 }
	}
    }
   
  }
  
  
    
 /**
  * Labels the destination node "Dest" without a point, then, for types other than ethernet and
  * tunnel, adds each drop's point to that drop's node. Example: drops A and B on a non-SVLAN
  * circuit give A its point and B "Secondary Dest" plus its point; on an SVLAN circuit both get
  * only their points.
  */
 void addDestNodeMarker()
  {
    INodeModel dstNode = container.getDestNode();

    if( dstNode == null  )
      return;

    MapNode node = super.getMapNode(dstNode);

    if( node == null )
      return;
    node.addDesc( "Dest" );
        
    INetCircuit circuit = getNetCircuit();

    if(circuit == null)
    {
      if( dbg.on() )
        dbg.println( "get src points - ckt==null" );
      return;
    }
    ICircuitType type = circuit.getCircuitTypeObj();
    if( type.isEthernetCircuitType() || type.isTunnelCircuitType() )
    {
    
      return;
    }
            List l = circuit.getDrops();
            for(int i=0; i<l.size(); i++)
            {
                INetCircuitDropInfo svInfo = (INetCircuitDropInfo)(l.get(i));
                node = super.getMapNode(svInfo.getNodeModel());
                if(node!=null)
                {
                    if (i==1 && !type.isSVLANType())
                        node.addDesc("Secondary Dest");
                    node.addDesc(getPoint(svInfo));
                }
            }
  }

  /**
   * Labels the node of nodeModel with a free description and a point (the roll panes mark
   * their pivot and fixed points this way).
   */
  void addGenericMarker(INodeModel nodeModel, String desc, String point)
  {
    // Does nothing when the model or its map node is missing.
    if( nodeModel == null )
      return;

    MapNode node = super.getMapNode(nodeModel);

    if( node == null )
      return;
    node.addDesc(desc);
    node.addDesc(point);
  }

  protected INetCircuit getNetCircuit() {
    return (container.getCircuit());
  }  

  protected INodeModel getCktSrcNodeModel() {
    return container.getSourceNode();
  }

  protected INodeModel getCktDstNodeModel(int ep) 
  {
    // For ep 2 the alternate destination node is returned, and only when an
    // alternate destination exists.
    if (ep == 1)
      return container.getDestNode();
    else if(ep==2 && container.getAltDest() != null)
       return container.getAltDest().getNodeModel();
     else
    return null;
  }
  
  /**
   * Same numbering as getCktDstNodeModel: 1 is the destination end, 2 the alternate if there is
   * one, anything else gives null.
   */
  protected INetCircuitEnd getDstDropEndpoint( int i )
  {
      if( i == 1 )
      {
          return container.getDest();
      }
      else if( i == 2 && container.getAltDest() != null )
      {
          return container.getAltDest();
      }

      return null;
  }
    
  public void linkSelected( MapLink link, boolean selected )
  {
      if( circuitDesignPane != null )
      {
          circuitDesignPane.linkSelected( link, selected );
      }
  }

  protected void clicked( MapLink link ) {
    // Unlike linkSelected, this method and nodeSelected call the pane without a null check, so
    // init must have run before the map receives clicks.
    circuitDesignPane.clicked(link);
  }  

public void domainDisplayed( MapNode domain )
  {
    if( circuitDesignPane != null )
    {
      circuitDesignPane.domainDisplayed( domain );
    }
  }
  
  public void nodeSelected(MapNode mapnode, boolean sel) {
    circuitDesignPane.nodeSelected(mapnode, sel);
  }

  public void nodeDoubleClicked( MapNode mapnode ) {}

  public void update( Observable obs, Object obj ) {}

  public void updateReceived( MapNode mapnode, Observable obs, Object obj)
  {
  }
  
  public void setPcaOverride(boolean bool)
  {
      pcaOverride = bool;
  }
 
  public boolean isLinkAcceptable(INetLink link)
  {
     // Starts from the parent's verdict and re-decides it by link class only when the parent
     // accepted the link; a link the parent rejected stays rejected unless the PCA override
     // applies. Every path calls getNetCircuit, so a circuit must be set.
     boolean routable = link.isRoutable();
     boolean superAcceptable = super.isLinkAcceptable(link);

     if(superAcceptable && link instanceof OchTrailTunnelNetLink)
     {
         // Trail tunnel links: high-order, high-order VCAT and tunnel circuits need the link on
         // ADMoaB; SVLAN circuits need it usable for SVLAN; OCHCC circuits need it to be neither.
         if((getNetCircuit().getCircuitTypeObj().isHoCircuitType()
                    && (((OchTrailTunnelNetLink)link).isLinkOnADMoaB()))
            ||(getNetCircuit().getCircuitTypeObj().isHoVcatCircuitType()
                    && (((OchTrailTunnelNetLink)link).isLinkOnADMoaB()))
            ||(getNetCircuit().getCircuitTypeObj().isTunnelCircuitType()
                    && (((OchTrailTunnelNetLink)link).isLinkOnADMoaB()))
            || (getNetCircuit().getCircuitTypeObj().isSVLANType()
                    && SvlanLinksRouteManager.isUsableForSvlanCkt(link))
            || (getNetCircuit().getCircuitTypeObj().isOchccCircuitType() && !((OchTrailTunnelNetLink)link).isLinkOnADMoaB()
             && !SvlanLinksRouteManager.isUsableForSvlanCkt(link)))
            superAcceptable = true;
         else
             superAcceptable = false;
              
     }
     else if (superAcceptable && link instanceof VirtualNetLink)  // the SVLAN links
     { 
         // SVLAN circuits take only SVLAN-usable virtual links, while the OCHNC, OCHCC and OCH
         // trail tunnel types take only the others; any other circuit type is refused.
         if ((getNetCircuit().getCircuitTypeObj().isSVLANType() && (SvlanLinksRouteManager.isUsableForSvlanCkt(link)))
                 || ((getNetCircuit().getCircuitTypeObj().isOchncType()||
                     getNetCircuit().getCircuitTypeObj().isOchccCircuitType() || 
                     getNetCircuit().getCircuitTypeObj().isOchTrailTunnelCircuitType())
                      && (!SvlanLinksRouteManager.isUsableForSvlanCkt(link))))
             superAcceptable = true;
          else
             superAcceptable = false;
         
     }

    else if(superAcceptable && link instanceof DwdmNetLink) {
       // DWDM links carry only OCHNC, OCHCC and OCH trail tunnel circuits.
       if (getNetCircuit().getCircuitTypeObj().isOchncType() || getNetCircuit().getCircuitTypeObj().isOchccCircuitType() ||
                   getNetCircuit().getCircuitTypeObj().isOchTrailTunnelCircuitType())
           superAcceptable = true;
       else
           superAcceptable = false;
     }

       else if(superAcceptable && link instanceof LmpDataLinkNetLink) 
       {
      
           // LMP data links carry only OCH trail tunnel circuits.
           if (getNetCircuit().getCircuitTypeObj().isOchTrailTunnelCircuitType())
               superAcceptable = true;
           else
              {
               superAcceptable = false;
              
            }
       }         
else  if(getNetCircuit().getCircuitTypeObj().isOchncType() 
              || getNetCircuit().getCircuitTypeObj().isOchccCircuitType() 
              || getNetCircuit().getCircuitTypeObj().isOchTrailTunnelCircuitType()
              || getNetCircuit().getCircuitTypeObj().isSVLANType())
            superAcceptable = false;
        
    if( db.on() )
    {
      db.println( "is link acceptable: " + link.prettyString() );
      db.println( "\troutable: " + routable + "\tsuperAcceptable: " + superAcceptable );
    }
    
	boolean pcaOverrideOk = false;
	if( pcaOverride )
    { // this only deals with pca override functionality.
      // isLinkAcceptable and notLot deal with domain filtering, etc.
      pcaOverrideOk = !loTopo && !pcaTopo && notLot(link) && link.isPca();
      if( db.on() )
        db.println( "\tpcaOverrideOk: " + pcaOverrideOk );
      // The link must be routable in every case; the override only widens what counts as
      // acceptable. Example: a routable PCA link rejected above is accepted when loTopo and
      // pcaTopo are false and notLot passes.
      return( routable && (superAcceptable || pcaOverrideOk) );
    }else
      return( routable && superAcceptable );
  }
    
    public void dispose()
    {
        // linkSelected and domainDisplayed check for the cleared pane; the other callbacks and the
        // marker methods need the references set above.
        super.dispose();
        circuitDesignPane = null;
        container = null;
    }
}
