package sellatix.cms.model;

/**
 * The older (SONET only) adit of an STS that carries VTs, as the adapter to ILoAditModel reads it.
 */
public interface IVtAditModel extends IStsCircuitPartModel {

    public IStsPathDefModel getSts();

    public IVtPathInfo[] getAvailableVts(int width);

    public void localDestroy() throws Busy;

    public boolean inUse();
}
