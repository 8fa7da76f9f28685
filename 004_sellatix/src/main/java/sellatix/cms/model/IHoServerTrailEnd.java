package sellatix.cms.model;

/**
 * The end of a high-order server trail: the first and last high-order path it spans.
 */
public interface IHoServerTrailEnd extends IServerTrailEnd {

    public IHoPathDefModel getTrailStart();

    public IHoPathDefModel getTrailEnd();
}
