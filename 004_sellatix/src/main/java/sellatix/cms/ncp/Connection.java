/*
 * Models a circuit cross-connection on a node as two lists of end points, inputs and outputs, and
 * walks circuit paths backward from it to classify protection and DRI handoff structure. Most
 * analysis methods share one shape: take the current input span, find the connection at its far
 * end with getPeerConnection(this), pick that peer's first input span, and recurse until reaching
 * the selector head, an open end, a missing peer or another selector. The per-instance loopFlag is
 * set before each recursive step and cleared after it, so a walk that comes back to a connection
 * still on its active path is cut off. Several walks also write shared state: UPSR, DRI,
 * interconnect and secondary-circuit marks on spans, the DRI flag on nodes, and caller-owned
 * StringBuffers and lists. The owning node is never stored; getNode recomputes it from the spans
 * on each call.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.IConnectionType;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.util.EnumStrings;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Base class for a circuit connection on a node.  Connection objects
 * contain lists of input end points (inPuts) and output end points
 * (outPuts).  End points are NetCircuitSpan or NetCircuitEnd objects.
 */
public abstract class Connection
{
   /**
    * Debug channel shared by every connection; most messages are gated by dbgOn, but loopFound and
    * hasNodeFedDrop print their errors through it unconditionally.
    */
   private static final SDebug db = new SDebug("Connection");

   /**
    * Input end points in insertion order; many walks use only element 0 or the first
    * NetCircuitSpan, so order matters. prettyString expects InternalCircuitSpan, NetCircuitSpan or
    * NetCircuitEnd entries.
    */
   protected ArrayList inPuts = new ArrayList();
   /**
    * Output end points; addOutput only appends objects that pass checkEndPoint.
    */
   protected ArrayList outPuts = new ArrayList();

   private String name = null;

   /**
    * True while this connection is on the active path of a recursive walk; loopFound sets it
    * before recursing into a peer and callers reset it to false right after that call returns,
    * whatever the result.
    */
   private boolean loopFlag = false;

   /**
    * The name only feeds getName and debug text; null is accepted.
    */
   public Connection( String name )
   {
      this.name = name;
   }


   /**
    * Use this method to verify that the end point of the
    * connection is a NetCircuitSpan or a NetCircuitEnd.
    * @return true if the end point is ok
    */
   public boolean checkEndPoint( Object endPoint )
   {
      // Subtypes pass as well, so internal spans, which prettyString casts to NetCircuitSpan, are
      // accepted here.
      if ( endPoint instanceof NetCircuitSpan || endPoint instanceof NetCircuitEnd )
      {
         return true;
      }
      else
      {
          if( dbgOn() ) db.println( "connection end point is neither NetCircuitSpan nor NetCircuitEnd" );
         return false;
      }
   }


   /**
    * Rejects every input in this class: returns false and leaves inPuts unchanged, without any
    * type check.
    */
   public boolean addInput( Object o )
   {
      return false;
   }


   /**
    * Appends without a duplicate check, so one end point can be listed twice; removeOutput would
    * then remove only its first copy.
    */
   public boolean addOutput( Object endPoint )
   {
      if( !checkEndPoint( endPoint ) ) return false;

      outPuts.add( endPoint );
      return true;
   }


   public boolean removeInput( Object endPoint )
   {
      // Checks run in order: empty list, then type, then membership; each failure returns false,
      // but only the empty and missing cases are logged.
      if ( inPuts.isEmpty() )
      {
         if( dbgOn() ) db.println( "WARNING! inPut list empty" );
         return false;
      }

      if( !checkEndPoint( endPoint ) )
      {
         return false;
      }

      if ( inPuts.contains( endPoint ) )
      {
         // indexOf finds the lowest index, so with duplicates only the first occurrence is
         // removed.
         int i = inPuts.indexOf( endPoint );
         inPuts.remove( i );
         return true;
      }
      else
      {
          if( dbgOn() ) db.println( "WARNING! object not in input list" );
         return false;
      }
   }


   /**
    * This class has no selector head; the walks call getSelectorHead on the SelectorConnection
    * they receive, and a null head is treated as an open-ended selector.
    */
   public Connection getSelectorHead(){ return null; }
   /**
    * Compares with equals against the raw input list, without mapping internal spans to what feeds
    * them (see isExternalInput for that mapping).
    */
   protected boolean isInput( Object e ) { return inPuts.contains( e ); }
   /**
    * Only NetCircuitSpan outputs are checked, so a NetCircuitEnd output never matches. Each span's
    * far-end connection, seen from this connection, is compared with peerConn by equals.
    */
   protected boolean hasOutputTo( Connection peerConn )
   {
      Connection outputConn = null;
      Iterator iter = outPuts.iterator();
      while ( iter.hasNext() )
      {
         Object nup = iter.next();
         if ( nup instanceof NetCircuitSpan )
         {
            NetCircuitSpan ncs = ( NetCircuitSpan )nup;
            outputConn = ncs.getPeerConnection( this );
            if( outputConn != null && outputConn.equals( peerConn ))
            {
               return true;
            }
         }
      }
      return false;
   }
   /**
    * Matches e against what feeds each input: an InternalCircuitSpan input is replaced by the
    * first input of the connection on its other side, and other inputs are compared unchanged.
    */
   protected boolean isExternalInput( Object e )
   {
      Iterator iter = inPuts.iterator();
      while( iter.hasNext() )
      {
         Object externalInObj = getExternalInput( iter.next() );
         if( externalInObj != null && externalInObj.equals( e ))
         {
            return true;
         }
      }
      return false;
   }

   public boolean removeOutput( Object endPoint )
   {
      // Same order of checks as removeInput: empty list, type, then membership, each failing with
      // false.
      if ( outPuts.isEmpty() )
      {
         if( dbgOn() ) db.println( "WARNING! outPut list empty" );
         return false;
      }

      if( !checkEndPoint( endPoint ) )
      {
         return false;
      }

      if ( outPuts.contains( endPoint ) )
      {
         // Removes only the first matching entry when the end point appears more than once.
         int i = outPuts.indexOf( endPoint );
         outPuts.remove( i );
         return true;
      }
      else
      {
          if( dbgOn() ) db.println( "WARNING! object not in output list" );
         return false;
      }
   }


   protected boolean isOutput( Object endPoint )
   {
      if ( outPuts.contains( endPoint ) )
      {
         return true;
      }
      else
      {
         return false;
      }
   }


   /**
    * Returns true whenever inPuts is non-empty: a NetCircuitEnd input returns early, and any other
    * input falls through to the size test, so only an empty input list gives false.
    */
   protected boolean isInputCircuitEnd()
   {
      for ( Iterator iter = inPuts.iterator();iter.hasNext(); )
      {
         Object o = iter.next();
         if ( o instanceof NetCircuitEnd )
            return true;
      }
      return inPuts.size() > 0;
   }


   public List getOutputs()
   {
      // Shallow copy: callers may change the returned list without changing outPuts, but the end
      // point objects are shared.
      return new ArrayList( outPuts );
   }


   public List getInputs()
   {
      // Shallow copy of inPuts, with the same sharing of end point objects as getOutputs.
      return new ArrayList( inPuts );
   }


