package sellatix.cms.fv.net;

/**
 * The stored settings of the network map (implemented by MapPersist): whether a property of a map
 * object is set.
 */
public interface IFvMapPersist {
	public boolean getThePersistProperty(Object mapObject, int id);
}
