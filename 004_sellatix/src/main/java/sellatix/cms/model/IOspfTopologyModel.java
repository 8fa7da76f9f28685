package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IOspfTopologyModel extends IModel {

    public void init();

    public IOspfAreas getOspfAreas();

    public IOspfLSTopology areaTopology(int areaId);

    public IOspfLSTopology getTopology();

    public IOspfLSA getOspfVlinks();

    public IOspfAdv getAdv(IIpAddr routerId, int area) throws NoSuchAdv;
}
