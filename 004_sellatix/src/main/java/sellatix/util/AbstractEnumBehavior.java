package sellatix.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectStreamException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Abstract class with utility functions for classes that behave like enums.
 */
public abstract class AbstractEnumBehavior implements IBestEffortEnum, Externalizable {
    /**
     * Describes the range of enumerations of a class that behaves like an enum.
     */
    public static class EnumRange {
        /** Constructs an enum range with the provided <code>subclass</code>. */
        public EnumRange(Class subclass) {
            this.subclass = subclass;
            // The range comes from the enum strings registered for the subclass, with elements 0
            // and 1 holding the low and high enums as Integers.
            range = EnumStrings.getRange(subclass);
            loEnum = ((Integer)range[0]).intValue();
            hiEnum = ((Integer)range[1]).intValue();
            numTypes = 1 + hiEnum - loEnum;

            final int numInstances = numEnumBehaviorInstances();
            // Each enumeration from low to high must have exactly one static field of the subclass
            // type; for example, a range of 2..5 needs 4 such fields.
            if (numInstances != numTypes) {
                throw new IllegalStateException("for type: " + subclass.getName() + " num types should be: " + numTypes +
                                                " but num instances declared is: " + numInstances);
            }
            numAssertCheckCalls = 0;
            didAssertCheck = false;
        }

       /**
        * Once all instances have been constructed, verifies that each enumeration has exactly one
        * corresponding object in the given array. Always returns <code>true</code>.
        */
        public final boolean _AssertEnumCoverage(Object baseArr, int type) {
            if (didAssertCheck) {
                return true;
            } else {
                // The coverage check runs only once, on the call that completes the count, which
                // is after the last instance has been constructed.
                ++numAssertCheckCalls;
                if (numAssertCheckCalls >= numTypes) {
                    if (!baseArr.getClass().isArray()) {
                        throw new IllegalArgumentException("EnumRange cannot currently handle non-array storage");
                    }
                    final String subclassName = subclass.getName();
                    String errMsg = null;
                    int testType = 0;
                    // The loop stops at numTypes, not at hiEnum, and indexes the array directly by
                    // enumeration value.
                    for(testType = loEnum;
                        errMsg == null && testType < numTypes; ++testType) {
                        final boolean isNull = Array.get(baseArr, testType) == null ? true : false;
                        // The instance being built is not stored yet, so its own slot must be null
                        // and every other slot must be filled.
                        if (isNull && testType != type) {
                            errMsg = "(" + numAssertCheckCalls + " " + loEnum + " " + hiEnum + ") enumeration " +
                                testType + " not covered with a corr. " + subclassName + " object. Modify " +
                                subclassName + " accordingly";
                        } else if (!isNull && testType == type) {
                            errMsg = "(" + numAssertCheckCalls + " " + loEnum + " " + hiEnum + ") enumeration " +
                                testType + " double covered with a corr. " + subclassName + " object. Modify " +
                                subclassName + " accordingly";
                        }
                    }
                    if (errMsg != null) {
                        throw new IllegalStateException(errMsg);
                    }
                    didAssertCheck = true;
                }
            }
            return true;
        }

        /** Returns the number of static fields of the subclass type. */
        private int numEnumBehaviorInstances() {
            int numInstances = 0;
            // first pull out the declared fields
            Field[] fields = subclass.getDeclaredFields();
            for (int i = 0; i < fields.length; ++i) {
                final Field field = fields[i];

                // only static fields count
                final int modifiers = field.getModifiers();
                if ((modifiers & Modifier.STATIC) != 0) {
                    // see if the field is of our subclass type
                    if (field.getType().equals(subclass)) {
                        ++numInstances;
                    }
                }
            }
            return numInstances;
        }

        public final boolean _AssertEnumCoverage(Object baseArr) {
            // Passing numTypes as the type means no slot counts as the one still being built.
            return _AssertEnumCoverage(baseArr, numTypes);
        }

        /** Returns the lowest enum. */
        public int getLoEnum() {
            return loEnum;
        }

        /** Returns the highest enum. */
        public int getHiEnum() {
            return hiEnum;
        }

