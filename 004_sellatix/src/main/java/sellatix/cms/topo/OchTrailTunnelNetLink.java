/*
 * Represents a tunnel link that is carried by a set of underlying links, and decides whether
 * routing may use it and, when protected, whether a route enters it towards an active trunk. The
 * constructor checks whether the tunnel's source port is protected. Only in that case does it walk
 * the underlying links from each tunnel end to build two ordered lists. isUsable checks every
 * underlying link and both endpoints, then applies rules chosen by the circuit kind in RoutePrefs.
 * isActive uses the two lists to tell which way a previously accepted link points, and then asks
 * whether the port at the opposite tunnel end is active.
 */
package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.InternalNetLink;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.route.xLinkNotUsable;
import sellatix.util.IHoNum;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.LinkedList;

public class OchTrailTunnelNetLink extends NetLink
{
  public OchTrailTunnelNetLink( Network net, ILinkModel link, 
                                INetElement src, INetElement dst, Topology topo,
  			        int segNum, boolean prov, java.util.LinkedList srcNetNameId, 
                                java.util.LinkedList dstNetNameId, INetCircuit parent )
  {
    super( net, link, src, dst, topo, segNum, prov, srcNetNameId, dstNetNameId, parent );
    // This must run after the super call, because fillLinkedLists reads getSrc(), getDst() and
    // linksList from the base object. When the port is not protected, both lists stay null, and
    // isActive then always returns true.
    if( OchTrailHelper.isProtected( getSrc().getNodeModel(), getSrcEntityIndex() ) )
      fillLinkedLists();     
  }
  
  protected void initializeDebug()
  {
    // Builds a debug label from both host names and both entity indexes in hex. For example, a
    // source index of 255 appears as "(ff)".
    db = new NetLinkDebug( "NLv" + getDebugName( src.getHostName() ) + 
                           "(" + Integer.toHexString( getSrcEntityIndex() ) + ")" +
                           "-" + getDebugName( dst.getHostName() ) +
                           "(" + Integer.toHexString( getDstEntityIndex() ) + ")"  );

    if( db.on() ) db.println( "NetLink: creating new OchTrail Tunnel NetLink" );
  }

  public boolean isValidSrcHoNumber( IHoNum srcHoNum )
  {
    // This link type accepts any HO number at either end, so HO numbering never excludes it.
    return true;
  }
  
  public boolean isValidDstHoNumber( IHoNum dstHoNum )
  {
    return true;
  }
  
  public boolean isUsable( RoutePrefs prefs, INetLink prevLink ) throws xLinkNotUsable
  {
    if( db.on() ) db.println( "isUsable: Link : " + prettyString() );
    // Any underlying link whose state is not 1, or that has a disconnected endpoint, makes the
    // whole tunnel unusable. The first failure found is the one that is thrown.
    for( INetLink lk : (ArrayList<INetLink>) getLinksList() )
    {
      if( lk.state() != 1 )
        throw new xLinkNotUsable( "Link is Not UP" );
      if( ! lk.getDst().getConnectionState() ) 
        throw new xLinkNotUsable( "DstLink is not in UP state" );
      if( ! lk.getSrc().getConnectionState() )
        throw new xLinkNotUsable( "SrcLink is not in UP state" );      
    }  
    containsSrg( prefs.getExcludeSrgs() );

    if( prefs.isSvlanCircuit() )
    {
      SvlanLinksRouteManager svlanLinksRouteManager = new SvlanLinksRouteManager( this, db );
      return svlanLinksRouteManager.isUsable( prefs, prevLink );
    }

    if( prefs.isOchccCircuit() )
    {
      if( ! getSrc().getConnectionState() || ! getDst().getConnectionState() )
      {
        throw new xLinkNotUsable( "Src/DstLink is not in UP state" );
      }

      // For this circuit kind, the tunnel must join exactly the circuit's own endpoints. Its trunk
      // ports must also be co-located with the client ports that prefs name at each end.
      if( ! getSrc().equals( prefs.getSrc() ) || ! getDst().equals( prefs.getDst() ) )
  	  throw new xLinkNotUsable( "Link between " + getSrc().getName() + " and " + getDst().getName() +
                                  " cannot be used for ckt between " + prefs.getSrc().getName() + " and " + prefs.getDst().getName() );
      if( ! OchTrailHelper.areTrunkAndClientCoLocated( getSrc(), prefs.getcktSrcEntityIndex(), getSrcEntityIndex() ) ||
          ! OchTrailHelper.areTrunkAndClientCoLocated( getDst(), prefs.getcktDstEntityIndex(), getDstEntityIndex() ) )
        throw new xLinkNotUsable( "Link srcId is " + Integer.toHexString( getSrcEntityIndex() ) + ", but ckt srcId is " +
                                  Integer.toHexString( prefs.getcktSrcEntityIndex() ) );  
    } 
    else
    {            // circuit is any, choose from any path with ADM over aB
      if( ! isLinkOnADMoaB() )
  	throw new xLinkNotUsable( "Link does not start/end over an ADM card." );
      // Circuit types 3 and 6 are accepted once the ADM check passes. Every other type must also
      // pass checkADMoaBConstraints, which may throw.
      if( prefs.getCircuitType() == 3 || prefs.getCircuitType() == 6 )
        return true;
      else
        checkADMoaBConstraints( prefs, prevLink );
    }
    return true;
  }  
// --------------------------------------------------------------------------------------

