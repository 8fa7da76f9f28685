package sellatix.cms.model;

import java.util.List;

/**
 * Read off its implementations (ILexLineModel, IPlimTrkLineModel, IXPLLayer2LineModel, adapts) and its callers.
 */
public interface IInterfaceModel extends IModel {

    public IPortModel getPortModel() throws AbstractCmsNoSuchEntityException;

    public IInterfaceModel[] getHigherLayerModelsForNet();

    public boolean isCurrentlyActive() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public IElementModel getElementModelForInterface() throws AbstractCmsNoSuchElementException;

    public String getAlias() throws NoSuchInterface;

    public IInterfaceModel[] getLowerLayerModelsForNet();

    public void setInService(boolean state) throws NoSuchInterface;

    public int getAdminState() throws NoSuchInterface;

    public List getConnectionsList();

    public int getProtectionRole() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public IServiceState getServiceSt() throws NoSuchInterface;

    public int getIfIndex();

    public void addHigherLayerModel(IInterfaceModel higherLayerModel);

    public void setAlias(String alias) throws NoSuchInterface;

    public void delete();

    public void deleteAll();

    public int compareTo(Object obj);

    public IInterfaceModel getHoIfModelFromMemberId(short memberId);

    public IInterfaceModel getLoIfModelFromMemberId(short memberId);

    /** Puts the interface into (true) or out of coordinated maintenance (IPoDWDM). */
    public void setCoordinateMaintState(boolean maintenance) throws NoSuchInterface, UnsupportedOperation;
}
