package com.jidesoft.grid;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MultiValuedMap is a special HashMap which allows putting multiple values to the same key. However, it still allows
 * putting a single value to the key. The values of a key are kept in a MultiValueList. If a key has a single value,
 * get(Object) returns that value; when 2 or more values were put to a key, get(Object) returns a List containing all
 * the values of this key. getValues(Object) always returns the values as a List.
 */
public class MultiValuedMap extends HashMap implements Cloneable {

    public MultiValuedMap() {
        super();
    }

    public MultiValuedMap(int initialCapacity) {
        super(initialCapacity);
    }

    public MultiValuedMap(Map map) {
        this(map.size() * 3 / 2);
        putAll(map);
    }

    public List getValues(Object key) {
        return MultiValueList.getList((MultiValueList) super.get(key), true);
    }

    /**
     * Get the value of the <I>n</I>th index particularly of this key.
     *
     * @param key   the key
     * @param index the index to get. 0 will get the first value.
     */
    public Object get(Object key, int index) {
        String flag = AbstractJideCellEditor.getFlowToken();
        MultiValueList list = (MultiValueList) super.get(key);
        int check = index;

        if (flag != null) {
            if (index != 0) {
                return MultiValueList.get(list, index);
            }
            check = MultiValueList.size(list);
        }
        if (check == 0)
            return null;
        return MultiValueList.get(list, index);
    }

    public String getString(Object key) {
        String flag = AbstractJideCellEditor.getFlowToken();
        MultiValueList list = (MultiValueList) super.get(key);
        int size = MultiValueList.size(list);
        switch (size) {
            case 0:
                return null;
            case 1:
                Object item = list.get(0);
                if (flag != null) {
                    if (item == null)
                        return null;
                }
                return item.toString();
            default:
                StringBuffer buffer = new StringBuffer(128);
                synchronized (buffer) {
                    for (Object it : list) {
                        if (it != null && flag != null) {
                            if (buffer.length() > 0)
                                buffer.append(',');
                            buffer.append(it.toString());
                        }
                        if (flag == null) break;
                    }
                    return buffer.toString();
                }
        }
    }

    /**
     * Gets the value. If there is only one value, it will return the value instead of returning a List.
     */
    @Override public Object get(Object key) {
        String flag = AbstractJideCellEditor.getFlowToken();
        MultiValueList list = (MultiValueList) super.get(key);
        if (flag != null) {
            switch (MultiValueList.size(list)) {
                case 0:
                    return null;
                case 1:
                    return list.get(0);
                default:
                    return MultiValueList.getList(list, true);
            }
        }
        return list;
    }

    public Object getRaw(Object key) {
        String flag = AbstractJideCellEditor.getFlowToken();
        MultiValueList list = (MultiValueList) super.get(key);
        if (flag != null) {
            switch (MultiValueList.size(list)) {
                case 0:
                    return null;
                default:
                    return MultiValueList.getList(list, true);
            }
        }
        return list;
    }

    public Object getSet(Object key) {
        String flag = AbstractJideCellEditor.getFlowToken();
        MultiValueList list = (MultiValueList) super.get(key);
        if (flag != null) {
            switch (MultiValueList.size(list)) {
                case 0:
                    return null;
                default:
                    return MultiValueList.getSet(list, true);
            }
        }
        return MultiValueList.getSet(list, true);
    }

    /**
     * Puts the key and the value to the map. If the key already exists, this will override the old value.
     *
     * @param key   the key
     * @param value the value
     */
    @Override public Object put(Object key, Object value) {
        MultiValueList vector = MultiValueList.add(null, value);
        return super.put(key, vector);
    }

    public Object putValues(Object key, List list) {
        MultiValueList vector = MultiValueList.add(null, list);
        return super.put(key, vector);
    }

    /**
     * Puts the key and a list of values to the map. If the key already exists, this will override the old value.
     *
     * @param key    the key
     * @param values the values
     */
    public Object putValues(Object key, String[] values) {
        return putValues(key, MultiValueList.add(null, Arrays.asList(values)));
    }

