/*
 * Forwards requests to a replaceable delegate: overhead terminations, cross-connects, IP-tunnel
 * terminations, port availability and channel queries. Updates from the delegate are re-sent to
 * this object's observers, and updates from any other source are passed down to the delegate.
 * setDelegate tears down the old delegate under this object's lock, subscribes to the new one,
 * then announces ModelUpdateType.ADDED outside the lock. dispose tears the delegate down before
 * calling the superclass. The list and port queries go through getDelegate and throw
 * NetCmsCommFailException when no delegate is set, but the create and channel calls read the field
 * directly.
 */
package sellatix.cms.model;

import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

import java.util.HashMap;
import java.util.Observable;
import java.util.Set;

public class OhConnectionModels extends NetModelObserver implements IOhConnectionModels, IObserver {
  IOhConnectionModels delegate;
  NodeModel node;

  public OhConnectionModels(NodeModel node) {
    super(node.db.getChildDebug("OhConnectionModels"));
    this.node = node;
    delegate = null;
  }

  public INodeModel getNodeModel() {
    return node;
  }

  public void init() {
    init0();
  }

  /**
   * This only logs and calls the superclass. The delegate is released in dispose, not here.
   */
  public void destroy() {
    if(db.on()) db.finer("destroy");
    super.destroy();
  }
  /**
   * The caller must hold the lock and must have checked that delegate is non-null. A failing
   * destroy is logged only when debugging is on and is otherwise ignored, so the field is always
   * cleared. When NMD_BASED_CM_DESTROY is provided, the delegate is only unsubscribed.
   */
  private void destroyDelegate() {
    if(db.on()) db.finer("destroyDelegate");
    delegate.deleteObserver((IObserver) this);
    if (!node.provides(Feature.NMD_BASED_CM_DESTROY) ) {
      if(db.on()) db.println("OCMs.destroyDelegate(): NMD_BASED_CM_DESTROY Feature is not provided.");
      try {
        delegate.destroy();
      } catch (Exception e) {
        if(db.on()) {
          db.println("OCMs:destroyDelegate():"+e);
          SDebug.printStackTrace(e);
        }
      }
    }
    delegate = null;
  }

  public void dispose() {
    if(db.on()) db.finer("dispose");
    synchronized(this) {
      if (delegate != null) {
        destroyDelegate();
      }
    }
    super.dispose();
  }

  public void setDelegate(IOhConnectionModels _delegate) {
    if(db.on()) db.fine("setDelegate");
    synchronized(this) {
      if (delegate != null) {
        destroyDelegate();
      }
      // _delegate must be non-null. A null argument fails at addObserver after the old delegate
      // has already been torn down.
      delegate = _delegate;
      delegate.addObserver((IObserver) this);
    }
    // An ADD Message is sent out (like delegate is added)
    setChanged();
    notifyObservers(ModelUpdateType.ADDED);
  }

  public void update(IObservable o,Object arg) {
    if(o == delegate) {
      if (db.on()) db.info("Sending update Message "+arg);
      setChanged();
      notifyObservers(arg);
    } else {
      if(db.on()) db.fine("update from " + o.getClass().toString());
      // The field is read once into a local, so a concurrent dispose that clears it cannot break
      // the call between the null check and the forward.
      IOhConnectionModels del = delegate;
      if (del != null) {
        del.update((Observable)o, arg);
      }
    }
  }
  private IOhConnectionModels getDelegate() {
    IOhConnectionModels del = delegate;
    if(del == null) throw new NetCmsCommFailException ("No delegate for OhConnectionModels");
    return del;
  }

  public IOhTermModel[] getOhTermModels() { return getDelegate().getOhTermModels(); }
  public IOhXconModel[] getOhXconModels() { return getDelegate().getOhXconModels(); }
  public IOhIpTunnelTermModel[] getOhIpTunnelTermModels() {return getDelegate().getOhIpTunnelTermModels(); }

  public IOhTermModel createOhTerm(ICircuitId circuitId, IOhTerm ohTerm) throws InvalidOhTerm,Busy,ResourceInUse, OhMaxConnections, InvalidUdcRate, ProvisionError {
    // Uses the field directly, so with no delegate set this throws NullPointerException instead of
    // NetCmsCommFailException. The same holds for the other create calls and for both channel
    // queries.
    return delegate.createOhTerm(circuitId, ohTerm);
  }

  public IOhXconModel createOhXcon(ICircuitId circuitId, IOhXcon ohXcon) throws InvalidOhXcon,Busy, OhMaxConnections {
    return delegate.createOhXcon(circuitId, ohXcon);
  }

  public IOhIpTunnelTermModel createOhIpTunnelTerm(ICircuitId circuitId, 
                                                   IOhIpTunnelTerm ohIpTunnelTerm) throws InvalidOhTerm,Busy,ResourceInUse, OhMaxConnections, ProvisionError {
    return delegate.createOhIpTunnelTerm(circuitId, ohIpTunnelTerm);
  }

  public void setCircuitNameMap(HashMap cnamemap) {
    IOhConnectionModels del = delegate;
    // When no delegate is set, the map is dropped without any error.
    if(null != del) del.setCircuitNameMap(cnamemap);
  }

  public Set/*Integer*/ getAvailAicPorts(OhCircuitType type) {
    return getDelegate().getAvailAicPorts(type);
  }

  public Set/*Integer*/ getAvailOpticalPorts(OhCircuitType type) throws  AbstractCmsNoSuchEntityException, NoSuchInterface {
    return getDelegate().getAvailOpticalPorts(type);
  }

  public boolean isChannelInUse(int pIndex, OhChannelType type) {
    return delegate.isChannelInUse(pIndex, type);
  }

  public boolean isChannelAvailable(int pIndex, OhChannelType type) {
    return delegate.isChannelAvailable(pIndex, type);
  }

} // class OhConnectionModels
