package se.tortevio.basesupport.pojo.prc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/** An item property the server knows. */
public class ItemProperty {
    private final ItemPropertyId id;

    @JsonCreator
    public ItemProperty(@JsonProperty("id") ItemPropertyId id) {
        this.id = id;
    }

    public ItemPropertyId getId() {
        return id;
    }
}