   public List getExternalInputs()
   {
      // Each input is mapped through getExternalInput; entries that map to null are dropped, so
      // the result can be shorter than inPuts.
      final ArrayList ret = new ArrayList();
      Iterator iter = inPuts.iterator();
      while( iter.hasNext() )
      {
         Object externalInObj = getExternalInput( iter.next() );
         if( externalInObj != null )
         {
            ret.add( externalInObj );
         }
      }
      return ret;
   }
   public List getOutSpans()
   {
      // Internal spans count as NetCircuitSpans here, so both kinds are kept while NetCircuitEnd
      // outputs are left out.
      final List ret = new LinkedList();
      //Spans may be either NetCircuitSpans or InternalCircuitSpans
      for( Iterator it = outPuts.iterator(); it.hasNext(); )
      {
         Object next = it.next();
         if( next instanceof NetCircuitSpan )
         {
            ret.add( next );
         }
      }
      return ret;
   }


   public List getInSpans()
   {
      // Keeps NetCircuitSpan inputs, internal ones included, in input order; NetCircuitEnd inputs
      // are skipped.
      List ret = new LinkedList();
      for( Iterator it = inPuts.iterator(); it.hasNext(); )
      {
         Object next = it.next();
         if( next instanceof NetCircuitSpan )
         {
            ret.add( next );
         }
      }
      return ret;
   }
   public List getExternalInSpans()
   {
      // Like getInSpans, but each span is passed through getExternalInSpan, so an internal span is
      // replaced by the first input span of the connection on its far side and skipped when none
      // is found.
      List ret = new LinkedList();
      for( Iterator it = inPuts.iterator(); it.hasNext(); )
      {
         Object next = it.next();
         if( next instanceof NetCircuitSpan )
         {
            NetCircuitSpan ncs = getExternalInSpan( ( NetCircuitSpan )next );
            if( ncs != null )
            {
               ret.add( ncs );
            }
         }
      }
      return ret;
   }


   /**
    * Type queries in this class answer false; the protected DRI and UPSR predicates that follow
    * also return false here, which makes the walks treat a plain connection as having none of
    * those roles.
    */
   public boolean isSelector()
   {
      return false;
   }
   protected boolean isFedByDriHandoffs(){ return false; }

   public boolean isBridge()
   {
      return false;
   }


   public boolean isOneway()
   {
      return false;
   }
   protected boolean isValidBlsrDriSelector(){ return false; }
   protected boolean isValidOpenEndedOnewayBlsrDriSecondaryDrop(){ return false; }
   protected boolean isOpenEndedOnewayBlsrDriSecondaryDrop(){ return false; }
   protected boolean isOpenEndedOnewayBlsrDriPrimaryDrop(){ return false; }
   protected boolean isUpsrHead3Profile(){ return false; }
   protected boolean isBlsrDriSelector(){ return false; }
   protected NetCircuitSpan getExternalInSpan( NetCircuitSpan ncs )
   {
      // Returns null for any span not among this connection's inputs, so callers must pass one of
      // inPuts.
      if( !inPuts.contains( ncs )) return null;
      // An internal span is crossed in a single hop: the result is the peer's first input span, or
      // null when the peer is missing or has no span inputs. An external span is returned
      // unchanged.
      if( ncs != null && ncs.isInternalSpan() )
      {
         final Connection peer = ncs.getPeerConnection( this );
         if( peer == null ) return null;
         final List inSpans = peer.getInSpans();
         return inSpans.size() == 0 ? null :( NetCircuitSpan )inSpans.get( 0 );
      }
      else
      {
         return ncs;
      }
   }
   protected Object getExternalInput( Object obj )
   {
      // Same one-hop translation as getExternalInSpan, but keyed on the InternalCircuitSpan type,
      // with no membership check, and returning the peer's first raw input, which may be a
      // NetCircuitEnd.
      if( obj != null && obj instanceof InternalCircuitSpan )
      {
         final InternalCircuitSpan ics = ( InternalCircuitSpan )obj;
         final Connection peer = ics.getPeerConnection( this );
         if( peer == null ) return null;
         return peer.inPuts.size() == 0 ? null : peer.inPuts.get( 0 );
      }
      else
      {
         return obj;
      }
   }

   protected boolean isFedBy( Connection target )
   {
      // The walk starts from a span only when this connection has exactly one input and it is a
      // NetCircuitSpan; otherwise inSpan is null and the result is false unless this connection is
      // the target itself.
      return isFedBy( target, this, this.inPuts.size() == 1 && this.inPuts.get( 0 ) instanceof NetCircuitSpan ?( NetCircuitSpan )this.inPuts.get( 0 ) : null );
   }
   protected boolean isFedBy( Connection target, Connection connTerminus, NetCircuitSpan inSpan )
   {
      // Each call moves one connection back through the peer's sole span input. connTerminus stays
      // the starting connection throughout and is used only in debug text.
      if(  equals( target ))
      {
         if( dbgOn() ) db.println( "isFedBy: terminating true. The " + connTerminus.getName() + " on node " + connTerminus.getNodeName() +
            " is fed by the " + getName() + " on node " + getNodeName() );
         return true;
      }
      if( inSpan == null )
      {
         // this indicates an open end
         if( dbgOn() ) db.println( "isFedBy: terminating on a null inSpan on the " + getName() + " connection on " + getNodeName() +
            " Search was for the " + target.getName() + " connection on node " + target.getNodeName() + " feeding the " + connTerminus.getName() + " on node " + connTerminus.getNodeName() );
         return false;
      }
      else
      {
         final Connection peer = inSpan.getPeerConnection( this );
         if( peer == null )
         {
            // this indicates an open end
            if( dbgOn() ) db.println( "isFedBy: terminating on a null peer on the " + getName() + " connection on " + getNodeName() +
               " Search was for the " + target.getName() + " connection on node " + target.getNodeName() + " feeding the " + connTerminus.getName() + " on node " + connTerminus.getNodeName() );
            return false;
         }
         else
         {
            // Meeting any selector on the way ends the search with true, even though the target
            // was not reached.
            if( peer instanceof SelectorConnection )
            {
               if( dbgOn() ) db.println( "isFedBy: terminating on the " + peer.getName() + " connection on " + peer.getNodeName() +
                  " Search was for the " + target.getName() + " connection on node " + target.getNodeName() + " feeding the " + connTerminus.getName() + " on node " + connTerminus.getNodeName() );
               return true;
            }
            else
            {
               // A peer with several inputs, or whose only input is a NetCircuitEnd, gets a null
               // span and so ends the walk as an open end on the next call.
               final NetCircuitSpan ncs = peer.inPuts.size() == 1 && peer.inPuts.get( 0 ) instanceof NetCircuitSpan ?( NetCircuitSpan )peer.inPuts.get( 0 ) : null;
               // loopFound marks this connection as on the path before recursing; if the walk
               // already passed through it, the answer is false.
               final boolean fedBy = loopFound() ? false : peer.isFedBy( target, connTerminus, ncs );
               // Cleared after the recursive call so a later walk through this connection is not
               // mistaken for a loop.
               loopFlag = false;
               return fedBy;
            }
         }
      }
   }
   protected List collectSelectorHeadCandidates( ArrayList candidates, NetCircuitSpan inSpan )
   {
      // Walks backward through each peer's first input span, appending to candidates, which is
      // also the returned list. Bridges are added unless isUpsrBlsrIdriPrimaryInternalBridge is
      // true for them; the walk stops at a selector that is not on a BLSR DRI secondary node,
      // which is added too, while a selector on a secondary node is passed through. This
      // connection itself is never added. Example: this ← bridge B ← plain P ← selector S yields
      // [B, S].
      final Connection peer = inSpan.getPeerConnection( this );
      if( peer == null )
      {
         if( dbgOn() ) db.println( "collectSelectorHeadCandidates: terminating on a null peer connection." );
         return candidates;
      }
      else if( peer instanceof SelectorConnection && !peer.isBlsrDriSecondary() )
      {
         if( dbgOn() ) db.println( "collectSelectorHeadCandidates: terminating on a selector connection on " + peer.getNodeName() );
         candidates.add( peer );
         return candidates;
      }
      else
      {
         if( peer instanceof BridgeConnection && !peer.isUpsrBlsrIdriPrimaryInternalBridge() )
         {
            if( dbgOn() ) db.println( "collectSelectorHeadCandidates: found a bridge on " + peer.getNodeName() );
            candidates.add( peer );
         }
         final List inSpans = peer.getInSpans();
         if( inSpans.size() == 0 )
         {
            if( dbgOn() ) db.println( "collectSelectorHeadCandidates: terminating on a null inSpan on " + peer.getNodeName() );
            return candidates;
         }
         else
         {
            // When a loop is detected the walk stops and the candidates gathered so far are
            // returned.
            if( !loopFound() ) peer.collectSelectorHeadCandidates( candidates, ( NetCircuitSpan )inSpans.get( 0 ) );
            loopFlag = false;
         }
      }
      return candidates;
   }
   /**
    * Implemented by each concrete connection type; nothing in this class calls it.
    */
   protected abstract boolean hasValidUpsrDriHandoffInterconnect( Connection handoff );


