package sellatix.cms.fv.net;

import java.util.HashMap;

public interface IFvNetSidePosition {

	// index into list is side #, content is index into side connections
	public HashMap<Integer, Integer> getSidePos();

	/**
	 * Count of sides recorded; callers use it together with the map returned by getSidePos.
	 */
	public int getSidesCounter();
}
