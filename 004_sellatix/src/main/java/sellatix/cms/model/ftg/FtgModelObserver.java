/*
 * An observer decorator. update finds the node model of the observed object; when that node model
 * exists but lacks the FTG feature, it replaces the observable with an old-model adapter before
 * forwarding the call to the wrapped observer. CreateOldAdapter picks the adapter by testing the
 * object's model interfaces in a fixed order and gives each adapter a fresh node-model adapter.
 * The event argument is passed through unchanged.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitFactoryModel;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IElementModel;
import sellatix.cms.model.IElementModels;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IStsRollModel;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

/**
 * Adapts FTG models before passing them to update in delegate Observer
 */
public class FtgModelObserver implements IObserver {
	private IObserver delegate;
	
    public FtgModelObserver(IObserver aDelegate) {
        delegate = aDelegate;
    }
    
	public IObserver getDelegate() { return delegate;	}


    private static IObservable CreateOldAdapter( IObservable anObject)  {
    	// Only an IModel yields a node model here; for any other observable, model and ftg stay
    	// null.
    	IModel model = anObject instanceof IModel ? (IModel)anObject : null;
    	INodeModel ftg = model != null ? model.getNodeModel() : null;
    	
    	IObservable wrapper = null;
        // The circuit and circuit-factory branches test anObject, while the others test model,
        // which is null for a non-IModel object.
        if (anObject instanceof ICircuitModel ) {
    		wrapper = new OldCircuitModelAdapter((ICircuitModel)model, new OldNodeModelDelegateAdapter(ftg));
        }
        else if (model instanceof INodeModel) {
            // For a node model the wrapper is built around the node model returned by
            // getNodeModel, not around the observable itself.
            wrapper = new OldNodeModelDelegateAdapter(ftg);
    	}
        else if (model instanceof IConnectionModel) {
    		// Connection and entity-like models go through their factories, which choose a
    		// subtype-specific adapter or return the model as is.
    		wrapper = ConnectionModelAdapterFactory.createAdapter((IConnectionModel) model, new OldNodeModelDelegateAdapter(ftg));
        }
        else if (model instanceof IConnectionModels) {
    		wrapper = new OldConnectionModelsDelegateAdapter((IConnectionModels) model, new OldNodeModelDelegateAdapter(ftg));
        }
        else if (anObject instanceof ICircuitFactoryModel) {
    		wrapper = new OldCircuitFactoryModelDelegateAdapter((ICircuitFactoryModel) model, new OldNodeModelDelegateAdapter(ftg));
    	}
        else if (model instanceof IEntityModel) {
            wrapper = EntityModelAdapterFactory.createAdapter((IEntityModel) model, new OldNodeModelDelegateAdapter(ftg));
        }
        else if (model instanceof IInterfaceModel) {
            wrapper = InterfaceModelAdapterFactory.createAdapter((IInterfaceModel) model, new OldNodeModelDelegateAdapter(ftg));
    	}
        else if (model instanceof IStsRollModel) {
            wrapper = new OldStsRollModelAdapter((IStsRollModel) model, new OldNodeModelDelegateAdapter(ftg));
        }
        else if (model instanceof IElementModel) {
            wrapper = ElementModelAdapterFactory.createAdapter((IElementModel) model, new OldNodeModelDelegateAdapter(ftg));
        }
        else if (model instanceof IElementModels) {
            wrapper = new OldElementModelsDelegateAdapter((IElementModels) model, new OldNodeModelDelegateAdapter(ftg));
    	}
        else {
            // Logs without checking db.on(). For an unsupported type it returns the object
            // unadapted, and the delegate is then updated with it.
            db.println("(" + ftg.getHostName() + ") you MAY need to add FTG old model adaption support for type: " + model.getClass().getName());
            wrapper = anObject;
        }
        return wrapper;
    }
    
    
    protected boolean doesOldAdapterNeedCreating( INodeModel aFtg) {
    	// Adaptation is needed only when there is a node model and it does not provide FTG.
    	return aFtg != null && !Feature.provides(aFtg, Feature.FTG);
    }
    
    public void update( IObservable anObservable, Object anObject)  {
    	// IModel is tried before ICircuitModel; any other observable yields null and is forwarded
    	// unadapted.
    	INodeModel ftg = anObservable instanceof IModel    ? ((IModel)anObservable).getNodeModel()   :
    					 anObservable instanceof ICircuitModel ? ((ICircuitModel)anObservable).getNodeModel() : null;
    	if (doesOldAdapterNeedCreating(ftg)) {
    		anObservable = CreateOldAdapter(anObservable);
    	}
    	// The delegate receives the possibly replaced observable together with the original event
    	// argument.
    	delegate.update(anObservable, anObject);
    }
    
    /**
     * Debug channel for the unsupported-type message in CreateOldAdapter.
     */
    private static SDebug db = new SDebug("FtgModelObserver");
}
