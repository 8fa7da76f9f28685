package se.tortevio.serverapi.ec;

import java.util.Objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/** A price-layout set (IPF): a name, and whether it is the default one. */
public class IPFEntry {
    private final String name;
    private final boolean isDefault;

    @JsonCreator
    public IPFEntry(@JsonProperty("name") String name, @JsonProperty("isDefault") boolean isDefault) {
        this.name = name;
        this.isDefault = isDefault;
    }

    public String getName() {
        return name;
    }

    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IPFEntry && Objects.equals(((IPFEntry) o).name, name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
