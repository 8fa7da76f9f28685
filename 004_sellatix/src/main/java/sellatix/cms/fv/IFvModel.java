package sellatix.cms.fv;

/**
 * Read off its implementations (IFvEntityModel, IFvInterfaceModel, IFvNodeModel, IFvOptLinkModel, IFvSideModel) and its callers.
 */
public interface IFvModel {
	/** The model's index (its id within the node). */
	public int getIndex();
}
