package sellatix.cms.topo;

/**
 * Orders network links (or their keys) by the fields of LinkComparator, so links with the same
 * ends, indexes, HO numbers, SDCC flag and server trail id are equal.
 */
public class NetLinkComparator extends LinkComparator {

    public NetLinkComparator() {
    }

    public int compare(Object o1, Object o2) {
        return super.compare(toKey(o1), toKey(o2));
    }

    static Object toKey(Object o) {
        return (o instanceof INetLink) ? new NetLinkComparatorKey((INetLink) o) : o;
    }
}
