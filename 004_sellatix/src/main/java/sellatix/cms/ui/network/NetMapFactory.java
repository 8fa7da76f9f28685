/*
 * A single shared factory that creates map nodes and links. A key that is an ExternalMapKey gets
 * the external map classes; any other key gets NetMapNode or NetMapLink. The overloads without
 * isDetailed pass false, and createNode uses that flag only in its debug output.
 */
package sellatix.cms.ui.network;

import sellatix.util.SDebug;

import com.cisco.ctc.util.map.ExternalMapKey;
import com.cisco.ctc.util.map.ExternalMapLink;
import com.cisco.ctc.util.map.ExternalMapNode;
import com.cisco.ctc.util.map.IMapFactory;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapToolkit;

public class NetMapFactory implements IMapFactory
{
	private NetMapFactory() {}

    private static final SDebug db = new SDebug("NetMapFacory");

	/**
	 * Created eagerly when the class loads; the private constructor makes instance() the only way
	 * to get a factory.
	 */
	private static final NetMapFactory _instance = new NetMapFactory();
	public static NetMapFactory instance() { return _instance; }

	public MapLink createLink(MapToolkit mtk, Object k)
	{
		return createLink(mtk, false, k);
	}

	public MapLink createLink(MapToolkit mtk, boolean isDetailed, Object k)
	{
		MapLink link = null;

		return link;
	}

	public MapLink createLink(MapToolkit mtk, MapNode src, MapNode dst,
						 String linkClass, Object k)
	{
		MapLink link = null;
		// The key only chooses the class; src, dst and linkClass are passed to the constructor
		// unchanged.
		if(k instanceof ExternalMapKey)
			link = new ExternalMapLink(mtk, src, dst, linkClass);
		else
			link = new NetMapLink(mtk, src, dst, linkClass);

		return link;
	}

	public MapNode createNode(MapToolkit mtk, Object k)
	{
		return createNode(mtk, false, k);
	}
	public MapNode createNode(MapToolkit mtk, boolean isDetailed, Object k)
	{
		if (db.on()) db.println("createNode:  detailed="+isDetailed+" key="+k);
		MapNode node = null;

		// The new node is returned without calling init, so its key and position are not set here.
		if(k instanceof ExternalMapKey)
			node = new ExternalMapNode(mtk);
		else
			node = new NetMapNode(mtk);

		return node;
	}
}
