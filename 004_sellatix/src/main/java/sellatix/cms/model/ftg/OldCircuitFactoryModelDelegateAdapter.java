/*
 * Adapts a pre-FTG ICircuitFactoryModel held by DelegatingModel. The old factory's circuits,
 * whether listed or newly created, come back wrapped in OldCircuitModelAdapter, each sharing this
 * factory's node model adapter. Lookup by id is refused with DeprecatedMethodCalled, and equality
 * and hashing defer to the old model.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.CouldNotGenerateUniqueId;
import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.cms.model.ICircuitFactoryModel;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitInfo;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IdAlreadyPresent;
import sellatix.cms.model.InvalidCircuitInfoParameters;
import sellatix.cms.model.InvalidCircuitName;

public class OldCircuitFactoryModelDelegateAdapter extends DelegatingModel implements ICircuitFactoryModel {

    public OldCircuitFactoryModelDelegateAdapter(ICircuitFactoryModel delegate, OldNodeModelDelegateAdapter nodeModelAdapter) {
        super(delegate, nodeModelAdapter);
    }

    ICircuitFactoryModel getOldModel() {
        return (ICircuitFactoryModel) getOldIModel();
    }

    /**
     * Returns true when the old model considers the object equal and falls back to
     * DelegatingModel.equals otherwise. hashCode, however, uses only the old model's hash.
     */
    public boolean equals(Object anObject) {
        boolean result = getOldModel().equals(anObject);
        if (!result) result = super.equals(anObject);
        return result;
    }

    public int hashCode() {
        return getOldModel().hashCode();
    }
    
    /**
     * @deprecated - FTG deprecated method
     */
    public ICircuitModel getCircuitModelById(ICircuitId id) {
    	// Throws on every call; the old model is never asked.
    	throw new DeprecatedMethodCalled("FTG deprecated ICircuitFactoryModel.getCircuitModelById(ICircuitId)");
    }

    public ICircuitModel[] getCircuits() {
        ICircuitModel[] oldCircuitModels = getOldModel().getCircuits();
        // The array's runtime type is OldCircuitModelAdapter[], so storing any other ICircuitModel
        // into the result later throws ArrayStoreException. An empty old array yields an empty
        // result.
        ICircuitModel[] result = new OldCircuitModelAdapter[oldCircuitModels.length];
        for (int i = 0; i < oldCircuitModels.length; i++) {
            result[i] = new OldCircuitModelAdapter(oldCircuitModels[i], getNodeModelAdapter());
        }
        return result;
    }

    public ICircuitModel createCircuit(ICircuitInfo info) throws InvalidCircuitInfoParameters, 
                                                                 InvalidCircuitName, 
                                                                 CouldNotGenerateUniqueId, 
                                                                 AbstractCmsIOException, 
                                                                 IdAlreadyPresent {
        ICircuitModel model = getOldModel().createCircuit(info);
        // A null from the old factory is passed back as null rather than wrapped.
        return (model == null) ? null : new OldCircuitModelAdapter(model, getNodeModelAdapter());
    }

    public ICircuitModel createCircuit(INodeModel aNodeModel, ICircuitInfo aCircuitInfo) throws InvalidCircuitInfoParameters, 
                                                                                                InvalidCircuitName, 
                                                                                                CouldNotGenerateUniqueId, 
                                                                                                AbstractCmsIOException, 
                                                                                                IdAlreadyPresent {
        // The node model argument is ignored, and the circuit is created by the wrapped factory as
        // if the one-argument overload had been called.
        return createCircuit(aCircuitInfo);
    }

    public void dispose() {
        getOldModel().dispose();
    }

}