        /**
         * Returns number of types which is the difference between the hi and low enums and then adding 1.
         */
        public int getNumTypes() {
            return numTypes;
        }

        /** Returns the subclass of the enum. */
        public Class getSubclass() {
            return subclass;
       }

        public boolean didAssertCheck() {
            return didAssertCheck;
        }

        private Class subclass;
        private Comparable[] range;
        private int loEnum, hiEnum, numTypes;
        private int numAssertCheckCalls;
        private boolean didAssertCheck;

    }

    protected static boolean _CheckType(int type, int loEnum, int hiEnum) {
        return loEnum <= type && type <= hiEnum;
    }

    protected static void CheckType(int type, int loEnum, int hiEnum) {
        if (!_CheckType(type, loEnum, hiEnum)) {
            throw new IllegalArgumentException("type: " + type + " value is Illegal");
        }
    }

    protected static void CheckType(int type, EnumRange er) {
        if (!_CheckType(type, er)) {
            throw new IllegalArgumentException("type: " + type + " value is Illegal");
        }
    }

    protected static boolean _CheckType(int type, EnumRange er) {
        return _CheckType(type, er.getLoEnum(), er.getHiEnum());
    }

    public AbstractEnumBehavior() {}

    /** Constructs an instance after checking the type against the enum range of the class. */
    protected AbstractEnumBehavior(Object valArr, int type) {
        // The check runs before the enumeration is assigned, so an instance with an invalid type
        // is never set up.
        checkType(valArr, type);
        enumeration = type;
    }

    /** Returns the enumeration. */
    public int getEnum() {
        return enumeration;
    }

    /** Returns the enumeration. */
    public int value() {
        return enumeration;
    }

    public final void writeExternal(ObjectOutput oo) throws IOException {
        oo.writeInt(getEnum());
    }

    public final void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
        enumeration = oi.readInt();
    }

    /** Subclasses that are serialized must override this. */
    public Object readResolve() throws ObjectStreamException {
        throw new IllegalStateException("For class: " + getClass().getName() +
                                        " you must implement readResolve() on an AbstractEnumBehavior class is you want to serialize it");
    }

    /** Checks the type. */
    protected final void checkType(Object valArr, int type) {
        boolean didCheck = false;
        // get the class for ourselves
        Class myClass = getClass();
        // first pull out the declared fields
        Field[] fields = myClass.getDeclaredFields();
        for (int i = 0; i < fields.length; ++i) {
            final Field field = fields[i];

            // if we're not static - skip it
            final int modifiers = field.getModifiers();
            if ((modifiers & Modifier.STATIC) == 0) {
                continue;
            }

            // now get the value that we're actually mapping
            Object obj = null;
            // Fields are read reflectively with access forced, so private static EnumRange fields
            // are found too.
            field.setAccessible(true);
            try {
                obj = field.get(null);
            } catch (IllegalAccessException e) {
                KDebug.printStackTrace(e);
            }

            // If not of the type of our desired class we skip it.
            if (obj instanceof EnumRange) {
                final EnumRange eRange = (EnumRange)obj;
                // we need an EXACT match in this case
                if (eRange.getSubclass().equals(myClass)) {
                    // now check the type
                    CheckType(type, eRange.getLoEnum(), eRange.getHiEnum());
                    didCheck = eRange._AssertEnumCoverage(valArr, type);
                    break;
                } else {
                    continue;
                }
            }
        }
        // A class with no matching EnumRange field is also rejected here.
        if (!didCheck) {
            throw new IllegalArgumentException("The circuit type " + type + " is invalid.");
        }

    }

    /** Checks the provided <code>type</code> against the specified {@link EnumRange}. */
    protected final static void checkType(EnumRange range, int type) {
        if (!(type >= range.getLoEnum() && type <= range.getHiEnum())) {
            throw new IllegalArgumentException("The circuit type " + type + " is invalid.");
        }
    }

    protected final static int getFirstIndex(EnumRange range, int type) {
        checkType(range, type);
        // This gives the 0-based slot; for example, type 7 in a range starting at 5 gives index 2.
        return type - range.getLoEnum();
    }

    protected int enumeration;
}
