package sellatix.cms.model;

import sellatix.util.IAttributeCache;
import sellatix.util.TimeBasedAttributeCache;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Attribute cache keyed by NetworkwideModel, with values wrapped so their expiry can be pushed out
 * once with a random delay.
 */
public class ModelTimeBasedAttributeCache extends TimeBasedAttributeCache<NetworkwideModel>
{
  /**
   * A timestamped value that remembers whether its expiry has already been extended, so the
   * extension happens at most once.
   */
  static class ExtendableTimestampedValue extends TimestampedValue
  {
    private boolean extended;

    public ExtendableTimestampedValue(Object value)
    {
      super(value);
    }

    public ExtendableTimestampedValue(Object value, long timestamp)
    {
      super(value, timestamp);
    }

    public boolean isExtended()
    {
      return extended;
    }

    public void setExtended(boolean b)
    {
      extended = b;
    }
  }

  /* This inner class is only to provide a type safe IModel implementation as a public API */
  class ModelAttributeCache implements IAttributeCache<IModel>
  {
    public Object cache(IModel m, int attrId, Object attrValue)
    {
      return cache(m, attrId, attrValue, false);
    }

    /**
     * Node models are rejected; they are invalidated as a group through invalidate(INodeModel)
     * instead of being cached one by one.
     */
    public Object cache(IModel m, int attrId, Object attrValue, boolean replaceCurrent)
    {
      if(m instanceof INodeModel)
        throw new IllegalArgumentException("this cache is not intended for INodeModel caching");

      //create networkwide model in order to perform per model, per attr id cache operation.
      NetworkwideModel netModel = new NetworkwideModel(m);
      // A fresh NetworkwideModel is built on every call, so lookups rely on its equality and
      // ordering rather than on identity.
      return ModelTimeBasedAttributeCache.this.cache(netModel, attrId, attrValue, replaceCurrent);
    }

    public Object lookup(IModel m, int attrId)
    {
      //create networkwide model in order to perform per model, per attr id lookup operation.
      NetworkwideModel netModel = new NetworkwideModel(m);
      return ModelTimeBasedAttributeCache.this.lookup(netModel, attrId);
    }

    public Map<Integer, Object> invalidate(IModel m)
    {
      //create networkwide model in order to perform per model, per attr id invalidate operation.
      NetworkwideModel netModel = new NetworkwideModel(m);
      return ModelTimeBasedAttributeCache.this.invalidate(netModel);
    }

    public Object invalidate(IModel m, int attrId)
    {
      //create networkwide model in order to perform per model, per attr id invalidate operation.
      NetworkwideModel netModel = new NetworkwideModel(m);
      return ModelTimeBasedAttributeCache.this.invalidate(netModel, attrId);
    }

    public void clear()
    {
      // Every key is unobserved and unlinked before the backing map is cleared, because clearing
      // alone would leave observers attached to models that are no longer cached.
      Set backingCacheKeySet = ModelTimeBasedAttributeCache.this.objCache.keySet();

      //important to unobserve, since events/dump/logs won't pick up models not being cleaned up.
      for(Iterator i = backingCacheKeySet.iterator(); i.hasNext();)
      {
        NetworkwideModel netModel = (NetworkwideModel) i.next();
        netModel.unobserve();
        netModel.unlink();
      }
      ModelTimeBasedAttributeCache.this.clear();
    }
  };

  private ModelAttributeCache modelCache = new ModelAttributeCache();
  private Random random = new Random(System.currentTimeMillis());


  public ModelTimeBasedAttributeCache(long maxElapsedTime)
  {
    super(new ConcurrentHashMap(), maxElapsedTime);
  }

  public IAttributeCache<IModel> getModelAttributeCache()
  {
    return modelCache;
  }

  /**
   * Linking and observing happen only when a model gets its first attribute map; invalidate and
   * clear undo both.
   */
  protected Map<Integer, Object> createNewAttrMap(NetworkwideModel m)
  {
    m.link(this);
    m.observe();
    return new ConcurrentHashMap<Integer, Object>();
  }

