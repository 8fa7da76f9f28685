/*
 * Holds an ordered array of values used as a key for pivot rows or columns, with equality,
 * hashing, prefix tests and ordering defined element by element. intern returns one shared
 * instance per distinct value array through a weakly held map. computeHash produces the combined
 * hash and also fills the per-element hashes that startsWith and hashAt read, so hashCode must run
 * before those are used. compareValues orders tuples either by raw values or, when a data source
 * and sort comparator are given, by summaries of each prefix, which are cached in a PivotModel
 * when one is supplied.
 */
package com.jidesoft.pivot;

import com.jidesoft.compare.CompareUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ValueTuple
 implements Serializable, Comparable
{

  /**
   * Kept by reference as passed in; never null, since the constructor replaces null with an empty
   * array.
   */
  private Object values[];
  /**
   * Cached combined hash; when hash caching is on, 0 means it has not been computed yet.
   */
  private int hash;
  /**
   * Per-position hashes from the last computeHash, read by startsWith and hashAt.
   */
  private int elementHashes[];
  /**
   * Created on first intern. Keys are weak and values are WeakReferences to the same tuple, so an
   * entry can be collected once no caller holds the tuple.
   */
  private static Map cache = null;

  // Returns the shared instance equal to the given values, registering a new one if none exists.
  public static ValueTuple intern(Object values[])
  {
    if(cache == null)
      cache = Collections.synchronizedMap(((Map) (new WeakHashMap())));
    ValueTuple value = new ValueTuple(values);
    Object o = cache.get(value);
    // The referent may already have been collected, which leaves null and leads to a fresh
    // registration below.
    if(o != null)
      o = ((WeakReference)o).get();
    if(o == null)
    {
      // The new tuple becomes the shared instance for these values.
      cache.put(value, new WeakReference(value));
      return value;
    }
    return (ValueTuple)o;
  }

  protected ValueTuple(Object values[])
  {
    hash = 0;
    if(values == null)
    {
      // A null argument becomes an empty tuple, so other methods never see a null array.
      this.values = new Object[0];
      return;
    }
    this.values = values;
  }

  @Override
  public int hashCode()
  {
    boolean isHashCaching = PivotModel.isHashCaching();
    // Without caching, the hash is recomputed on every call, so changes made to the array returned
    // by getValues are reflected.
    if(!isHashCaching)
    {
      computeHash();
      return hash;
    }
    // A tuple whose real hash is 0 is recomputed on each call, which yields the same value.
    if(hash == 0)
      computeHash();
    return hash;
  }

  private void computeHash()
  {
    elementHashes = new int[values.length];
    for(int i = 0; i < values.length; i++)
    {
      Object value = values[i];
      int valueHash;
      if(value == null)
        valueHash = 0;
      else
        valueHash = value.hashCode();
      elementHashes[i] = valueHash;
    }
    // Example: values 2 and 5 give 17*37+2 = 631, then 631*37+5 = 23352; an empty tuple hashes to
    // 17.
    int hashValue = 17;
    for(int i = 0; i < values.length; i++)
    {
      hashValue = hashValue * 37 + elementHashes[i];
    }

    hash = hashValue;
  }

  public int compare(ValueTuple o)
  {
    return compareValues(o, null, null, null);
  }

  public int compareValues(ValueTuple o, PivotDataSource dataSource, PivotNode fields[], int order[])
  {
    if(o == this)
      return 0;
    int otherSize = o.values.length;
    // Only positions present in both tuples and in fields are compared, so tuples that match over
    // that span return 0 even if their sizes differ.
    for(int i = 0; i < values.length && i < otherSize && (fields == null || i < fields.length); i++)
    {
      Object leftValue = values[i];
      Object rightValue = o.values[i];
      try
      {
        PivotCell comparator = null;
        if(fields != null)
        {
          PivotNode pivotNode = fields[i];
          // Only fields with area type 0 use their sort comparator, which selects the
          // summary-based path below.
          if(pivotNode.getAreaType() == 0)
            comparator = fields[i].getSortComparator();
        }
        int result;
        if(dataSource == null || comparator == null)
        {
          // A field with sort order 0 does not take part in the ordering and is skipped.
          if(fields != null && fields[i].getSortOrder() == 0)
            continue;
          if(fields != null)
            result = CompareUtils.compare(leftValue, rightValue, fields[i].getSummaryType(), fields[i].getSubtotalType());
          else
            result = CompareUtils.compare(leftValue, rightValue);
        } else
        {
          int fieldIndex = fields[i].getAreaIndex();
          PivotNode dataField = fieldIndex != -1 ? dataSource.getField(fieldIndex) : ((PivotNode) (null));
          int level = fields[i].getLevel();
          // Each side is summarized over its own prefix, up to and including position i.
          PivotCell leftCell = subList(i + 1, level);
          PivotCell rightCell = o.subList(i + 1, level);
          Object leftPivotValue = null;
          Object rightPivotValue = null;
          // The model's cached summary is tried first. On a miss, it is computed from the data
          // source and stored back for later comparisons.
          if(dataSource instanceof PivotModel)
          {
            PivotModel model = (PivotModel)dataSource;
            leftPivotValue = model.summarize(fieldIndex, leftCell, comparator);
          }
          if(leftPivotValue == null)
          {
            leftPivotValue = dataSource.summarize(dataField, leftCell, comparator);
            if(dataSource instanceof PivotModel)
            {
              PivotModel model = (PivotModel)dataSource;
              model.setSummary(fieldIndex, leftCell, comparator, leftPivotValue);
            }
          }
          if(dataSource instanceof PivotModel)
          {
            PivotModel model = (PivotModel)dataSource;
            rightPivotValue = model.summarize(fieldIndex, rightCell, comparator);
          }
          if(rightPivotValue == null)
          {
            rightPivotValue = dataSource.summarize(dataField, rightCell, comparator);
            if(dataSource instanceof PivotModel)
            {
              PivotModel model = (PivotModel)dataSource;
              model.setSummary(fieldIndex, rightCell, comparator, rightPivotValue);
            }
          }
          if(dataField != null)
            result = CompareUtils.compare(leftPivotValue, rightPivotValue, dataField.getSummaryType(), dataField.getSubtotalType());
          else
            result = CompareUtils.compare(leftPivotValue, rightPivotValue);
          // Equal summaries fall back to comparing the raw values
          if(result == 0)
            if(fields != null)
              result = CompareUtils.compare(leftValue, rightValue, fields[i].getSummaryType(), fields[i].getSubtotalType());
            else
              result = CompareUtils.compare(leftValue, rightValue);
        }
        if(result == 0)
          continue;
        // The extremes are clamped to 1 and -1, so the negation for descending order below cannot
        // overflow; negating Integer.MIN_VALUE would leave it negative.
        if(result == 0x7fffffff)
          return 1;
        if(result == 0x80000000)
          return -1;
        if(order == null)
          return result;
        // An order[i] of 1 keeps the sign; any other value reverses it.
        if(order[i] == 1)
          return result;
        return -result;
      }
      catch(ClassCastException e)
      {
        throw e;
      }
    }

    return 0;
  }

  @Override
  public boolean equals(Object o)
  {
    if(!(o instanceof ValueTuple))
      return false;
    ValueTuple rhs = (ValueTuple)o;
    // Unequal hashes rule out equality cheaply before the element-wise Arrays.equals runs.
    if(hashCode() != rhs.hashCode())
      return false;
    if(Arrays.equals(values, rhs.values))
      return true;
    return false;
  }

  public Object[] getValues()
  {
    return values;
  }

  @Override
  public String toString()
  {
    Object o[] = values;
    StringBuffer buf = new StringBuffer();
    for(int i = 0; i < o.length; i++)
    {
      if(i > 0)
        buf.append(", ");
      if(o[i] == null)
      {
        buf.append("null");
      } else
      {
        buf.append((o[i]).toString());
      }
    }

    return buf.toString();
  }

  public int size()
  {
    return values.length;
  }

  public boolean startsWith(ValueTuple other)
  {
    if(other == this)
      return true;
    if(other.size() > size())
      return false;
    Object otherValues[] = other.getValues();
    hashCode();
    other.hashCode();
    for(int i = 0; i < otherValues.length; i++)
    {
      Object value = otherValues[i];
      // elementHashes is filled only by computeHash, so hashCode is called on both tuples above
      // before this check runs.
      if(elementHashes[i] != other.hashAt(i) || !equalValues(values[i], value))
        return false;
    }

    return true;
  }

  public int hashAt(int index)
  {
    // Valid only after hashCode has run on this tuple; before that, elementHashes is null.
    return elementHashes[index];
  }

  private static synchronized boolean equalValues(Object o1, Object o2)
  {
    // Null-safe equality: two nulls are equal, and one null against a non-null is not.
    if(o1 == null && o2 == null)
      return true;
    if(o1 == null)
      return false;
    if(o2 == null)
      return false;
    boolean flag = o1.equals(o2);
    if(!flag)
      return false;
    return true;
  }

  public Object last()
  {
    if(values.length != 0)
      return values[values.length - 1];
    else
      return null;
  }

  public ValueTuple parent()
  {
    // Example: a tuple of three values yields its first two; a one-value or empty tuple yields an
    // empty tuple.
    return prefix(values.length - 1);
  }

  public ValueTuple prefix(int length)
  {
    if(values.length != 0)
    {
      if(length <= 0 || length > values.length)
        return new ValueTuple(new Object[0]);
      // Asking for the full length returns this tuple itself rather than a copy.
      if(length == values.length)
        return this;
      Object prefixValues[] = copyPrefix(values, length);
      return new ValueTuple(prefixValues);
    } else
    {
      return new ValueTuple(new Object[0]);
    }
  }

  private static Object[] copyPrefix(Object original[], int length)
  {
    return (Object[])copyPrefix(original, length, original.getClass());
  }

  private static Object[] copyPrefix(Object original[], int length, Class clazz)
  {
    // Keeps the runtime array type, so the prefix of a String[] is still a String[].
    Object copy[] = clazz == Object[].class ? new Object[length] : (Object[])Array.newInstance(clazz.getComponentType(), length);
    System.arraycopy(original, 0, copy, 0, Math.min(original.length, length));
    return copy;
  }

  public static void clearCache()
  {
    if(cache != null)
      cache.clear();
  }

  public PivotCell asList()
  {
    List dataFields = new ArrayList();
    Object aobj[] = values;
    for(int i = 0; i < aobj.length; i++)
    {
      Object o = aobj[i];
      // Each value becomes its own PivotNode2 entry in order, and no level is set, unlike in
      // subList.
      dataFields.add(new PivotNode2(o));
    }
    return new DefaultValues(dataFields);
  }

  // Collects the first 'start' values (at most all of them).
  public PivotCell subList(int start, int level)
  {
    List dataFields = new ArrayList();
    for(int i = 0; i < values.length; i++)
    {
      Object o = values[i];
      dataFields.add(new PivotNode2(o));
      // A start of 0 or less never matches, so every value is collected. For example, start 2 over
      // four values stops after the second value.
      if(i == start - 1)
        break;
    }

    PivotTotalCell value = new PivotTotalCell(dataFields);
    // The level is passed on to the total cell that compareValues uses as a summary target.
    value.setLevel(level);
    return value;
  }

  public int compareTo(Object o)
  {
    // An argument that is not a ValueTuple throws ClassCastException.
    return compare((ValueTuple)o);
  }
}
