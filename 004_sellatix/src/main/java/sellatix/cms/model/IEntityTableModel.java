package sellatix.cms.model;

import java.util.List;

/**
 * Read off its implementations (OldEntityTableModelAdapter) and its callers.
 */
public interface IEntityTableModel extends IModel {

    public IEntityModel getEntityModelByIndex(int entityIndex) throws AbstractCmsNoSuchEntityException;

    public List getAvailEntitiesForHo(short width, int hoPathID, boolean preserveGroups);

    public IEntityModel getChassis();

    public IEntityModel getEntityModelBySlot(int shelf, int slot) throws AbstractCmsNoSuchEntityException;

    public List getAvailEntitiesForLo(int loPathID, boolean preserveGroups);

    public List getAvailEntitiesForDstHo(int linity, short pathID, int subType, boolean preserveTSat);

    public void lapFilterEntities(List filteredList, List savedList);

    public Integer[] getElementIndices();

    public void testEntity(IEntityModel ifModel);

    public void screenAvailEntities(IEntityModel[] remoteModuleEntities, List availEntities, boolean filterLocalGroups);

    public IEntityModel getEntityModelBySlot(int slot) throws AbstractCmsNoSuchEntityException;

    public List getAvailEntitiesForVt(int loPathID, boolean preserveGroups);

    public List getAvailEntitiesForSts(short width, int hoPathID, boolean preserveGroups);

    public void filterDropEntities(List availEntities, IEntityModel entity, int width, int pathID, List resultList);

    public List getPortEntities();

    public List getFirstAvailPairPPorts(short width);

    public List getAvailEntitiesForLoVcat(int linity, IVcatTermAttributes vcat, boolean preserveGroup);

    public List getAvailEntitiesForHoVcat(short width,IVcatTermAttributes vcatTH, boolean preserveGroup);

    public List getAvailEntitiesForSecHo(int linity, short pathLevel, int pathidx, boolean preserveGroup);

    public boolean deleteSRLG(INodeModel nodeModel, String srlgId);

    public boolean setSRLG(INodeModel nodeModel, List modelsList, String srlgId);

    public String getEmbargo(INodeModel nodeModel, int chassisStackElement, String chassis);

    public String getTransportAdminState(INodeModel nodeModel, String chassis);

    public boolean setTransportAdminState(INodeModel nodeModel, String transportAdminState, String chassis);
}
