package sellatix.cms.model;

/**
 * Written from VcatTermAttributes, its implementation: the members its callers reach through this interface.
 */
public interface IVcatTermAttributes {
    short getNumOfTxMems();
    void setNumOfTxMems(short num);
    short getNumOfRxMems();
    void setNumOfRxMems(short num);
    int getMode();
    void setMode(int num);
    int getDirection();
    void setDirection(int dir);
    boolean getExtBuffer();
    void setExtBuffer(boolean b);
}
