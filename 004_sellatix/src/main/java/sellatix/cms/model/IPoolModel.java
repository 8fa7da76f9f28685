/*
 * Describes one pool of paths on an entity, which may also have a protect entity. It answers which
 * paths are connected or free for a requested size, including Vcat groups given by size and count.
 * State and auto-select queries take an entity index and an effect id and may throw
 * ProvisionError.
 */
package sellatix.cms.model;

import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;

public interface IPoolModel extends IModel{
    @Override
	public INodeModel getNodeModel();
    public IEntityModel getEntityModel() throws AbstractCmsNoSuchEntityException;
    public int getEntityIndex();
    public IEntityModel getProtectEntity() throws AbstractCmsNoSuchEntityException;
    public int getProtectEntityIndex();
    /**
     * getEntityIndex and getProtectEntityIndex return plain indexes, whereas the matching model
     * getters may throw AbstractCmsNoSuchEntityException.
     */
    public boolean containsEntity(int entityIndex);

	public IPathInfo[] connectedPaths(); 
	public short biggestPathAvailable();
	public IPathInfo[] getAvailablePaths(short size);
	public IPathInfo[] getAvailableVcatPaths(short size, short count);
	public IPathInfo[] getAvailableVcatPathsForLO(short hoSize, short loSize, short count);
	public IHoNum getLUBHoSize();
	public int getMaxStsSize();
	public Integer[] getSizeArray();

	public IPathInfo[] getUcpAvailablePaths( short size );
	public IPathInfo includedPath(); 
	public int getStsCount();
	public IPathStateInfo[] getAllPathStateInfo(final int entityIndex, final int effectId) throws ProvisionError;
	public IHoLoNum[] getAutoSelectVcatPaths(final int entityIndex, final int effectId, final short count, IHoLoNum paths[])
		throws ProvisionError;
}