   /**
    * This method is responsible for wading down the input side of connections along
    * the upsrInput path marking all upsrLinks along the way until it hits the SelectorConnection head.
    */
   protected boolean markSelectorInputSpans( SelectorConnection conn, NetCircuitSpan inSpan )
   {
      boolean upsrPath = false;
      // A null selector or a null head leaves head null; equals(null) is then false, so the walk
      // continues to one of the other stops.
      final Connection head = conn == null ? null : conn.getSelectorHead();
      if( equals( head ))
      {
         if( dbgOn() ) db.println( "markSelectorInputSpans: terminating at head on node " + getNodeName() );
         // At the head the answer changes from path marking to a line protection check from the
         // head's own input span onward.
         return isInputLineProtected( inSpan );
      }
      else if( inSpan == null )
      {
         // At an open end the result is true only when this connection has inputs and the selector
         // has no head; a connection that reports a UPSR DRI selector is first registered with the
         // selector as a handoff.
         if( dbgOn() ) db.println( "markSelectorInputSpans: terminating on a null inSpan on node " + getNodeName() );

         //Is this an open ended input terminating in a single connection headend
         if( isInputCircuitEnd() )
         {
            //If this is a upsrDri connection then add it to the list of branch candidates
            if( getUpsrDriSelector() != null ) conn.addHandoff( this );
            //Return true if the selector is open-ended
            return isSelectorOpenEnded( head );
         }
         else
         {
            return false;
         }
      }
      else
      {
         final Connection peer = inSpan.getPeerConnection( this );
         if( peer == null )
         {
            // A span without a far-end connection is a broken path, so the walk ends with false
            // and the span is not marked.
            if( dbgOn() ) db.println( "markSelectorInputSpans: terminating on a null peer connection on node " + getNodeName() );
            return false;
         }
         // Reaching another selector ends the walk as a true UPSR input path member; that selector
         // is recorded as a handoff when one of its inputs is an internal span.
         if( peer instanceof SelectorConnection )
         {
            if( dbgOn() )
            {
               db.println( "markSelectorInputSpans: terminating on a selector on node " + peer.getNodeName() );
               db.println( "markSelectorInputSpans: true upsr input path member. span " + inSpan.prettyString() );
            }
            if( peer.hasInternalCircuitSpanInput() )
            {
               conn.addHandoff( peer );
            }
            inSpan.setUpsrLink( true );
            return true;
         }
         final List inSpans = peer.getInSpans();
         final NetCircuitSpan nextSpan = inSpans.size() == 0 ? null :( NetCircuitSpan )inSpans.get( 0 );
         // A detected loop gives false for this branch.
         upsrPath = loopFound() ? false : peer.markSelectorInputSpans( conn, nextSpan );
         loopFlag = false;
         // The span is flagged as a UPSR link after the deeper walk regardless of its result, so
         // every span passed on the way back is marked even when the overall answer is false.
         inSpan.setUpsrLink( true );
         if( dbgOn() ) db.println( "markSelectorInputSpans: true upsr input path member. span " + inSpan.prettyString() );
      }

      return upsrPath;
   }

   protected boolean isUpsrBlsrIdriPrimaryInternalBridge(){ return false; }
   protected static boolean isLineProtected( NetCircuitSpan ncs )
   {
      // A missing span counts as unprotected.
      return ncs == null ? false : ncs.isLineProtected();
   }
   protected static boolean isSelectorOpenEnded( Connection conn )
   {
      // A selector with no head is treated as open ended.
      return conn == null ? true : false;
   }
   protected boolean isInputLineProtected( NetCircuitSpan inSpan )
   {
      // With no span, an open end with inputs counts as protected, as decided by
      // isInputCircuitEnd.
      if( inSpan == null )
      {
         if( dbgOn() ) db.println( "isInputLineProtected: terminating on a null inSpan on node " + getNodeName() );

         //Is this an open end?
         return isInputCircuitEnd();
      }
      else
      {
         boolean upsrPath = false;
         if( dbgOn() ) db.println( "isInputLineProtected: walking input path on node " + getNodeName() + " span " + inSpan.prettyString() );
         // Every span entering a non-selector connection must be line protected or a BLSR DRI PCA
         // secondary span; the first span failing both ends the walk with false. A
         // SelectorConnection skips this test for its own input span.
         if( !( this instanceof SelectorConnection ) && !isLineProtected( inSpan ) && !isBlsrDriPcaSecondary( inSpan ) )
         {
            if( dbgOn() ) db.println( "isInputLineProtected: terminating on a " + getName() + " without input line protection on node " + getNodeName() );
            return false;
         }

         final Connection peer = inSpan.getPeerConnection( this );
         if( peer == null )
         {
            if( dbgOn() ) db.println( "isInputLineProtected: terminating on a null peer connection on node " + getNodeName() );
            return false;
         }
         // Reaching a selector ends the walk with true.
         if( peer instanceof SelectorConnection )
         {
            if( dbgOn() )
            {
               db.println( "isInputLineProtected: terminating on a selector on node " + peer.getNodeName() );
            }
            upsrPath = true;
         }
         else
         {
            final List inSpans = peer.getInSpans();
            final NetCircuitSpan nextSpan = inSpans.size() == 0 ? null :( NetCircuitSpan )inSpans.get( 0 );
            // Otherwise the peer's first input span is checked the same way; a loop gives false.
            upsrPath = loopFound() ? false : peer.isInputLineProtected( nextSpan );
            loopFlag = false;
         }
         return upsrPath;
      }
   }
   protected SelectorConnection getUpsrDriSelector(){ return null; }
   protected boolean hasInternalCircuitSpanInput()
   {
      // True if any input is an InternalCircuitSpan, which is how markSelectorInputSpans decides
      // to register a selector as a handoff.
      for( Iterator iter = inPuts.iterator();iter.hasNext(); )
      {
         Object o = iter.next();
         if( o instanceof InternalCircuitSpan )
         {
            return true;
         }
      }
      return false;
   }
   private boolean isBlsrDriPcaSecondary( final NetCircuitSpan ncs )
   {
      // Needs a known node for this connection; the span's NetLinkSpan must be flagged as a
      // secondary circuit and its link must be a PCA as seen from this node's network element,
      // each test short-circuiting the next.
      final NetCircuitNode circNode = getNode();
      return ncs.getNetLinkSpan() != null && ncs.getNetLinkSpan().isSecondaryCircuit() && circNode != null && ncs.getLink().isPca( circNode.getNetElement() );
   }
   protected boolean hasInputPathDrop( SelectorConnection conn, NetCircuitSpan inSpan, Object headPt )
   {
      // Stops with false at the selector head or an open end; otherwise each external span on the
      // way back asks hasNodeFedDrop about this connection's node.
      final Connection head = conn == null ? null : conn.getSelectorHead();
      if( equals( head ))
      {
         if( dbgOn() ) db.println( "hasInputPathDrop: terminating at head on node " + getNodeName() );
         return false;
      }
      else if( inSpan == null )
      {
         if( dbgOn() ) db.println( "hasInputPathDrop: terminating on a null inSpan on node " + getNodeName() );
         return false;
      }

      // Logged only for external spans, matching the drop test below, which also skips internal
      // spans.
      if( dbgOn() && !inSpan.isInternalSpan() ) db.println( "hasInputPathDrop: examining connType " + EnumStrings.getString( IConnectionType.class, getNode().connType ) + " on node " + getNodeName() );
      final Connection peer = inSpan.getPeerConnection( this );
      if( peer == null )
      {
         if( dbgOn() ) db.println( "hasInputPathDrop: terminating on a null peer connection on node " + getNodeName() );

         // When the far end is missing, the node check decides even for an internal span.
         return hasNodeFedDrop( headPt );
      }
      else if( !inSpan.isInternalSpan() && hasNodeFedDrop( headPt ))
      {
         return true;
      }
      else if( peer instanceof SelectorConnection )
      {
         // A selector on the path ends the search without a drop.
         if( dbgOn() ) db.println( "hasInputPathDrop: terminating on a selector on node " + peer.getNodeName() );

         return false;
      }

      final List inSpans = peer.getInSpans();
      final NetCircuitSpan nextSpan = inSpans.size() == 0 ? null :( NetCircuitSpan )inSpans.get( 0 );
      // A detected loop counts as having a drop, so the caller sees the less favourable answer.
      final boolean hasDrop = loopFound() ? true : peer.hasInputPathDrop( conn, nextSpan, headPt );
      loopFlag = false;
      return hasDrop;
   }

