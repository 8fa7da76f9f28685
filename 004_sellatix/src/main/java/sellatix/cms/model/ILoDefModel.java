package sellatix.cms.model;

import sellatix.util.ILoNum;

/**
 * A low order path in a high order path: its adit and LO number, as LoDefModel and the adapter of
 * old VT definitions implement it.
 */
public interface ILoDefModel extends IPathDefModel {

    public ILoAditModel getLoAdit();

    public ILoNum getLoNum();

    public int getLoPathWidth();

    public short getPathIdentifier();

    public int getPortIndex();
}
