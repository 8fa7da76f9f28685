package sellatix.util.id;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * All cloned key names are greedy (clone away!). Add or whatever you want (and remove stuff too).
 *
 * Doesn't implement <code>Cloneable</code>.
 * Use the constructor - it's made to take a target instance to clone from -- a far more sensible and useful approach than "cloning".
 */
public
class KeyNames
      implements IKeyNames
{
  final
  String name;

  /**
   * Set semantics: duplicate names collapse and order is not kept.
   */
  final
  HashSet names;

  public
  KeyNames(String name)
  {
    this.name = name;
    this.names = new HashSet();
  }

  public
  KeyNames(String name, Collection set)
  {
    this.name = name;
    // Copies the collection, so later changes to the source are not seen.
    this.names = new HashSet(set);
  }

  public
  KeyNames(String name, String[] keynames)
  {
    this.name = name;
    // A null array gives an empty set.
    int count = keynames == null ? 0 : keynames.length;
    this.names = new HashSet(count);
    int x = 0;
    while (x < count)
    {
      names.add(keynames[x]);
      x++;
    }
  }

  /**
   * Our name itself
   */
  public
  String getName()
  {
    return this.name;
  }


  /**
   * Use this to just copy out the bits and pieces.
   * @param other can be NULL.
   */
  protected static
  KeyNames _cloneKeyNames(Set baseset, IKeyNames other)
  {
    String otherName = null;
    if (other != null)
    {
      // Names from other IKeyNames implementations are dropped.
      otherName = other instanceof KeyNames ? ((KeyNames)other).getName() : null;
    }
    KeyNames ret = new KeyNames(otherName, baseset);
    // greedy...
    if (other != null)
    {
      // Adds the other's names into the copy; this instance's set is never written.
      other.getNames(ret.names);
    }
    return ret;
  }

  /**
   * Returns a NEW KeyNames object, from a basic copy of your data -- add/remove whatever!
   * Calling this will NOT alter the state of either object in any way -- the copy is NEVER coupled with this instance!
   *
   * @param other if this is NULL, you just get a copy of myself...
   */
  public
  KeyNames cloneKeyNames(IKeyNames other)
  {
    return _cloneKeyNames(this.names, other);
  }

  /**
   * Returns a NEW KeyNames object, from a basic copy of your data -- add/remove whatever!
   * Calling this will NOT alter the state of either object in any way -- the copy is NEVER coupled with this instance!
   * <p>Returns only the last KeyNames cloned; each clone builds on the previous one.
   *
   * @param other if this is NULL or empty, NULL is returned.
   */
  public
  KeyNames cloneKeyNames(IKeyNames other[])
  {
    // Each step clones onto the previous result, so the last clone holds this set plus all given
    // names; a null or empty array returns null.
    int count = other == null ? 0 : other.length;
    KeyNames ret = null;
    Set set = this.names;
    for (int x = 0; x < count; x++)
    {
      Set onset = ret == null ? set : ret.names;
      ret = _cloneKeyNames(onset, other[x]);
      // Cleared since only the first step starts from this set.
      set = null;
    }
    return ret;
  }

  /**
   * @see sellatix.util.id.IIdentity#equals(java.lang.Object)
   */
  public
  boolean equals(Object obj)
  {
    boolean ret = this == obj;
    if (!ret && obj != null && obj instanceof IKeyNames)
    {
      if (obj instanceof KeyNames)
      {
        KeyNames that = (KeyNames) obj;
        // Two KeyNames compare by names only; the name field is ignored.
        ret = this.names.equals(that.names);
        return ret;
      }
      IKeyNames that = (IKeyNames) obj;
      if (this.size() == that.size())
      {
        // KeyNames was handled above, so this always asks the other for its names.
        Collection c = that instanceof KeyNames ? this.names : that.getNames(null);
        Iterator iter = c.iterator();
        ret = true;
        while (iter.hasNext() && ret)
        {
          ret &= this.contains((String)iter.next());
        }
      }
    }
    return ret;
  }


  public
  int size()
  {
    return this.names.size();
  }

  public
  boolean contains(String name)
  {
    return this.names.contains(name);
  }

  public
  Collection getNames(Collection populateMe)
  {
    Collection ret = populateMe;
    if (ret == null)
    {
      // A fresh list per call; the caller may change it without touching this set.
      ret = new ArrayList(size());
    }
    ret.addAll(this.names);
    return ret;
  }


}
