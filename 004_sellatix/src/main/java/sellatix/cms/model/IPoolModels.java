/*
 * Looks up a node's pool models by entity index, by pool type, or as the protect pool for an
 * entity.
 */
package sellatix.cms.model;

public interface IPoolModels extends IModel{
    @Override
	public INodeModel getNodeModel();
    public IPoolModel getPoolModel(int entityIndex);
    public IPoolModel[] getPoolModels(int poolType);
    public IPoolModel getProtectPoolModel(int entityIndex);
}
