package sellatix.cms.model;

import sellatix.util.IObservable;

/**
 * Read off its implementations (OhCircuitFactoryModel) and its callers.
 */
public interface IOhCircuitFactoryModel extends IModel {

    public IOhCircuitModel[] getOhCircuits();

    public IOhCircuitModel createOhCircuit(IOhCircuitInfo ohInfo) throws InvalidCircuitInfoParameters, CouldNotGenerateUniqueId, AbstractCmsIOException, IdAlreadyPresent;

    public void destroy();

    public void update(IObservable o,Object arg);

    public INodeModel getNodeModel();
}
