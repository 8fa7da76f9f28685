/*
 * Holds a path's hoNum and loNum with a numeric path state, and orders instances by the hoNum
 * value alone.
 */
package sellatix.cms.model;

import sellatix.util.ComparisonUtil;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;

import java.io.Serializable;

public class PathStateInfo implements IPathStateInfo, Comparable, Serializable {

    private IHoNum hoNum;
    private ILoNum loNum;
    private int pathState;

    public PathStateInfo(IHoNum hoNum, ILoNum loNum, int pathState) {
        this.hoNum = hoNum;
        this.loNum = loNum;
        this.pathState = pathState;
    }

    public PathStateInfo() {
        hoNum = null;
        loNum = null;
        pathState = 0;
    }

    public IHoNum getHoNum() {
        return hoNum;
    }

    public ILoNum getLoNum() {
        return loNum;
    }

    public int getPathState() {
        return pathState;
    }

    /**
     * States 0 to 3 map to UNAVAILABLE, AVAILABLE, USED and NOT_SELECTABLE; any other value gives
     * UNKNOWN.
     */
    public String getPathStateString() {
        String retVal = "UNKNOWN";
        switch(pathState) {
            case 0:
                retVal = "UNAVAILABLE";
                break;
            case 1:
                retVal = "AVAILABLE";
                break;
            case 2:
                retVal = "USED";
                break;
            case 3:
                retVal = "NOT_SELECTABLE";
                break;
        }

        return retVal;
    }

    /**
     * Ignores loNum and pathState, so two infos with the same hoNum value compare 0. Both must
     * have a non-null hoNum, which the no-argument constructor leaves null; a non-PathStateInfo
     * argument gives 1.
     */
    public int compareTo(Object o1) {
        int compareVal = 1;
        if (o1 instanceof PathStateInfo) {
            PathStateInfo psi = (PathStateInfo) o1;
            compareVal = ComparisonUtil.compare(getHoNum().getHoNum(), psi.getHoNum().getHoNum());

        }
        return compareVal;
    }
}
