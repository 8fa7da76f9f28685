package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IOspfTopologyModel extends IModel {

    public void init();

    public IOspfAreas getOspfAreas();

    public IOspfLSA areaTopology(int areaId);

    public IOspfLSA getTopology();

    public IOspfLSA getOspfVlinks();

    public IOspfAdv getAdv(IIpAddr routerId, int area);
}
