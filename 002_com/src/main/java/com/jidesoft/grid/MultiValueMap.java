package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A Map that allows you to store more than one values for each key. The values
 * of a key are kept in a value list.
 */
public class MultiValueMap extends HashMap implements Cloneable {
   public MultiValueMap() {
   }

   public MultiValueMap(int initialCapacity) {
      super(initialCapacity);
   }

   public MultiValueMap(Map m) {
      // Starts at 1.5 times the source size. For example, 10 entries give capacity 15, above 10 /
      // 0.75, so the copy does not grow the table under the default load factor.
      super(m.size() * 3 / 2);
      putAll(m);
   }

   /**
    * Gets the value for the given key.
    * <p/>
    *
    * @param key The key
    * @return Object The only value of this key, or a list of the values if there are more than one. Null if this key doesn't exist in the map.
    */
   public Object get(Object key) {
      // Values are stored as ValueLists, so callers must check the result's type. It is null for a
      // missing key or an empty list, the element itself for one value, and a list for more than
      // one.
      ValueList values = (ValueList) super.get(key);
      switch (ValueList.sizeOf(values)) {
         case 0:return null;
         case 1:return values.get(0);
         default:return ValueList.toList(values, true);
      }
   }

   /**
    * Gets all values associated with a given key.
    * @param key the key
    * @return the values associated with the key, or null if there are none.
   */
   public Object getAllValues(Object key) {
      ValueList values = (ValueList) super.get(key);
      switch (ValueList.sizeOf(values)) {
         case 0:return null;
         default:return ValueList.toList(values, true);
      }
   }

   /**
    * Here we override the put method so that we can assign a new value list as the value of a given key. This method will replace the old value.
    * If you want to keep  the old value, please use addValue method.
    * @param key key
    * @param value value
    * @return the previous value list of this key.
    */
   public Object put(Object key, Object value) {
      // Every earlier value of the key is discarded. The return is the previous ValueList, not the
      // previous value.
      return super.put(key, ValueList.append(null, value));
   }

   /**
    * Associated a list of values to this key. This list will be replaced any previous values.
    * @param key key
    * @param values list of values
    * @return the previous value list of this key.
    */
   public Object putValues(Object key, List values) {
      return super.put(key, ValueList.append(null, values));
   }

   /**
    * Adds a value to the end of the list of values associated this key.
    * @param key key
    * @param value value
    * @return the list of values of this key.
    */
   public List addValue(Object key, Object value) {
      ValueList values = (ValueList) super.get(key);
      ValueList newValues = ValueList.append(values, value);
      // append may grow the list in place or return a new one. Only a new list has to be stored
      // again.
      if (values != newValues)
         super.put(key, newValues);
      return newValues;
   }

   public boolean removeValue(Object key, Object value) {
      ValueList values = (ValueList) super.get(key);
      ValueList old = values;
      // The old size is kept so the result is true only when the value count changed.
      int size = ValueList.sizeOf(values);
      if (size>0) {
         values = ValueList.removeValue(values, value);
      }
      if (old != values)
         super.put(key, values);
      return ValueList.sizeOf(values) != size;
   }

   public void replaceValue(Object key, Object oldValue, Object newValue) {
      ValueList values = (ValueList) super.get(key);
      // A missing key or an empty list makes this a no-op. The list is changed in place and not
      // stored again.
      if (ValueList.sizeOf(values)>0)
         ValueList.replaceValue(values, oldValue, newValue);
   }

   /**
    * Copies all the mappings of the given map. If it is a MultiValueMap, its value lists are cloned; otherwise each value is
    * put with the put method.
    *
    * @param m mappings to be stored in this map
    */
   public void putAll(Map m) {
      // When true, the values are ValueLists. They are cloned so the two maps never share a list.
      boolean t11 = m instanceof MultiValueMap;
      Iterator entries = m.entrySet().iterator();
      while (entries.hasNext()) {
         Map.Entry entry = (Map.Entry) entries.next();
         Object value = entry.getValue();
         if (t11) {
            super.put(entry.getKey(), value == null ? null : ((ValueList) value).clone());
         }
         else {
            // Values from an ordinary map go through put, which wraps each one in a new value
            // list.
            put(entry.getKey(), value);
         }
      }
   }

   /**
    * Return a copy of this map. This method is more desirable than clone() because it will return the right data type.
    * @return a copy of this map.
    */
   public MultiValueMap copy() {
      return new MultiValueMap(this);
   }

   /**
    * Make a clone of this map. Note that the map as well as the value lists are cloned. However, the values themself are not cloned.
    * @return a clone of this map.
    */
   public Object clone() {
      // Delegates to copy, so the result is a MultiValueMap whose value lists are cloned too.
      return copy();
   }
}
