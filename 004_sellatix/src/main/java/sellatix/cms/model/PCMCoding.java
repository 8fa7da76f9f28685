package sellatix.cms.model;

/**
 * PCM coding of an orderwire circuit. The index is the coding value the terminations use, and
 * also the position in getAllPCMCodings (the combo boxes select by it).
 */
public class PCMCoding {

    public static final PCMCoding MU_LAW_OBJ = new PCMCoding(0, "Mu-Law");
    public static final PCMCoding A_LAW_OBJ = new PCMCoding(1, "A-Law");

    private static final PCMCoding[] ALL = { MU_LAW_OBJ, A_LAW_OBJ };

    private final int index;
    private final String name;

    private PCMCoding(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() { return index; }

    public String getName() { return name; }

    public String toString() { return name; }

    /** Returns null for an index that is no coding. */
    public static PCMCoding getPCMCodingObj(int index) {
        return (index >= 0 && index < ALL.length) ? ALL[index] : null;
    }

    public static PCMCoding[] getAllPCMCodings() {
        return ALL.clone();
    }
}
