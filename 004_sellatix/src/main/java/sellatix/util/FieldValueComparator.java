package sellatix.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Orders static Field objects by their values; field.get(null) works only for static fields.
 */
class FieldValueComparator implements Comparator {
   private FieldValueComparator() {
   }

   public static FieldValueComparator instance() {
      return comp;
   }

   @Override
   public int compare(Object o1, Object o2) {
      int result = 0;

      // Set null's to the low end
      if (o1 == null) {
         if (o2 == null) {
            result = 0;
         } else {
            result = -1;
         }
      } else { // first is not null
         if (o2 == null) {
            result = 1;
         } else { // both are not null
            final Field field1 = (Field) o1;
            final Field field2 =(Field) o2;

            field1.setAccessible(true);
            field2.setAccessible(true);

            // Compare the two field values and see to what order we should sort
            try {
               // Values that are not Comparable are read through a public no-argument value()
               // method; a value with no such method becomes null.
               final Object value1 = getComparableFromEnumField(field1.get(null));
               final Object value2 = getComparableFromEnumField(field2.get(null));

               // Non-comparable values sort low; if both are non-comparable the result is -1 in
               // either order, so the ordering is not symmetric.
               if (!(value1 instanceof Comparable)) {
                  result = -1;
               } else if (!(value2 instanceof Comparable)) {
                  result = 1;
               } else {
                  result = ((Comparable) value1).compareTo(value2);
               }
            } catch (IllegalAccessException e) {
               // This will return 0 anyway, so just drop through
            }
         }
      }

      return result;
   }

   private static Object getComparableFromEnumField(Object obj) {
      final Object outputObj;

      try {
         if (obj == null || obj instanceof Comparable) {
            outputObj = obj;
         } else {
            // A null field value is passed through above as null, so it sorts low.
            final Method method = obj.getClass().getMethod("value");
            outputObj = method.invoke(obj);
         }
      } catch (IllegalAccessException e) {
         return null;
      } catch (NoSuchMethodException e) {
         return null;
      } catch (InvocationTargetException e) {
         return null;
      }

      return outputObj;
   }

   public boolean equals(Object o) {
      return o instanceof FieldValueComparator;
   }
   //Data members
   private static FieldValueComparator comp = new FieldValueComparator();
}
