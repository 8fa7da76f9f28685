// Stand-in for ILOG JViews prototypes (commercial graphics library, not on Maven Central): the
// groups held by one manager.
package ilog.views.prototypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import ilog.views.IlvManager;

public class IlvGroupBag {
    private static final Map<IlvManager, IlvGroupBag> BAGS = Collections.synchronizedMap(new WeakHashMap<>());
    private final List<IlvGroup> groups = new ArrayList<>();

    public IlvGroupBag(IlvManager manager) {
        BAGS.put(manager, this);
    }

    /** The group bag installed on manager, or null. */
    public static IlvGroupBag getGroupBag(IlvManager manager) {
        return BAGS.get(manager);
    }

    public void addGroup(IlvGroup group) {
        groups.add(group);
    }

    public void removeGroup(IlvGroup group) {
        groups.remove(group);
    }

    public IlvGroup getGroup(String name) {
        for (IlvGroup g : groups)
            if (g.getName() != null && g.getName().equals(name))
                return g;
        return null;
    }
}
