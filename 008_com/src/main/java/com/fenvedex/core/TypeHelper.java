/*
 * Static reflection helpers that classify classes by package name and modifiers, match
 * constructors and methods against argument types, and create instances. The two static blocks
 * fill two lookup tables once, when the class loads. One maps primitive type names to their
 * classes. The other maps numeric types to an integral-or-not flag, which isCompatible reads.
 * isCompatibleSignature applies isCompatible pair by pair, so findConstructor and findMethod can
 * fall back from exact lookups to looser matches. Constructor lookup falls back to OsHelper when
 * no usable no-arg constructor exists, and instantiate wraps any creation failure in an
 * ErrorMessages error that names the class.
 */
package com.fenvedex.core;

import java.io.Serializable;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Utility class that contains common methods for type analysis that are
 * applied across the code.
 */
public abstract class TypeHelper {
    
    /**
     * "".intern() returns the same instance as every "" literal, so an identity comparison with
     * this constant also matches literals.
     */
    public static final String EMPTY_STRING = "".intern();
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    /**
     * Shared one-element array whose element the shown code never writes, so instantiate uses it
     * to pass a single null argument.
     */
    public static final Object[] ONE_OBJECT = new Object[1];
    public static final Class[] EMPTY_CLASSES = new Class[0];
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final byte[] ONE_BYTE = new byte[1];
    public static final int[] EMPTY_INTS = new int[0];
    public static final long[] EMPTY_LONGS = new long[0];
    public static final String[] EMPTY_STRINGS = new String[0];
    
    private static final Logger2 LOG = Config.getInstance(null).getLogger("common.type");
    
    /**
     * Maps a primitive type name such as "int" to int.class; only the first static block fills it,
     * and findClassByName reads it.
     */
    private static ObjectMap classesByName = new ObjectMap
                                             ( 19 ,.5f );
    /**
     * Maps each numericTypes entry to TRUE for integral types or FALSE for floating and decimal
     * ones; boolean.class is never added, so hasFlag is false for it.
     */
    private static ObjectMap registeredFlags = new ObjectMap
                                               ( 37 ,.5f );
    /**
     * Ordered from narrowest to widest, with integral types before floating ones;
     * getWiderNumericType compares positions in this array.
     */
    private static Class[] numericTypes = new Class[] 
        { byte.class
        , Byte.class
        , short.class
        , Short.class
        , char.class
        , Character.class
        , int.class
        , Integer.class
        , long.class
        , Long.class
        , BigInteger.class
        , float.class
        , Float.class
        , double.class
        , Double.class
        , BigDecimal.class
        };
    
    // Primitive types:
    static {
        // The eight primitives are the only entries classesByName ever receives.
        registerClass(boolean.class);
        registerClass(byte.class);
        registerClass(short.class);
        registerClass(char.class);
        registerClass(int.class);
        registerClass(long.class);
        registerClass(float.class);
        registerClass(double.class);
    }
    
    private static void registerClass(Class clz) {
        classesByName.put(clz.getName(), clz);
    }
    
    // Characteristic flags for classes:
    static {
        // Every type up to and including BigInteger.class in numericTypes is flagged TRUE, and every
        // later type is flagged FALSE. Reordering numericTypes changes both the flags and the
        // result of getWiderNumericType.
        Boolean integral = Boolean.TRUE;
        for (int i = 0; i < numericTypes.length; i++) {
            registerFlag(numericTypes[i], integral);
            if (numericTypes[i] == BigInteger.class) {
                integral = Boolean.FALSE;
            }
        }
    }
    
    private static void registerFlag(Class clz, Boolean flag) {
        registeredFlags.put(clz, flag);
    }
    
    /**
     * A class is considered as belonging to the Java system if it is 
     * found in one of the Java system packages.
     */
    public static boolean isSystemClassName(String name) {
        // Plain prefix tests: "javax.swing.JList" matches, while "javafx.scene.Node" does not,
        // because it lacks the "java." prefix with its dot.
        return name.startsWith("java.")
            || name.startsWith("javax.")
            || name.startsWith("sun.")
            || name.startsWith("com.sun.")
            || name.startsWith("org.junit.")
            || name.startsWith("org.eclipse.persistence");
    }
    
