package sellatix.cms.ui.network;

import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.IMapLineEndpoint;
import com.cisco.ctc.util.map.MapLine;

import java.awt.Color;

/**
 * Map line whose color follows an integer state; the state is kept here and the color is derived
 * from it through NetMapLink's mapping.
 */
public class CircuitMapLine extends MapLine  {

	/**
	 * Constructor
	 *
	 * @param parentNode
	 *            the node to which the line belongs
	 * @param thisEndPoint
	 *            the endpoint of the line which is on the node
	 * @param otherEndPoint
	 *            the endpoint that's not on the node
	 */
	public CircuitMapLine(DetailedMapNode parentNode, IMapLineEndpoint thisEndPoint, 
							IMapLineEndpoint otherEndPoint) {
		super(parentNode, thisEndPoint, otherEndPoint);
		// Starts in state -1 so the line begins with whatever color NetMapLink maps -1 to, rather
		// than the color for state 0.
		setState(-1);
	}

	/**
	 * initialize the duplicated line from the original
	 */
	public void init(Object originalObject)	{
		super.init(originalObject);
	}
	
	/** Set the state of this segment */
	public void setState(int state) {
		this.state = state;
		// The state and the color are always updated together, so getState() always matches the
		// drawn color.
		setColor(stateToColor(state));
	}

	/** get the state of this segment */
	public int getState() {
		return state;
	}
	
	public Color stateToColor(int state) {
		return NetMapLink.stateToColor(state);
	}

	/////////////////////////////////////////////////////////////////////////
	//                               Fields
	//////////////////////////////////////////////////////////////////////////
	private int state;
}
