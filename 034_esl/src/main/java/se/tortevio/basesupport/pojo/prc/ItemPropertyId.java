package se.tortevio.basesupport.pojo.prc;

import java.util.Objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/** Name of an item property and where its value comes from. */
public class ItemPropertyId {
    public enum ItemPropertySourceType {
        ITEM, SIC, LABEL, LINK, SYSTEM
    }

    private final String name;
    private final ItemPropertySourceType sourceType;

    @JsonCreator
    public ItemPropertyId(@JsonProperty("name") String name, @JsonProperty("sourceType") ItemPropertySourceType sourceType) {
        this.name = name;
        this.sourceType = sourceType == null ? ItemPropertySourceType.ITEM : sourceType;
    }

    public String getName() { return name; }

    /** The name as shown to users: words capitalised, underscores as spaces. */
    public String getReadableName() {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String w : name.toLowerCase(java.util.Locale.ROOT).split("_")) {
            if (!w.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : " ").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            }
        }
        return sb.toString();
    }

    /** 1 when the property is offered to users, 0 when hidden (label and link properties). */
    public int getVisible() {
        return sourceType == ItemPropertySourceType.LABEL || sourceType == ItemPropertySourceType.LINK ? 0 : 1;
    }
    public ItemPropertySourceType getSourceType() { return sourceType; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemPropertyId && Objects.equals(((ItemPropertyId) o).name, name)
                && ((ItemPropertyId) o).sourceType == sourceType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, sourceType);
    }

    @Override
    public String toString() {
        return name;
    }
}