   /**
    * Determines whether the node owning this connection feeds a drop.
    * @param headPt the object passed to the node's drop check.
    * @return true if a drop is fed or the node cannot be found
    */
   protected boolean hasNodeFedDrop( Object headPt )
   {
      final NetCircuitNode net = getNode();
      if( net == null )
      {
         // This error is printed even when debugging is off, and an unknown node is reported as
         // feeding a drop.
         db.println( "hasNodeFedDrop: Error - node for connection not found" );
         return true;
      }
      else if( net.feedsNoDrops( headPt ) )
      {
         return false;
      }
      else
      {
         if( dbgOn() ) db.println( "hasNodeFedDrop: a drop is fed by node " + net.getName() );
         return true;
      }
   }
   private boolean loopFound()
   {
      // A second call before the flag is cleared means the walk came back to this connection: it
      // prints an error and returns true without changing the flag. Example: a walk from A through
      // B back to A finds A's flag still set and stops there.
      if( loopFlag )
      {
         db.println( "loopFound: ERROR - loop detected at " + getNodeName() );
         return true;
      }
      // First call on the active path: set the flag and let the caller recurse; the caller must
      // clear it afterward.
      loopFlag = true;
      return false;
   }
   protected boolean selectorPathHasInterconnectToDriPeer( SelectorConnection conn, NetCircuitSpan inSpan, Connection target )
   {
      //Is this an interconnect output target?
      if( hasOutputTo( target ) )
      {
         if( dbgOn() ) db.println( "selectorPathHasInterconnectToDriPeer: terminating on finding the " + target.getName() + " connection on node " + getNodeName() );
         return true;
      }

      //Is this the head of the selector?
      final Connection head = conn == null ? null : conn.getSelectorHead();
      // Reaching the head, an open end, a missing peer or a selector without finding the output
      // ends the search with false.
      if( equals( head ))
      {
         if( dbgOn() ) db.println( "selectorPathHasInterconnectToDriPeer: terminating at head on node " + getNodeName() );
         return false;
      }
      else if( inSpan == null )
      {
         if( dbgOn() ) db.println( "selectorPathHasInterconnectToDriPeer: terminating on a null inSpan on node " + getNodeName() );
         return false;
      }
      final Connection peer = inSpan.getPeerConnection( this );
      if( peer == null )
      {
         if( dbgOn() ) db.println( "selectorPathHasInterconnectToDriPeer: terminating on a null peer connection on node " + getNodeName() );
         return false;
      }
      else if( peer instanceof SelectorConnection )
      {
         if( dbgOn() ) db.println( "selectorPathHasInterconnectToDriPeer: terminating on a selector on node " + peer.getNodeName() );
         return false;
      }
      final List inSpans = peer.getInSpans();
      final NetCircuitSpan nextSpan = inSpans.size() == 0 ? null :( NetCircuitSpan )inSpans.get( 0 );
      // A detected loop counts as finding the interconnect.
      final boolean foundInterconnect = loopFound() ? true : peer.selectorPathHasInterconnectToDriPeer( conn, nextSpan, target );
      loopFlag = false;
      return foundInterconnect;
   }

