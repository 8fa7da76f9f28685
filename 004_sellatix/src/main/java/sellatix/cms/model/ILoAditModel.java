package sellatix.cms.model;

/**
 * The adit of a high order path that carries low order paths: its HO path and the LO paths still
 * free on it. LoAditModelSimulator and the adapter of old VT adits implement it.
 */
public interface ILoAditModel extends IHoCircuitPartModel {

    public IHoPathDefModel getHo();

    public ILoPathInfo[] getAvailableLos(int portNum);

    public void localDestroy() throws Busy;

    public boolean inUse();

    public boolean isReservedForPortGroup();

    public void setConnectionName(String name) throws InvalidCircuitName;
}
