package sellatix.cms.fv;

/**
 * Read off its implementations (IFvEntityModel, IFvInterfaceModel, IFvNodeModel, IFvOptLinkModel, IFvSideModel) and its callers.
 */
public interface IFvModel {
}
