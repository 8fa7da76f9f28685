package sellatix.util;

import sellatix.util.matcher.AbstractMatcher;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * This helper class provides access to reflection information on objects.
 *
 * @see ReflectionUtil
 */
public class CommonReflectionUtil
        extends ReflectionUtil {

    /**
     * Static caches are shared by every caller in the JVM, so lookups for a class are reused
     * across uses.
     */
    private static MethodCache methodCache = new MethodCache();
    private static FieldCache fieldCache = new FieldCache();

    public static IMethodAccess getIMethodAccess()  {
        return methodCache;
    }
    
    public static IFieldAccess getIFieldAccess()  {
        return fieldCache;
    }
    
    /**
     * get the public accessor methods on an object as specified by bean naming conventions.
     * @param objectClass Class object
     * @return an array of Method objects.
     */
    public static Method[] getBeanAccessorMethods(Class objectClass) {
        return getBeanMethods(objectClass, methodCache.getMethods(objectClass), false, true);
    }

    /**
     * get the public mutator methods on an object as specified by bean naming conventions (i.e. setSomethingElse(AnotherType set)).
     * @param objectClass Class object
     * @return an array of Method objects.
     */
    public static Method[] getBeanMutatorMethods(Class objectClass) {
        return getBeanMethods(objectClass, methodCache.getMethods(objectClass), false, false);
    }

    /**
     * get the matching fields on a class and its superclasses, if wanted.
     * @param objectClass Class object
     * @param includeModifiers a required mask of modifiers; e.g. java.lang.reflect.Modifier.PUBLIC.
     * @param excludeModifiers a mask of modifiers to exclude: any fields with this modifiers will not be included.
     * @param includeSuper if true, superclasses are considered.
     * @param matcher a FieldMatcher
     * @return an array of Field objects
     */
    public static Field[] getMatchingFields(Class objectClass, int includeModifiers, int excludeModifiers, boolean includeSuper, AbstractMatcher matcher) {
        return getMatchingFields(objectClass, fieldCache, includeModifiers, excludeModifiers, includeSuper, matcher, null);
    }
    
    /**
     * Passes Modifier.STATIC as the include mask with includeSuper true, unlike the general
     * overload, where both masks are chosen by the caller.
     */
    public static Field[] getMatchingFields(Class objectClass, AbstractMatcher matcher) {
        return getMatchingFields(objectClass, fieldCache, Modifier.STATIC, 0, true, matcher, null);
    }
    
    public static String getNeType()  {
        return getNeType(CommonReflectionUtil.class);
    }

    /**
     * Command-line helper that prints the bean accessors of the class named by args[0]. Any
     * exception, including a missing argument or an unknown class, is swallowed, so nothing is
     * printed.
     */
    public static void main(String[] args) {
        try  {
            Method[] meths = getBeanAccessorMethods(Class.forName(args[0]));

            for (int i = 0; i < meths.length; i++ )  {
                Method meth = meths[i];
                System.out.println("method " + i + ": " + meth );
            }
        }  catch (Exception ex)  {
        }
    }
}
