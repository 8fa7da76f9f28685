package sellatix.cms.ui.vlan;

import java.util.Comparator;

/**
 * Orders SVLAN profile rows by name (case sensitive, nulls last), so rows of the same name sit
 * together and the "New Profile N" rows form one run.
 */
class DSPComparator implements Comparator<DisplayableSVlanProfile>
{
    private static final DSPComparator INSTANCE = new DSPComparator();

    static DSPComparator instance()
    {
        return INSTANCE;
    }

    public int compare(DisplayableSVlanProfile l, DisplayableSVlanProfile r)
    {
        String ln = l.getName();
        String rn = r.getName();
        if(ln == rn) return 0;
        if(ln == null) return 1;
        if(rn == null) return -1;
        return ln.compareTo(rn);
    }
}
