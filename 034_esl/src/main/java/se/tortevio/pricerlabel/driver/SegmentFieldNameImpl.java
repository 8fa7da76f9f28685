package se.tortevio.pricerlabel.driver;

import java.util.Objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SegmentFieldNameImpl implements SegmentFieldName {
    private final String name;

    @JsonCreator
    public SegmentFieldNameImpl(@JsonProperty("name") String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SegmentFieldName && Objects.equals(((SegmentFieldName) o).getName(), name);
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
