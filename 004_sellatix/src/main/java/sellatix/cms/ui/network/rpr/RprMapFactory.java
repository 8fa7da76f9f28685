/*
 * Supplies the map toolkit with RPR nodes and links from one shared instance. Nodes are RprMapCard
 * objects and links built between two given nodes are RprMapCardLink objects, while the other
 * creation variants return null.
 */
package sellatix.cms.ui.network.rpr;

import com.cisco.ctc.util.map.IMapFactory;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapToolkit;

public class RprMapFactory implements IMapFactory
{
	/**
	 * The private constructor leaves instance() as the only source; the eager static field is
	 * created when the class initializes.
	 */
	private RprMapFactory() {}
	public static RprMapFactory instance()
	{
		return instance;
	}
	private static final RprMapFactory instance = new RprMapFactory();

  public MapLink createLink( MapToolkit mtk, Object config ){return null;};

  public MapLink createLink( MapToolkit mtk, boolean isSelectable, Object config ){return null;};

  public MapLink createLink( MapToolkit mtk, MapNode srcNode, MapNode dstNode, 
	                             String itemID, Object config )
  {
    // Both nodes must be RprMapCard, otherwise the casts throw ClassCastException.
    return new RprMapCardLink( mtk, (RprMapCard)srcNode, (RprMapCard)dstNode, itemID );
  }
  
  public MapNode createNode( MapToolkit mtk, Object config )
  {
    return new RprMapCard( mtk );
  }
  
  public MapNode createNode( MapToolkit mtk, boolean isSelectable, Object config ){return null;};
}
