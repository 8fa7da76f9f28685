package sellatix.cms.model;

import sellatix.util.IHoNum;
import sellatix.util.ILoNum;

/**
 * Written from PathStateInfo, its implementation: the members its callers reach through this interface.
 */
public interface IPathStateInfo {
    IHoNum getHoNum();
    ILoNum getLoNum();
    int getPathState();
    String getPathStateString();
}
