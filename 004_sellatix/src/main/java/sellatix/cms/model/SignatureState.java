/*
 * Encodes a class name compactly for externalized transfer. A constructor packs flags into the
 * optimizations short: the low four bits hold one plus the dictionary position of a well-known
 * model interface, bit 4 marks a stripped "sellatix.cms.model." prefix and bit 5 a stripped
 * "Model" suffix, and name keeps what remains. getFullName rebuilds the full name from these,
 * toString describes them, and writeExternal and readExternal carry only the short and the name.
 */
package sellatix.cms.model;

import sellatix.util.Dictionary;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SignatureState implements Externalizable {
    private static final String ccmString = "sellatix.cms.model.";
    private static final int ccmStrLen = ccmString.length();
    private static final String modelString = "Model";
    private static final int modelStrLen = modelString.length();
    private static final int INITIAL_SHIFT = 0;
    private static final int WELL_KNOWN_MODEL_SHIFT = INITIAL_SHIFT + 0;
    private static final int NUM_WELL_KNOWN_MODEL_BITS = 4;
    private static final int WELL_KNOWN_MODEL_MASK =
        (1 << NUM_WELL_KNOWN_MODEL_BITS) - 1;
    private static final int CCM_PREFIX_SHIFT =
    WELL_KNOWN_MODEL_SHIFT + NUM_WELL_KNOWN_MODEL_BITS;
    private static final int CCM_PREFIX_MASK = 1;
    private static final int MODEL_SUFFIX_SHIFT = CCM_PREFIX_SHIFT + 1;
    private static final int MODEL_SUFFIX_MASK = 1;


    /**
     * Sizes the array for exactly one IModel entry: with none, the last store throws
     * ArrayIndexOutOfBoundsException; with two, the last slot stays null; an empty signature
     * throws NegativeArraySizeException.
     */
    public static SignatureState[] createStates(IfModelTypeSignature sig) {
        Class[] classes = sig.getIfModelTypes();
        int max = classes.length;
        SignatureState[] states = new SignatureState[max - 1];
        Class cl;
        for (int i = 0, j = 0;i < max;++i) {
            cl = classes[i];
            if (!cl.equals(IModel.class)) {
                states[j++] = new SignatureState(cl);
            }
        }
        return states;
    }

    private short optimizations;
    private String name;

    /**
     * Needed by Externalizable; readExternal then fills the fields.
     */
    public SignatureState() {
    }
    public SignatureState(Class cl) { this(cl, true); }
    public SignatureState(Class cl, boolean useDictionary) {
        this(cl.getName(), useDictionary);
    }
    public SignatureState(String str, boolean useDictionary) {
        if (useDictionary) {
            // A hit stores position plus one, so 0 in the low bits means no well-known class;
            // position 1 leaves optimizations at 2 and name null.
            int idx = dict.getWordPosition(str);
            if (idx >= 0) {
                optimizations |= idx + 1;
                return;
            }
        }

        boolean wKCcmPrefix = str.startsWith(ccmString);
        boolean wKModelSuffix = str.endsWith(modelString);
        int start = 0;
        int end = str.length();

        if (wKCcmPrefix) {
            optimizations |= 1 << CCM_PREFIX_SHIFT;
            start += ccmStrLen;
        }
        if (wKModelSuffix) {
            optimizations |= 1 << MODEL_SUFFIX_SHIFT;
            end -= modelStrLen;
        }

        // For example, "sellatix.cms.model.NodeModel" sets bits 4 and 5 and keeps "Node". A string
        // that matches both the prefix and the suffix but is shorter than both combined throws.
        name = str.substring(start, end);
    }
    public String getFullName() {
        StringBuffer name = new StringBuffer();
        // A nonzero value names a well-known class, whose full name comes straight from
        // optClassNames; the prefix and suffix bits are not consulted.
        int cur = optimizations >> WELL_KNOWN_MODEL_SHIFT;
        int flags = cur & WELL_KNOWN_MODEL_MASK;

        if (flags > 0) { return optClassNames[flags - 1]; }

        flags = (cur >> CCM_PREFIX_SHIFT);
        if ((flags & 1) != 0) { name.append(ccmString); }
        name.append(this.name);
        flags = (flags >> 1);
        if ((flags & 1) != 0) { name.append(modelString); }

        return name.toString();
    }
    /**
     * "sellatix.cms.model.NodeKey", absent from the dictionary, sets only the prefix bit and
     * prints "(opt. byte: 0x10), ccm prefix opt: true, name: NodeKey".
     */
    public String toString() {
        short opt = optimizations;
        StringBuffer buf = new StringBuffer("(opt. byte: 0x");

        buf.append(Integer.toHexString(opt));
        buf.append(")");

        int flags;
        int cur;
        boolean optBit = false;
        boolean separate = true;

        cur = opt >> WELL_KNOWN_MODEL_SHIFT;
        flags = cur & WELL_KNOWN_MODEL_MASK;

        if (flags > 0) {
            if (separate) { buf.append(", "); }
            optBit = true;
            buf.append("opt. class: '" + optClassNames[flags - 1] + "'");
            return buf.toString();
        }

        flags = (cur >> CCM_PREFIX_SHIFT);
        if ((flags & 1) != 0) {
            if (separate) { buf.append(", "); }
            separate = true;
            buf.append("ccm prefix opt: true");
        }
        flags = (flags >> 1);
        if ((flags & 1) != 0) {
            if (separate) { buf.append(", "); }
            separate = true;
            buf.append("model suffix opt: true");
        }

        if (separate) { buf.append(", "); }
        buf.append("name: " + name);

        return buf.toString();
    }

    /**
     * readExternal must read the short and then the name, in the order written here.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeShort(optimizations);
        out.writeObject(name);
    }

    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException {
        optimizations = in.readShort();
        name = (String) in.readObject();
    }

    protected static final Class[] optClasses = {
        IEntityModel.class,
        INodeModel.class,
        IPortModel.class,
        IInterfaceModel.class,
        IHoConnectionModel.class,
        ILoConnectionModel.class,
        ICircuitModel.class
    };
    /**
     * The min caps the list at 15 entries, the most four bits can index once 0 is reserved; the
     * seven classes listed all fit.
     */
    protected static int dictLen = Math.min(optClasses.length, WELL_KNOWN_MODEL_MASK);
    protected static final String[] optClassNames = new String[dictLen];
    static {
        for (int i = 0;i < dictLen;++i) { optClassNames[i] = optClasses[i].getName(); }
    }
    /**
     * Built after the static loop fills optClassNames; declared above it, the Dictionary would
     * receive an array still full of nulls.
     */
    protected static final Dictionary dict = new Dictionary(optClassNames);
}
