package sellatix.cms.model;

/**
 * The end of a low-order server trail: the first and last low-order path it spans.
 */
public interface ILoServerTrailEnd extends IServerTrailEnd {

    public ILoDefModel getTrailStart();

    public ILoDefModel getTrailEnd();
}
