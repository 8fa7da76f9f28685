/*
 * Caches values per object under int keys, using an outer map from object to an inner attribute
 * map. By default the outer map is an IdentityHashMap, so objects are matched by reference and not
 * by equals. Inner maps are created lazily on the first cache call; when the outer map is a
 * ConcurrentMap they are installed with putIfAbsent. Subclasses can shape behaviour through
 * createNewAttrMap, policyInvalidate and resolveLookup.
 */
package sellatix.util;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

public class AttributeCache<E> implements IAttributeCache<E> {
	protected Map<E, Map<Integer,Object>> objCache;

	protected KDebug db;
	
	protected String name;
	
	public AttributeCache(){
		this(new IdentityHashMap<E, Map<Integer,Object>>());
	}
	
	public KDebug getDebug() {
        return db;
    }
    
    public void setDebug(KDebug psd) {
        db = psd;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
	/**
	 * A subclass can pass a ConcurrentMap here to get the putIfAbsent path in cache.
	 */
	public AttributeCache(Map<E, Map<Integer, Object>> objectCache) {
		if(objectCache == null) {
			throw new IllegalArgumentException("objCache must be non-null");
		}
		this.objCache = objectCache;
	}

	/**
	 * If this returns a ConcurrentMap, rawCache keeps the first value stored for a key instead of
	 * replacing it.
	 */
	protected Map<Integer, Object> createNewAttrMap(E object) {
		return new HashMap<Integer, Object>();
	}
	
	public Object cache(E object, int key, Object value) {
		// The default behavior is to return whatever was stored in the cache previously (or null if nothing was) 
		return cache(object, key, value, false);
	}
	public Object cache(E object, int key, Object value, boolean always) {

		Map<Integer,Object> attrs = objCache.get(object);
		if(attrs == null) {
			boolean concurrent = objCache instanceof ConcurrentMap;
			// With always set, a new inner map is put directly even when the outer map is
			// concurrent.
			if (concurrent && (always == false)) {
				attrs = createNewAttrMap(object);
				Map<Integer,Object> cached = (Map<Integer,Object>)((ConcurrentMap)objCache).putIfAbsent(object, attrs);
				if (null != cached) {
					// someone else beat us to it, use that reference
					attrs = cached;
				}
			} else {
				objCache.put(object, (attrs = createNewAttrMap(object)));
			}
		}
		// Example: cache(o, 1, "a") returns null; cache(o, 1, "b") then returns "a". A HashMap
		// inner map now holds "b", while a ConcurrentMap inner map still holds "a".
		return this.resolveLookup(this.rawCache(attrs, key, value, always));
	}

	protected Object rawCache(Map<Integer, Object> attrs, int key, Object value, boolean always) {
		Object result = null;
		if (attrs instanceof ConcurrentMap) {
			result = ((ConcurrentMap<Integer,Object>)attrs).putIfAbsent(key, value);
		} else {
			result = attrs.put(key, value);
		}
		return result;
	}
	
	public Object lookup(E object, int key) {
		Map<Integer, Object> attrs = objCache.get(object);
		// When the object was never cached, attrs is null, so policyInvalidate overrides must
		// handle a null map.
		Object value = attrs == null ? null : attrs.get(Integer.valueOf(key));
		// allow subclass to process the lookup
		value = policyInvalidate(value,attrs,object,key);
		// allow subclass to process the value result
		value = resolveLookup(value);
		return value;
	}

	public Object resolveLookup(Object value) {
		return value; // pass-thru by default
	}

	protected Object policyInvalidate(Object value, Map<Integer,Object> attrs, E object, int key) {
		return value;
	}

	/**
	 * Removes every attribute of the object at once and returns its inner map, or null.
	 */
	public Map<Integer, Object> invalidate(E object) {
		return objCache.remove(object);
	}

	public Object invalidate(E object, int key) {
		Object value = null;
		Map<Integer, Object> attrs = objCache.get(object);
		if(attrs != null) {
			value = attrs.remove(Integer.valueOf(key));
			// Removes the object's entry once its last key is gone, so the outer map does not keep
			// empty inner maps.
			if(attrs.size() == 0) {
				objCache.remove(object);
			}
		}
		return value;
	}

	public void clear() {
		// Inner maps are emptied before the outer map, so any reference a caller still holds to
		// one sees it empty.
		for(Map<Integer, Object> attrs : objCache.values()) {
			attrs.clear();
		}
		objCache.clear();
	}

}
