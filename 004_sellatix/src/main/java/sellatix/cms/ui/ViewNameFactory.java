/*
 * Builds a ViewName that addresses an event's shelf and slot in the requested view type, and gives
 * condition code 766 a fixed maintenance tab path instead.
 */
package sellatix.cms.ui;

import sellatix.cms.model.event.EventInfo;

public class ViewNameFactory {

    /**
     * Holds the result of the latest call; each call overwrites it.
     */
    ViewName vn = null;

    final static int VLAN_AIS = 766;

    public ViewName getViewName(EventInfo info, int reqViewType) {
        if (info.getCondition() == VLAN_AIS) { // VLAN AIS condition

            // This branch passes the raw slot from the event, not the filtered value from getSlot.
            vn = new ViewNameMaintAffectedVlan(
                    new int[]{reqViewType, getShelf(info),
                            info.getSlot(), 0, 0,
                            7},
                    new String[]{"Maintenance", "SVLAN AIS"});

        } else {
            vn = new ViewName(new int[]{reqViewType, getShelf(info),
                    getSlot(info), 0, 0, 0});
        }

        return vn;
    }

    private int getSlot(EventInfo info) {
        int retval = 0;
        int shelf_id = info.getShelfId();
        int slot = info.getSlot();

        // On these two shelf kinds a slot above 17 becomes 0; on other shelves the slot passes
        // through unchanged.
        if (info.isUts6Shelf(shelf_id) || info.isUts2Shelf(shelf_id)) {
            if (slot <= 17)
                retval = slot;
        } else
            retval = slot;
        return retval;
    }

    private int getShelf(EventInfo info) {
        // The shelf is 0 unless the event is on a multishelf and is not a multishelf-view
        // condition.
        return (info.isOnMultishelf() ? (info
                .isMultishelfViewCondition() ? 0 : info.getShelfId())
                : 0);

    }
}
