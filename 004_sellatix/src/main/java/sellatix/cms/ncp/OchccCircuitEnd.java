/*
 * Represents one end of an Ochcc circuit, anchored at a node and an entity index. It can be built
 * from a node and circuit end, copied from another end, or built from a path definition found on a
 * network element. getPathDef first looks for an existing OchTrailAdit on the node whose first
 * path uses this end's entity index; if there is none, it creates one under a circuit id with
 * unique value 0, then wraps the adit in a new OchccPathDefModel. cleanupOchTrailAdit later
 * destroys that adit only while its circuit id unique part is still 0, so an adit that has
 * received a real circuit id is kept.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.Busy;
import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.IOchccPathDefModel;
import sellatix.cms.model.IOchncPathDefModel;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidState;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchccPathDefModel;
import sellatix.cms.model.OchncPathDefModel;
import sellatix.cms.model.PathInUse;
import sellatix.cms.topo.INetElement;
import sellatix.util.SDebug;

public class OchccCircuitEnd extends NetCircuitEnd
{
  private static SDebug db = new SDebug("OchccCircuitEnd");

  public OchccCircuitEnd()
  {
  }

  public OchccCircuitEnd(INodeModel node, ICircuitEnd nodeEnd)
  {
    super(node, nodeEnd);
  }

  public OchccCircuitEnd(INetCircuitEnd sourceEnd)
  {
    super(sourceEnd);
  }

  /**
   * Only an IOchccPathDefModel pathSpec supplies an entity index and stage 4; any other object is
   * logged and leaves index 0 and stage 0. ne must be non-null because its node model is read
   * before the type check.
   */
  public OchccCircuitEnd(INetElement ne, Object pathSpec)
  {
    int entIdx = 0;
    INodeModel nodeModel = ne.getNodeModel();
    int stage = 0;

    if (pathSpec instanceof IOchccPathDefModel)
    {
      IOchccPathDefModel pathDef = (IOchccPathDefModel)pathSpec;
      entIdx = pathDef.getPortEntityIdx();
      if (dbgOn()) db.println("OchccCircuitEnd ctor with path: port = " + Integer.toHexString(entIdx));
      stage = 4;
    }
    else
    {
      if (dbgOn()) db.println("Warning! OchccCircuitEnd constructor unknown object type");
    }

    setCircuitEnd(new CircuitEnd(nodeModel.getNodeId(), entIdx, null, null, false, 0));
    setStage(stage);
  }


  /**
   * ObjNotFound is thrown when no adit exists and creation returns null or fails with
   * InvalidState, which is logged and not rethrown. PathInUse and InvalidPath from creation
   * propagate to the caller unchanged.
   */
  public Object getPathDef(short portIdx) throws ObjNotFound, PathInUse, InvalidPath
  {
    if (dbgOn()) db.println("getPathDef: EntIdx " + Integer.toHexString(getEntityIndex()) + " on " + getNodeModel().getName());
    
    // Perhaps someone else has created an OchTrailAdit for us. If not, we will create one on the fly.
    
    // Use a dummy circuit id; the real circuit id will be set later
    CircuitId circuitId = new CircuitId(getNodeModel().getNodeId(), 0);
    // Searching before creating lets repeated calls for the same entity index reuse the adit made
    // by an earlier call instead of adding another.
    IOchTrailAditModel ochTrailAdit = getOchTrailAdit();
    
    if (ochTrailAdit == null)
    {
      try
      {
	    ochTrailAdit = createOchTrailAdit(circuitId, portIdx);
        if (dbgOn()) debug("OchccCircuitEnd: auto-created OchTrailAdit on " + getNodeModel().getName() + 
          " EntIdx " + Integer.toHexString(getEntityIndex()));        
	  }
	  catch (InvalidState tis)
	  {
	    if (dbgOn()) debug("OchccCircuitEnd: unable to create OchTrailAdit, InvalidState"); 
	  }
	  if (ochTrailAdit == null)
	  {
        if (dbgOn()) debug("OchccCircuitEnd: unable to create OchTrailAdit"); 
	    throw new ObjNotFound("unable to find OchTrailAdit model");
	  }
    }
    else
    {
      if (dbgOn()) debug("OchccCircuitEnd: found an auto-created OchTrail idx: " + ochTrailAdit.getObjIndex());
    }
	
    IOchccPathDefModel pathDef = new OchccPathDefModel(getNodeModel(), 
      ochTrailAdit, getEntityIndex(), portIdx);
    return pathDef;
  }


  /**
   * Only node id and port number are compared, so two ends with different stages or other
   * CircuitEnd fields are still equal. Any subclass instance passes the instanceof test.
   */
  public boolean equals(Object other)
  {
    boolean equal = false;
    if ( (other != null) && (other instanceof OchccCircuitEnd) )
    {
      OchccCircuitEnd end = (OchccCircuitEnd) other;
      equal = ( end.getCircuitEnd().getNodeId() == this.getCircuitEnd().getNodeId() &&
                end.getCircuitEnd().getPortNum() == this.getCircuitEnd().getPortNum() );
    }
    return equal;
  }

  
  /**
   * One OchncPathDefModel object fills both slots of the two-element array, so both directions
   * share a single instance built from this end's entity index and the given port.
   */
  private IOchTrailAditModel createOchTrailAdit(ICircuitId cid, int port) throws PathInUse, InvalidPath, InvalidState
  {
    IConnectionModels conns = getNodeModel().getConnectionModels();
    IOchncPathDefModel[] pathDefs = new IOchncPathDefModel[2];

    // both directions use the same path definition
    pathDefs[0] = new OchncPathDefModel(getNodeModel(), 0, getEntityIndex(), (short)port);
    pathDefs[1] = pathDefs[0];
    
    return conns.createOchTrailAdit(cid, pathDefs, 3);
  }


  /**
   * The scan returns the first adit whose path 0 has this end's entity index. It yields null when
   * there is no node model, the adit array is null or no adit matches. An adit whose backing
   * object no longer exists throws, is skipped, and the scan goes on.
   */
  private IOchTrailAditModel getOchTrailAdit()
  {
    IOchTrailAditModel adit = null;
    
    INodeModel node = getNodeModel();
    if (node == null) return null;
    
    IOchTrailAditModel[] adits = node.getConnectionModels().getOchTrailAditModels();
    if(adits != null)
    {
        for (int i = 0; i < adits.length; i++)
        {
            try
            {
                adit = adits[i];
                if (adit != null)
                {
                    if (adit.getPaths()[0].getPortEntityIdx() == this.getEntityIndex())
                    {
                        return adit;
                    }
                }
            }
            catch (AbstractCmsObjectNotExistException e)
            {
            }
        }
    }
    return null;
  }


  public void cleanupOchTrailAdit()
  {
    IOchTrailAditModel adit = getOchTrailAdit();
    
    if (adit == null)
    {
      if (dbgOn()) debug("cleanupOchTrailAdit: OchTrailAdit on " + getNodeModel().getName() + 
        " EntIdx " + Integer.toHexString(getEntityIndex()) + " NOT found - assume deleted");
      return;
    }
    
    try
    {
      // A non-zero unique id means the adit now belongs to a real circuit, so it is left in place.
      // Busy and not-exist failures from the destroy are only logged, so cleanup never throws.
      if (adit.getCircuitId().getUniquePart().getUniqueId() != 0) return;
      if (dbgOn()) debug("cleanupOchTrailAdit: destroying OchTrailAdit on " + getNodeModel().getName() + 
        " EntIdx " + Integer.toHexString(getEntityIndex()));
      adit.localDestroy();
    }
    catch (Busy b)
    {
      if (dbgOn()) debug("cleanupOchTrailAdit: OchTrailAdit in use");
    }
    catch (AbstractCmsObjectNotExistException e)
    {
      if (dbgOn()) debug("cleanupOchTrailAdit: OchTrailAdit object does not exist; Assume deleted");
    }
  }


  public boolean isNodeDrop()
  {
    boolean result = false;

    // A port number of 0 is what marks this end as a node drop. Any other port number returns
    // false.
    if (this.getCircuitEnd().getPortNum() == 0)
    {
      result = true;
    }

    return result;
  }


  /**
   * For node "A" with port number 0x1f the result is "A::1fc (sellatix.cms.ncp.OchccCircuitEnd)".
   * The runtime class name is used, so a subclass prints its own name.
   */
  public String prettyString()
  {
    String result;

    INodeModel nodeModel = this.getNodeModel();

    if (nodeModel == null)
    {
      return "Unknown::";
    }

    result = nodeModel.getName() + "::";

    int portNum = this.getCircuitEnd().getPortNum();
    result += Integer.toHexString(portNum) + "c";

    result += " (" + this.getClass().getName() +")";
    return result;
  }


  protected boolean dbgOn()
  {
    // Debug output is on when either this class's switch or the parent class's switch is on.
    return db.on() || super.dbgOn();
  }


  protected void debug(String message)
  {
    db.println(message);
  }
}
