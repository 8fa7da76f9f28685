package sellatix.cms.ui.helper;

import sellatix.cms.model.IEntityModel;

/** This class is used to provide the shelf and slot text of an entity. */
public class SlotHelper {
    private SlotHelper() {
    }

    /**
     * Returns the shelf of the entity as text after the given prefix, e.g. "sh2".
     */
    public static String getShelfString(IEntityModel item, String prefix) {
        return (prefix == null ? "" : prefix) + item.getShelfId();
    }
}