  /* The 'ccToFull' flag selects between a plain put (true) and a putIfAbsent on concurrent maps (false).
   * Values that are not yet timestamped are wrapped in an ExtendableTimestampedValue. */
  protected Object rawCache(Map<Integer, Object> attrMap, int attrId, Object value, boolean ccToFull)
  {
    Object existingValue = null;
    // A putIfAbsent keeps a value that is already cached and returns it, so the caller can see
    // that its own value was not stored.
    if(attrMap instanceof ConcurrentMap && ( !ccToFull))
      existingValue =
        ((ConcurrentMap<Integer, Object>) attrMap).putIfAbsent(attrId, value instanceof TimestampedValue ? value
          : new ExtendableTimestampedValue(value));
    else
      existingValue = attrMap.put(attrId, value instanceof TimestampedValue ? value : new ExtendableTimestampedValue(value));
    return existingValue;
  }

  public boolean doExtendTime(TimestampedValue ttdtv, Map<Integer, Object> attrMap, NetworkwideModel m, int attrId)
  {
    boolean extendedNow = false;
    if(ttdtv instanceof ExtendableTimestampedValue)
    {
      ExtendableTimestampedValue etv = (ExtendableTimestampedValue) ttdtv;
      if ( ! etv.isExtended())
      {
        // The new expiry is now plus a random share of maxElapsedTime. For example, with 60000 ms
        // and a draw of 0.5, it lands 30000 ms ahead, which spreads out expiries that would
        // otherwise fall together.
        ttdtv.setTimestamp(System.currentTimeMillis() + (long) (random.nextDouble() * maxElapsedTime));
        extendedNow = true;
        etv.setExtended(true);
      }
    }
    return extendedNow;
  }

  /**
   * Relies on the NetworkwideModel ordering placing every model of the same node next to each
   * other and comparing equal to a marker built from the node.
   */
  public void invalidate(INodeModel nm)
  {
    if(db != null && db.on()) db.println("Invalidating node: " + nm);

    //invalidate all the models associated to this node:
    //copy the keys of the map and sort them, then search for the range matching the node.
    Object[] objKeys = objCache.keySet().toArray();
    // Sorting a snapshot of the keys gives binarySearch a sorted array; models added during the
    // scan are not seen.
    Arrays.sort(objKeys);

    //create the "marker" network model that allows us to perform the ceiling floor technique.
    NetworkwideModel bogusNetModel = new NetworkwideModel(nm);

    //TECHNIQUE: floor, ceiling technique.
    int idx = Arrays.binarySearch(objKeys, bogusNetModel);
    // binarySearch may land anywhere inside the run of equal keys, so the loops below walk back to
    // its start and then forward to its end.
    if(idx < 0)
    {
      //no match at all is NOT an error case...for sure.
      return;
    }

    //walk backwards to possible beginning of keys matching the node model
    int startingIdx = 0;
    for(int i = idx; i >= 0; i--)
    {
      Object obj = objKeys[i];
      NetworkwideModel netModel = (NetworkwideModel) obj;
      if(netModel.compareTo(bogusNetModel) == 0)
        startingIdx = i;
      else
        break;
    }

    //walk forward looking for ending index matching the node model
    int modelCount = 0;
    int attributeCount = 0;
    for(int i = startingIdx; i < objKeys.length; i++)
    {
      Object obj = objKeys[i];
      NetworkwideModel netModel = (NetworkwideModel) obj;
      if(netModel.compareTo(bogusNetModel) == 0)
      {
        modelCount++;
        Map attributesOfModel = invalidate((NetworkwideModel)objKeys[i]);
        attributeCount += (attributesOfModel == null ? 0 : attributesOfModel.size());
      }
      else break;
    }
    // Like the first check, this tests db for null.
    if(db != null && db.on())
      db.println("# models/attrs invalidated: " + modelCount + "/" + attributeCount);
  }

  /**
   * Unobserving and unlinking happen before the entry is removed, on every call, even when the
   * model had no entry.
   */
  public Map<Integer, Object> invalidate(NetworkwideModel m)
  {
    if(db != null && db.on()) db.println("Invalidating model: " + m);

    //it's important to unobserve, since events/dump/logs won't pick up models not being cleaned up.
    m.unobserve();
    m.unlink();
    return super.invalidate(m);
  }

  public void dump()
  {
    if(db == null) return;

    //TODO - provide a dump of the attribute cache to the logger
    db.println("Summary of model cache content: ");
    db.println("  total # of model instances: " + objCache.size());
    int i = 0;

    for(Iterator iterInnerMap = objCache.values().iterator(); iterInnerMap.hasNext();)
      i += ((Map) iterInnerMap.next()).size();
    db.println(" total # of attr instances: " + i);
  }
}
