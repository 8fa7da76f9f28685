package sellatix.util.id;

import sellatix.util.INameValue;
import sellatix.util.SDebug;

/**
 * It's a factory for objects implementing the IModelIdentity
 * interface.
 */
public class ModelIdentityFactory extends AbstractIdentityFactory {

	/**
	 * Created eagerly when the class loads, so instance() needs no locking.
	 */
	private static final ModelIdentityFactory inst = new ModelIdentityFactory();
	/**
	 * Creates a new ModelIdentity object from the passed name/value pair.
	 */
	public ModelIdentity createModelIdentity(INameValue nameValue) {
	    return new ModelIdentity(nameValue);
    }
	
	/**
	 * Creates a new network-wide ModelIdentity object with the passed node, compTpye,
	 * and index values.
	 * 
	 * @param node int
	 * @param compType int
	 * @param index int
	 * @see NetwideModelIdentity
	 */
	public NetwideModelIdentity createNetwideModelIdentity(int node, int compType, int index) {
		return new NetwideModelIdentity(node, compType, index);
	}

	/**
	 * Creates a new network-wide ModelIdentity object with the passed node and compType
	 * values. The index is assumed to be 0.
	 * 
	 * @param node int
	 * @param compType int
	 * @see NetwideModelIdentity
	 */
	public INetwideModelTypeIdentity createNetwideModelTypeIdentity(int node, int compType) {
		// A type-level id is a full NetwideModelIdentity with index 0, so it equals a model id for
		// the same node and type at index 0.
		return new NetwideModelIdentity(node, compType, 0);
	}

	/**
	 * Creates a new network-wide node ModelIdentity object with the passed
	 * node value. The compType and Index values are assumed to be 0.
	 * 
	 * @param node int
	 * @see NetwideModelIdentity
	 */
	public INetwideNodeIdentity createNetwideNodeIdentity(int node) {
		// Same pattern one level up: node 5 gives the id (5, 0, 0).
		return createNetwideModelTypeIdentity(node, 0);
	}

	/**
	 * Returns a singleton instance of this class.
	 * 
	 * @return ModelIdentityFactory
	 */
	public static ModelIdentityFactory instance() {
		return inst;
	}

	/**
	 * Protected constructor; the shared instance is obtained through instance().
	 */
	protected ModelIdentityFactory() {
		super();
	}

	protected static final SDebug db = new SDebug("ModelIdentityFactory");

}
