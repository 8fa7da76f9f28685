package sellatix.cms.model;

/**
 * Rate of a UDC (F1 byte) circuit. The index is the value the overhead terminations use
 * (IOhTermModel.getUdcRate/setUdcRate).
 */
public class UdcRate {

    public static final UdcRate UDC_RATE_DEFAULT_OBJ = new UdcRate(0, "Default");
    public static final UdcRate CLEAR_CHANNEL_OBJ = new UdcRate(1, "Clear Channel");

    private static final UdcRate[] ALL = { UDC_RATE_DEFAULT_OBJ, CLEAR_CHANNEL_OBJ };

    private final int index;
    private final String name;

    private UdcRate(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() { return index; }

    public String getName() { return name; }

    public String toString() { return name; }

    /** Returns null for an index that is no rate. */
    public static UdcRate getUdcRateObj(int index) {
        return (index >= 0 && index < ALL.length) ? ALL[index] : null;
    }

    public static UdcRate[] getAllUdcRates() {
        return ALL.clone();
    }
}
