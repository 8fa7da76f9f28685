package sellatix.util;

import sellatix.launcher.CmsClassLoader;
import sellatix.util.matcher.AbstractMatcher;

import com.cisco.ctc.core.NETypeEnum;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Static reflection helpers: class hierarchy walks, class kinds, bean methods, field selection
 * and printable signatures.
 *
 * @see CommonReflectionUtil
 */
public class ReflectionUtil {

    public static final Class[] ClassArrayTemplate = new Class[0];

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
}
