package sellatix.cms.fv;

/**
 * Read off its implementations (IDwdmPortModel) and its callers.
 */
public interface IFvDwdmPortModel {

    public boolean isSonetDccTermination();
}
