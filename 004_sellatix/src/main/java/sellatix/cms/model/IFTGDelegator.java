package sellatix.cms.model;

/**
 * A model that forwards to a delegate model (the FTG wrapping of an older model).
 */
public interface IFTGDelegator {

    public Object getDeleg();
}
