package sellatix.util;

/**
 * Abstract class for globally implemented methods for {@link IHoNum}.
 */
public abstract class AbstractHoNum implements IHoNum {

    /** For conversion <p/> STS is the unit used in IDLs, VC4 is the one in xml. */
    static final int VC4_SIZE_2_STS_SIZE = 3;

    /** public, static for conversion purposes */
    public static int StsNum2Vc4(int stsNum) {
        if (stsNum == 0) { return 0; }

        if (stsNum >= 0) {
            // Only the first STS of each group of three maps to a VC4: 1 gives 1, 4 gives 2, and 7
            // gives 3, while 2 throws. Zero maps to zero.
            if ((stsNum - 1) % VC4_SIZE_2_STS_SIZE == 0) {
                return (stsNum - 1) / VC4_SIZE_2_STS_SIZE + 1;
            } else {
                throw new IllegalArgumentException("The STS number " + stsNum + " is invalid.");
            }
        } else {
            throw new IllegalArgumentException("The STS number " + stsNum + " is invalid.");
        }
    }

    /** public, static for conversion purposes */
    public static int Vc4Num2Sts(int vc4Num) {
        if (vc4Num == 0) { return 0; }

        if (vc4Num >= 0) {
            // This is the inverse of StsNum2Vc4; for example, VC4 3 gives STS 7.
            return (vc4Num - 1) * VC4_SIZE_2_STS_SIZE + 1;
        } else {
            throw new IllegalArgumentException("The VC4 number " + vc4Num + " is invalid.");
        }
    }

    /**
     * Returns the high order value for this object. What this actually is exactly depends on the
     * actual class of this object.
     */
    public abstract int getHoVal();

    /**
     * Overriden from class Object. Two objects are equal if they are both {@link IHoNum}s with the
     * same framing type and the same IDL high order number.
     */
    public boolean equals(Object o) {
        if (o instanceof IHoNum) {
            IHoNum ho = (IHoNum) o;
            // if the base connection types are identical and the sonet
            // positions are identical
            return getFramingType() == ho.getFramingType() && getIdlHoNum() == ho.getIdlHoNum();
        }
        return false;
    }

    private volatile int hashCode = 0;

    /** Overriden from class Object. The same reasons as {@link #equals(Object)}. */
    public int hashCode()  {
        // The hash is cached lazily; a computed value of 0 is simply recomputed on each call. It
        // depends on the framing type and HO number, so both must stay fixed once the object is
        // hashed.
        if(hashCode == 0){
            final int init=17;
            final int mult=37;
            hashCode = init;
            hashCode = mult * hashCode + getFramingType();
            hashCode = mult * hashCode + getIdlHoNum();
        }
        return hashCode;
    }

    public int compareTo(Object o) {
        if(o == null)
            return 1;
        if (!(o instanceof IHoNum)) {
            throw new ClassCastException("The object type " + o.getClass().getName() +
                                         " is not supported for comparisons.");
        }
        // Only the framing type is compared, so two numbers can compare as 0 while equals()
        // returns false.
        return compareByType(this, (IHoNum)o);
    }

    /** Compares a and b by their types first. */
    public static int compareByType(IHoNum a, IHoNum b) {
        int retval;

        if (a == null && b == null) {
            retval = 0;
        } else if (a != null && b == null) {
            retval = 1;
        } else if (a == null && b != null) {
            retval = -1;
        } else {
            // Framing types are subtracted, which assumes they are small enough not to overflow.
            retval = (a.getFramingType() - b.getFramingType());
        }
        return retval;
    }

    /** Compares by type method. */
    public static boolean areSameType(IHoNum a, IHoNum b) {
        boolean retval = true;
        // A null on either side counts as the same type.
        if ((a != null) && (b != null)) {
            retval = (AbstractHoNum.compareByType(a, b) == 0);
        }
        return retval;
    }

    /** Overriden from class Object. */
    public String toString() {
        return (new Integer(getHoVal())).toString();
    }

    /** Dumps the information of this HO. */
    public String dumpString() {
        return (new StringBuffer().append("HoVal-").append(getHoVal()).append(":Frame-").append(getFramingType()).toString());
    }

    /**
     * Returns the index of this object as represented in SONET.
     */
    public abstract int toSonetSts();

    /*
     * Returns the next legal HO num after the given STS number.
     */
    public static int GetNextLegalSts(int framingType, int stsNum) {
        int nextSts = stsNum + 1;

        if (framingType == 1) {
            /*
             * find the next multiple of 3
             */
            final int remainder = stsNum % VC4_SIZE_2_STS_SIZE;
            // For framing type 1 the result rounds up to a multiple of 3 after the STS; for
            // example, 4 gives 6, and 3 gives 4 because it is already a multiple.
            if (remainder != 0) {
                /*
                 * find ceil by 3
                 */
                nextSts += (VC4_SIZE_2_STS_SIZE - remainder);
            }
        }
        return nextSts;
    }

    /**
     * Gets the integer representation of this High Order number that the CORBA IDLs understand.
     */
    public short getIdlHoNum() {
        // The STS index is narrowed to short, so values outside the short range wrap around.
        return (short)toSonetSts();
    }

    /**
     * Returns <code>true</code> if the passed in argument takes up the SONET timeslot as this
     * object, <code>false</code> otherwise.
     */
    public boolean isSameTimeslot(IHoNum ho) {
        // subclasses would need to reimplement this if it's used
        return toSonetSts() == ((AbstractHoNum)ho).toSonetSts();
    }

    protected static KDebug db = new KDebug("AbstractHoNum");
}