   /**
    * Valid handoffs are summarized by terminating when an open end (secondary drop) is found and returning the
    * number pairs of discrete valid secondary interconnects.
    *
    * @return input handoff count or -1 if there is a pairing problem.
    */
   protected int validDriHandoffPairCount( SelectorConnection conn, Connection peer, NetCircuitSpan inSpan, StringBuffer blsrRm, StringBuffer secondaryPathState, ArrayList branchHandoffs, ArrayList secondaryHeads, int count )
   {
      int ret = 0;
      // Recursion runs from this connection back toward peer, the head point. count carries the
      // pairs found so far down the recursion, while blsrRm, secondaryPathState, branchHandoffs
      // and secondaryHeads are shared by every frame, so later frames see earlier changes.
      final NetCircuitNode circNode = getNode();
      //Terminate at headpt
      if( equals( peer ))
      {
         //If within a BLSR then save the ring name
         if( inSpan != null && circNode != null && inSpan.getLink() != null && inSpan.getLink().inBLSR() )
         {
            // The head stores the ring name of its BLSR input span in blsrRm; frames checking
            // their spans while the recursion unwinds compare against it.
            blsrRm.replace( 0, blsrRm.length(), inSpan.getLink().blsrRingName( circNode.getNetElement() ) );
         }
         //Return the number of handoffs encountered
         if( dbgOn() ) db.println( "validDriHandoffPairCount: terminating at " + getName() + " connection head on node " + getNodeName() +
            " secondaryPath " + secondaryPathState + ( blsrRm.length() > 0 ? " with input BLSR " + blsrRm : "" ) );
         return count;
      }
      //Terminate validation check on an invalid interconnect feeding a DRI secondary tray.
      else if( !isValidBlsrDriHandoffPair( inSpan, branchHandoffs ) )
      {
         if( dbgOn() ) db.println( "validDriHandoffPairCount: terminating on an invalid BLSR DRI handoff on node " + getNodeName() );
         // -1 stops the whole count; connections further back are not visited.
         return -1;
      }
      //Handle a null inSpan.
      else if( inSpan == null )
      {
         // An open end with inputs is a secondary head. Example: the first head found leaves
         // secondaryHeads at size 1 and count unchanged; a second distinct head makes it 2 and
         // returns count + 1; sizes of 3 or more return count.
         final boolean isSecondaryTermination = isInputCircuitEnd();
         //If this is an open ended handoff then save it on the secondary head list.
         if( isSecondaryTermination && !secondaryHeads.contains( this ) ) secondaryHeads.add( this );
         if( dbgOn() ) db.println( "validDriHandoffPairCount: terminating on a null inSpan on node " + getNodeName() + " isOpenEnded " + isSecondaryTermination + " secondaryPath " + secondaryPathState );

         return secondaryHeads.size() == 2 ? count + 1 : count;
      }
      //Update the blsrRm indicator.
      else if( !isValidBlsrDriSpan( blsrRm, inSpan ) )
      {
         // Before recursing, blsrRm still holds what the caller passed in; a span outside that
         // ring clears it, so no handoff is credited against it.
         if( dbgOn() ) db.println( "validDriHandoffPairCount: BLSR DRI handoff interconnect " + getNodeName() + " not protected by ring " + blsrRm + " on span " + inSpan.prettyString() );
         blsrRm.replace( 0, blsrRm.length(), "" );
      }
      // inSpan is non-null from here on, since a null span returned above.
      final Connection peerConnection = inSpan.getPeerConnection( this );
      if( peerConnection == null )
      {
         if( dbgOn() ) db.println( "validDriHandoffPairCount: terminating on a null peer connection on node " + getNodeName() );
         return count;
      }
      //Update the feed pair count if the peer connection is a BLSR DRI interconnect.
      else if( peerConnection.isBlsrDriHandoff() && blsrRm.length() > 0 && !inSpan.isInternalSpan() )
      {
         if( isValidBlsrDriHandoffPair( branchHandoffs ) )
         {
            if( dbgOn() ) db.println( "validDriHandoffPairCount: valid BLSR " + blsrRm + " DRI feed coming from the handoff on node " + peerConnection.getNodeName() );
            count++;
         }
         // The ring is cleared after use so the same stretch is not credited twice.
         blsrRm.replace( 0, blsrRm.length(), "" );
      }
      //Update the feed pair count if the peer connection is a SelectorConnection.
      if( peerConnection instanceof SelectorConnection )
      {
         // A selector ends this branch: its span is marked, the selector is recorded as a
         // secondary head, and a second distinct head adds one pair.
         markSecondarySpan( secondaryPathState, inSpan, conn );
         if( !secondaryHeads.contains( peerConnection ) ) secondaryHeads.add( peerConnection );
         if( dbgOn() ) db.println( "validDriHandoffPairCount: terminating on a selector on node " + peerConnection.getNodeName() + " secondaryPath " + secondaryPathState );
         ret = ( secondaryHeads.size() == 2 ? count + 1 : count );
         return ret;
      }
      //Continue with the analysis.
      else
      {
         final List inSpans = peerConnection.getInSpans();
         final NetCircuitSpan nextSpan = inSpans.size() == 0 ? null :( NetCircuitSpan )inSpans.get( 0 );
         // A detected loop gives -1.
         if( loopFound() ) return -1;
         // count passed down may already include the increment made above for a handoff peer.
         ret = peerConnection.validDriHandoffPairCount( conn, peer, nextSpan, blsrRm, secondaryPathState, branchHandoffs, secondaryHeads, count );
         loopFlag = false;
         // Marked after the deeper frames return, so secondaryPathState reflects the path from the
         // head back to this span.
         markSecondarySpan( secondaryPathState, inSpan, conn );

         //Maintain the blsrRm indicator.
         if( !isValidBlsrDriSpan( blsrRm, inSpan ) )
         {
            if( dbgOn() ) db.println( "validDriHandoffPairCount: BLSR DRI handoff interconnect " + getNodeName() + " not protected by ring " + blsrRm + " on span " + inSpan.prettyString() );
            blsrRm.replace( 0, blsrRm.length(), "" );
         }

         //Update the feed pair count if this connection is a BLSR DRI interconnect.
         if( isBlsrDriHandoff() && blsrRm.length() > 0 && !inSpan.isInternalSpan() )
         {
            if( isValidBlsrDriHandoffPair( branchHandoffs ) )
            {
               if( dbgOn() ) db.println( "validDriHandoffPairCount: valid BLSR " + blsrRm + " DRI feed going to the handoff on node " + getNodeName() );
               ret++;
            }
            else
               ret = -1;

            blsrRm.replace( 0, blsrRm.length(), "" );
         }
      }
      return ret;
   }
   boolean isValidBlsrDriSpan( StringBuffer blsrRm, NetCircuitSpan inSpan )
   {
      // Internal spans and an empty blsrRm always pass. Otherwise the span must be in a BLSR whose
      // ring name at this node equals blsrRm, and a match marks the span as a BLSR DRI
      // interconnect as a side effect. Example: blsrRm "R1" and a span in ring "R1" is marked and
      // passes; ring "R2" fails; a connection whose node is unknown fails.
      if( !inSpan.isInternalSpan() && blsrRm.length() != 0 )
      {
         final NetCircuitNode circNode = getNode();
         if( inSpan.getLink().inBLSR() && circNode != null && inSpan.getLink().blsrRingName( circNode.getNetElement() ).equals( blsrRm.toString() ) )
         {
            inSpan.setBlsrDriInterConnect( true );
            return true;
         }
         else
         {
            return false;
         }
      }
      else
      {
         return true;
      }
   }
   private boolean isValidBlsrDriHandoffPair( NetCircuitSpan inSpan, ArrayList branchHandoffs )
   {
      // Any text put in badMsg makes the result false; the checks below add at most one message
      // before the pairing step.
      final StringBuffer badMsg = new StringBuffer();
      final NetCircuitNode circNode = getNode();
      if( circNode == null )
      {
         badMsg.append( "unable to determine node owner" );
      }
      else if( isBlsrDriType() && !hasBlsrProtection() && !isUpsrBlsrIdriPrimaryInternalBridge() )
      {
         badMsg.append( "lacks a BLSR protected span.  Every connection " +
            "on a primary, secondary and intermdiate type node must have at least one BLSR protected " +
            "span except for the bridge with an unprotected input on a BLSR IDRI primary" );
      }
      else if( NetCircuitNodeUtil.isBlsrDriPrimary( circNode.getDriNodeType() ) || NetCircuitNodeUtil.isBlsrDriSecondary( circNode.getDriNodeType() ) )
      {
         //Primary and secondary handoffs are acceptable
      }
      else if( hasBlsrProtection() && circNode.hasSelector() )
      {
         //BLSR DRI connections with a selector must have a DRI node type of either primary or secondary
         badMsg.append( "has a BLSR service selector but is not configured as a primary or secondary handoff" );
      }
      // An odd list size means a pair was opened and not closed; only connections on a BLSR DRI
      // type node may carry an open pair.
      if( branchHandoffs.size() % 2 == 1 && badMsg.length() == 0 && !isBlsrDriType() )
      {
         //Primary, secondary and intermediate are acceptable BLSR DRI types.
         badMsg.append( "must be a primary, secondary or intermediate IDriNodeType" );
      }
      //Only check for valid BLSR DRI handoffs if there is no error so far and there is a non-null BLSR inSpan
      if( badMsg.length() == 0 && inSpan != null && !inSpan.isInternalSpan() && inSpan.getLink().inBLSR() )
      {
         //Add a BLSR interconnect candidate.
         if( branchHandoffs.size() % 2 == 0 && isBlsrDriHandoff() )
         {
            if( branchHandoffs.size() >= 4 )
            {
               //More than 4 handoffs is an error
               badMsg.append( "has input path with more than 4 handoffs" );
            }
            else
            {
               //This is a candidate
               branchHandoffs.add( this );
            }
         }
         //Odd # of interconnects.
         if( branchHandoffs.size() % 2 == 1  && badMsg.length() == 0 )
         {
            final Connection peerConnection = inSpan.getPeerConnection( this );
            //Must have a valid peer connection.
            if( peerConnection != null )
            {
               final Connection lastOnList = ( Connection )branchHandoffs.get( branchHandoffs.size() - 1 );
               //The pair must consist of a primary and secondary connection.
               if( lastOnList.isBlsrDriPrimary() && peerConnection.isBlsrDriSecondary() || lastOnList.isBlsrDriSecondary() && peerConnection.isBlsrDriPrimary() )
               {
                  //Add the peerConnection as the other handoff of the pair.
                  branchHandoffs.add( peerConnection );
               }
            }
         }
      }

      if( badMsg.length() > 0 )
      {
         if( dbgOn() ) db.println( "isValidBlsrDriHandoffPair: error - " + getName() + " connection on node " + getNodeName() + " " + badMsg );
         return false;
      }
      else
      {
         return true;
      }
   }
   protected boolean hasBlsrProtection()
   {
      //Return true if any input or any output is BLSR protected
      final ArrayList nodeInSpans = new ArrayList();
      // Both external input spans and output spans are examined; internal spans are skipped, so
      // only a link actually in a BLSR counts.
      nodeInSpans.addAll( getExternalInSpans() );
      nodeInSpans.addAll( getOutSpans() );
      for( Iterator iterator = nodeInSpans.iterator();iterator.hasNext(); )
      {
         NetCircuitSpan ncs = ( NetCircuitSpan )iterator.next();
         if( !ncs.isInternalSpan() && ncs.getLink().inBLSR() )
         {
            return true;
         }
      }
      return false;
   }
   private boolean isValidBlsrDriHandoffPair( List branchHandoffs )
   {
      String branchType = "";
      String errMsg = "";
      // Only sizes 0, 2 and 4 produce a branchType and so return true; odd sizes or more than 4
      // give an empty branchType and false. Example: size 3 returns false.
      switch( branchHandoffs.size() )
      {
         case 0 :
            branchType = "no handoff pairs";
            break;
         case 2 :
            branchType = "single handoff pair";
            break;
         case 4 :
            //Determine if it is a traditional or an integrated configuration
            final NetCircuitNode sNode = ( ( Connection )branchHandoffs.get( 1 ) ).getNode();
            final NetCircuitNode pNode = ( ( Connection )branchHandoffs.get( 2 ) ).getNode();
            final NetCircuitNode secNode = ( ( Connection )branchHandoffs.get( 3 ) ).getNode();

            branchType = ( sNode != null && ( sNode.equals( pNode ) || sNode.equals( secNode ) ) )
               ?
               "integrated handoff configuration" : "traditional handoff configuration";
            break;
         default :
            errMsg = "invalid handoff count of " + branchHandoffs.size();
            break;
      }
      if( dbgOn() ) db.println( "isValidBlsrDriHandoffPair: " + errMsg + branchType + " discovered" );
      //Return true if a valid configuration was found
      return branchType.length() > 0;
   }
   protected void markSpansDri()
   {
      //If this is a dri boundary then walk backward through each input span along its
      // particular path.
      final NetCircuitNode circNode = getNode();
      // Only a connection on a DRI node, one fed by DRI handoffs, or one at a BLSR edge starts
      // marking.
      if( circNode != null && ( circNode.getDri() || isFedByDriHandoffs() || isBlsrEdge() ) )
      {
         Iterator iter = inPuts.iterator();
         while( iter.hasNext() )
         {
            Object node = iter.next();
            if( node instanceof NetCircuitSpan )
            {
               // Each span input is mapped to its external span and walked unless it is already
               // marked DRI; the walk starts with isDriPath set to whether this node is DRI.
               NetCircuitSpan inSpan = getExternalInSpan( ( NetCircuitSpan )node );
               // This connection is passed as the selector only if it is one, so the head test in
               // the walk applies only to selectors.
               SelectorConnection conn = isSelector() ?( SelectorConnection )this : null;
               if( inSpan != null && !inSpan.getDri() )
               {
                  if( dbgOn() ) db.println( "markSpansDri: starting on " + getName() + " connection on node " + getNodeName() + " inSpan " + inSpan.prettyString() );
                  markSpansDri( conn, inSpan, circNode.getDri() );
               }
            }
         }
      }
   }
   private boolean markSpansDri( SelectorConnection conn, NetCircuitSpan inSpan, boolean isDriPath )
   {
      boolean rt = false;
      // At the selector head or an open end, the path is DRI if it already was or this
      // connection's node is DRI.
      if( conn != null && equals( conn.getSelectorHead() ))
      {
         isDriPath |= isDriNode();
         if( dbgOn() ) db.println( "markSpansDri: terminating at head with isDriPath " + isDriPath + " on node " + getNodeName() );
         rt = isDriPath;
      }
      else if( inSpan == null )
      {
         isDriPath |= isDriNode();
         if( dbgOn() ) db.println( "markSpansDri: terminating on a null inSpan with  isDriPath " + isDriPath + " on node " + getNodeName() );
         rt = isDriPath;
      }
      else
      {
         final Connection peerConnection = inSpan.getPeerConnection( this );
         // A missing far-end connection ends the walk with false and leaves the span unmarked.
         if( peerConnection == null )
         {
            if( dbgOn() ) db.println( "markSpansDri: terminating on a null peer connection  with isDriPath false on node " + getNodeName() );
            return false;
         }
         else if( peerConnection.isDriNode() )
         {
            if( dbgOn() ) db.println( "markSpansDri: terminating with isDriPath true  on DRI node " + peerConnection.getNodeName() );
            if( markSpanDri( inSpan, true ) && dbgOn() ) db.println( "markSpansDri: true DRI input path member on span " + inSpan.prettyString() );
            return true;
         }
         else if( peerConnection.isSelector() || peerConnection.isBlsrEdge() )
         {
            if( dbgOn() ) db.println( "markSpansDri: terminating with isDriPath " + isDriPath + " on " + ( peerConnection.isSelector() ? "a selector on" : "blsr edge" ) + " node " + peerConnection.getNodeName() );
            if( markSpanDri( inSpan, isDriPath ) && dbgOn() ) db.println( "markSpansDri: true DRI input path member on span " + inSpan.prettyString() );
            return isDriPath;
         }
         final List inSpans = peerConnection.getInSpans();
         final NetCircuitSpan nextSpan = inSpans.size() == 0 ? null :( NetCircuitSpan )inSpans.get( 0 );
         // Otherwise the deeper result decides, and the span is marked with it while unwinding; a
         // loop gives false. Example: A ← B ← C with C on a DRI node marks B's span from C,
         // returns true, then A's span from B is marked too.
         rt = loopFound() ? false : peerConnection.markSpansDri( conn, nextSpan, isDriPath );
         loopFlag = false;
         if( markSpanDri( inSpan, rt ) && dbgOn() ) db.println( "markSpansDri: true DRI input path member on span " + inSpan.prettyString() );
      }

      return rt;
   }
   private boolean isDriNode()
   {
      final NetCircuitNode circNode = getNode();
      return circNode != null && circNode.getDri();
   }
   private boolean markSpanDri( NetCircuitSpan inSpan, boolean isDriPath )
   {
      // Marks only when the path is DRI and the span is a UPSR link, lies in a BLSR, or uses a PCA
      // link whose NetLinkSpan is a secondary circuit; the return says whether the span was
      // marked.
      if( isDriPath && ( inSpan.getUpsrLink() || inSpan.getLink().inBLSR() || inSpan.getLink().isPca() && inSpan.getNetLinkSpan().isSecondaryCircuit() ) )
      {
         inSpan.setDri( true );
         return true;
      }
      else
      {
         return false;
      }
   }
   protected boolean isBlsrEdge()
   {
      String inputName = "";
      String outputName = "";
      final NetCircuitNode circNode = getNode();
      // Only nodes without a selector can be a BLSR edge, and a connection without inputs is not
      // one.
      if( circNode != null && !circNode.hasSelector() )
      {
         if( inPuts.size() == 0 )
         {
            return false;
         }
         final INetElement netElement = circNode.getNetElement();
         // Only the first input decides the input ring; a NetCircuitEnd there leaves it empty.
         if( inPuts.get( 0 ) instanceof NetCircuitSpan )
         {
            inputName = ( ( NetCircuitSpan )inPuts.get( 0 ) ).getLink().blsrRingName( netElement );
         }
         Iterator iter = outPuts.iterator();
         while( iter.hasNext() )
         {
            Object node = iter.next();
            if( node instanceof NetCircuitSpan )
            {
               INetLink link = ( ( NetCircuitSpan )node ).getLink();
               // Any output in the same non-empty ring as the input means the circuit stays in one
               // ring.
               if( link.blsrRingName( netElement ).equals( inputName ) && !inputName.equals( "" ) )
               {
                  return false;
               }
               // The last output with a non-empty ring name wins.
               if( !link.blsrRingName( netElement ).equals( "" ) )
               {
                  outputName = link.blsrRingName( netElement );
               }
            }
         }
         // Example: input ring "A" with outputs in rings "" and "B" returns true; input "" with
         // all outputs "" returns false.
         return !inputName.equals( outputName );
      }
      else
      {
         return false;
      }
   }
   boolean isBlsrDriPrimary()
   {
      final NetCircuitNode circNode = getNode();
      // Each of these DRI role checks reads the node's DRI node type through NetCircuitNodeUtil
      // and returns false when the node is unknown.
      return circNode == null ? false : NetCircuitNodeUtil.isBlsrDriPrimary( circNode.getDriNodeType() );
   }
   boolean isBlsrDriSecondary()
   {
      final NetCircuitNode circNode = getNode();
      return circNode == null ? false : NetCircuitNodeUtil.isBlsrDriSecondary( circNode.getDriNodeType() );
   }
   protected boolean isBlsrDriHandoff()
   {
      final NetCircuitNode circNode = getNode();
      return circNode == null ? false : NetCircuitNodeUtil.isBlsrDriHandoff( circNode.getDriNodeType() );
   }
   protected boolean isBlsrDriType()
   {
      final NetCircuitNode circNode = getNode();
      return circNode == null ? false : NetCircuitNodeUtil.isBlsrDriType( circNode.getDriNodeType() );
   }

