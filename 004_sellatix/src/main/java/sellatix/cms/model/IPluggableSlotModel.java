package sellatix.cms.model;

import java.util.List;

/**
 * The slot a pluggable port module (PPM) sits in; the PPM's parent. Read off its callers (the span
 * upgrade's SdPpmEndpointSide, the alarm pane).
 */
public interface IPluggableSlotModel extends ISlotModel {

    /** The slot's numbers down the equipment hierarchy (shelf, card, PPM...). */
    public int[] getHierarchyNums();

    /** The port types the PPM in this slot can be upgraded to from the given one. */
    public List getListOfValidUpgradeType(int index);

    /** Whether the upgrade changes the PPM itself rather than only its port type. */
    public boolean isPPMCardUpgrade();
}
