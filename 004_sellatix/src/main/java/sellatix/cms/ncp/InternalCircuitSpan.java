package sellatix.cms.ncp;

import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.util.SDebug;

/**
 *
 * Circuit span that has both source and destination end inside a single Logic. Class Connection
 * in this case does not refer to connection on one Element but actually on a network model
 * consisting from pipes and links among them.
 *
 */

public class InternalCircuitSpan extends NetCircuitSpan {
	private static final SDebug db = new SDebug("InternalCircuitSpan");
	private Connection srcConnection;
	private Connection dstConnection;

	/**
	 * Stores both ends as given, with no null check.
	 */
	public InternalCircuitSpan(final Connection srcConn, final Connection dstConn) {
		super();
		this.srcConnection = srcConn;
		this.dstConnection = dstConn;
	}
	
    public boolean isInternalSpan() {
        return true;
    }
    
    /**
     * Static and ignores its argument, so it returns true for any span.
     */
    protected static boolean isLineProtected(final NetCircuitSpan span) {
        //span start and end on the same NE
        return true;
    }

    public Connection getDstConn() {
        return dstConnection;
    }
    
    public Connection getSrcConn() {
        return srcConnection;
    }
    
    
   protected IPathDefModel getPathDef(final INetElement nodeNe, final short connEnd)
   throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo {
	   // Always throws, so callers must not expect path definitions from an internal span.
	   throw new InvalidPath("InternalCircuitSpan does not have pathDefs");
   }
   
   /**
    * Get connection on a peer Ne this circuit spans
    */
  protected Connection getPeerConnection(final Connection conn) {
      // Matches by equals, not identity. A connection that is neither end gets null, which callers
      // must check.
      if (conn.equals(dstConnection)) {
          return srcConnection;
      } else if (conn.equals(srcConnection)) {
          return dstConnection;
      } else {
    	  if (dbgOn()) {
    		  db.println("getPeerConnection: no peer connection for conn " + conn.getName() + " on node " + conn.getNodeName());
    	  }
    	  return null;
      }
  }
  
  /**
   * Always null. Callers must handle a span with no link.
   */
  public INetLink getLink() {
      //no link associate with this span
      return null;
  }
  
  protected boolean dbgOn() {
      // Debug output is on if either this class switch or the package switch is on.
      return db.on() || NetCircuitManager.pkgDbgOn();
  }
  
  public String prettyString() {
      // Throws NullPointerException if either connection was given as null.
      return srcConnection.getName() + "->" + dstConnection.getName();
  }
}
