package sellatix.cms.model;

import sellatix.util.ILoNum;

/**
 * A lower-order path, known by its lower-order number. LoPathInfo holds the value.
 */
public interface ILoPathInfo {
    ILoNum getLoNum();
    void setLoNum(ILoNum loNumber);
}
