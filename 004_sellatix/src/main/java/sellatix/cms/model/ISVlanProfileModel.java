package sellatix.cms.model;

/**
 * An SVLAN profile as a node holds it (ISVlanProfileModels), read-only; the profile screens copy it
 * through clone or SVlanProfile(int, IROSVlanProfile).
 */
public interface ISVlanProfileModel extends IROSVlanProfile {

    /** The node that holds the profile. */
    public INodeModel getNodeModel();
}
