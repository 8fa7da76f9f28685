package se.tortevio.basesupport.pojo.iteminfo;

import java.util.Objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ItemId {
    private final String itemId;

    @JsonCreator
    public ItemId(@JsonProperty("itemId") String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemId && Objects.equals(((ItemId) o).itemId, itemId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(itemId);
    }

    @Override
    public String toString() {
        return itemId;
    }
}
