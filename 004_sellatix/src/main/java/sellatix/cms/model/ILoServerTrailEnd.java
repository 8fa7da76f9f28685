package sellatix.cms.model;

/**
 * One end of an LO server trail: the LO paths where the trail starts and ends on the node.
 * Read off LoServerTrailModel and the server trail manager.
 */
public interface ILoServerTrailEnd extends IServerTrailEnd {

    public ILoDefModel getTrailStart();

    public ILoDefModel getTrailEnd();
}