    /**
     * A class is considered as belonging to the application if it is 
     * found in the user space, that is in any package except for the 
     * system packages and packages that include additional or system
     * internal classes that we cannot modify.
     */
    public static boolean isApplicationClassName(String name) {
        // Order matters: system prefixes are rejected first. Specific test packages under this
        // class's own package root are then accepted before the broader test near the end rejects
        // the rest of that root. So a class in "…test.bug." counts as application, while one in
        // "…core." does not.
        if (isSystemClassName(name)) {
            return false;
        }
        
        // ObjectDB:
        if (name.startsWith("com.fenvedex.type.UserTypeTest"))  return true;
        if (name.startsWith("com.fenvedex.schema.SchemaErrorTest")) return true;
        if (name.startsWith("com.fenvedex.facade.misc.")) return true;
        if (name.startsWith("com.fenvedex.facade.event.")) return true;
        if (name.startsWith("com.fenvedex.test.bug.")) return true;
        
        // Hibernate:
        if (name.startsWith("org.hibernate."))     return false;
        if (name.startsWith("org.apache.log4j.")) return false;
        
        // Google:
        if (name.startsWith("com.google.common.collect.")) return false;
        
        // Apache:
        if (name.startsWith("org.apache.commons.collections.")) return false;
        
        // Trove:
        if (name.startsWith("gnu.trove.")) return false;
        
        // High Scalability:
        if (name.startsWith("org.cliffc.high_scale_lib.")) return false;
        
        // FastUtil:
        if (name.startsWith("it.unimi.dsi.fastutil.")) return false;
        
        // ObjectDB:
        if (name.startsWith("com.fenvedex.")) return false;
        
        // Any name that matches no listed prefix, such as "a.b.Foo", counts as an application
        // class.
        return true;
    }
    
    public static boolean isAbstract(Class clz) {
        // Interfaces also carry the ABSTRACT modifier, so this returns true for them.
        return (clz.getModifiers() & Modifier.ABSTRACT) != 0;
    }
    
    public static boolean isPublic(Class clz) {
        return (clz.getModifiers() & Modifier.PUBLIC) != 0;
    }
    
    public static boolean isEnum(Class clz) {
        // Assignability also accepts Enum itself and the anonymous classes of enum constants with
        // bodies, for which Class.isEnum returns false.
        return Enum.class.isAssignableFrom(clz);
    }
    
    public static boolean isSerializable(Class clz) {
        return Serializable.class.isAssignableFrom(clz);
    }
    
    public static Class[] getTypeArguments(Type t) {
        if (!(t instanceof ParameterizedType)) {
            return EMPTY_CLASSES;
        }
        Type[] tas = ((ParameterizedType)t).getActualTypeArguments();
        if (tas == null || tas.length == 0)
                return EMPTY_CLASSES;
        Class[] cs = new Class[tas.length];
        // Any argument that is not a plain Class, such as a wildcard, a type variable or a nested
        // parameterized type, makes the whole result empty rather than partial. For example,
        // Map<String,Integer> gives [String, Integer], but Map<String,List<Integer>> gives an
        // empty array.
        for (int i = tas.length; i-- > 0; ) {
            if (!(tas[i] instanceof Class)) {
                return EMPTY_CLASSES;
            }
            cs[i] = (Class) tas[i];
        }
        return cs;
    }
    
    public static boolean isBooleanType(Class clz, boolean isTranslateMode) {
        // Object.class stands for an untyped value and counts as boolean only in translate mode;
        // getBooleanFlag and hasFlag handle it the same way.
        if (clz == Object.class) {
            return isTranslateMode;
        }
        return clz == Boolean.class || clz == boolean.class; 
    }
    
    public static boolean getBooleanFlag(Class clz, boolean isTranslateMode) {        
        if (clz == Object.class) {
            return isTranslateMode;
        }
        // Precondition: clz must be registered, so check hasFlag first. An unregistered class
        // yields null, and unboxing it throws NullPointerException. For example, Long.class gives
        // true and Double.class gives false.
        return (Boolean) registeredFlags.get(clz);
    }
    
    public static boolean hasFlag(Class clz, boolean isTranslateMode) {
        if (clz == Object.class) {
            return isTranslateMode;
        }
        // True only for the sixteen numericTypes entries, plus Object.class in translate mode.
        return registeredFlags.get(clz) != null; 
    }
    
