/*
 * Caches Entity2 objects in a hash table keyed by primary key, with eviction of the eldest entries
 * enabled. find matches either the exact type id or, when isSubtype is set, any type the model
 * accepts through isSubtype. onRemove detaches a leaving entity from its manager and its entry
 * list, then marks it uncached.
 */
package com.fenvedex.core;

public final class EntityHashTable extends HashTableBase
{
   private final TypeManager model;

   public EntityHashTable(AbstractPersistenceManager pm)
   {
      super(29, 2.0f);
      this.model = pm.getModel();
   }

   protected HashEntry[] newBuckets(int size)
   {
      return new Entity2[size];
   }

   public final void add(Entity2 e)
   {
      super.put(e, false);
   }

   public Entity2 find(int type, VAL pk, boolean isSubtype)
   {
      // Masking off the sign bit keeps the bucket index non-negative when hashCode is negative.
      for (Entity2 e = (Entity2) buckets[(pk.hashCode() & 0x7FFFFFFF) % buckets.length]; e != null; e = e.next)
      {
         if (pk.equals(e.getPrimaryKey()))
         {
            int etype = e.getTypeId();
            if (isSubtype)
            {
               if (model.isSubtype(type, etype))
                  return e;
            }
            else
               // isSubtype == false
               if (etype == type)
               return e;
         }
      }
      return null;
   }

   protected boolean evictsEldest()
   {
      return true;
   }

   protected void onRemove(HashEntry x)
   {
      Entity2 e = (Entity2) x;
      AbstractPersistenceManager.clearManager(e);

      // remove from entry list
      EntryList entryList = e.getEntryList();
      if (entryList != null)
         entryList.unlink(e);

      e.setCached(false);
   }
}
