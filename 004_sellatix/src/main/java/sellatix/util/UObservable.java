/*
 * Lets observers register, unregister and receive change notifications through either the
 * java.util Observer/Observable pair or the IObserver/IObservable pair. Each observer is stored as
 * a WeakObserverHolder in a synchronized set, so the set does not keep observers alive. A
 * notification runs only after setChanged: it drops holders whose observer was collected, copies
 * the rest, and calls each outside the lock. Holders are tied to one shared reference queue, which
 * an optional FindLeaks thread drains to report observers that were collected while still
 * registered.
 */
package sellatix.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public abstract class UObservable extends Observable implements IObservable {

    /**
     * Adds an observer to this observable.
     *
     * @param observer     an <code>Observer</code>
     * @see java.util.Observable#addObserver(java.util.Observer)
     */
    public void addObserver(Observer observer) {
        preamble(observer, "addObserver");
        if (observer != null) {
            // The holder stores the class of this observable so a later leak report can name it.
            // The set compares holders by their referents' equals, so adding the same observer
            // twice keeps one entry.
            observers.add(new WeakObserverHolder(observer, getClass(), leaks));
        }
        postscript("addObserver");
    }

    public void addObserver(IObserver observer) {
        preamble(observer, "addObserver");
        if (observer != null) {
            observers.add(new WeakObserverHolder(observer, (getClass()), leaks));
        }
        postscript("addObserver");
    }

    /**
     * Registers the observer with the observable, accepting either an
     * <code>IObservable</code>/<code>IObserver</code> or an
     * <code>Observable</code>/<code>Observer</code> pair.
     * @param observable an <code>IObservable</code> or <code>Observable</code>
     * @param observer   an <code>IObserver</code> or <code>Observer</code>
     * @throws IllegalArgumentException if neither pairing applies
     */
    public final static void addObserver(Object observable, Object observer, String observerName) {
        // Dispatches on runtime types, and the IObserver/IObservable pairing is tried first. An
        // object that implements both interfaces is therefore registered through the IObserver
        // overload. A null observer or observable matches neither pairing and ends in the
        // exception.
        observerName = (observerName == null) ? "unknown" : observerName;
        if (observable instanceof IObservable && observer instanceof IObserver) {
            ((IObservable) observable).addObserver((IObserver) observer);
        } else if ((observable instanceof Observable) && (observer instanceof Observer)) {
            ((Observable) observable).addObserver((Observer) observer);
        } else {
            throw new IllegalArgumentException(observerName + " observer: " + (observer == null ? "null" : observer.getClass().getName()) + " must be of type: IObserver or Observer; observable: " + (observable == null ? "null" : observable.getClass().getName()) + " must be of type: IObservable or Observable");
        }
    }

    public boolean isObserver(Observer observer) {
        boolean contains = false;
        if (observer != null) {
            // Builds a temporary holder only as a lookup key; it matches a stored holder whose
            // referent is equal to this observer.
            contains = observers.contains(new WeakObserverHolder(observer, getClass(), leaks));
        }
        return contains;
    }

    public boolean isObserver(IObserver observer) {
        boolean contains = false;
        if (observer != null) {
            contains = observers.contains(new WeakObserverHolder(observer, getClass(), leaks));
        }
        return contains;
    }

    /**
     * Deletes an observer from this observable.
     * @param observer     an <code>Observer</code>
     * @see java.util.Observable#deleteObserver(java.util.Observer)
     */
    public void deleteObserver(Observer observer) {
        preamble(observer, "deleteObserver");
        if (observer != null) {
            // Removal finds the stored holder through referent equality, so the caller must pass
            // the same (or an equal) observer that was added.
            observers.remove(new WeakObserverHolder(observer, getClass(), leaks));
        }
        postscript("deleteObserver");
    }

    public void deleteObserver(IObserver observer) {
        preamble(observer, "deleteObserver");
        if (observer != null) {
            observers.remove(new WeakObserverHolder(observer, getClass(), leaks));
        }
        postscript("deleteObserver");
    }

    public final static void deleteObserver(Object observable, Object observer, String observerName) {
        // Same dispatch and failure rules as the static addObserver above, but removing instead of
        // adding.
        observerName = (observerName == null) ? "unknown" : observerName;
        if (observable instanceof IObservable && observer instanceof IObserver) {
            ((IObservable) observable).deleteObserver((IObserver) observer);
        } else if ((observable instanceof Observable) && (observer instanceof Observer)) {
            ((Observable) observable).deleteObserver((Observer) observer);
        } else {
            throw new IllegalArgumentException(observerName + " observer: " + (observer == null ? "null" : observer.getClass().getName()) + " must be of type: IObserver or Observer; observable: " + (observable == null ? "null" : observable.getClass().getName()) + " must be of type: IObservable or Observable");
        }
    }

    public void notifyObservers() {
        preamble(null, "notifyObservers()");
        notifyObservers(null);
        postscript("notifyObservers");
    }

    public void notifyObservers(Object arg) {
        preamble(arg, "notifyObservers(Object)");
        // Without a prior setChanged or changed call nothing is sent, and the flag is reset before
        // any update so that a repeated call sends nothing.
        if (!changed) {
            return;
        }
        changed = false;
        List snapshot = new ArrayList();
        WeakObserverHolder observerHolder = null;
        // Iterating a Collections.synchronizedSet needs a lock on the set itself; holding it also
        // makes the pruning and copying one atomic step.
        synchronized (observers) {
            Iterator iterator = observers.iterator();
            while (iterator.hasNext()) {
                observerHolder = (WeakObserverHolder) iterator.next();
                // A holder whose observer was garbage collected returns null here and is dropped
                // now, since its equals no longer matches anything and deleteObserver could not
                // find it.
                if (observerHolder.get() == null) {
                    // referent was garbage collected
                    iterator.remove();
                } else {
                    snapshot.add(observerHolder);
                }
            }
        }
        // Updates go out from the copy, outside the lock, so an observer may add or delete
        // observers during its update without disturbing this loop.
        Iterator iterator = (snapshot).iterator();
        Object observer = null;

        // The offset passed on is the 1-based position in the copy; with three live holders they
        // receive 1, 2 and 3.
        for (int i = 0; iterator.hasNext(); i++) {
            observerHolder = (WeakObserverHolder) iterator.next();
            observer = observerHolder;
            // Every holder implements Observer, so this branch is taken for all of them.
            if (observer instanceof Observer) {
                sendUpdate((Observer) observer, arg, i + 1);
            } else {
                sendUpdate(observer, arg, i + 1);
            }
        }
        postscript("notifyObservers");
    }

    protected void sendUpdate(Object observer, Object arg, int offset) {
        // Catching Throwable keeps one failing observer from stopping the updates to the others in
        // the loop.
        try {
            Object observable = getObservable();
            // With getObservable returning this, the first branch applies and the holder forwards
            // the call to its referent. If an override returns an object of neither type, no
            // update is made.
            if ((observer instanceof Observer) && (observable instanceof Observable)) {
                ((Observer) observer).update((Observable) observable, arg);
            } else if ((observer instanceof IObserver) && (observable instanceof IObservable)) {
                ((IObserver) observer).update((IObservable) observable, arg);
            }
        } catch (Throwable t) {
            handleException(t, observer, arg);
        }
    }

    /**
     * Subclasses may override this to present another object as the source passed to each update.
     */
    protected Object getObservable() {
        return this;
    }

    protected void sendUpdate(Observer observer, Object arg, int offset) {
        sendUpdate((Object) observer, arg, offset);
    }

    public void deleteObservers() {
        preamble(null, "deleteObservers");
        observers.clear();
        postscript("deleteObservers");
    }

    public void setChanged() {
        preamble(null, "setChanged");
        changed = true;
        postscript("setChanged");
    }

    public void changed() {
        setChanged();
    }

    public void clearChanged() {
        preamble(null, "clearChanged");
        changed = false;
        postscript("clearChanged");
    }

    public boolean hasChanged() {
        return changed;
    }

    public int countObservers() {
        // Counts holders, including any whose observer is already collected but not yet pruned by
        // a notification.
        return observers.size();
    }

    /**
     * Writes the throwable, this observable, the observer and the argument to the debug output.
     * Printing those values calls their toString, which can itself fail, so it has its own catch.
     */
    protected void handleException(Throwable t, Object observer, Object arg) {
        db.println("Throwable Exception in UObservable::notifyObservers " + t);
        try {
            db.println("Observable  : " + this);
            db.println("(I)Observer : " + observer);
            db.println("Object (arg): " + arg);
        } catch (Throwable tt) {
            db.println("Throwable/Exception in handleException :" + tt);
            if (db.on()) {
                db.printStackTrace(tt);
            }
        }
        db.printStackTrace(t);
    }
    
    private void preamble(Object arg,String msg){
      // Logs only when debugging is on, so the string work below costs nothing otherwise.
      if (db.on()) {
        String a="";
        // An argument's toString may throw; the failure is logged and the message goes out without
        // the argument.
        try{
          if(arg==null)
             a="";
          else
            a=" arg="+(arg)+";";
        }catch(Exception e){
          db.println("UObservable."+msg+"() failed to convert a "+arg.getClass().getName()+" to a string: "+e);
        }
        db.println(msg+" this="+this+"("+getClass().getName()+");"+a+" size="+observers.size()+"; changed="+changed);
      }
    }

    private void postscript(String msg){
    }

    public Collection getObservers(){
      // Returns the internal synchronized set itself, whose elements are WeakObserverHolder
      // objects rather than the observers.
      return observers;
    }

    public void printObservers(){
      Iterator i=observers.iterator();
      while(i.hasNext())
        db.println(i.next().toString());
    }

    /**
     * This flag is the one that setChanged, clearChanged, hasChanged and notifyObservers here read
     * and write.
     */
    private boolean changed = false;

    private Set observers = Collections.synchronizedSet(new HashSet());

    public void printStackTrace(Exception e){
        db.printStackTrace(e);
    }

    private static final KDebug db = new KDebug("UObservable");

    private final static KDebug memLeaks = new UObservableMemoryLeaks("UObservableMemoryLeaks");
    /**
     * Every holder created by the add methods is registered with this queue. A holder still held
     * in a set when its observer is collected gets queued, and FindLeaks reports it as an observer
     * that never unregistered.
     */
    private final static ReferenceQueue leaks =  new ReferenceQueue();// does not derive from Reference

    protected String getRealObserverClassName(Observer observer) {
        return getRealObserverClassName((Object) observer);
    }

    protected String getRealObserverClassName(Object object) {
      String className = "";
      // A holder keeps the class recorded at registration, so the name is available even after its
      // observer is collected; any other object yields the fixed text.
      if (object instanceof WeakObserverHolder) {
          className = ((WeakObserverHolder) object).getReferentClass().getName();
      } else {
          className = "WeakObserverHolder";
      }
      return className;
    }

    /**
     * A weak reference that is itself both kinds of observer, so one holder can be stored in the
     * set and called through either update method.
     */
    private static class WeakObserverHolder extends WeakReference implements Observer, IObserver {
        private Class referentClass;
        private Class observableClass;
        private Exception forStackTrace;

        WeakObserverHolder(Observer observer, Class observable) {
            super(observer);
            // The exception is created, not thrown, only to capture the call stack of the
            // registration for later leak reports.
            if (UObservableMemoryLeaks.gatherStackTrace) {
                forStackTrace = new RuntimeException("This RuntimeException was created to assist in finding where the referent adds itself as an observer.");
            }
            // The class is captured now because the referent may be gone by the time a leak is
            // reported.
            referentClass = observer.getClass();
            observableClass = observable;
        }

        WeakObserverHolder(IObserver observer, Class observable) {
            super(observer);
            if (UObservableMemoryLeaks.gatherStackTrace) {
                forStackTrace = new RuntimeException("This RuntimeException was created to assist in finding where the referent adds itself as an observer.");
            }
            referentClass = observer.getClass();
            observableClass = observable;
        }

        WeakObserverHolder(Observer observer, Class observable, ReferenceQueue q) {
            super(observer, q);
            if (UObservableMemoryLeaks.gatherStackTrace) {
                forStackTrace = new RuntimeException("This RuntimeException was created to assist in finding where the referent adds itself as an observer.");
            }
            referentClass = observer.getClass();
            observableClass = observable;
        }

        WeakObserverHolder(IObserver observer, Class observable, ReferenceQueue q) {
            super(observer, q);
            if (UObservableMemoryLeaks.gatherStackTrace) {
                forStackTrace = new RuntimeException("This RuntimeException was created to assist in finding where the referent adds itself as an observer.");
            }
            referentClass = observer.getClass();
            observableClass = observable;
        }

        Class getReferentClass() {
            return referentClass;
        }

        Class getObservableClass() {
            return observableClass;
        }

        Exception getStackTrace() {
            return forStackTrace;
        }

        public void update(Observable o, Object arg) {
            // Forwards to the current referent; if it was collected, get returns null and _update
            // does nothing.
            _update(get(), o, arg);
        }

        public void update(IObservable o, Object arg) {
            _update(get(), o, arg);
        }

        private static void _update(Object target, Object observable, Object arg) {
            // The IObserver pairing is tried first, so a referent implementing both interfaces
            // receives the IObserver update when the source allows it.
            if (target instanceof IObserver && observable instanceof IObservable) {
                ((IObserver) target).update((IObservable) observable, arg);
            } else if (target instanceof Observer && observable instanceof Observable) {
                ((Observer) target).update((Observable) observable, arg);
            }
        }

        public int hashCode() {
            // Uses the referent's hash so that it agrees with equals while the referent lives;
            // after collection it falls to 0.
            Object o = get();
            if (o != null) {
                return o.hashCode();
            } else {
                return 0;
            }
        }

        public boolean equals(Object obj) {
            // Two holders are equal when their referents are equal. A holder whose referent is
            // gone equals nothing, not even itself.
            if (obj instanceof WeakObserverHolder) {
                Object o1 = get();
                Object o2 = ((Reference) obj).get();
                if (o1 != null) {
                    return o1.equals(o2);
                }
            }
            return false;
        }

        public String toString() {
            if (get() != null) {
                return get().toString();
            } else {
                return "NULL referent in WeakReference";
            }
        }
    }

    /**
     * Daemon-less worker that blocks on the shared reference queue and prints each dequeued holder
     * through the memLeaks debug key.
     */
    private final static class FindLeaks extends Thread {
        private volatile boolean keepGoing = true;
        private static volatile boolean stackTrace = false;

        FindLeaks() {
            if (memLeaks.on()) {
                memLeaks.println("The leak inspector thread will start.");
            }
            // The thread starts as soon as it is constructed; callers must not call start again.
            start();
        }

        /**
         * Takes collected observer holders off the reference queue and reports
         * the observers that never unregistered.
         */
        public void run() {
            WeakObserverHolder wh = null;
            Object obj2 = null;
            // keepGoing is checked only after remove returns, so after stopMe the thread ends once
            // the next holder is dequeued.
            while (keepGoing) {
                try {
                    wh = (WeakObserverHolder) leaks.remove();
                } catch (InterruptedException ie) {
                }
                if (memLeaks.on()) {
                    // The report uses the class and observable class recorded at registration,
                    // since the referent itself is already gone.
                    memLeaks.print("A " + wh.getReferentClass().getName() + " forgot to unregister!");
                    memLeaks.print("  It was tied to class loader " + wh.getReferentClass().getClassLoader());
                    memLeaks.println(".  The observable was " + wh.getObservableClass() + ",  on classloader " + wh.getObservableClass().getClassLoader());
                    // Stack traces exist only if gatherStackTrace was on when the observer
                    // registered; this flag controls printing them.
                    if (stackTrace) {
                        Exception e = wh.getStackTrace();
                        if (e != null) {
                            memLeaks.printStackTrace(e);
                        } else {
                            memLeaks.println("There is no stack trace information.");
                        }
                    }
                }
            }
        }

        public static void setStackTracePrintingState(boolean on) {
            stackTrace = on;
        }

        public void stopMe() {
            keepGoing = false;
            if (memLeaks.on()) {
                memLeaks.println("Memory leak thread will stop after the next iteration.");
            }
        }
    }

    /**
     * Debug options for making sure that all referents are unhooking themselves
     * correctly.
     */
    public static class UObservableMemoryLeaks extends KDebug {
        /**
         * Each H-prefixed constant holds text describing the method of matching name in this
         * class.
         */
        public static final String HaboutUObservableMemoryLeaks = "A no op...this debug key can assist in locating observers that neglect to unregister themselves from those they observe.  Although UObservable.java now uses weak references and a memory leak will no longer result, it is still possible for disposed objects to receive updates if the garbage collector has not reclaimed the object (so try and be tidy!).";
        public final void aboutUObservableMemoryLeaks() {
        };

        private final static String PREF_PATH = "ctc";
        private final static String PREF_EXC_SYSOUT = "memoryleaks.stacktrace";

        static FindLeaks leaks;

        /**
         * Read once when the class is initialized, so changing the preference later does not
         * affect holders created afterwards.
         */
        static boolean gatherStackTrace = Preferences.instance().getBoolean(PREF_PATH, PREF_EXC_SYSOUT, false);

        public UObservableMemoryLeaks(String msg) {
            super(msg);
        }

        public static final String HstartUObservableMemoryLeakThread = "This command will spin off a thread which checks the reference queue for untidy observers and, if UObservableMemoryLeaks is set, prints the results. The reference queue may be populated when the garbage collector is run.";
        public final void startUObservableMemoryLeakThread() {
            // A new thread is made only when none exists or the previous one has finished.
            if (leaks == null || !leaks.isAlive()) {
                leaks = new FindLeaks();
            }
        }

        public static final String HstopUObservableMemoryLeakThread = "stops the the thread which checks the reference queue. It is possible for one more leak to print before the thread truly dies.";
        public final void stopUObservableMemoryLeakThread() {
            if (leaks != null) {
                leaks.stopMe();
                // Clearing the field allows a new start, while the stopped thread may still be
                // waiting for one more queued holder.
                leaks = null;
            }
        }

        public static final String HrequestGarbageCollection = "Ask the JVM to please run the garbage collector.";

        public final void requestGarbageCollection() {
            // Only a request; collection, and with it any leak report, is up to the JVM.
            System.gc();
        }
        public static final String HdeactivateStackTrace = "Stop printing out stack trace information.";
        public final void deactivateStackTrace() {
            // Affects every FindLeaks thread, because the flag is static.
            FindLeaks.setStackTracePrintingState(false);
        }

        public static final String HactivateStackTrace = "If ctc.memoryleaks.stacktrace=true then, if invoked, the stack trace informationshowing where the observer registered to observe the UObservable will be displayed." +
            "By default stack trace information will not be shown.";
        public final void activateStackTrace() {
            FindLeaks.setStackTracePrintingState(true);
        }
    }
}
