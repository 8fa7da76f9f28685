/*
 * Caches the arrays returned by Class.getDeclaredFields() in a map keyed by Class, so each class
 * is reflected once and later calls get back the same Field objects. Every other lookup goes
 * through addDeclaredFieldsIfNeeded and so shares this one cache: the public-only views, the
 * lookups by name and the walk over the class chain in getFields. Filtered arrays are rebuilt on
 * each call by counting the public fields first and then copying them into an array of exactly
 * that size.
 */
package sellatix.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * This is a cache of the result of Class.getDeclaredFields(). 
 */
public class FieldCache implements IFieldAccess
{
  /**
   * Maps each Class to its cached Field[]; the shown code only adds entries and never removes
   * them.
   */
  private ConcurrentReaderMap map;
  
  public FieldCache()
  {
    map = new ConcurrentReaderMap();
  }
  
  public Field[] addDeclaredFieldsIfNeeded(Class clazz)
  {
    // On a miss the array is fetched through reflection and stored, so a second call for the same
    // class returns the identical array object.
    Field[] result = (Field[]) map.get(clazz);
    if(result == null)
    {
      result = clazz.getDeclaredFields();
      map.put(clazz, result);
    }
    return result;
  }
  
  public Field[] getDeclaredFields(Class clazz)
  {
    return addDeclaredFieldsIfNeeded(clazz);
  }
  
  /**
   * This returns only the public fields.  Returns field objects that 
   * are equal to (and the same objects as) the ones of getDeclaredFields[]. 
   */
  public Field[] getDeclaredPublicFields(Class clazz)
  {
    Field[] result = getDeclaredFields(clazz);
    int publicCount = getPublicFieldCount(result);
    // When every field is public, the cached array itself is returned. Otherwise a new array is
    // filled in declaration order; for example, 3 declared fields of which 2 are public give a new
    // array of length 2.
    if(publicCount < result.length)
    {
      Field[] smaller = new Field[publicCount];
      shallowCopyPublicFields(result, smaller, 0);
      result = smaller;
    }
    return result;
  }
  
  protected static int getPublicFieldCount(Field[] list)
  {
    int result = 0;
    int size = (list == null) ? 0 : list.length;
    for(int i = 0; i < size; i++)
    {
      int flags = list[i].getModifiers();
      if((flags & Modifier.PUBLIC) != 0)
      {
        result++;
      }
    }
    return result;
  }
  
  /**
   * Writes the public entries of from into to, starting at toOffset, and returns how many it
   * wrote. to must have room for them, and callers ensure this by sizing it with
   * getPublicFieldCount.
   */
  protected static int shallowCopyPublicFields(Field[] from, Field[] to, 
    int toOffset)
  {
    int result = 0;
    int size = (from == null) ? 0 : from.length;
    for(int i = 0; i < size; i++)
    {
      Field field = from[i];
      int flags = field.getModifiers();
      if((flags & Modifier.PUBLIC) != 0)
      {
        to[toOffset + (result++)] = field;
      }
    }
    return result;
  }
  
  public Field getDeclaredField(Class clazz, String name) 
    throws NoSuchFieldException
  {
    Field[] array = getDeclaredFields(clazz);
    Field result = findMatchingField(array, name);
    return returnField(result);
  }
  
  public Field getField(Class clazz, String name)  
    throws NoSuchFieldException
  {
    // The first field with the given name in getFields order wins, so a name repeated along the
    // class chain resolves to the earliest class in that order.
    Field[] array = getFields(clazz);
    Field result = findMatchingField(array, name);
    return returnField(result);
  }
  
  protected static Field returnField(Field field) throws NoSuchFieldException
  {
    if(field != null)
      return field;
    throw new NoSuchFieldException("The field is null.");
  }
  
  protected static Field findMatchingField(Field[] list, String name)
  {
    int size = (list == null) ? 0 : list.length;
    for(int i = 0; i < size; i++)
    {
      Field field = list[i];
      if(doesMatch(field, name))
        return field;
    }
    return null;
  }
  
  protected static boolean doesMatch(Field field, String name)
  {
    return field.getName().equals(name);
  }
  
  public Field[] getFields(Class clazz)
  {
    // Makes two passes over the same chain and skips Object in both. The first pass sums the
    // public-field counts to size the result exactly, and the second copies each class's public
    // fields at the running offset.
    Class[] array = getSuperclasses(clazz);
    int size = array.length;
    int resultSize = 0;
    for(int i = 0; i < size; i++)
    {
      Class item = array[i];
      if(item.equals(Object.class) == false)
      {
        Field[] items = getDeclaredFields(item);
        int additional = getPublicFieldCount(items);
        resultSize += additional;
      }
    }
    Field[] result = new Field[resultSize];
    int resultIndex = 0;
    for(int i = 0; i < size; i++)
    {
      Class item = array[i];
      if(item.equals(Object.class) == false)
      {
        Field[] items = getDeclaredPublicFields(item);
        int additional = shallowCopyPublicFields(items, result, resultIndex);
        resultIndex += additional;
      }
    }
    return result;
  }
  
  protected static Class[] getSuperclasses(Class clazz)
  {
    return ReflectionUtil.superclasses(clazz, null);
  }
}
