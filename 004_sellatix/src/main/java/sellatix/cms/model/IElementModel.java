package sellatix.cms.model;

/**
 * Ring or protection element built over main and protect entities.
 */
public interface IElementModel extends IModel {
	
	/**
	 * @return The IElementModel's parent node model.
	 */
	public INodeModel getNodeModel();
	
	/**
	 * @return IElementModel's label
	 */
	public String getName();
	
	/**
	 * Sets the IElementModel's label
	 * 
	 * @param name for IElementModel
	 */
	public void setName(String name);

	/**
	 * Equipment type of the element itself, which is separate from getEntityEqType.
	 */
	public int getType();	// REAL EQUIPMENT type (see IBlsrConstants)

	/**
	 * This is the element's own index, not the entity index.
	 */
	public @Override
	int getIndex();	// REAL Index!!

	public IEntityModel getEntityModel()
	throws AbstractCmsNoSuchEntityException;
	
	public int getEntityEqType()
	throws AbstractCmsNoSuchEntityException;
	
	/**
	 * 
	 * @return Element's protect IEntityModel index or INVALID_INDEX if not protected
	 * @throws AbstractCmsIOException 
	 */
	public int getProtectEntityIndex()
	throws AbstractCmsIOException;

	/**
	 * 
	 * @return Element's main IEntityModel index
	 * @throws AbstractCmsIOException 
	 */
	public int getMainEntityIndex()
	throws AbstractCmsIOException;
}
