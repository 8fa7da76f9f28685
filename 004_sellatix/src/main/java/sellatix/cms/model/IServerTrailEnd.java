package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IServerTrailEnd extends IModel {

    public IServerTrailLinkId getServerTrailLinkId();

    public String getPeerIpAddr();

    public int getTrailSize();

    public int getProtectionType();

    public String getSharedRiskLinkGroup();

    public boolean isSource();

    public int getNumberOfTrails();

    public boolean inUse();
}
