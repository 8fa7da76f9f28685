/*
 * Declares how map nodes and links are built for a MapToolkit. The overloads choose detailed
 * variants, or give the endpoints and link class, and every call passes a user cookie.
 */
package com.cisco.ctc.util.map;

public interface IMapFactory {

	public abstract MapNode createNode(MapToolkit mtk, Object userCookie);

    public abstract MapNode createNode(MapToolkit mtk, boolean detailed, Object userCookie);
    
	public abstract MapLink createLink(MapToolkit mtk, MapNode src, MapNode dst,
			String linkClass, Object userCookie);

	public abstract MapLink createLink(MapToolkit mtk, Object userCookie);
	public abstract MapLink createLink(MapToolkit mtk, boolean detailed, Object userCookie);

}
