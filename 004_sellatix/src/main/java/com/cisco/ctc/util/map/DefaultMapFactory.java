package com.cisco.ctc.util.map;

import sellatix.util.SDebug;

/**
 * This class provides the default map object instantiation
 * implementation.
 *
 */
public class DefaultMapFactory implements IMapFactory
{
	/**
	 * Shared singleton; link creation without end nodes yields null from this factory, so callers
	 * of the key-only createLink must handle null.
	 */
	protected static final SDebug db=new SDebug("DefaultMapFacory");

	private final static DefaultMapFactory instance=new DefaultMapFactory();

	/**
	 * Lets clients get access to unique instance.
	 *
	 * @return Unique instance of the DefaultMapFactory
	 */
	public static IMapFactory instance()
	{
		return instance;
	}

	/**
	 * Creates a link using the non-detailed variant of
	 * {@link #createLink(MapToolkit, boolean, Object)}.
	 *
	 * @param toolkit Reference to the map toolkit.
	 * @param key Passes the creation key to the new object.
	 *
	 * @see com.cisco.ctc.util.map.IMapFactory
	 */
	public MapLink createLink(MapToolkit toolkit, Object key)
	{
		// Delegates to the detailed variant, which returns null here, so this also always returns
		// null.
		return createLink(toolkit,false,key);
	}

	/**
	 * The default factory creates no link here and returns null.
	 *
	 * @param toolkit Reference to the map toolkit.
	 * @param detailed Ignored.
	 * @param key Ignored.
	 *
	 * @see com.cisco.ctc.util.map.IMapFactory
	 */
	public MapLink createLink(MapToolkit toolkit, boolean detailed, Object key)
	{
		// Subclasses override this to build real links; the base factory deliberately has no
		// default link.
		return null;
	}

	/**
	 * Creates an instance of the MapLink class.  This method
	 * allows the developer to seed the creation with source
	 * and destination map nodes, as well as an initial name for the
	 * link.
	 *
	 * @param toolkit Reference to the map toolkit.
	 * @param src Source node for the link.
	 * @param dst Destination node for the link.
	 * @param name Display name for the link.
	 * @param key Passes the creation key to the new object.
	 *
	 * @see com.cisco.ctc.util.map.IMapFactory
	 */
	public MapLink createLink(MapToolkit toolkit, MapNode src, MapNode dst, String name,Object key)
	{
		// The key is not passed to the link; only toolkit, ends and name are used.
		return new MapLink(toolkit,src,dst,name);
	}

	/**
	 * Creates an instance of the MapNode class.
	 *
	 * @param toolkit Reference to the map toolkit.
	 * @param detailed Ignored.
	 * @param key Ignored.
	 *
	 * @see com.cisco.ctc.util.map.IMapFactory
	 */
	public MapNode createNode(MapToolkit toolkit, boolean detailed, Object key)
	{
		// The key and detailed flag are ignored; every node from this factory is a plain MapNode.
		return new MapNode(toolkit);
	}

	/**
	 * Creates an instance of the MapNode class using the
	 * non-detailed variant.
	 *
	 * @param toolkit Reference to the map toolkit.
	 * @param key Passes the creation key to the new object.
	 *
	 * @see com.cisco.ctc.util.map.IMapFactory
	 */
	public MapNode createNode(MapToolkit toolkit, Object key)
	{
		return createNode(toolkit,false,key);
	}

}