    /**
     * A managed container for which it is possible to distinguish its
     * elements from user's data.
     */
    public static boolean isManagedContainer(Class c) {
        // For example, java.util.ArrayList gives true, while a HashMap subclass in an application
        // package or any non-collection class gives false.
        if (!Collection.class.isAssignableFrom(c) &&
            !Map.class.isAssignableFrom(c))
            return false;
        return !isApplicationClassName(c.getName());
    }
    
    public static boolean isCompatible(Class c1, Class c2) {
        // c1 is the declared target type and c2 the supplied type, since isCompatibleSignature is
        // called with parameter types first. A null or Object target accepts anything, and an
        // Object argument is accepted by every target.
        if (c1 == c2 || c2 == Object.class) return true;
        if (c1 == Object.class || c1 == null) return true;
        if (c2 != null && Class.class.isAssignableFrom(c1) && Class.class.isAssignableFrom(c2)) {
            return true;
        }
        // Numeric matching ignores width and integral-ness: an int target accepts a Double
        // argument, and a boolean or Boolean target accepts any numeric argument.
        if (   (hasFlag(c1,true) || isBooleanType(c1,true)) 
            && hasFlag(c2,true)) 
        {
            return true;
        }
        // A Boolean or boolean argument is accepted by every target; for example,
        // isCompatible(String.class, Boolean.class) is true.
        if (isBooleanType(c2,true)) {
            return true;
        }
        // Otherwise the ordinary subtype rule applies: Number.class accepts Integer.class, because
        // Number is not flagged and the earlier tests fall through.
        return c1.isAssignableFrom(c2);
    }
    
    public static Class getWiderNumericType(Class a, Class b) {
        // A negative index marks a non-numeric type. Traced examples: int (6) with Long (9) gives
        // Long; short (2) with char (4) gives char; Long (9) with float (11) gives float; String
        // with anything gives Object.class.
        int metA = ArrayUtil.indexOfClass(numericTypes, a);
        int metB = ArrayUtil.indexOfClass(numericTypes, b);
        int met = Math.max(metA,metB);
        if (metA < 0 || metB < 0) {
            // One of the types is not numeric!
            return Object.class;
        }
        return numericTypes[met];
    }
    
    private static boolean isCompatibleSignature(Class[] cs1, Class[] cs2) {
        // Arity must match exactly, then every position must pass isCompatible.
        if (cs1.length != cs2.length) {
            return false;
        }
        for (int i = cs1.length; i-- > 0; ) {
            if (!isCompatible(cs1[i],cs2[i])) {
                return false;
            }
        }
        return true;
    }

    public static Class getDateBaseType(Class t) {
        // java.sql.Date, Time and Timestamp all extend java.util.Date, so each of them gets
        // Date.class from this first test. Null means the type is not a date type.
        if (Date.class.isAssignableFrom(t))          return Date.class;
        if (Calendar.class.isAssignableFrom(t))      return Calendar.class;
        if (java.sql.Date.class.isAssignableFrom(t)) return java.sql.Date.class;
        if (Time.class.isAssignableFrom(t)) return Time.class;
        if (Timestamp.class.isAssignableFrom(t)) return Timestamp.class;
        return null;
    }
    
    public static Class findClassByName(String clzName) {
        // Resolves only the registered primitive names, for example "long" to long.class; a name
        // such as "java.lang.String" is not in the table.
        return (Class) classesByName.get(clzName);
    }
    
    public static boolean isStaticField(Field f) {
        return (f.getModifiers() & Modifier.STATIC) != 0;
    }
    
    public static boolean isConstantField(Field f) {
        if (!isStaticField(f))
            return false;
        if ((f.getModifiers() & Modifier.FINAL) == 0)
            return false;
        // A field named ENUM$VALUES is excluded even though it is static and final.
        if ("ENUM$VALUES".equals(f.getName())) {
            return false;
        }
        Class c = f.getType();
        // Only primitives, String, enums and Date subtypes qualify; a static final List or Object
        // field is not treated as a constant.
        if (!c.isPrimitive() && c != String.class && !isEnum(c) && !Date.class.isAssignableFrom(c)) {
            return false;
        }
        return true;
    }

