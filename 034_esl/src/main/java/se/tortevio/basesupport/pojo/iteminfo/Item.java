package se.tortevio.basesupport.pojo.iteminfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/** An item (article) of the server with its property values by property name and its SICs (barcodes). */
public class Item {
    private final ItemId itemId;
    private final String itemName;
    private final Map<String, String> properties = new LinkedHashMap<>();
    private final List<String> sicList = new ArrayList<>();
    private final List<Item> linkedItems = new ArrayList<>();

    @JsonCreator
    public Item(@JsonProperty("itemId") ItemId itemId, @JsonProperty("itemName") String itemName) {
        this.itemId = itemId;
        this.itemName = itemName;
    }

    public ItemId getItemId() { return itemId; }
    public String getItemName() { return itemName; }
    public Map<String, String> getProperties() { return properties; }
    public List<String> getSicList() { return sicList; }
    /** Items linked to the same label after this one (multi-item labels), in link order 1, 2, ... */
    public List<Item> getLinkedItems() { return linkedItems; }

    /** Value of the property as text. */
    public String getItemPropertyString(se.tortevio.basesupport.pojo.prc.ItemPropertyId id) {
        return id == null ? null : getPropertyValue(id.getName());
    }

    /** Value of the named property; ITEMID, NAME and SIC_NUMBER come from the item itself. */
    public String getPropertyValue(String name) {
        if (properties.containsKey(name)) {
            return properties.get(name);
        }
        switch (name) {
            case "ITEMID": return itemId == null ? null : itemId.getItemId();
            case "NAME": return itemName;
            case "SIC_NUMBER": return sicList.isEmpty() ? null : sicList.get(0);
            default: return null;
        }
    }

    @Override
    public String toString() {
        return itemId + " " + itemName;
    }
}
