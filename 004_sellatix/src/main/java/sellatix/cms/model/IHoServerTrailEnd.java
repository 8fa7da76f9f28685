package sellatix.cms.model;

/**
 * One end of an HO server trail: the HO paths where the trail starts and ends on the node.
 * Read off HoServerTrailModel and the server trail manager.
 */
public interface IHoServerTrailEnd extends IServerTrailEnd {

    public IHoPathDefModel getTrailStart();

    public IHoPathDefModel getTrailEnd();
}
