/*
 * Tracks the lifecycle of one network link by watching its two end elements and, through subclass
 * hooks, their termination points, with a separate state for the source end and the destination
 * end. Notifications from elements and termination points become event codes that are fed to
 * driveSm. driveSm runs each transition under a per-instance reentrant lock and then applies a
 * shared cleanup rule. Once both ends reach LINK_DISPOSED_STATE, the link is told it is disposed
 * and the debug channel is closed. Subclasses supply the four termination-point register and
 * deregister methods and may change the protected state fields.
 */
package sellatix.cms.topo;

import sellatix.cms.model.ModelUpdateType;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

import java.util.Observable;
import java.util.Observer;

/**
 * Each state and event constant must equal its name's position in the states and events arrays,
 * because logging and getCurrent*StateAsString look names up by code.
 */
public abstract class LinkStateMachine implements IObserver {
    public static final int LINK_CREATION_STATE = 0;
    public static final int NE_OBS_STATE = 1; // observing both ends
    public static final int TERM_OBS_STATE = 2; // observing term_points
    public static final int NE_DISPOSED_STATE = 3; // disposed of netelements
    public static final int LINK_DISPOSED_STATE = 4; // link disposed
    public static final int SRC_NE_DISPOSE_EVENT = 0;
    public static final int SRC_TERM_DISPOSE_EVENT = 1;
    public static final int DST_NE_DISPOSE_EVENT = 2;
    public static final int DST_TERM_DISPOSE_EVENT = 3;
    public static final int LINK_DISPOSE_EVENT = 4;
    public static final int LINK_INITED_EVENT = 5;
    public static final int SRC_NE_UPDATE_EVENT = 6;
    public static final int DST_NE_UPDATE_EVENT = 7;
    public static final int LINK_DOWN_EVENT = 8;
    public static final int LINK_UP_EVENT = 9;

    public static final String[] events = 
        { "SRC_NE_DISPOSE_EVENT",
          "SRC_TERM_DISPOSE_EVENT",
          "DST_NE_DISPOSE_EVENT",
          "DST_TERMM_DISPOSE_EVENT",
          "LINK_DISPOSE_EVENT",
          "LINK_INITED_EVENT",
          "SRC_NE_UPDATE_EVENT",
          "DST_NE_UPDATE_EVENT",
          "LINK_DOWN_EVENT",
          "LINK_UP_EVENT"
        };
    
    public static final String[] states = 
    { "LINK_CREATION_STATE",
      "NE_OBS_STATE",
      "TERM_OBS_STATE",
      "NE_DISPOSED_STATE",
      "LINK_DISPOSED_STATE"
    };

    
    /**
     * True while some thread owns the state machine lock; it is guarded by this object's monitor
     * together with currentThread and lockCounter.
     */
    private boolean stateBeingUpdated; 

    protected SDebug db;

    protected int srcState;
    protected int dstState;
    protected TermObserver srcTermObserver;
    protected TermObserver dstTermObserver;
    
    private Thread currentThread;
    /**
     * Rises once per acquisition, including reentrant ones by the owning thread. The lock frees
     * only when it falls back to zero.
     */
    private int lockCounter;
    protected Network net;
    protected INetLink link;

    /**
     * Counts instances built and is appended to each debug key, so two machines for the same pair
     * of ends still get distinct names.
     */
    private static int counter = 0;
    
    /**
     * Listens to one termination point. The event code given at construction lets one class serve
     * both ends, and both IObservable and java.util.Observable sources route to _update.
     */
    private class TermObserver implements IObserver, Observer {
        int event;
        public TermObserver(int e) {
            event = e;
        }

        @Override
        public void update(IObservable o, Object arg) {
            _update(o, arg);
        }

        @Override
        public void update(Observable o, Object arg) {
            _update(o, arg);
        }
        
        /**
         * Compares arg by identity with ModelUpdateType constants and ignores any other value.
         * ADDED calls both termination register hooks directly, for both ends whichever end sent
         * it, outside driveSm and its lock.
         */
        private void _update(Object o, Object arg) { 
            if (arg == ModelUpdateType.DELETED) {
                if(db.on())
                    db.println("update: received DELETED event from " + o.getClass().getName());
                driveSm(event);
            } else if (arg == ModelUpdateType.CHANGED) {
                db.info("update: received unexpected CHANGED event from " + o);
            } else if (arg == ModelUpdateType.ADDED) {
                if(db.on())
                    db.println("update: received ADDED event from " + o);
                registerSrcWithTerm();
                registerDstWithTerm();
            }
        }
    }
    
