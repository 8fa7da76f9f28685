package se.tortevio.basesupport.pojo.general;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/** A named server-wide value conversions may refer to. */
public class GlobalParameter {
    private final String key;
    private final String value;

    @JsonCreator
    public GlobalParameter(@JsonProperty("key") String key, @JsonProperty("value") String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }
    public String getValue() { return value; }
}
