package se.tortevio.basesupport.pojo.labelinfo;

import java.util.HashMap;
import java.util.Map;

/** Properties of a label link (per label values such as its position), by name. */
public class LinkProperties {
    private final Map<String, String> values = new HashMap<>();

    public String get(String name) {
        return values.get(name);
    }

    public void put(String name, String value) {
        values.put(name, value);
    }
}
