/*
 * Stands in front of a replaceable ICircuitFactoryModel delegate: circuit listing and creation are
 * forwarded to it, and its notifications are re-broadcast to this model's own observers.
 * setDelegate tears down any previous delegate, registers this model with ModelIndirectObservable
 * as the new delegate's observer, and then announces ADDED. dispose tears the delegate down and
 * releases the debug object. Forwarding calls made while no delegate is set throw
 * NetCmsCommFailException. Swaps are guarded by synchronizing on this, while readers copy the
 * field into a local first.
 */
package sellatix.cms.model;

import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.KDebug;
import sellatix.util.SDebug;

import java.util.Observable;

public class CircuitFactoryModel extends NetModelObserver implements ICircuitFactoryModel, IObserver {
    /**
     * Null until setDelegate runs, and reset to null by destroyDelegate.
     */
    ICircuitFactoryModel delegate;
    NodeModel nodeModel = null;

    /**
     * Debug object whose sendAddedUpdate lets its holder make the enclosing model fire an ADDED
     * notification through notifyAdded.
     */
    public class CircuitFactoryDebug extends SDebug {
        public CircuitFactoryDebug(KDebug parent, String module) {
            super(parent, module);
        }

        public final void sendAddedUpdate() {
            notifyAdded();
        }

        public void dispose() {
            super.dispose();
        }
    }

    public CircuitFactoryModel(NodeModel nm) {
        super(null);
        // db is replaced with a CircuitFactoryDebug chained under the node model's debug object,
        // so this model's logging follows the node's debug tree.
        db = new CircuitFactoryDebug(nm.db, "CircuitFactoryModel");
        this.nodeModel = nm;
    }

    public INodeModel getNodeModel() { return nodeModel; }

    public ICircuitModel getCircuitModelById(ICircuitId id) {
        // Always returns null for any id; the delegate is not consulted.
        return null;
    }

    public ICircuitModel[] getCircuits() {
        // Goes through getDelegate, so this throws NetCmsCommFailException instead of a
        // NullPointerException when no delegate is set.
        return getDelegate().getCircuits();
    }

    public ICircuitModel createCircuit(ICircuitInfo ctInfo)
    throws InvalidCircuitInfoParameters, CouldNotGenerateUniqueId, AbstractCmsIOException, IdAlreadyPresent,
           InvalidCircuitName {
        return getDelegate().createCircuit(ctInfo);
    }

    public ICircuitModel createCircuit(INodeModel nodeModel, ICircuitInfo ctInfo)
    throws InvalidCircuitInfoParameters, CouldNotGenerateUniqueId, AbstractCmsIOException, IdAlreadyPresent,
           InvalidCircuitName {
        return getDelegate().createCircuit(nodeModel, ctInfo);
    }

    public void init() {
        if(db.on()) db.println("init");
        init0();
    }

    public void destroy() {
        if(db.on()) db.println("destroy");
        super.destroy();
    }

    private void destroyDelegate() {
        if(db.on()) db.println("destroyDelegate");
        // Unregisters first so that the outgoing delegate's notifications stop reaching this model
        // before it is destroyed.
        ModelIndirectObservable.instance().deleteObserver((IObservable)delegate, (IObserver) this);

        // This model destroys the delegate itself only when the node lacks NMD_BASED_CM_DESTROY.
        // Then a null NE type, or one without "15454", is always destroyed, while a "15454" type
        // is destroyed only if HTTP_DATA_TRANSFER is provided.
        if(!nodeModel.provides(Feature.NMD_BASED_CM_DESTROY)) {
            if (db.on()){ db.println("CFM.destroyDelegate(): NMD_BASED_CM_DESTROY Feature is not provided.");}
            try {
                if (nodeModel.getNeType() == null || nodeModel.getNeType().indexOf("15454") == -1) {
                    if (db.on()) db.println("CFM.destroyDelegate(): destroyed CFMD for non-15454 node");
                    delegate.destroy();
                } else {
                    if (nodeModel.provides(Feature.HTTP_DATA_TRANSFER)) {
                        if (db.on()) db.println("CFM.destroyDelegate(): destroyed CFMD for 15454 node");
                        delegate.destroy();
                    }
                }
            } catch(Exception e) {
                // A failure in destroy is swallowed and only logged when debug is on, so teardown
                // continues.
                if(db.on()) {
                    db.println("CFM.destroyDelegate() " + e);
                    SDebug.printStackTrace(e);
                }
            }
        }
        // The reference is dropped in every path, whether or not destroy was called.
        delegate = null;
    }

    public void dispose() {
        if(db.on()) db.println("dispose");
        // Holds the lock so that a concurrent setDelegate cannot install a delegate between the
        // null check and the teardown.
        synchronized(this) {
            if(delegate != null) destroyDelegate();
        }
        // The debug object is disposed before the superclass teardown.
        db.dispose();
        super.dispose();
    }

    public void setDelegate(ICircuitFactoryModel delegate) {
        if(db.on()) db.println("setDelegate");
        synchronized(this) {
            // Any existing delegate is unregistered and possibly destroyed before the new one is
            // stored.
            if(this.delegate != null) destroyDelegate();
            this.delegate = delegate;
            // The delegate must also implement IObservable, or this cast throws
            // ClassCastException.
            ModelIndirectObservable.instance().addObserver((IObservable)this.delegate, (IObserver) this);
        }
        // The ADDED notification is sent after the lock is released.
        setChanged();
        notifyObservers(ModelUpdateType.ADDED);
    }

    /**
     * Messages from the delegate, matched by identity or equals, are re-sent unchanged to this
     * model's observers. Messages from any other source are passed down to the delegate, which
     * requires o to be a java.util.Observable for the cast.
     */
    public void update(IObservable o, Object arg) {
        if(o == delegate || (delegate != null && delegate.equals(o))) {
            if(db.on()) db.println("Sending update Message " + arg);
            setChanged();
            notifyObservers(arg);
        } else {
            if(db.on()) {
                db.println("update from " + o.getClass().toString());
            }

            // Local copy so that a concurrent teardown between the check and the call cannot cause
            // a NullPointerException.
            ICircuitFactoryModel d = delegate;
            if(d != null) d.update((Observable)o, arg);
        }
    }

    private ICircuitFactoryModel getDelegate() {
        ICircuitFactoryModel d = delegate;
        if(d == null) throw new NetCmsCommFailException("No delegate for CircuitFactoryModel");
        return d;
    }

    /**
     * Reached through CircuitFactoryDebug.sendAddedUpdate; fires the same ADDED notification as
     * setDelegate.
     */
    private void notifyAdded() {
        setChanged();
        notifyObservers(ModelUpdateType.ADDED);
    }
}
