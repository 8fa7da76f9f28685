package sellatix.cms.model;

/**
 * Written from OspfLSTopo, its implementation: the members its callers reach through this interface.
 */
public interface IOspfLSTopology {
    IOspfLSA[] getLsaList();
    void setLsaList(IOspfLSA[] lsaList);
}