  private class LinkData
  {
    /**
     * nSrc is the node on the tunnel-end side of a link, and nDst is the node one hop further
     * along the walk.
     */
    INodeModel nSrc;
    INodeModel nDst;
    LinkData( INodeModel srcNode, INodeModel dstNode )
    {
      nSrc = srcNode;
      nDst = dstNode;
    }
  }

  /**
   * Links in walk order, starting at the tunnel source (fromSrcList) or the tunnel destination
   * (fromDstList). Both are null unless the source port is protected.
   */
  private LinkedList fromSrcList;
  private LinkedList fromDstList;

  private void fillLinkedLists()
  {
    fromSrcList = new LinkedList();
    fromDstList = new LinkedList();
    LinkData linkData = null;
    
    boolean searchAnySrc = true;
    boolean searchAnyDst = true; 
    // Only the first qualifying start link for each end begins a walk. If no link qualifies, that
    // list stays empty but is not null.
    for( INetLink link : (ArrayList<INetLink>) linksList ) 
    {
      if( link instanceof InternalNetLink )
        continue;      
      linkData = null;
      if( searchAnySrc )
      {
        linkData = isStartSrcLink( link );
        if( linkData != null )
        {
          findFromSrcLinks( link, linkData.nSrc, linkData.nDst );
          searchAnySrc = false;
        }
      }
      if( searchAnyDst )
      {   
        linkData = isStartDstLink( link );
        if( linkData != null )
        {
          findFromDstLinks( link, linkData.nSrc, linkData.nDst );
          searchAnyDst = false;
        }
      }  
      if( ! searchAnySrc && ! searchAnyDst )
        break; // both lists were built
    }
  }
  
  /**
   * A link qualifies when one of its ends is the tunnel source and the port at its other end is
   * Rx. The result is oriented so that nSrc is the tunnel-source node. A missing entity yields
   * null.
   */
  private LinkData isStartSrcLink( INetLink link )
  {
    try
    {
      if( link.getSrc().equals( getSrc() ) )
      {
        if( OchPortsHelper.isPortTypeRx( link.getDst().getNodeModel().
                                         getEntityTable().getEntityModelByIndex( link.getDstEntityIndex() ) ) )
          return new LinkData( link.getSrc().getNodeModel(), link.getDst().getNodeModel() );
      }
      else if( link.getDst().equals( getSrc() ) )
      {
        if( OchPortsHelper.isPortTypeRx( link.getSrc().getNodeModel().
                                         getEntityTable().getEntityModelByIndex( link.getSrcEntityIndex() ) ) )
          return new LinkData( link.getDst().getNodeModel(), link.getSrc().getNodeModel() );
      }
    }
    catch( AbstractCmsNoSuchEntityException e )
    {
      if( db.on() ) SDebug.printStackTrace( e );
    }
    return null;
  }
    
  private LinkData isStartDstLink( INetLink link )
  {
    try
    {
      // Unlike isStartSrcLink, a link whose source matches the tunnel destination but whose far
      // port is not Rx still has its destination end checked below.
      if( link.getSrc().equals( getDst() ) &&
          OchPortsHelper.isPortTypeRx( link.getDst().getNodeModel().
                                       getEntityTable().getEntityModelByIndex( link.getDstEntityIndex() ) ) )
      {
        return new LinkData( link.getSrc().getNodeModel(), link.getDst().getNodeModel() );
      }
      else if( link.getDst().equals( getDst() ) )
      {
        if( OchPortsHelper.isPortTypeRx( link.getSrc().getNodeModel().
                                         getEntityTable().getEntityModelByIndex( link.getSrcEntityIndex() ) ) )
          return new LinkData( link.getDst().getNodeModel(), link.getSrc().getNodeModel() );
      }
    }
    catch( AbstractCmsNoSuchEntityException e )
    {
      if( db.on() ) SDebug.printStackTrace( e );
    }
    return null;
  }

