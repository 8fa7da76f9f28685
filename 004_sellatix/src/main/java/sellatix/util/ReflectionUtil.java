package sellatix.util;

import sellatix.launcher.CmsClassLoader;
import sellatix.util.matcher.AbstractMatcher;

import com.cisco.ctc.core.NETypeEnum;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Static reflection helpers: class hierarchy walks, class kinds, bean methods, field selection
 * and printable signatures.
 *
 * @see CommonReflectionUtil
 */
public class ReflectionUtil {

    public static final Class[] ClassArrayTemplate = new Class[0];
    public static final Method[] MethodArrayTemplate = new Method[0];
    public static final String[] StringArrayTemplate = new String[0];

    /** Accepts the classes outside the screens' packages (no ".ui." in the name). */
    public static final AbstractMatcher noUiMatcher = new AbstractMatcher("noUiMatcher", 0) {
        public boolean doesMatch(Object candidate) {
            return candidate instanceof Class && ((Class) candidate).getName().indexOf(".ui.") < 0;
        }
        public Object getCriteria() { return ".ui."; }
        public Object[] getMetadata() { return null; }
    };

    /**
     * Orders classes by the number of their supertypes, so a type comes before the types that
     * extend it; unrelated classes with as many supertypes compare equal.
     */
    public static final Comparator inhComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            return supertypeCount((Class) o1) - supertypeCount((Class) o2);
        }
    };

    private static int supertypeCount(Class cls) {
        java.util.HashSet all = new java.util.HashSet();
        addSupertypes(cls, all);
        return all.size();
    }

    private static void addSupertypes(Class cls, Set all) {
        if (cls == null)
            return;
        Class sup = cls.getSuperclass();
        if (sup != null && all.add(sup))
            addSupertypes(sup, all);
        Class[] ifs = cls.getInterfaces();
        for (int i = 0; i < ifs.length; i++) {
            if (all.add(ifs[i]))
                addSupertypes(ifs[i], all);
        }
    }

    protected ReflectionUtil() {
    }

    /**
     * @return the class and its superclasses up to Object, nearest first, keeping only those
     *         the matcher accepts (all when the matcher is null)
     */
    public static Class[] superclasses(Class cls, AbstractMatcher matcher) {
        ArrayList result = new ArrayList();
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            if (matcher == null || matcher.doesMatch(c))
                result.add(c);
        }
        return (Class[]) result.toArray(ClassArrayTemplate);
    }

    /**
     * @return true if cls is, extends or implements iface
     */
    public static boolean doesImplement(Class cls, Class iface) {
        return cls != null && iface != null && iface.isAssignableFrom(cls);
    }

    /**
     * @return true if cls is or extends base
     */
    public static boolean doesExtend(Class cls, Class base) {
        return doesImplement(cls, base);
    }

    public static boolean isArrayClass(Class cls) {
        return cls.isArray();
    }

    public static boolean isCollectionClass(Class cls) {
        return Collection.class.isAssignableFrom(cls);
    }

    public static boolean isMapClass(Class cls) {
        return Map.class.isAssignableFrom(cls);
    }

    public static boolean isAbstractClass(Class cls) {
        return Modifier.isAbstract(cls.getModifiers());
    }

    /**
     * @return the class name of o, or "null"
     */
    public static String getClassName(Object o) {
        return o == null ? "null" : o.getClass().getName();
    }

    /**
     * @return the part after the last dot (the whole string if it has none)
     */
    public static String getLastSegment(String name) {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * @return the NE type whose element class loader loaded the context class, or null when it
     *         was not loaded by an element loader
     */
    public static String getNeType(Class context) {
        ClassLoader loader = context.getClassLoader();
        if (!(loader instanceof CmsClassLoader))
            return null;
        NETypeEnum neType = ((CmsClassLoader) loader).getClassLoaderKey().getNeType();
        return neType == null ? null : neType.fifteenType;
    }

    /**
     * @return true for a public non-static getter: getX()/isX() with no parameters and a return
     *         value (boolean for isX)
     */
    public static boolean isAccessor(Method method) {
        return isBeanMethod(method, false, true);
    }

    /**
     * Picks the bean accessors (getX()/isX()) or mutators (setX(value)) out of methods.
     *
     * @param includeStatic if false, static methods are left out
     * @param accessors true for accessors, false for mutators
     */
    public static Method[] getBeanMethods(Class cls, Method[] methods, boolean includeStatic, boolean accessors) {
        ArrayList result = new ArrayList();
        for (int i = 0; methods != null && i < methods.length; i++) {
            if (isBeanMethod(methods[i], includeStatic, accessors))
                result.add(methods[i]);
        }
        return (Method[]) result.toArray(new Method[result.size()]);
    }

    private static boolean isBeanMethod(Method method, boolean includeStatic, boolean accessor) {
        int mod = method.getModifiers();
        if (!Modifier.isPublic(mod) || (!includeStatic && Modifier.isStatic(mod)))
            return false;
        String name = method.getName();
        Class ret = method.getReturnType();
        int parms = method.getParameterTypes().length;
        if (accessor) {
            if (parms != 0 || ret == Void.TYPE)
                return false;
            if (name.startsWith("get") && name.length() > 3)
                return !name.equals("getClass");
            return name.startsWith("is") && name.length() > 2 && (ret == Boolean.TYPE || ret == Boolean.class);
        }
        return parms == 1 && name.startsWith("set") && name.length() > 3;
    }

    /**
     * Selects fields of a class (and of its superclasses if includeSuper).
     *
     * @param access where the declared fields come from
     * @param includeModifiers modifier bits a field must all have
     * @param excludeModifiers modifier bits a field must have none of
     * @param classMatcher the classes whose fields are considered (all when null)
     * @param fieldMatcher the Field objects kept (all when null)
     */
    public static Field[] getMatchingFields(Class cls, IFieldAccess access, int includeModifiers,
        int excludeModifiers, boolean includeSuper, AbstractMatcher classMatcher, AbstractMatcher fieldMatcher) {
        Class[] classes = includeSuper ? superclasses(cls, classMatcher)
            : (classMatcher == null || classMatcher.doesMatch(cls) ? new Class[] { cls } : ClassArrayTemplate);
        ArrayList result = new ArrayList();
        for (int i = 0; i < classes.length; i++) {
            Field[] fields = access.getDeclaredFields(classes[i]);
            for (int j = 0; j < fields.length; j++) {
                int mod = fields[j].getModifiers();
                if ((mod & includeModifiers) != includeModifiers || (mod & excludeModifiers) != 0)
                    continue;
                if (fieldMatcher == null || fieldMatcher.doesMatch(fields[j]))
                    result.add(fields[j]);
            }
        }
        return (Field[]) result.toArray(new Field[result.size()]);
    }

    /**
     * @param qualified full class names if true, last segments otherwise
     * @param withThrows if true, the throws clause is appended
     */
    public static String getSignatureString(Method method, boolean qualified, boolean withThrows) {
        return getSignatureString(method.getReturnType(), method.getExceptionTypes(), method.getName(),
            method.getParameterTypes(), qualified, withThrows);
    }

    /**
     * Builds "ReturnType name(Arg1, Arg2) throws Ex1, Ex2"; a null return type or exception list
     * is left out.
     */
    public static String getSignatureString(Class returnType, Class[] exceptionTypes, String name,
        Class[] parameterTypes, boolean qualified, boolean withThrows) {
        StringBuffer sb = new StringBuffer();
        if (returnType != null)
            sb.append(typeName(returnType, qualified)).append(' ');
        sb.append(name).append('(');
        for (int i = 0; parameterTypes != null && i < parameterTypes.length; i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(typeName(parameterTypes[i], qualified));
        }
        sb.append(')');
        if (withThrows && exceptionTypes != null && exceptionTypes.length > 0) {
            sb.append(" throws ");
            for (int i = 0; i < exceptionTypes.length; i++) {
                if (i > 0)
                    sb.append(", ");
                sb.append(typeName(exceptionTypes[i], qualified));
            }
        }
        return sb.toString();
    }

    private static String typeName(Class type, boolean qualified) {
        String name = type.getTypeName();
        return qualified ? name : getLastSegment(name);
    }

    /**
     * @return all interfaces cls extends or implements, directly or not, that the matcher
     *         accepts (all when null)
     */
    public static Class[] superinterfaces(Class cls, AbstractMatcher matcher) {
        java.util.LinkedHashSet all = new java.util.LinkedHashSet();
        addSupertypes(cls, all);
        ArrayList result = new ArrayList();
        for (Iterator it = all.iterator(); it.hasNext();) {
            Class c = (Class) it.next();
            if (c.isInterface() && (matcher == null || matcher.doesMatch(c)))
                result.add(c);
        }
        return (Class[]) result.toArray(ClassArrayTemplate);
    }

    /**
     * Adds to result the interfaces that extend base, found among the classes beside context
     * (base when context is null), that the matcher accepts.
     */
    public static void subinterfaces(Set result, Class context, AbstractMatcher matcher, Class base) {
        java.util.HashSet found = new java.util.HashSet();
        loadClasses(found, context == null ? base : context, null, matcher);
        for (Iterator it = found.iterator(); it.hasNext();) {
            Class c = (Class) it.next();
            if (c.isInterface() && c != base && base.isAssignableFrom(c))
                result.add(c);
        }
    }

    /**
     * Loads the classes stored beside context (in its folder tree or jar) whose names the
     * nameMatcher accepts and adds those the classMatcher accepts (null matchers accept all).
     */
    public static void loadClasses(Set matches, Class context, AbstractMatcher nameMatcher,
        AbstractMatcher classMatcher) {
        ArrayList names = new ArrayList();
        try {
            URL location = context.getProtectionDomain().getCodeSource().getLocation();
            File file = new File(location.toURI());
            if (file.isDirectory()) {
                listClassNames(file, "", names);
            } else {
                JarFile jar = new JarFile(file);
                try {
                    for (Enumeration e = jar.entries(); e.hasMoreElements();) {
                        String entry = ((JarEntry) e.nextElement()).getName();
                        if (entry.endsWith(".class"))
                            names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
                    }
                } finally {
                    jar.close();
                }
            }
        } catch (Exception e) {
            return;
        }
        for (Iterator it = names.iterator(); it.hasNext();) {
            String name = (String) it.next();
            if (nameMatcher != null && !nameMatcher.doesMatch(name))
                continue;
            try {
                Class cls = forName(context, name);
                if (classMatcher == null || classMatcher.doesMatch(cls))
                    matches.add(cls);
            } catch (Throwable t) {
                // a class that cannot be loaded here is skipped
            }
        }
    }

    private static void listClassNames(File dir, String prefix, ArrayList names) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            if (files[i].isDirectory())
                listClassNames(files[i], prefix + name + ".", names);
            else if (name.endsWith(".class"))
                names.add(prefix + name.substring(0, name.length() - 6));
        }
    }

    /**
     * Adds to result the parameter types of method (and its return type when withReturnType),
     * array types by their component type, keeping those the matcher accepts.
     */
    public static void getTypes(Method method, Set result, boolean withReturnType, AbstractMatcher matcher) {
        ArrayList types = new ArrayList(java.util.Arrays.asList(method.getParameterTypes()));
        if (withReturnType && method.getReturnType() != Void.TYPE)
            types.add(method.getReturnType());
        for (Iterator it = types.iterator(); it.hasNext();) {
            Class type = (Class) it.next();
            while (type.isArray())
                type = type.getComponentType();
            if (matcher == null || matcher.doesMatch(type))
                result.add(type);
        }
    }

    /** Loads a class (or names a primitive type) through context's class loader. */
    public static Class forName(Class context, String name) throws ClassNotFoundException {
        Class prim = primitive(name);
        return prim != null ? prim : Class.forName(name, false, context.getClassLoader());
    }

    public static Class[] forName(Class context, String[] names) throws ClassNotFoundException {
        Class[] result = new Class[names.length];
        for (int i = 0; i < names.length; i++)
            result[i] = forName(context, names[i]);
        return result;
    }

    private static Class primitive(String name) {
        Class[] prims = { Boolean.TYPE, Byte.TYPE, Character.TYPE, Short.TYPE, Integer.TYPE, Long.TYPE,
            Float.TYPE, Double.TYPE, Void.TYPE };
        for (int i = 0; i < prims.length; i++) {
            if (prims[i].getName().equals(name))
                return prims[i];
        }
        return null;
    }

    /** @return true for primitives and serializable classes (arrays by their component type) */
    public static boolean isSerializable(Class cls) {
        while (cls.isArray())
            cls = cls.getComponentType();
        return cls.isPrimitive() || Serializable.class.isAssignableFrom(cls);
    }

    public static boolean isSellatixType(String name) {
        return name != null && name.startsWith("sellatix.");
    }

    public static boolean isSellatixType(Class cls) {
        return isSellatixType(cls.getName());
    }

    /** A Java enum, or an IDL-style enum class (static from_int(int) and value()). */
    public static boolean isEnumClass(Class cls) {
        if (cls.isEnum())
            return true;
        try {
            Method fromInt = cls.getMethod("from_int", new Class[] { Integer.TYPE });
            cls.getMethod("value", ClassArrayTemplate);
            return Modifier.isStatic(fromInt.getModifiers()) && fromInt.getReturnType() == cls;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** An IDL struct: a final IDL entity class that is no enum, holder or value type. */
    public static boolean isStructClass(Class cls) {
        return !cls.isInterface() && Modifier.isFinal(cls.getModifiers())
            && org.omg.CORBA.portable.IDLEntity.class.isAssignableFrom(cls)
            && !isEnumClass(cls) && !isIdlHolderClass(cls) && !isIdlValueClass(cls);
    }

    /** A concrete class with a public no-argument constructor and at least one bean accessor. */
    public static boolean isBeanClass(Class cls) {
        if (cls.isInterface() || isAbstractClass(cls) || cls.isPrimitive() || cls.isArray())
            return false;
        try {
            cls.getConstructor(ClassArrayTemplate);
        } catch (NoSuchMethodException e) {
            return false;
        }
        return getBeanMethods(cls, cls.getMethods(), false, true).length > 0;
    }

    public static boolean isIdlValueClass(Class cls) {
        return org.omg.CORBA.portable.ValueBase.class.isAssignableFrom(cls);
    }

    public static boolean isIdlHolderClass(Class cls) {
        return org.omg.CORBA.portable.Streamable.class.isAssignableFrom(cls) && cls.getName().endsWith("Holder");
    }
}
