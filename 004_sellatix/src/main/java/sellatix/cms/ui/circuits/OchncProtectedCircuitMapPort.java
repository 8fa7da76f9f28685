/*
 * Represents one protected port on a circuit map node and finds, step by step, the entities behind
 * it. It looks up the line port by its entity index in the parent node's entity table, then the
 * internal splitter port for this port's wavelength, then the splitter model. Each step is cached
 * in a field once it succeeds. A failed step is logged and the field stays null, so a later call
 * tries again. The active and working checks and the protection op are all read or set through
 * this chain.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IYCableModel;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.InvalidProtectionOp;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchncHelper;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.OchncCircuit;
import sellatix.cms.ncp.OchncCircuitEnd;
import sellatix.cms.ui.network.CircuitMapNode;
import sellatix.util.SDebug;

import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.MapLinkConnector;

public class OchncProtectedCircuitMapPort extends AbstractProtectedCircuitMapPort
{
  private SDebug db = new SDebug("OchncProtectedCircuitMapPort");
  /**
   * Entity index of the line port in the parent node's entity table. It is fixed at construction
   * and used by getPort for the lookup.
   */
  private int otsLinePgPort_cx;
  private IEntityModel otsLinePgPort;
  private IPortModel otsInternalPgPort;
  private IYCableModel splitter;
  /**
   * Wavelength channel used both for the splitter port lookup and for the circuit end built in
   * getInternalPort.
   */
  private int optChannel;

  public OchncProtectedCircuitMapPort(DetailedMapNode parentPoint, MapLinkConnector linkConn, int otsPg, int wave)
  {
    super(parentPoint,linkConn);
    otsLinePgPort_cx = otsPg;
    optChannel = wave;
  }

  public int getOtsPgIndex() { return otsLinePgPort_cx; }

  public IEntityModel getPort()
  {
    // Lookup runs only while nothing is cached, so the entity table is read once after the first
    // success.
    if(otsLinePgPort == null ) {
      Object userObj = parentNode.getUserObject();
      if(userObj != null && userObj instanceof INodeModel) {
        INodeModel nodeModel = ((INodeModel)userObj);
        IEntityTableModel emt = nodeModel.getEntityTable();
        try { 
          otsLinePgPort = emt.getEntityModelByIndex(getOtsPgIndex());
        }
        catch(Exception ex) {
          db.severe("Cannot find trunk EM for "+Integer.toHexString(getOtsPgIndex())+": "+ex.getMessage());
        }
      }
      else {
        db.severe("parentKey is not a valid INodeModel instance: "+userObj);
      }
    }
    
    return otsLinePgPort;
  }

  public IPortModel getInternalPort()
  {
    if(otsInternalPgPort == null) {
      IPortModel dirPort = (IPortModel) getPort();
      // if this port is the line-in port, use the port of the circuit's
      // source end instead
      if(OchncHelper.getSideFromLineInOut(dirPort).getLineIn() == dirPort.getEntityIndex()) {
        Object userObj = parentNode.getUserObject();
        if(userObj != null && userObj instanceof INodeModel) {
          INodeModel nodeModel = ((INodeModel)userObj);
          CircuitMapNode parent = (CircuitMapNode) parentNode;

          OchncCircuit circ = (OchncCircuit) parent.getNetCircuit();
          // Builds a circuit end from this node, this port's end on the parent map node and the
          // wavelength, then asks the circuit for the source end that pairs with it.
          INetCircuitEnd src = circ.getSrcCircuitEnd(new OchncCircuitEnd(nodeModel,parent.getCircuitEnd(this),optChannel));
          try {

            dirPort = (IPortModel)src.getEntityModel();
            
          }
          catch (ObjNotFound ex) {
            // If the source end has no entity, the line port itself is passed on to the splitter
            // lookup.
            SDebug.printStackTrace(ex);
          }
         }
      }

      // Whatever the splitter lookup returns is stored, and a null result is looked up again on
      // the next call.
      otsInternalPgPort = OchncHelper.getSplitterPort(optChannel, dirPort);
    }
    return otsInternalPgPort;
    
  }

  public boolean isActivePort()
  {
    // Any exception on the way, including a failed lookup, is logged and reported as not active.
    try { return getInternalPort().getInterfaceModel().isCurrentlyActive(); }
    catch (Exception ex)
    {
      SDebug.printStackTrace(ex);
      return (false);
    }
  }

  public boolean isWorkingPort()
  {
    try {
      // Compares the interface's protection role with 1, and any exception yields false.
      return (getInternalPort().getInterfaceModel().getProtectionRole() == 1);
    }
    catch (Exception ex)
    {
      SDebug.printStackTrace(ex);
      return false;
    }

  }
  
  public IYCableModel getYCableOrSplitterModel() throws AbstractCmsNoSuchElementException
  {
    // The splitter model is derived from the internal port and kept once found; exceptions from
    // the lookup reach the caller.
    if(splitter == null)
      splitter = OchncHelper.getSplitterModel( getInternalPort() );
    return splitter;
  }
  
  public int getProtectionOp() throws AbstractCmsNoSuchElementException
  {
    // Both the get and set of the protection op go to the cached splitter model.
    return getYCableOrSplitterModel().getProtection();
  }
 
  public void setProtectionOp(int op) throws AbstractCmsNoSuchElementException,
        InvalidProtectionOp, InternalCommError
  {
    getYCableOrSplitterModel().setProtection(op);
  }
}
