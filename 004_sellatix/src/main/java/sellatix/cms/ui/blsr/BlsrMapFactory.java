package sellatix.cms.ui.blsr;

import com.cisco.ctc.util.map.IMapFactory;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapToolkit;

/**
 * Makes the nodes and links of the BLSR maps (BlsrDesignMap, BlsrEditMap). Only the node-pair
 * link and the plain node variants create objects, the other methods return null.
 */
public class BlsrMapFactory implements IMapFactory {

    private static final BlsrMapFactory instance = new BlsrMapFactory();

    private BlsrMapFactory() {
    }

    public static BlsrMapFactory instance() {
        return instance;
    }

    public MapNode createNode(MapToolkit mtk, Object userCookie) {
        return new BlsrMapNode(mtk);
    }

    public MapNode createNode(MapToolkit mtk, boolean detailed, Object userCookie) {
        return null;
    }

    public MapLink createLink(MapToolkit mtk, MapNode src, MapNode dst, String linkClass, Object userCookie) {
        return new BlsrMapLink(mtk, src, dst, linkClass);
    }

    public MapLink createLink(MapToolkit mtk, Object userCookie) {
        return null;
    }

    public MapLink createLink(MapToolkit mtk, boolean detailed, Object userCookie) {
        return null;
    }
}