    public static boolean isFinalOrTransient(Field f) {
        int m = f.getModifiers();
        if ((m & Modifier.FINAL) != 0 || (m & Modifier.TRANSIENT) != 0) {
            return true;
        }
        return false;
    }
    
    public static boolean isStaticMethod(Method m) {
        return (m.getModifiers() & Modifier.STATIC) != 0;
    }
    
    /**
     * A redundant method that accepts everything.
     */
    public static boolean acceptAll(Object obj) {
        return true;
    }
    
    public static Class getRawClass(Type t) {
        // Unwraps nested parameterized layers down to the raw type, for example List<String> to
        // List.class. A type variable or wildcard fails the final cast with ClassCastException.
        Type t2 = t;
        while (true) {
            if (t2 instanceof ParameterizedType) {
                t2 = ((ParameterizedType)t2).getRawType();
            } else {
                return (Class) t2;
            }
        }
    }
    
    public static Class asClass(final Object clzObj) {
        return (Class) clzObj;
    }
    
    public static int compareFloats(float v1, float v2) {
        // NaN sorts after every number and equals another NaN. -0.0f and 0.0f compare equal
        // because == holds for them.
        if (v1 < v2)  return -1;
        if (v1 > v2)  return  1;
        if (v1 == v2) return  0;
        if (Float.isNaN(v1)) return Float.isNaN(v2) ? 0 : 1;
        if (Float.isNaN(v2)) return -1;
        throw new InternalException();
    }
    
    public static int compareDoubles(double v1, double v2) {
        if (v1 < v2)  return -1;
        if (v1 > v2)  return  1;
        if (v1 == v2) return  0;
        // Same NaN ordering as compareFloats: NaN sorts last, and two NaNs are equal.
        if (Double.isNaN(v1)) return Double.isNaN(v2) ? 0 : 1;
        if (Double.isNaN(v2)) return -1;
        throw new InternalException();
    }
    
    // -----------------------------------------------------------------------
    
