/*
 * Routes observer registration so that observers of pre-FTG models get their events through an
 * FtgModelObserver wrapper. The wrapper is used when a model, or the innermost observable behind a
 * chain of DelegatingModel wrappers, is an IModel whose node model exists and lacks the FTG
 * feature. A single shared instance records each wrapper against the caller's observer and the
 * observable it was added to, so deleteObserver can find and remove the wrapper that was
 * registered. The map is guarded by the instance lock and each list by its own lock, taken one
 * after the other and never nested. Plain java.util.Observer registrations pass straight through
 * to the model.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.util.IIndirectObservable;
import sellatix.util.IObservable;
import sellatix.util.IObserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observer;

/**
 * Selectively call IIndirectObservers through the old model or register them
 * directly. For IModel instances whose node model does not provide the FTG
 * feature, the old model provides events to IIndirectObservers through a
 * wrapping FtgModelObserver. For all other observables, just use the
 * Observable.addObserver implementation.
 */
public class ModelIndirectObservable implements IIndirectObservable {
    
    /**
     * Records which observable an FtgModelObserver was added to; lookups match both fields by
     * reference.
     */
    static class Pair {
        IObservable observable;
        FtgModelObserver modelObserver;
        
        Pair(IObservable observable, FtgModelObserver modelObserver) {
            this.observable = observable;
            this.modelObserver = modelObserver;
        }
    }
    
    private static ModelIndirectObservable Me = new ModelIndirectObservable();
    
    /**
     * Keys are the caller's indirect observers; each value is a raw LinkedList of Pair, one per
     * observable that the observer was wrapped for.
     */
    private HashMap observers = new HashMap();
    
    
    private ModelIndirectObservable() {
        
    }
    
    public static ModelIndirectObservable instance() {
        return Me;
    }
    
    private static Pair findModelObserverPair(LinkedList list, IObservable model, Object delegate) {
        return findModelObserverPair(list, model, delegate, false);
    }
    
    /**
     * Linear scan that compares the observable and the wrapper's delegate by identity (==), not
     * equals, and returns the first match or null. A non-matching entry resets result to null, so
     * the loop stops only on a match or at the end. With removeFromList true, the match is removed
     * through the iterator, so the list is not changed under a live iteration.
     */
    private static Pair findModelObserverPair(LinkedList list, IObservable model, Object delegate, boolean removeFromList) {
        Iterator iter = list.iterator();
        Pair result = null;
        while (iter.hasNext() && result == null) {
            result = (Pair)iter.next();
            if (result.observable == model && result.modelObserver.getDelegate() == delegate) {
                if (removeFromList) {
                    iter.remove();
                }
            } else {
                result = null;        
            }
        }
        return result;
    }
    
    static FtgModelObserver findModelObserver(LinkedList list, IObservable model, Object delegate) {
        return getModelObserver(findModelObserverPair(list, model, delegate));
    }
    
    static FtgModelObserver getModelObserver(Pair pair) {
        FtgModelObserver result = null;
        if (pair != null) {
            result = pair.modelObserver;
        }
        return result;
    }
    
    /**
     * Get the model observer corresponding to the indirect observer/model pair.
     */
    private FtgModelObserver getObserver(IObservable model, Observer indirectObserver) {
        // Reads the list under the map lock, then searches it under the list's own lock; returns
        // null when the observer has no recorded pairs.
        FtgModelObserver result = null;
        LinkedList list;
        synchronized (this) {
            list = (LinkedList) observers.get(indirectObserver);
        }
        if (list != null) {
            synchronized (list) {
                result = findModelObserver(list, model, indirectObserver);
            }
        }
        return result;
    }