    /**
     * Both ends start in LINK_CREATION_STATE, and no observer is attached until LINK_INITED_EVENT
     * is driven. The link's ends must be non-null here because the debug key uses their display
     * addresses and hex entity indexes; for example, index 255 becomes "(ff)".
     */
    public LinkStateMachine(Network network, INetLink l, SDebug parentDb) {
        net = network;
        link = l;

        lockCounter=0;
        
        srcState = LINK_CREATION_STATE;
        
        dstState = LINK_CREATION_STATE;

        stateBeingUpdated = false;

        srcTermObserver = new TermObserver(SRC_TERM_DISPOSE_EVENT);
        dstTermObserver = new TermObserver(DST_TERM_DISPOSE_EVENT);        
        
        counter++;
        
        db = new LinkStateMachineDebug("LSM_"
            + AbstractNetLink.getDebugName(link.getSrc()
                .getActualAddressDisplay()) + "(" + Integer.toHexString(link.getSrcEntityIndex()) + ")"
            + "-"
            + AbstractNetLink.getDebugName(link.getDst()
                .getActualAddressDisplay()) + "(" + Integer.toHexString(link.getDstEntityIndex()) + ")"
             + "__" + counter);

        if (parentDb.on())
            db.set(true);
    }
    
    // Reentrant lock: the owning thread may acquire it again, others wait.
    private void getLinkSmLock() {
        synchronized (this) {
            Thread t = Thread.currentThread();
            if (currentThread == t) {
                lockCounter++;
                if(db.on())
                    db.println("getLinkSmLock: currentThread requesting lock");
                return;
            }
            // Other threads wait here until releaseLinkSmLock clears the flag and calls notifyAll.
            // The loop rechecks because several waiters wake together and only one may take the
            // lock. An interrupt is logged and the wait resumes.
            while (stateBeingUpdated) {
                try {
                    if(db.on())
                        db.println("getLinkSmLock: attempting to acquire SM lock");
                    
                    wait();
                    
                    if(db.on())
                        db.println("getLinkSmLock: acquired SM lock");
                    
                } catch (InterruptedException ie) {
                    db.finest("InterruptedException in getLinkSmLock() " + ie);
                }
            }
            lockCounter++;
            stateBeingUpdated = true;
            currentThread = t;
            if(db.on())
                db.println("getLinkSmLock: setting currentThread to " + currentThread.getName() + ", counter = " + lockCounter);
        }
    }

    /**
     * Must pair with an earlier getLinkSmLock on the same thread, since the caller is not checked.
     * Example: an owner holding lockCounter 2 drops to 1 and keeps ownership; the next release
     * reaches 0, clears the owner and wakes waiters.
     */
    private void releaseLinkSmLock() {
        if(db.on())
            db.println("releaseLinkSmLock: stateBeingUpdate = " + stateBeingUpdated);
        
        synchronized (this) {
            lockCounter--;
            if (lockCounter == 0) {
                stateBeingUpdated = false;
                notifyAll();
                currentThread = null;
            }
        }
        if(db.on())
            db.println("releaseLinkSmLock: SM lock released, counter = " + lockCounter);
    }

    /**
     * Reads the state without taking the state machine lock.
     */
    public int getCurrentSrcState() {
        return srcState;
    }
    
    public int getCurrentDstState() {
        return dstState;
    }

    public String getCurrentSrcStateAsString() {
        return states[srcState];
    }

    public String getCurrentDstStateAsString() {
        return states[dstState];
    }

    
    public boolean driveSm(final int event) {
        
        if(db.on()) {
             db.println("driveSm: current srcState = " + states[srcState]);
             db.println("driveSm: current dstState = " + states[dstState]);
             db.println("driveSm: Event = " + events[event]);
        }

        getLinkSmLock();

        // The snapshot is taken after locking, so changed compares against the state this call
        // started from. changed is computed before the cleanup rule below, so a disposal forced by
        // that rule is not reported.
        int oldSrcState = srcState;
        int oldDstState = dstState;
        boolean changed;
        
        try {
            // Each NE helper acts only from one specific state. A repeated LINK_INITED_EVENT
            // therefore leaves element observation untouched, because both ends have already left
            // LINK_CREATION_STATE. LINK_DOWN_EVENT and unknown codes go straight to the cleanup
            // rule.
            switch (event) {
                case LINK_INITED_EVENT:
                    registerSrcWithNe();
                    registerDstWithNe();
                    registerSrcWithTerm();
                    registerDstWithTerm();
                    break;
                case DST_TERM_DISPOSE_EVENT:
                    deregisterDstWithTerm();
                    break;
                case DST_NE_DISPOSE_EVENT:
                    deregisterDstWithTerm();
                    deregisterDstWithNe();
                    break;
                case SRC_TERM_DISPOSE_EVENT:
                    deregisterSrcWithTerm();
                    break;
                case SRC_NE_DISPOSE_EVENT:
                    deregisterSrcWithTerm();
                    deregisterSrcWithNe();
                    break;
                // Forces both ends to LINK_DISPOSED_STATE whatever state the deregister helpers
                // left them in.
                case LINK_DISPOSE_EVENT:
                    deregisterSrcWithTerm();
                    deregisterSrcWithNe();
                    deregisterDstWithTerm();
                    deregisterDstWithNe();
                    srcState = LINK_DISPOSED_STATE;
                    dstState = LINK_DISPOSED_STATE;
                    break;
                case DST_NE_UPDATE_EVENT:
                    registerDstWithTerm();
                    break;
                case SRC_NE_UPDATE_EVENT:
                    registerSrcWithTerm();
                    break;
                case LINK_UP_EVENT:
                    registerSrcWithTerm();
                    registerDstWithTerm();
                    break;
                case LINK_DOWN_EVENT:
                    break;
            }
            
            changed = (oldSrcState != srcState) || (oldDstState != dstState);
            
            // If neither end is in TERM_OBS_STATE and link.state() is not 1, both ends are
            // unsubscribed from their elements and disposed. Example: after LINK_INITED_EVENT both
            // ends are NE_OBS_STATE; if the hooks set neither to TERM_OBS_STATE and link.state()
            // returns 0, the same call ends with both disposed.
            if ((srcState != TERM_OBS_STATE) && (dstState != TERM_OBS_STATE)) {
                if ((link.state() != 1) && (event != LINK_DISPOSE_EVENT)) {
                    deregisterSrcWithNe();
                    deregisterDstWithNe();
                    srcState = LINK_DISPOSED_STATE;
                    dstState = LINK_DISPOSED_STATE;
                }
            }

        } finally {
            // Releasing in finally keeps an exception from a subclass hook from leaving other
            // threads blocked in getLinkSmLock.
            releaseLinkSmLock();
        }
        
        if(db.on()) {
            db.println("driveSm: new srcState = " + states[srcState]);
            db.println("driveSm: new dstState = " + states[dstState]);
        }

        // Runs after the lock is released, on every call that ends with both sides disposed,
        // including later calls on an already disposed machine.
        if ((srcState == LINK_DISPOSED_STATE)
                && (dstState == LINK_DISPOSED_STATE)) {
           ((AbstractNetLink)link).disposed();
            db.dispose();
        }
        
        return changed;
    }

