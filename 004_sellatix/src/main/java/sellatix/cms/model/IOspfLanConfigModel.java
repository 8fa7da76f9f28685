package sellatix.cms.model;

/**
 * Read off its implementations (counts) and its callers.
 */
public interface IOspfLanConfigModel {

    public IIpAddr getDccOspfAreaId();
}
