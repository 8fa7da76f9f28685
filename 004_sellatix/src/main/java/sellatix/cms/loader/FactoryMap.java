package sellatix.cms.loader;

import java.util.HashMap;

/*
 * typed gets and puts from class loader to node factory
 */
class FactoryMap extends HashMap {
	
	/**
	 * The typed overloads only cast; the raw HashMap methods still accept other types.
	 */
	public INodeFactory put( ClassLoader key, INodeFactory newValue ) {
		return (INodeFactory)super.put(key, newValue);
	} 

	/**
	 * Returns null when no factory is registered for the loader.
	 */
	public INodeFactory get(ClassLoader key) {
	 	return (INodeFactory)super.get(key);
	}

}
