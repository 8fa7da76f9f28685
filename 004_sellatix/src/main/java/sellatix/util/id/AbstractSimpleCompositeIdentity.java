package sellatix.util.id;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Implements {@link ICompositeIdentity}.
 *
 * [at the time of this writing] There's no separate "simple composite" interface defined - a ICompositeIdentity means that it is SIMPLE.
 * Complex composite IDs are defined for IPresDataIDs and Metric Values.
 *
 * AbstractSimpleCompositeIdentity is an implementation of the basic functionality.
 *
 * <p>NOTE: no validation. Toss any key types the user has defined into the pile.
 */
public
abstract
class AbstractSimpleCompositeIdentity
      implements ICompositeIdentity
{
  /**
   * Empty array passed to toArray so the result is typed IIdentity[].
   */
  public static final
  IIdentity[] IIdentityArrayTemplate = new IIdentity[0];

  public static final
  String SEP = ",";

  public static final
  String RELATE = "=";

  static final
  String CTYPE = "COMP_TYPE";

  static final
  String COMP_TYPE = CTYPE;

  /**
   * SEED and MULTIPLIER drive hashCode: hash = hash * 37 + part, starting from 17.
   */
  static final
  int SEED = 17;

  static final
  int MULTIPLIER = 37;


  /**
   * Convenience for simple composite identities.
   *
   * @return true always.
   */
  public
  boolean isSimpleIdentityOnly()
  {
    return true;
  }

  /**
   * Simple key to IIdentity; the COMP_TYPE entry is never stored here, only in ctypeval.
   */
  protected
  HashMap map = new HashMap();

  protected
  String ctypeval;

  protected
  KeyNames simpleKeyNames;

  /**
   * since there is no default constructor, particularly if we create our own ASSETID,
   * then we MUST have a default constructor, because it would need to be invoked.
   *
   * <P>addKeys() must still be invoked.
   */
  protected
  AbstractSimpleCompositeIdentity()
  {
  }

  /**
   * All subclasses must implement an equivalent constructor.
   * @param   keys set of parameter keys. all keys must be unique.
   * @param   values set of identifiers for these values. These may not be composite identities.
   */
  protected
  AbstractSimpleCompositeIdentity(String keys[], IIdentity values[])
  {
    // Runs the field initialisers before addKeys fills the map.
    this();
    // false: any composite value throws IllegalArgumentException.
    addKeys(keys, values, false);
  }

  public static
  boolean isCtype(String key)
  {
    return CTYPE.equals(key);
  }

  public static
  String getCompositeTypeKey()
  {
    return CTYPE;
  }

  /**
   * Remember, only call this AFTER the map has been set up
   */
  protected
  void createSimpleKeyNames(String namesName)
  {
    // Snapshots the current keys; keys added to the map later are not reflected until this is
    // called again.
    this.simpleKeyNames = new KeyNames(namesName, this.map.keySet());
  }

  /**
   * Adds the key/value pairs; the COMP_TYPE key sets the composite type instead of a map entry.
   */
  protected
  String addKeys(String keys[], IIdentity values[], boolean allowSubcomposites)
  {
    // A null key array adds nothing and leaves the key names unbuilt.
    if (keys == null)
    {
      return ctypeval;
    }
    if (values == null || keys.length != values.length)
    {
      throw new IllegalArgumentException("Keys and values must be the same length.");
    }
    int count = values.length;
    KEYS:
    for (int c = 0; c < count; ++c)
    {
      String key = keys[c];
      IIdentity value = values[c];
      
      // The composite type may be given only once; a second COMP_TYPE throws.
      if (isCtype(key))
      {
        if (ctypeval != null)
        {
          throw new IllegalArgumentException("An attempt was made to add the duplicate key " + key + ".");
        }
        // A null value for COMP_TYPE throws NullPointerException here.
        ctypeval = value.toString();
        continue KEYS;
      }
      // When subcomposites are allowed, the composite value is skipped without being stored.
      if (value instanceof ICompositeIdentity)
      {
        if (!allowSubcomposites)
        {
          throw new IllegalArgumentException("The identity "+c+" was a composite ID type, which is not permitted.");
        }
      }
      else
      {
        // On a duplicate key the earlier value is put back before throwing, so the map is
        // unchanged; earlier pairs from this call stay added.
        Object old = this.map.put(key, value);
        if (old != null)
        {
          // an attempt was made to add a duplicate key/value pair
          // or a null object with a duplicate key
          map.put(key, old);
          throw new IllegalArgumentException("An attempt was made to add the duplicate key " + key + ".");
        }
      }
    }
    // Rebuilt after every successful call so getKeyNames matches the map.
    createSimpleKeyNames(null);
    return ctypeval;
  }

  public
  int getType()
  {
    return 2;
  }

  /**
   * Returns the name of the COmposite type, or NULL if there is no such domain identity.
   *
   */
  public
  String getCompositeType()
  {
    return ctypeval;
  }

  public
  int size()
  {
    return this.map.size();
  }

  /**
   * @see ICompositeIdentity#getKeyNames()
   * Returns all SIMPLE key names.
   */
  public
  IKeyNames getKeyNames()
  {
    // cast down this one -- which only contains simple keynames.
    return _getSimpleKeyNames();
  }

  protected
  KeyNames _getSimpleKeyNames()
  {
    // cast down this one -- which only contains simple keynames.
    return this.simpleKeyNames;
  }

  public
  IIdentity getId(String key)
  {
    return (IIdentity) this.map.get(key);
  }

  public
  IIdentity[] getIds()
  {
    ArrayList list = new ArrayList(this.map.values());
    IIdentity[] ret = (IIdentity[]) list.toArray(IIdentityArrayTemplate);
    return ret;
  }

  public
  String toString()
  {
    return toString(this.getClass(), false);
  }

  protected
  String toString(Class clz)
  {
    return toString(clz, false);
  }

  protected
  String toString(Class clz, boolean omitType)
  {
    StringBuffer sb = new StringBuffer();
    // HashMap order, so this string's pair order is not stable; prettyString sorts instead.
    Iterator iter = this.map.keySet().iterator();

    boolean anyDone = false;
    int count = 0;
    if (!omitType)
    {
      String n = getCompositeType();
      // With no COMP_TYPE given, the class name stands in as the type.
      if (n == null && clz != null)
      {
        n = clz.getName();
      }
      if (n != null)
      {
        sb.append(CTYPE);
        sb.append(RELATE);
        sb.append(new StringIdentity(n));
        count++;
      }
    }
    while (iter.hasNext())
    {
      anyDone = true;
      String key = (String) iter.next();
      Object who = this.map.get(key);
      // A null value in the map would throw here.
      String w = who.toString();
      if (count > 0)
      {
        sb.append(SEP);
      }
      sb.append(key);
      sb.append(RELATE);
      sb.append(w);
      count++;
    }
    return sb.toString();
  }

  public
  int hashCode()
  {
    // Keys are sorted first so equal contents give the same hash whatever the map order.
    int hash = SEED;

    Collection collection = getKeyNames().getNames(null);
    ArrayList list = new ArrayList(collection);
    Collections.sort(list);  // sort the ArrayList (the hashcode MUST be consistent)

    Iterator it = list.iterator();
    while (it.hasNext())
    {
      String keyname = (String) it.next();
      // The return value of updateHash is not assigned, so hash stays at SEED.
      updateHash(hash, keyname);
      IIdentity id = getId(keyname);
      updateHash(hash, id);
    }
    return hash;
  }

  private static
  int updateHash(int hash, Object ob)
  {
    return hash * MULTIPLIER + ob.hashCode();
  }

  /**
   * <p>This method simply compares the string indentifier of each nameID;
   * no attempts to achieve other evaluation that may exist between values is made.</p>
   *
   * @see    java.util.Hashtable
   */
  public
  boolean equals(Object o)
  {
    boolean ret = this == o;
    if (!ret && o != null && o instanceof ICompositeIdentity)
    {
      ICompositeIdentity other = (ICompositeIdentity) o;
      // Same concrete class is required, not just the same keys.
      ret = this.getClass().equals(other.getClass())
            && isEquivalent(other);
    }
    return ret;
  }

  public
  boolean isEquivalent(ICompositeIdentity other)
  {
    boolean ret = false;
    // Only map entries are counted; COMP_TYPE is not part of size or of the comparison.
    if (this.size() == other.size())
    {
      ret = true;
      String k;
      Iterator it = ((KeyNames)this.getKeyNames()).names.iterator();
      while (it.hasNext() && ret)
      {
        k = (String) it.next();
        if (k == null)
        {
          return false;   // can't have a NULL key.
        }

        IIdentity id1, id2;

        id1 = this.getId(k);
        // A key missing from the other side makes id2 null, and the identities are then unequal.
        id2 = other.getId(k);

            // yes, this really is a valid check.
        ret = id2 != null && (id1.equals(id2) ||
              id1.toString().equals(id2.toString()));
      }
    }
    return ret;
  }

  public
  String prettyString()
  {
    return prettyString(false);
  }

  public
  String prettyString(boolean omitType)
  {
    // Sorted so the output is deterministic, e.g. A=1;B=2.
    Collection collection = getKeyNames().getNames(null);
    int size = collection.size();
    ArrayList list = new ArrayList(collection);
    Collections.sort(list);  // sort the ArrayList (the hashcode MUST be consistent)

    Iterator it = list.iterator();

    int c = 0;
    StringBuffer sb = new StringBuffer();

    if (!omitType)
    {
      if (ctypeval != null)
      {
        sb.append(CTYPE);
        sb.append(RELATE);
        sb.append(ctypeval);
        c++;
      }
    }

    while (it.hasNext())
    {
      String keyname = (String) it.next();
      if (c > 0)
      {
        // ';' separates pairs here, unlike the ',' used by toString.
        sb.append(';');
      }
      IIdentity id = getId(keyname);
      // Nested simple composites print without their own type, so COMP_TYPE appears only once.
      if (id instanceof AbstractSimpleCompositeIdentity)
      {
        String x = ((AbstractSimpleCompositeIdentity)id).prettyString(true);
        sb.append(x);
      }
      else if (id instanceof ICompositeIdentity)
      {
        sb.append(((ICompositeIdentity)id).prettyString());
      }
      else
      {
        sb.append(keyname);
        sb.append("=");
        sb.append(id.toString());
      }
      c++;
    }
    return sb.toString();
  }

}