    /**
     * Save the indirect observer/model pair and model observer in the observers list.
     */
    private void saveObserver(IObservable model, IObserver indirectObserver, IObserver modelObserver) {
        // needsAdding is cleared only when a brand-new list is created, because an empty list
        // cannot already hold the pair and the duplicate check can be skipped. For an existing
        // list, the check stops a second pair being stored for the same model and observer.
        boolean needsAdding = true;
        LinkedList list;
        synchronized (this) {
            list = (LinkedList) observers.get(indirectObserver);
            if (list == null) {
                list = new LinkedList();
                observers.put(indirectObserver, list);
                needsAdding = false;
            }
        }
        synchronized (list) {
            if (needsAdding) {
                needsAdding = findModelObserver(list, model, indirectObserver) == null;
            }                
            if (needsAdding) {
                // The cast requires the wrapper to be an FtgModelObserver; any other IObserver
                // type throws ClassCastException here.
                list.add(new Pair(model, (FtgModelObserver) modelObserver));
            }
        }
    }

    /**
     * Find and remove the indirect observer/model pair from the observers list.
     */
    private IObserver removeObserver(IObservable model, IObserver indirectObserver) {
        IObserver result = null;
        LinkedList list;
        synchronized (this) {
            list = (LinkedList) observers.get(indirectObserver);
        }
        if (list != null) {
            boolean removeList = false;
            Pair pair = null;
            synchronized (list) {
                pair = findModelObserverPair(list, model, indirectObserver, true);
                // Emptiness is read inside the list lock. The map entry is dropped only when a
                // pair was actually removed and the list ended empty. For example, an observer
                // wrapped for two models keeps its entry after the first removal (size 1) and
                // loses it after the second (size 0).
                removeList = list.size() == 0;
            }
            result = getModelObserver(pair);
            if (removeList && pair != null) {
                synchronized (this) {
                    observers.remove(indirectObserver);
                }
            }
        }
        return result;
    }

    /**
     * Return true if the IIndirectObserver should handle events from this 
     * model.
     */
    private boolean shouldBcHandle(IObservable model) {
        boolean result = false;
        // Recurses through DelegatingModel chains to the innermost observable. That observable
        // yields false when its node model is null, when it provides FTG, or when it is not an
        // IModel at all.
        if (model instanceof DelegatingModel) {
            result = shouldBcHandle(((DelegatingModel) model).getIObservableDelegate());
        } else if (model instanceof IModel) {
            INodeModel nodeModel = ((IModel) model).getNodeModel();
            result =  (nodeModel != null) && 
                      (!sellatix.cms.model.Feature.provides(nodeModel, sellatix.cms.model.Feature.FTG));
        }
        return result;
    }

    /**
     * Return the pre-FTG implementation of the model.
     */
    private IObservable getDelegateObservable(IObservable model) {
        // Unwraps only one level, whereas shouldBcHandle recurses through the whole chain.
        IObservable result = model;
        if (model instanceof DelegatingModel) {
            result = ((DelegatingModel) model).getIObservableDelegate();
        }
        return result;
    }

    public void addObserver(IObservable model, Observer o) {
        model.addObserver(o);
    }
    
    public void addObserver(IObservable model, IObserver indirectObserver) {
        // The wrapper is added to the unwrapped observable, and the pair is saved under that same
        // observable, because deleteObserver also unwraps before its lookup.
        if (shouldBcHandle(model)) {
            IObservable delegate = getDelegateObservable(model);
            FtgModelObserver modelObserver = new FtgModelObserver(indirectObserver);
            delegate.addObserver(modelObserver);
            saveObserver(delegate, indirectObserver, modelObserver);
        } else {
            model.addObserver(indirectObserver);
        }
    }
    
    public void deleteObserver(IObservable model, Observer o) {
        model.deleteObserver(o);
    }
    
    public void deleteObserver(IObservable model, IObserver indirectObserver) {
        // If a wrapper was recorded, that wrapper is what gets deleted from the model. Otherwise
        // the observer is taken to have been added directly.
        IObserver modelObserver = removeObserver(getDelegateObservable(model), indirectObserver);
        if (modelObserver != null) {
            model.deleteObserver(modelObserver);
        } else {
            model.deleteObserver(indirectObserver);
        }
    }

}