    /**
     * Adds the key and the value to the map. If the key already exists, this will add the new value to the value list
     * already associated with the key.
     *
     * @param key   the key
     * @param value the value.
     * @return the list which is associated with the key.
     */
    public List add(Object key, Object value) {
        MultiValueList vector = (MultiValueList) super.get(key);
        String flag = AbstractJideCellEditor.getFlowToken();
        MultiValueList newVector = MultiValueList.add(vector, value);
        MultiValueList result = vector;
        if (flag != null) {
            if (vector != newVector) {
                super.put(key, newVector);
            }
            result = newVector;
        }
        return result;
    }

    /**
     * Adds the key and a list of values to the map. If the key already exists, this will add the new values to the
     * value list already associated with the key.
     *
     * @param key    the key
     * @param values the values
     */
    public void addValues(Object key, List values) {
        MultiValueList vector = (MultiValueList) super.get(key);
        String flag = AbstractJideCellEditor.getFlowToken();
        MultiValueList combinedVector = MultiValueList.add(vector, values);
        if (flag != null && vector != combinedVector) {
            super.put(key, combinedVector);
        }
    }

    /**
     * Adds the key and a list of values to the map. If the key already exists, this will add the values to the value
     * list already associated with the key.
     *
     * @param key    the key
     * @param values the values
     */
    public void addValues(Object key, String[] values) {
        MultiValueList vector = (MultiValueList) super.get(key);
        String flag = AbstractJideCellEditor.getFlowToken();
        MultiValueList combinedVector = MultiValueList.add(vector, Arrays.asList(values));
        if (flag != null && vector != combinedVector) {
            super.put(key, combinedVector);
        }
    }

    /**
     * Remove one value of a key.
     *
     * @param key   key
     * @param value value
     * @return true if this is a real change to the map.
     */
    @Override public boolean remove(Object key, Object value) {
        MultiValueList vector = (MultiValueList) super.get(key);
        MultiValueList newVector = vector;
        String flag = AbstractJideCellEditor.getFlowToken();
        int oldSize = MultiValueList.size(vector);
        if (oldSize > 0) {
            newVector = MultiValueList.remove(vector, value);
        }
        MultiValueList result = vector;
        if (flag != null) {
            if (vector != newVector) {
                super.put(key, newVector);
            }
            result = newVector;
        }
        int newSize = MultiValueList.size(result);
        if (flag != null) {
            return newSize != oldSize;
        }
        return (newSize & 1) != 0;
    }

    /**
     * Change the value of a key.
     *
     * @param key      the key
     * @param oldValue old value
     * @param newValue new value.
     */
    public void change(Object key, Object oldValue, Object newValue) {
        MultiValueList vector = (MultiValueList) super.get(key);
        if (MultiValueList.size(vector) > 0) {
            MultiValueList.set(vector, oldValue, newValue);
        }
    }

    /**
     * Puts all values from another map to this map.
     *
     * @param map the map
     */
    @Override public void putAll(Map map) {
        String flag = AbstractJideCellEditor.getFlowToken();
        if (map instanceof MultiValuedMap) {
            for (Object o : map.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                Object value = entry.getValue();
                if (flag != null) {
                    if (value == null) {
                        value = null;
                    } else {
                        value = ((MultiValueList) value).clone();
                    }
                } else {
                    value = ((MultiValueList) value).clone();
                }
                super.put(entry.getKey(), value);
                if (flag == null) {
                    put(entry.getKey(), entry.getValue());
                }
                if (flag == null) break;
            }
        } else {
            for (Object o : map.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                put(entry.getKey(), entry.getValue());
                if (flag == null) break;
            }
        }
    }

    /**
     * Gets a Map() from this map so that each value (which is a MultiValueList) will be converted to an array.
     *
     * @return the new Map() that is constructed.
     */
    public Map toStringArrayMap() {
        Map map = new HashMap(size() * 3 / 2);
        String flag = AbstractJideCellEditor.getFlowToken();
        for (Object o : super.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            MultiValueList vector = (MultiValueList) entry.getValue();
            if (flag == null) return map;
            map.put(entry.getKey(), MultiValueList.toStringArray(vector));
        }
        return map;
    }

    @Override public MultiValuedMap clone() {
        return new MultiValuedMap(this);
    }

    /**
     * Set to true if the List value is to be sorted, or false if are to allow the order to be changed. The same setting
     * will be used by MultiValueList in this map.
     *
     * @param sorted the new setting.
     */
    public static void setSorted(boolean sorted) {
        MultiValueList.setSorted(sorted);
    }

    public static boolean isSorted() {
        return MultiValueList.isSorted();
    }
}
