package sellatix.cms.model;

/**
 * One peer station on an RPR ringlet: its MAC address and the protection status of its west (0)
 * and east (1) sides. Read off the RPR map.
 */
public interface IRprTopoPeer {

    public IEtherMacAddr getMacAddr();

    public int[] getProtStatus();
}
