package se.tortevio.serverapi.ec;

import java.util.Objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/** Identity of a configuration object (product, model, view, field, type) on the ESL server. */
public class ConfigId implements Comparable<ConfigId> {
    private final int id;

    @JsonCreator
    public ConfigId(@JsonProperty("id") int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfigId && ((ConfigId) o).id == id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public int compareTo(ConfigId o) {
        return Integer.compare(id, o.id);
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