   private void markSecondarySpan( StringBuffer secondaryPathState, NetCircuitSpan inSpan, SelectorConnection selector )
   {
      final NetCircuitNode circNode = getNode();
      //Only for circuits with a non-zero state.
      if( circNode != null && circNode.circuit.getState() != 0 )
      {
         //The peer connection is checked for being the head of the selector.
         final Connection selectorHead = selector == null ? null : selector.getSelectorHead();

         //The secondaryPathState value on entry.
         final String prior = secondaryPathState.toString();

         //This is a placeholder for the secondaryPathState state.  Its default is the current value.
         String temp = prior;

         //This next section updates the secondaryPathState state.
         final Connection peerConn = inSpan.getPeerConnection( this );
         // The far-end connection's first input span is the next span back, used for the two-span
         // BLSR test.
         final List inSpans = peerConn.getInSpans();
         //The next level in span is checked for BLSR protection.
         final NetCircuitSpan next = inSpans.size() == 0 ? null :( NetCircuitSpan )inSpans.get( 0 );

         //Determine if the current span and the next are BLSR protected.
         boolean lineProtected = inSpan != null && next != null && inSpan.getLink() != null && next.getLink() != null &&
            inSpan.getLink().inBLSR() && next.getLink().inBLSR();

         //Is the peer connection the head?
         boolean endOfSelectorCheck = peerConn != null && peerConn.equals( selectorHead );

         //Only change unprotected to true and only if the peer is the head and both spans are BLSR protected
         if( temp.equals( "unprotected" ) && endOfSelectorCheck && lineProtected )
         {
            temp = "true";
         }
         //Change protected to false if the peer connection has a PCA output, otherwise to true
         else if( temp.toString().equals( "protected" ) )
         {
            temp = peerConn != null && peerConn.hasPcaOutput() ? "false" : "true";
         }
         //Override all other cases and unconditionally mark this as true if it is a PCA
         if( circNode != null && inSpan.getLink() != null && inSpan.getLink().isPca( circNode.getNetElement() ) )
         {
            temp = "true";
         }

         // The shared buffer is rewritten only on a real change, so the debug line reports only
         // transitions.
         if( !prior.equals( temp ) )
         {
            secondaryPathState.replace( 0, secondaryPathState.length(), temp );
            if( dbgOn() ) db.println( "markSecondarySpan: secondaryPathState changed from " + prior + " to " + secondaryPathState );
         }

         //Update NetLinkSpans as secondary circuit spans
         if( temp.toString().equals( "true" ) && inSpan.getNetLinkSpan() != null && !inSpan.getNetLinkSpan().isSecondaryCircuit() )
         {
            if( dbgOn() ) db.println( "markSecondarySpan: set true on span " + inSpan.getNetLinkSpan().prettyString() );
            inSpan.getNetLinkSpan().setSecondaryCircuit( true );
         }
      }
      return;
   }
   protected boolean hasPcaOutput()
   {
      boolean pcaOutput = false;
      final Iterator outs = getOutSpans().iterator();
      final NetCircuitNode circNode = getNode();
      // No node means no PCA output; otherwise the first output span whose link is a PCA at this
      // node's network element ends the scan.
      while( circNode != null && outs.hasNext() )
      {
         final NetCircuitSpan span = ( NetCircuitSpan )outs.next();
         if( span.getLink() != null && span.getLink().isPca( circNode.getNetElement() ) )
         {
            pcaOutput = true;
            break;
         }
      }
      return pcaOutput;
   }
   protected boolean isBlsrDriPath( SelectorConnection conn, NetCircuitSpan inSpan )
   {
      boolean rt = false;

      // True at the first connection, starting here, whose external input is in a BLSR and which
      // is a BLSR DRI handoff without the UPSR head 3 profile; the head, an open end, a missing
      // peer, a selector or a loop give false.
      if( qualifiesPathAsBlsrDri( conn, inSpan ) )
      {
         rt = true;
      }
      else
      {
         final Connection head = conn == null ? null : conn.getSelectorHead();
         if( equals( head ))
         {
            if( dbgOn() ) db.println( "isBlsrDriPath: terminating at head on node " + getNodeName() );
            rt = false;
         }
         else if( inSpan == null )
         {
            if( dbgOn() ) db.println( "isBlsrDriPath: terminating on a null inSpan on node " + getNodeName() );
            rt = false;
         }
         else
         {
            final Connection peerConnection = inSpan.getPeerConnection( this );
            if( peerConnection == null )
            {
               if( dbgOn() ) db.println( "isBlsrDriPath: terminating on a null peer connection on node " + getNodeName() );
               rt = false;
            }
            else if( peerConnection instanceof SelectorConnection )
            {
               if( dbgOn() ) db.println( "isBlsrDriPath: terminating on a selector on node " + peerConnection.getNodeName() );
               rt = false;
            }
            else
            {
               final List inSpans = peerConnection.getInSpans();
               final NetCircuitSpan nextSpan = inSpans.size() == 0 ? null :( NetCircuitSpan )inSpans.get( 0 );
               rt = loopFound() ? false : peerConnection.isBlsrDriPath( conn, nextSpan );
               loopFlag = false;
            }
         }
      }
      return rt;
   }
   private boolean qualifiesPathAsBlsrDri( SelectorConnection conn, NetCircuitSpan inSpan )
   {
      // The span is mapped to its external span first, so an internal input is judged by the span
      // feeding it from the peer.
      final NetCircuitSpan blsrInSpan = getExternalInSpan( inSpan );
      return blsrInSpan != null && blsrInSpan.getLink() != null && blsrInSpan.getLink().inBLSR() && isBlsrDriHandoff() && !isUpsrHead3Profile();
   }
   /**
    * Returns how many handoff nodes were newly marked DRI along the path, starting from zero.
    */
   protected int markBlsrDriHandoffs( SelectorConnection conn, Connection peer, NetCircuitSpan inSpan ){ return markBlsrDriHandoffs( conn, peer, inSpan, 0 ); }
   private int markBlsrDriHandoffs( SelectorConnection conn, Connection peer, NetCircuitSpan inSpan, int count )
   {
      // count BLSR interconnects on the DRI path
      int total = count + markBlsrDriHandoff();
      if( equals( peer ))
      {
         if( dbgOn() ) db.println( "markBlsrDriHandoffs: terminating at head on node " + getNodeName() );
      }
      else if( inSpan == null )
      {
         if( dbgOn() ) db.println( "markBlsrDriHandoffs: terminating on a null inSpan on node " + getNodeName() );
      }
      else
      {
         final Connection peerConnection = inSpan.getPeerConnection( this );
         if( peerConnection == null )
         {
            if( dbgOn() ) db.println( "markBlsrDriHandoffs: terminating on a null peer connection on node " + getNodeName() );
         }
         else if( peerConnection instanceof SelectorConnection )
         {
            // A selector at the far end is marked too before the walk stops.
            total += peerConnection.markBlsrDriHandoff();
            if( dbgOn() ) db.println( "markBlsrDriHandoffs: terminating on a selector on node " + peerConnection.getNodeName() );
         }
         else
         {
            final List inSpans = peerConnection.getInSpans();
            final NetCircuitSpan nextSpan = inSpans.size() == 0 ? null :( NetCircuitSpan )inSpans.get( 0 );
            // A loop keeps the total counted so far. Example: a path with two unmarked handoff
            // nodes returns 2; running it again returns 0 because both nodes are now DRI.
            total = loopFound() ? total : peerConnection.markBlsrDriHandoffs( conn, peer, nextSpan, total );
            loopFlag = false;
         }
      }
      return total;
   }
   protected int markBlsrDriHandoff()
   {
      // Marks the node DRI and returns 1 only the first time; an unknown node or one already DRI
      // gives 0. Setting this flag also changes later isDriNode and markSpansDri results.
      if( isBlsrDriHandoff() )
      {
         final NetCircuitNode circNode = getNode();
         if( circNode == null || circNode.getDri() )
         {
            // no node or handoff has already been marked
         }
         else
         {
            circNode.setDri( true );
            return 1;
         }
      }
      return 0;
   }
   protected NetCircuitNode getNode()
   {
      NetCircuitNode ret = null;
      // Inputs are searched before outputs; the node found first wins.
      ret = getNode( inPuts.iterator() );
      if( ret == null )
      {
         ret = getNode( outPuts.iterator() );
      }
      return ret;
   }
   private NetCircuitNode getNode(  Iterator iter )
   {
      while( iter.hasNext() )
      {
         Object o = iter.next();
         if( o instanceof NetCircuitSpan )
         {
            NetCircuitSpan ncs =( NetCircuitSpan )o;
            // Input spans are translated to their external spans; if that fails this list's scan
            // ends with null and the caller moves on to the outputs.
            if( inPuts.contains( o ) )
            {
               ncs = getExternalInSpan( ncs );
               if( ncs == null )
               {
                  return null;
               }
            }
            // Spans without a circuit are skipped; the source node is tried before the
            // destination, and a node matches only if its connections include this connection.
            if( ncs.getCircuit() != null )
            {
               final NetCircuitNode src = ( NetCircuitNode )ncs.getSrcNCN();
               final NetCircuitNode dst = ( NetCircuitNode )ncs.getDstNCN();
               if( src != null && src.connections.contains( this ) )
               {
                  return src;
               }
               if( dst != null && dst.connections.contains( this ) )
               {
                  return dst;
               }
            }
         }
      }
      return null;
   }
   protected String getNodeName()
   {
      final NetCircuitNode circNode = getNode();
      // "?" stands for an unknown node in debug text.
      return circNode == null ? "?" : circNode.getName();
   }
   /**
    * Debugging is on when this class or the package enables it, unless the package suppresses it.
    */
   protected boolean dbgOn(){ return ( db.on() || NetCircuitManager.pkgDbgOn() ) && !NetCircuitManager.pkgDbgSuppressed(); }
   protected String getName(){ return name; }
   protected void prettyString(){ prettyString( db ); }
   protected void prettyString( SDebug dbg )
   {
      // Prints when this channel or the package debug flag is on, without consulting the package
      // suppression that dbgOn honours.
      if( !dbg.on() && !NetCircuitManager.pkgDbgOn() )
      {
         return;
      }
      dbg.println( "      name: " + getName() );
      for( Iterator iterator = inPuts.iterator();iterator.hasNext(); )
      {
         Object obj = iterator.next();
         if( obj instanceof InternalCircuitSpan )
         {
            dbg.println( "     input: " +( ( NetCircuitSpan )obj ).prettyString() );
         }
         else if( obj instanceof NetCircuitSpan )
         {
            dbg.println( "     input: " +( ( NetCircuitSpan )obj ).prettyString() );
         }
         else if( obj instanceof NetCircuitEnd )
         {
            dbg.println( "     input: " +( ( NetCircuitEnd )obj ).prettyString() );
         }
      }
      for( Iterator iterator = outPuts.iterator();iterator.hasNext(); )
      {
         final Object obj = iterator.next();
         if( obj instanceof InternalCircuitSpan )
         {
            dbg.println( "    output: " +( ( NetCircuitSpan )obj ).prettyString() );
         }
         else if( obj instanceof NetCircuitSpan )
         {
            // External output spans are printed through their availSpan rather than the span
            // itself.
            dbg.println( "    output: " +( ( NetCircuitSpan )obj ).availSpan.prettyString() );
         }
         else if( obj instanceof NetCircuitEnd )
         {
            dbg.println( "    output: " +( ( NetCircuitEnd )obj ).prettyString() );
         }
      }
   }
}
