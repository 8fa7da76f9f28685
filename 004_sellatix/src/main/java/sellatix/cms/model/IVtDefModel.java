package sellatix.cms.model;

/**
 * A VT on an STS: its adit, VT group and VT number, and the width (VtDefModel implements it).
 */
public interface IVtDefModel {

    public IVtAditModel getVtAdit();

    public short getVtGroupNum();

    public short getVtNum();

    public int getPathWidth();
}
