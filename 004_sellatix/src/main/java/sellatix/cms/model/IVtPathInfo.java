package sellatix.cms.model;

/**
 * A VT path as older node models give it: VT group and VT number within the group (IDL
 * numbering), and the lower-order path width.
 */
public interface IVtPathInfo {
    short getVtGroupNum();
    void setVtGroupNum(short vtGroupNum);
    short getVtNum();
    void setVtNum(short vtNum);
    int getPathWidth();

    void setPathWidth(int pathWidth);
}