    public static ClassLoader getContextClassLoader2() {
        // Falls back to the system class loader, then to the loader of this class.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) {
            cl = ClassLoader.getSystemClassLoader();
        }
        if (cl == null) {
            cl = TypeHelper.class.getClassLoader();
        }
        return cl;
    }
    
    public static Constructor findAccessibleConstructor(Class c) {
        // Tries each parameter list from OsHelper.constructorParamTypes in order. Any Throwable,
        // such as a missing constructor or a refused setAccessible, moves on to the next list; the
        // result is null when none fits.
        for (Class[] argsTypes : OsHelper.constructorParamTypes) {
            try {
                Constructor cons = c.getDeclaredConstructor(argsTypes);
                cons.setAccessible(true);
                return cons;
            } catch (Throwable e) {
                // continue...
            }
        }
        return null;
    }
    
    public static Constructor getConstructorChecked(Class c, boolean tryCreation) {
        Constructor cons;
        try {
            // The declared no-arg constructor may be private; setAccessible makes it callable.
            cons = c.getDeclaredConstructor(EMPTY_CLASSES);
            cons.setAccessible(true);
            if (tryCreation) {
                // The test instance is created and discarded, so the constructor's side effects
                // happen here once; instantiate(Class) then runs the constructor a second time.
                cons.newInstance();
            }
        } catch (Throwable e) {
            // Try OS specific special hacks:
            cons = OsHelper.getSpecialConstructor(c);
            if (cons == null) {
                throw ErrorMessages.missingNoArgConstructor.create
                          ( e ,c.getName() );
            }
            cons.setAccessible(true);
        }
        return cons;
    }
    
    /**
     * The returned constructor may be not accessible.
     */
    public static Constructor findConstructor(Class clz, Class[] argTypes) throws NoSuchMethodException {
        try {
            // Exact parameter types are tried first; the looser search runs only when this throws.
            return clz.getDeclaredConstructor(argTypes);
        } catch (NoSuchMethodException e) {
            LOG.debug(e);
            Constructor[] cons = clz.getDeclaredConstructors();
            // getDeclaredConstructors returns constructors in no particular order, so when several
            // are compatible, which one is chosen is not fixed. If none matches, the original
            // NoSuchMethodException is rethrown.
            for (Constructor con : cons) {
                Class[] csParams = con.getParameterTypes();
                if (TypeHelper.isCompatibleSignature(csParams, argTypes)) {
                    return con;
                }
            }
            throw e;
        }
    }
    
    
    // -----------------------------------------------------------------------
    
    /**
     * Returns a list of all found matching methods (may be empty). The list
     * will usually contain only one method. The options of being more than
     * one are:
     * 1. Overriding of superclass's method by subclass's method.
     * 2. Method matching that uses implicit type conversions.
     */
    public static NameList findMethod(Class clz, String name, Class[] types) {
        NameList ml = new NameList(4);
        
        try {
            // getDeclaredMethod searches only clz itself, so a method inherited from a superclass
            // is found through collectMethods. An exact match here makes it the only entry in the
            // list.
            Method method = clz.getDeclaredMethod(name, types);
            ml.add(method);
            
        } catch (NoSuchMethodException e) {
            LOG.debug(e);
            collectMethods(ml, clz, name, types);
        }
        
        return ml;
    }
    
    private static void collectMethods(NameList ml, Class clz, String name, Class[] types) {
        while (true) {
            // Walks clz and then each superclass up to Object, but not interfaces. Subclass
            // methods are added first, so hasOverridingMethod drops the superclass methods they
            // override.
            Method[] ms = clz.getDeclaredMethods();
            for (int i = ms.length; i-- > 0; ) {
                Method m = ms[i];
                String mName = m.getName();
                Class[] mTypes = m.getParameterTypes();
                if (name.equals(mName) && isCompatibleSignature(mTypes,types) && !hasOverridingMethod(mName, mTypes, ml)) {
                    ml.add(m);
                    if (LOG.getLevel() <= 100) {
                        LOG.debug("Method " + m + " was found");
                    }
                }
            }
            clz = clz.getSuperclass();
            if (clz == null) break;
        }
    }
    
    private static boolean hasOverridingMethod(String mName, Class[] mTypes, NameList ml) {
        for (int i = ml.size(); i-- > 0; ) {
            Method m = (Method) ml.get(i);
            // Compares parameter classes by identity, which is stricter than isCompatible. For
            // example, foo(int) in a subclass and foo(long) in a superclass can both be added.
            if (mName.equals(m.getName()) && sameParameterTypes(mTypes, m.getParameterTypes())) {
                return true;
            }
        }
        return false;
    }
    
    public static String getMemberSignature(AccessibleObject ao) {
        final String s = ao.toString();
        // For "public void com.x.A.run(int)", this finds '(' and then the last space before it,
        // and passes the index just past that space to StringHelper.substring. With no '(' or no
        // space before it, the whole string is returned.
        final int open = s.indexOf('(');
        if (open >= 0) {
            final int space = s.lastIndexOf(' ',open);
            if (space >= 0) {
                return StringHelper.substring(s,space+1);
            }
        }
        return s;
    }
    
    private static boolean sameParameterTypes(Class[] ts1, Class[] ts2) {
        if (ts1.length != ts2.length) {
            return false;
        }
        for (int i = ts1.length; i-- > 0; ) {
            if (ts1[i] != ts2[i]) {
                return false;
            }
        }
        return true;
    }
    
    
    // -----------------------------------------------------------------------

    public static Object instantiate(Constructor cons) {
        try {
            Class[] csParams = cons.getParameterTypes();
            // A one-parameter constructor receives a single null argument through ONE_OBJECT;
            // every other constructor is invoked with no arguments.
            if (csParams.length == 1) {
                return cons.newInstance(ONE_OBJECT);
            } else {
                return cons.newInstance();
            }
        } catch (Throwable e) {
            // Any Throwable, including one thrown by the constructor body, is reported with the
            // declaring class's name.
            Class cls = cons.getDeclaringClass();
            throw ErrorMessages.noArgConstructionFailed.create
                      ( e ,cls.getName() );
        }
    }
    
    public static Object instantiate(Class c) {
        // Throws the missingNoArgConstructor error when neither the no-arg constructor nor an
        // OsHelper fallback is usable.
        return instantiate(getConstructorChecked(c,true));
    }
    
}
