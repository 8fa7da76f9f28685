/*
 * Circuit node for an Ochcc circuit. It holds a single IOchccConnectionModel in ochccConn, which
 * is assigned through setConn, and each constructor creates an OchccCircuitNodeOperator that it
 * hands back as the node's operator. The connection type comes either from counting spans
 * (findConnType) or from the model. conformToPaths maps the model's paths onto span directions
 * according to that type. Other methods find the client DWDM port among the paths and keep splice
 * listeners as groups of one source entry plus originating and terminating adit entries. When the
 * connection model is gone, path and circuit id queries return an empty array and null. The
 * inherited hooks for active paths, protection operations and modification only log and return
 * fixed values.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IOchccConnectionModel;
import sellatix.cms.model.IOchccPathDefModel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.util.EnumStrings;
import sellatix.util.SDebug;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OchccCircuitNode extends NetCircuitNode
{
  private static final SDebug db = new SDebug("OchccCircuitNode");
  private IOchccConnectionModel ochccConn;
  protected OchccCircuitNodeOperator operator = null;

  /**
   * This constructor is for a node that is not yet tied to a connection. It sets the circuit id to
   * (0, 0), the service state to -2, and takes the path width from the circuit's specific size.
   */
  public OchccCircuitNode(INetElement ne, OchccCircuit circuit)
  {
    super(ne, circuit);
    if (dbgOn())
        db.println("instantiate OchccNode");
    cktId = new CircuitId(0, 0);
    this.serviceState = -2;
    this.pathWidth = (short)circuit.getSpecificSize();
    operator = new OchccCircuitNodeOperator(this);
  }

  public OchccCircuitNode(INetElement ne, OchccCircuit circuit, Object pathDef) throws AbstractCmsObjectNotExistException
  {
    super(ne, circuit, pathDef);
    this.ne = ne;
    this.connName = getConnNameFromNE();
    circuit.setChanged();
    // ochccConn must already be non-null and have at least one path here, because nothing in this
    // constructor assigns it. The path width comes from the service value of the first path.
    this.pathWidth = (short)ochccConn.getPaths()[0].getService();
    operator = new OchccCircuitNodeOperator(this);
  }

  public void updateSpecificSize(int size)
  {
    pathWidth = (short)size;
  }

  protected void sanityCheckConnModel()
  {
    getConnTypeFromConnModel();
  }


  /**
   * Paths are checked in list order, and each one must be an IOchccPathDefModel. The first path
   * whose port entity is a client DWDM port with a non-empty port number array gives ports[0]. The
   * result is 0 when no path qualifies or the entity table is null. A failed lookup for one path
   * is logged, and the scan moves on to the next path.
   */
  public int getClientPortNumber()
  {
    int result = 0;

    List paths = getPathList();
    IEntityTableModel entTable = getNodeModel().getEntityTable();
    
    for (int i = 0; i < paths.size(); i++)
    {
      IOchccPathDefModel path = (IOchccPathDefModel) paths.get(i);

      int portIdx = path.getPortEntityIdx();
      try
      {
        IEntityModel entity = null;
        if (entTable != null)
        {
          entity = entTable.getEntityModelByIndex(portIdx);
        }

        if (entity != null)
        {
          if (entity instanceof IDwdmPortModel)
          {
            if (((IDwdmPortModel) entity).isClientPort())
            {
              int[] ports = ((IDwdmPortModel) entity).getPortNum();

              if ((ports != null) &&
                (ports.length > 0))
              {
                result = ports[0];
                if (dbgOn())
                  debug("getClientPortNumber: " + Integer.toHexString(result));
                break;
              }
            }
          }
        }
      }
      catch (AbstractCmsNoSuchEntityException e)
      {
        if (dbgOn())
        {
          SDebug.printStackTrace(e);
        }
      }
    }
    return result;
  }


  /**
   * This uses the same scan as getClientPortNumber but does not require a port number array. It
   * can therefore return a client port model while getClientPortNumber returns 0 for the same
   * node.
   */
  public IEntityModel getClientPortModel()
  {
    IEntityModel port = null;

    List paths = getPathList();
    IEntityTableModel entTable = getNodeModel().getEntityTable();
    
    for (int i = 0; i < paths.size(); i++)
    {
      IOchccPathDefModel path = (IOchccPathDefModel) paths.get(i);

      int portIdx = path.getPortEntityIdx();
      try
      {
        IEntityModel entity = null;
        if (entTable != null)
        {
          entity = entTable.getEntityModelByIndex(portIdx);
        }

        if (entity != null)
        {
          if (entity instanceof IDwdmPortModel)
          {
            if (((IDwdmPortModel) entity).isClientPort())
            {
              port = entity;
              break;
            }
          }
        }
      }
      catch (AbstractCmsNoSuchEntityException e)
      {
        if (dbgOn())
        {
          SDebug.printStackTrace(e);
        }
      }
    }
    return port;
  }


  protected void conformToPaths(Object[] paths, NetCircuitSplicer splicer)
  {
    // Null paths return early and leave numberOfPaths unchanged. Any other array updates it, even
    // when its count is later rejected and no path is integrated.
    if (paths == null) return;

    this.numberOfPaths = paths.length;

    Iterator iter = Arrays.asList(paths).iterator();
    if (dbgOn())
    {
      db.println("OchccCircuitNode conformToPaths: " + this.getName() +
        " connType: " + EnumStrings.getString(IConnectionType.class, connType) +
        " no. of paths:" + this.numberOfPaths);
    }

    // 1: two-way connection
    if (this.connType == 1)
    {
      // For a two-way connection, the first path terminates and the second originates. A single
      // path is treated as terminating, and any other count is only logged.
      if (this.numberOfPaths == 2)
      {
        integratePath(iter.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
        integratePath(iter.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
      }
      else if (this.numberOfPaths == 1)
      {
        integratePath(iter.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
      }
      else
      {
        if (dbgOn())
        {
          db.println("OchccCircuitNode conformToPath: invalid TWOWAY");
        }
      }
    }
    // 19: och trail splitter
    else if (this.connType == 19)
    {
      // A splitter needs exactly three paths: the first two are originating and the third is
      // terminating, all bidirectional.
      if (this.numberOfPaths == 3)
      {
        integratePath(iter.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
        integratePath(iter.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
        integratePath(iter.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
      }
      else
      {
        if (dbgOn())
        {
          db.println("OchccCircuitNode conformToPath: invalid OCHTRAIL_SPLITTER");
        }
      }
    }
    else
    {
      if (dbgOn())
      {
        db.println("OchccCircuitNode conformToPath: unsupported connection type");
      }
    }

  }


  /**
   * Besides the given entry, two adit entries are added for the same network element and entity
   * index, one ORIGINATING and one TERMINATING. Both share one SpliceListener built with this node
   * and a true flag.
   */
  protected void addSpliceListener(SpliceListenerEntry listenerEntry)
  {
    NetCircuitSplicer.instance();
    if (dbgOn())
    {
      debug("addSpliceListener(" + listenerEntry.prettyString() + ") at " + getName());
    }
    spliceListeners.add(listenerEntry);
    // add two other upcall entries
    SpliceLinkIndex index = new SpliceLinkIndex(listenerEntry.spliceLinkIndex.ne, listenerEntry.spliceLinkIndex.entityIndex, eSpanDirection.ORIGINATING);

    // these are just to duplicate the source splice listener
    SpliceListener listener = new SpliceListener(null, null, 0, this, true);
    SpliceListenerEntry fabricEntry = new SpliceListenerEntry(index, listener);
    addAditListener(fabricEntry);

    index = new SpliceLinkIndex(listenerEntry.spliceLinkIndex.ne, listenerEntry.spliceLinkIndex.entityIndex, eSpanDirection.TERMINATING);

    addAditListener(new SpliceListenerEntry(index, listener));
  }


  protected void removeSpliceListener(SpliceListenerEntry listenerEntry)
  {
    NetCircuitSplicer splicer = NetCircuitSplicer.instance();

    if (dbgOn())
    {
      debug("removeSpliceListener(" + listenerEntry.prettyString() + ") at " + getName());
    }
    // A missing entry is only logged, and removal still goes on to the adit entries below.
    if (!spliceListeners.remove(listenerEntry) && dbgOn())
    {
      debug("WARNING! spliceListener not found in list");
    }
    // if the to be removed listener is for the tail-adit(destination side)
    // we won't be able to find it as the head-adit
    if (listenerEntry.spliceListener.loAdit)
    {
      return;
    }

    // if it is for the head-adit (originating side)
    // find the tail-adit (destination side)
    SpliceLinkIndex fabricIndex = new SpliceLinkIndex(listenerEntry.spliceLinkIndex.ne,
      listenerEntry.spliceLinkIndex.entityIndex,
      eSpanDirection.ORIGINATING);
    SpliceListener listener = new SpliceListener(null, null, 0, this, true);
    SpliceListenerEntry fabricListenerEntry = new SpliceListenerEntry(fabricIndex, listener);
    // now we can remove them both
    if (spliceListeners.remove(fabricListenerEntry))
    {
      splicer.cancelCallback(fabricListenerEntry);
      if (dbgOn())
      {
        debug("Removed loAditSpliceListener(" + fabricListenerEntry.prettyString() + ") at " + getName());
      }
    }
    SpliceLinkIndex tailAditIndex = new SpliceLinkIndex(listenerEntry.spliceLinkIndex.ne, listenerEntry.spliceLinkIndex.entityIndex, eSpanDirection.TERMINATING);
    SpliceListenerEntry termListenerEntry = new SpliceListenerEntry(tailAditIndex, listener);
    if (spliceListeners.remove(termListenerEntry))
    {
      splicer.cancelCallback(termListenerEntry);
      if (dbgOn())
      {
        debug("Removed loAditSpliceListener(" + termListenerEntry.prettyString() + ") at " + getName());
      }
    }
  }


  /**
   * Worked cases: one input or one output alone gives 1, one input and one output gives 1, and 2
   * inputs with 1 output (or 1 with 2) gives 19. Any omni span makes the total miss these
   * patterns, so a single omni span gives 22 and so does any other mix.
   */
  protected int findConnType()
  {
    int type = 22;	// default: unknown
    int numIn = countNumInputs();
    int numOut = countNumOutputs();
    int numOmniSpans = countNumOmniSpans();
    int totalSpans = numIn + numOut + numOmniSpans;

    if (totalSpans == 1)
    {
      if (numIn == 1 || numOut == 1)
      {
        type = 1;
      }
    }
    else if (totalSpans == 2)
    {
      if (numIn == 1 && numOut == 1)
      {
        type = 1;
      }
    }
    else if (totalSpans == 3)
    {
      if ( (numIn == 2 && numOut == 1) || (numIn == 1 && numOut == 2) )
      {
        type = 19;
      }
    }

    if (type == 22)
    {
      if (dbgOn())
      {
        db.println("Warning! findConnType: Unknown Conn. Type, node: " + this.getName() + " total=" + totalSpans + " in: " + numIn + " out: " + numOut + " omni: " + numOmniSpans);
      }
    }
    return type;
  }


  protected int getConnTypeFromConnModel()
  {
    int connType = 22;

    if (ochccConn != null)
    {
      connType = ochccConn.getConnectionType();
    }

    return connType;
  }


  protected int getConnDir()
  {
    return 1;
  }


  protected Object[] getPathsFromConnModel()
  {
    Object[] results;

    if (ochccConn != null)
    {
      results = ochccConn.getPaths();
    }
    else
    {
      if (dbgOn())
      {
        db.println("getPathsFromConnModel @ Node " + this.getName() +
          " with connection object deleted");
      }
      List emptyList = new LinkedList();
      results = emptyList.toArray();
    }
    return results;
  }


  public void setConnectionCircuitId(ICircuitId ckid)
  {
    if (dbgOn())
    {
      db.println("setting the connection circuit Id at " + this.getName() + " to " + NetCircuit.prettyString(ckid));
    }
    // The former id is read before the overwrite because the deregistration test needs it. If
    // there is no connection model, nothing changes, including cktId.
    ICircuitId formerCkid = getConnectionCircuitId();

    if (ochccConn != null)
    {
      ochccConn.setCircuitId(ckid);
	  cktId = ckid;
      // Deregistration happens only when the old id was null or all zero, that is, when the
      // connection gets its first real circuit id.
      if ( (formerCkid == null) ||
        ((formerCkid.getNodeId() == 0) &&
        (formerCkid.getUniquePart().getUniqueId() == 0)) )
      {
        deregisterNullCircuitConnection(getNetElement(), ochccConn);
      }
    }
  }


  protected void disposeSpans()
  {
    if (dbgOn())
      db.println("disposeSpans at node " + this.getName());

    // save the ckt tunnel if any
    for (int i = 0; i < biSpans.size(); i++)
    {
      NetCircuitSpan span = (NetCircuitSpan) biSpans.get(i);
      if (span.getLink() instanceof OchTrailTunnelNetLink)
      {
        INetCircuit tnl = ((OchTrailTunnelNetLink)span.getLink()).getLotCircuit();
        ((OchccCircuit)getCircuit()).addTunnelCircuit(tnl);
        if (dbgOn())
          db.println("disposeSpans: saved the reference to the underneath ckt tunnel");
      }
    }
    super.disposeSpans();
  }

  public ICircuitId getConnectionCircuitId()
  {
    ICircuitId result = null;

    if (ochccConn != null)
    {
      result = ochccConn.getCircuitId();
    }
    else
    {
      if (dbgOn())
      {
        db.println("getConnectionCircuitId @ Node " + this.getName() +
          " with connection object deleted");
      }
    }
    return result;
  }


  public IConnectionModel getConn()
  {
    return ochccConn;
  }


  protected void setConn(IConnectionModel connForCompare)
  {
    // A connection model that is not an IOchccConnectionModel fails here with a
    // ClassCastException.
    this.ochccConn = (IOchccConnectionModel) connForCompare;
  }


  protected String prettyString(IOchccPathDefModel v)
  {
    String s = this.getName() + "::";

    s += Integer.toHexString(v.getPortEntityIdx());
    return s;
  }


  protected void setupConnListOnDiscovery()
  {
    connections = new LinkedList();
  }


  protected void prettyPrint(IOchccPathDefModel[] paths, String msg)
  {
    // The loop runs over every path, but text is printed only while debug is on.
    for (int i = 0; i < paths.length; i++)
    {
      if (dbgOn())
      {
        db.println(msg + " OchCcPath #" + i + " " + prettyString(paths[i]));
      }
    }
  }


  protected Object[] getActivePathsFromConnModel()
  {
    if (dbgOn())
    {
      db.println("OchccCircuitNode -> getActivePathsFromConnModel @ Node " +
        this.getName());
    }
    // This returns null rather than an empty array, so callers must handle null.
    return null;
  }


  protected int getProtectionOpFromConnModel()
  {
    if (dbgOn())
    {
      db.println("OchccCircuitNode -> getProtectionOpFromConnModel @ Node " +
        this.getName());
    }
    // Returns a fixed value without reading the connection model.
    return 0;
  }


  protected int getReverseProtectionOpFromConnModel()
  {
    if (dbgOn())
    {
      db.println("OchccCircuitNode -> getReverseProtectionOpFromConnModel @ Node " +
        this.getName());
    }
    // Returns a fixed -1 without reading the connection model.
    return -1;
  }


  protected void modifyConnection()
  {
    if (dbgOn())
    {
      db.println("OchccCircuitNode -> modifyConnection @ Node " +
        this.getName());
    }
  }


  protected boolean hasUnprotectedDrop()
  {
    // a splitter connection has no unprotected drop
    if (connType == 19)
    {
      return false;
    }
    return super.hasUnprotectedDrop();
  }


  public boolean isOchccCircuitNode()
  {
    return true;
  }


  protected NetCircuitNodeOperator getOperator()
  {
    return operator;
  }


  protected void debug(String msg)
  {
    db.println(msg);
  }
}
