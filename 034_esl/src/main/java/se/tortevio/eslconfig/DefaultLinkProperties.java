package se.tortevio.eslconfig;

import java.util.HashMap;
import java.util.Map;

import se.tortevio.basesupport.pojo.labelinfo.LinkProperties;

/** Link properties of a label with no links of its own: the main item at link order 0. */
public class DefaultLinkProperties {
    public Map<Integer, LinkProperties> getDefaultLinkProperties() {
        Map<Integer, LinkProperties> map = new HashMap<>();
        LinkProperties lp = new LinkProperties();
        lp.put("linkOrder", "0");
        map.put(0, lp);
        return map;
    }
}