  /**
   * Adds the link, then stops once nodeB is the tunnel destination or no next link exists.
   * Example: with links A-B and B-C and a tunnel from A to C, the walk adds A-B, then finds B-C at
   * B, adds it, and stops at C, giving [A-B, B-C].
   */
  private void findFromSrcLinks( INetLink link, INodeModel nodeA, INodeModel nodeB )
  {
    if( db.on() ) db.print( "Adding in srcList the Link started from src of Tunnel: " + link );
    fromSrcList.add( link );
    if( nodeB.equals( getDst().getNodeModel() ) ) 
      return;
    INetLink nextInternalLink = searchNextNetLink( nodeA, nodeB );
    if( nextInternalLink == null )
      return;
    INodeModel newNodeA;
    INodeModel newNodeB;
    
    // searchNextNetLink only returns links with an end at nodeB, so in both branches newNodeA is
    // nodeB and newNodeB is the link's other node.
    if( nextInternalLink.getSrc().getNodeModel().equals( nodeB ) )
    {
      newNodeA = nodeB;
      newNodeB = nextInternalLink.getDst().getNodeModel();
    }
    else
    {
      newNodeA = nextInternalLink.getDst().getNodeModel();
      newNodeB = nextInternalLink.getSrc().getNodeModel();
    }
    findFromSrcLinks( nextInternalLink, newNodeA, newNodeB  );    
  }
    
  /**
   * Returns the first non-internal link that has an end at nodeB whose port there is not Rx. A
   * link whose other end is nodeA is skipped, which keeps the walk from stepping straight back.
   */
  private INetLink searchNextNetLink( INodeModel nodeA, INodeModel nodeB )
  {
    INodeModel newNodeA = nodeB;
    INodeModel srcNM = null;
    INodeModel dstNM = null;
    
    for( INetLink link : (ArrayList<INetLink>) linksList ) 
    { 
      if( link instanceof InternalNetLink )
        continue;      
      srcNM = link.getSrc().getNodeModel();
      dstNM = link.getDst().getNodeModel();
      if( srcNM.equals( newNodeA ) && 
          ! OchPortsHelper.isPortTypeRx( link.getSrc().getNodeModel(), link.getSrcEntityIndex() ) )
      {
        if( ! dstNM.equals( nodeA ) )
          return link;
      }
      else if( dstNM.equals( newNodeA ) && 
               ! OchPortsHelper.isPortTypeRx( link.getDst().getNodeModel(), link.getDstEntityIndex() ) )
      {
        if( ! srcNM.equals( nodeA ) )
          return link;
      } 
    }        
    return null;
  }

  /**
   * Mirrors findFromSrcLinks, but starts from the tunnel destination and stops on reaching the
   * tunnel source node.
   */
  private void findFromDstLinks( INetLink link, INodeModel nodeA, INodeModel nodeB )
  {
    if( db.on() ) db.print( "Adding in dstList the Link started from dst of Tunnel: " + link );
    fromDstList.add( link );
    if( nodeB.equals( getSrc().getNodeModel() ) ) 
      return;
        
    INetLink nextInternalLink = searchNextNetLink( nodeA, nodeB );
    if( nextInternalLink == null )
      return;
    INodeModel newNodeA;
    INodeModel newNodeB;
    
    if( nextInternalLink.getSrc().getNodeModel().equals( nodeB ) )
    {
      newNodeA = nodeB;
      newNodeB = nextInternalLink.getDst().getNodeModel();
    }
    else
    {
      newNodeA = nextInternalLink.getDst().getNodeModel();
      newNodeB = nextInternalLink.getSrc().getNodeModel();
    }
    findFromDstLinks( nextInternalLink, newNodeA, newNodeB  );
  }
  
  public boolean isActive( INetLink linkPrevAcpt )
  {
    boolean active = false;   
    
    // Both lists are created together, so a null list means the tunnel is unprotected and is
    // treated as active.
    if( fromDstList == null ) 
      return true;   
    
    // A previous link on the source-side walk means the route continues towards the destination
    // end, so the destination port decides. A link on the destination-side walk makes the source
    // port decide. A link found in neither list gives false.
    if( fromSrcList.contains( linkPrevAcpt ) )
    {
      if( OchTrailHelper.isActivePort( getDst().getNodeModel(), getDstEntityIndex() ) )      
        active = true;    
    }
    else if( fromDstList.contains( linkPrevAcpt ) )
    {
      if( OchTrailHelper.isActivePort( getSrc().getNodeModel(), getSrcEntityIndex() ) )
      {
        active = true;
      }
    }
    else
    {
      if( db.on() ) db.println( "Link not found in any list, link:" + linkPrevAcpt + " - Tunnel: " + this  );
    }
    
    if( db.on() )
    {
      if( active )
        db.println( "The Link: " + linkPrevAcpt + " is directed to an active Trunk" );    
      else
        db.println( "The Link: " + linkPrevAcpt + " is directed to a standby Trunk" );
    }    
    return active;
  }  
}