    /**
     * Moves an end from LINK_CREATION_STATE to NE_OBS_STATE and subscribes this machine to that
     * element. In any other state it does nothing.
     */
    private void registerSrcWithNe() {
        if (srcState == LINK_CREATION_STATE) {
            link.getSrc().addObserver(this);
            srcState = NE_OBS_STATE;
        }
    }

    private void registerDstWithNe() {
        if (dstState == LINK_CREATION_STATE) {
            link.getDst().addObserver(this);
            dstState = NE_OBS_STATE;
        }
    }

    /**
     * Only an end in NE_OBS_STATE is unsubscribed and set to NE_DISPOSED_STATE. Ends in any other
     * state, TERM_OBS_STATE included, keep their state and subscription.
     */
    private void deregisterSrcWithNe() {
        if (srcState == NE_OBS_STATE) {
            link.getSrc().deleteObserver(this);
            srcState = NE_DISPOSED_STATE;
        }
    }

    private void deregisterDstWithNe() {
        if (dstState == NE_OBS_STATE) {
            link.getDst().deleteObserver(this);
            dstState = NE_DISPOSED_STATE;
        }
    }

    /**
     * These hooks are called with the lock held from driveSm and without it from TermObserver's
     * ADDED handling. They may set srcState or dstState, and the cleanup rule in driveSm checks
     * for TERM_OBS_STATE.
     */
    protected abstract void registerSrcWithTerm();

    protected abstract void registerDstWithTerm();

    protected abstract void deregisterSrcWithTerm();

    protected abstract void deregisterDstWithTerm();

    /**
     * CHANGED drives the matching end's NE update event, and DELETED drives its NE dispose event.
     * The source end is tested first, so an element that is both ends drives only source events.
     * Other observable types and other arg values are ignored.
     */
    public void update(IObservable observed, Object arg) {

        if (observed instanceof NetElement) {
            NetElement ne = (NetElement) observed;
            if (arg == ModelUpdateType.CHANGED) {
                if(db.on())
                    db.println("update: received CHANGED event for NE " + ne.getActualAddressDisplay());
                if (ne.equals(link.getSrc())) {
                    driveSm(SRC_NE_UPDATE_EVENT);
                }
                else if (ne.equals(link.getDst())) {
                    driveSm(DST_NE_UPDATE_EVENT);
                }
            } else if (arg == ModelUpdateType.DELETED) {
                if (ne.equals(link.getSrc())) {
                    driveSm(SRC_NE_DISPOSE_EVENT);
                }
                else if (ne.equals(link.getDst())) {
                    driveSm(DST_NE_DISPOSE_EVENT);
                }
                if(db.on())
                    db.println("update: received DELETED event for NE " + ne.getActualAddressDisplay());
            }
        }
    }

    /**
     * Per-machine debug channel. dump writes a separator through the outer machine's db, and
     * dumpObservers does nothing.
     */
    public class LinkStateMachineDebug extends SDebug {
        
        public LinkStateMachineDebug(String key) {
            super(key);
        }

        public final void dumpObservers() {
        }

        public final void dump() {
            LinkStateMachine.this.db.println("--------------------------------");
        }
        
    }

}
