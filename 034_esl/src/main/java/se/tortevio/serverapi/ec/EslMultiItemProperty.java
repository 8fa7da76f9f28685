package se.tortevio.serverapi.ec;

import java.util.Objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import se.tortevio.basesupport.pojo.prc.ItemPropertyId;

/** An item property as a data source of a label field. */
public class EslMultiItemProperty {
    private final ItemPropertyId itemPropertyId;

    @JsonCreator
    public EslMultiItemProperty(@JsonProperty("itemPropertyId") ItemPropertyId itemPropertyId) {
        this.itemPropertyId = itemPropertyId;
    }

    public ItemPropertyId getItemPropertyId() {
        return itemPropertyId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EslMultiItemProperty && Objects.equals(((EslMultiItemProperty) o).itemPropertyId, itemPropertyId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(itemPropertyId);
    }

    @Override
    public String toString() {
        return itemPropertyId == null ? "" : itemPropertyId.getName();
    }
}
