package sellatix.util;

import java.lang.reflect.Field;

/**
 * Reflective field lookups of a class (FieldCache answers them from a cache). Returned arrays
 * may be shared and must not be modified.
 */
public interface IFieldAccess {

    public Field[] getDeclaredFields(Class clazz);

    public Field[] getDeclaredPublicFields(Class clazz);

    public Field getDeclaredField(Class clazz, String name) throws NoSuchFieldException;

    public Field getField(Class clazz, String name) throws NoSuchFieldException;

    public Field[] getFields(Class clazz);
}
