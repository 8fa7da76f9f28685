/*
 * A single shared factory that the map toolkit calls to build nodes and links. An ExternalMapKey
 * gives the external node or link type; any other key or original object gives the network element
 * types, FunctNetMapNode and FunctNetMapLink.
 */
package com.cisco.fv.grapher;

import sellatix.util.SDebug;

import com.cisco.ctc.util.map.ExternalMapKey;
import com.cisco.ctc.util.map.ExternalMapLink;
import com.cisco.ctc.util.map.ExternalMapNode;
import com.cisco.ctc.util.map.IMapFactory;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapToolkit;

/**
 * Factory used by the grapher to create nodes and links for the
 * network map
 * 
 */
public class FvNetMapFactory implements IMapFactory {

	private static final SDebug db = new SDebug("NetMapFacory");
	private FvNetMapFactory() {
	}

	private static FvNetMapFactory instance = null;

	/**
	 * singleton instance of the factory
	 */
	public static FvNetMapFactory instance() {
		// The instance is built lazily on first call; after dispose() the next call builds a fresh
		// one.
		if (instance == null)
			instance = new FvNetMapFactory();
		return instance;
	}

	public MapLink createLink(MapToolkit mtk, Object attachedModel) {
		return createLink(mtk, false, attachedModel);
	}

	public MapLink createLink(MapToolkit mtk, boolean isDetailed,
			Object attachedModel) {
		return null;
	}

	public MapLink createLink(MapToolkit mtk, MapNode parent, MapNode child,
			String keyString, Object orig) {
		// The link type follows the original model object, not the two nodes it joins.
		if (orig instanceof ExternalMapKey) {

			return new ExternalMapLink(mtk, parent, child, keyString);
		} else
			return new FunctNetMapLink(mtk, parent, child, keyString);
	}

	public MapNode createNode(MapToolkit mtk, Object key) {
		return createNode(mtk, false, key);
	}

	/**
	 * create map node and return it.
	 * 
	 * @return ExternalMapNode for external keys, FunctNetMapNode for the rest.
	 */
	public MapNode createNode(MapToolkit mtk, boolean isDetailed, Object key) {

		if (db.on()) {
			db.println("createNode:  detailed=" + isDetailed + " key=" + key);
		}

		// The isDetailed flag only feeds the debug line; it does not affect which node type is
		// built.
		if (key instanceof ExternalMapKey)
			return new ExternalMapNode(mtk);

		return new FunctNetMapNode(mtk);
	}

	public void dispose() {
		// Clearing the field makes instance() create a new factory the next time it is called.
		instance = null;
	}

}
