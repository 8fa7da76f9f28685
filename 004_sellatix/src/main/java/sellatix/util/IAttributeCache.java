package sellatix.util;

import java.util.Map;

/**
 * A cache of values associated with an object, each stored under an integer key.
 */
public interface IAttributeCache<E> {
	/**
	 * Caches a value for the object under the given key.<p>
	 * 
	 * Cached value is not replaced when present.
	 */
	public Object cache(E object, int key, Object value);
	
	/**
	 * Same as above, but with support for explicitly replacing existing value.
	 */
	public Object cache(E object, int key, Object value, boolean replace);

	/**
	 * Integer keys identify values per object; see invalidate for removing all or one.
	 */
	public Object lookup(E object, int key);
	
	public Map<Integer, Object> invalidate(E object);
	
	public Object invalidate(E object, int code);

	/**
	 *  For special cases.
	 */
	public void clear();
}
