package sellatix.cms.model;

import java.util.List;

/**
 * A shelf slot: the card types it can be upgraded to and the port types it can hold.
 */
public interface ISlotModel extends IEntityModel {

    public List getListOfValidUpgradeType(int index);

    public List getListOfValidPortTypes(int index);
}
