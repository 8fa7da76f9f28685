package sellatix.util;

import java.util.Comparator;

/**
 * Orders wrapped error ids by their numeric id.
 */
class EidComparator implements Comparator {
    public EidComparator() {}

    /**
     * The ids are subtracted; this works only while their difference fits in an int.
     */
    public int compare(Object a, Object b) {
        EID eA = ((EIDW)a).eid;
        EID eB = ((EIDW)b).eid;
        return (eA.getId() - eB.getId());
    }
};
