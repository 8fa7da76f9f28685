/*
 * Declares what a card module offers on top of an entity: port-group open or closed state, mapping
 * between ports and ILoNum/IHoNum path numbers, port-group lookups, and card flags such as
 * pre-provisioning, RPR mode and card state.
 */
package sellatix.cms.model;

import sellatix.util.IHoNum;
import sellatix.util.ILoNum;

import java.util.List;

public interface IModuleModel extends IEntityModel {
    /**
     * Both the setter and isPortGroupStateClosed declare UnsupportedOperation and ProvisionError,
     * so callers must handle both on either call.
     */
    public void setPortGroupState(short closed, boolean portGroup)
            throws UnsupportedOperation, ProvisionError;

    public boolean isPortGroupStateClosed(short closed) throws UnsupportedOperation, ProvisionError;

    public boolean isValidPGElectricalCard();

    public ILoNum getLoNumForPort(int hoNum, int loNum);

    public boolean isOpticsCard();

    public IHoNum getHoNumForPort(int port, int height);

    /**
     * Takes the ILoNum and IHoNum pair in that order, unlike getLoNumForPort, which takes the HO
     * int first.
     */
    public int getPortForPath(ILoNum loNum, IHoNum hoNum);

    public IPortModel getPortModelForPath(IEntityModel parent, ILoNum port, IHoNum height);

    public List getPortsInGroup(IPortModel port, int type);

    public boolean areInterfacesInited();

    public boolean isIndustryMapped(IHoNum hoNum);

    /**
     * Overload that narrows the group by subtype as well as type.
     */
    public List getPortsInGroup(IPortModel port, int type, int subtype);

    /* Card Commands */
    public boolean isPreProvisioned();

    public boolean isRPRMode();

    public boolean supportsRPR();

    public int getRPREastPort();

    public IPortModel getRPREastPortModel();

    public int getRPRWestPort();

    public boolean isAutoProvisionMode();

    public boolean hasPPC();

    public int getCardState();

    public String getModuleInfoString();
}
