/*
 * Forwards circuit listing and creation to a replaceable delegate and passes notifications both
 * ways. Messages from the delegate are re-sent to this object's own observers, and messages from
 * any other source go down to the current delegate. setDelegate tears down the old delegate under
 * this object's lock, subscribes to the new one, then announces ModelUpdateType.ADDED. Until a
 * delegate is set, the forwarding calls throw NetCmsCommFailException.
 */
package sellatix.cms.model;

import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

import java.util.Observable;

public class OhCircuitFactoryModel extends NetModelObserver implements IOhCircuitFactoryModel, IObserver {
  IOhCircuitFactoryModel delegate;
  NodeModel nodeModel = null;

  public OhCircuitFactoryModel(NodeModel nodeModel) {
    super(nodeModel.db.getChildDebug("OhCircuitFactoryModel"));
    this.nodeModel = nodeModel;
  }

  public INodeModel getNodeModel() {
    return nodeModel;
  }

  // IOhCircuitFactoryModel
  public IOhCircuitModel[] getOhCircuits() {
    return getDelegate().getOhCircuits();
  }
  public IOhCircuitModel createOhCircuit(IOhCircuitInfo ohInfo) throws InvalidCircuitInfoParameters, CouldNotGenerateUniqueId, AbstractCmsIOException, IdAlreadyPresent {
    return getDelegate().createOhCircuit(ohInfo);
  }

  public void init() {
    if (db.on()) db.finer("init");
    init0();
  }

  public void destroy() {
    if (db.on()) db.finer("destroy");
    super.destroy();
  }

  /**
   * The caller must hold this object's lock and must have checked that delegate is non-null. An
   * exception from the delegate's destroy is logged only when debugging is on and is otherwise
   * dropped, so the field is always cleared.
   */
  private void destroyDelegate() {
    if(db.on()) db.finer("destroyDelegate");
    delegate.deleteObserver((IObserver) this);
    // When the node provides NMD_BASED_CM_DESTROY, the delegate is only unsubscribed here and not
    // destroyed.
    if (!nodeModel.provides(Feature.NMD_BASED_CM_DESTROY) ) {
      if(db.on()) db.println("OCFM.destroyDelegate(): NMD_BASED_CM_DESTROY Feature is not provided.");
      try {
        delegate.destroy();
      } catch (Exception e) {
        if(db.on()) {
          db.println("OCFM.destroyDelegate(): "+e);
          SDebug.printStackTrace(e);
        }
      }
    }
    delegate = null;
  }

  public void dispose() {
    if (db.on()) db.finer("dispose");
    synchronized(this) {
      if (delegate != null) {
        destroyDelegate();
      }
    }
    super.dispose();
  }

  public void setDelegate(IOhCircuitFactoryModel _delegate) {
    if (db.on()) db.fine("setDelegate");
    synchronized(this) {
      if (delegate != null) {
        destroyDelegate();
      }
      // _delegate must be non-null. A null argument fails at addObserver after the old delegate is
      // already gone.
      delegate = _delegate;
      delegate.addObserver((IObserver) this);
    }
    // An ADD Message is sent out (like delegate is added)
    setChanged();
    notifyObservers(ModelUpdateType.ADDED);
  }

  public void update(IObservable o,Object arg) {
    if (o == delegate) {
      if (db.on()) db.info("Sending update Message "+arg);
      setChanged();
      notifyObservers(arg);
    } else {
      if (db.on()) db.println("update from "+o.getClass().toString());
      IOhCircuitFactoryModel del = delegate;
      if (del != null) {
        del.update((Observable)o, arg);
      }
    }
  }

  private IOhCircuitFactoryModel getDelegate() {
    IOhCircuitFactoryModel del = delegate;
    if (del == null) throw new NetCmsCommFailException ("No delegate for OhCircuitFactoryModel");
    return del;
  }
}
