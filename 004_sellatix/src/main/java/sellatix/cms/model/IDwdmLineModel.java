package sellatix.cms.model;

/**
 * Read off its implementations (IDwdmTrkLineModel) and its callers.
 */
public interface IDwdmLineModel extends IInterfaceModel {

    public boolean isClient() throws NoSuchInterface, WrongInterfaceType;
}
