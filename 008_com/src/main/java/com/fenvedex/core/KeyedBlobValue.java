/*
 * Pairs an optional key with a byte array. It is written as the marker 123, then a presence flag,
 * then the key if present, then the array. read begins at the presence flag. Comparison, hashing
 * and value type delegate to the key when one exists.
 */
package com.fenvedex.core;

public final class KeyedBlobValue extends VAL
{
   private final VAL _key;
   private final byte[] _data;

   public KeyedBlobValue(VAL key, byte[] data)
   {
      _key = key;
      _data = data;
   }

   public int typeCode()
   {
      return -53;
   }

   public VAL getValueType()
   {
      return _key != null ? _key.getValueType() : null;
   }

   public VAL getKey()
   {
      return _key;
   }

   public byte[] getData()
   {
      return _data;
   }

   /**
    * The size is a fixed overhead plus the data length. The key's own size is not added.
    */
   public int encodedSize()
   {
      return 4 + 5 + 2 + 5 + _data.length + 12;
   }

   public void write(ByteWriter wr)
   {
      wr.writeByte(123);
      if (_key != null)
      {
         wr.writeBoolean(true);
         _key.write(wr);
      }
      else
         wr.writeBoolean(false);

      wr.writeByteArray(_data);
   }

   public static VAL read(ByteReader rd)
   {
      return new KeyedBlobValue(rd.readBoolean() ? ValueUtil.read(rd) : null, rd.readByteArray());
   }

   /**
    * A keyless blob compares 0 only with another KeyedBlobValue whose bytes are equal. Anything
    * else gives -1, including a different object type.
    */
   public int compareTo(Object value)
   {
      if (_key == null)
      {
         if (value instanceof KeyedBlobValue == false)
            return -1;

         return ArrayUtil.bytesEqual(_data, ((KeyedBlobValue) value)._data) ? 0 : -1;
      }

      return _key != null ? _key.compareTo(value) : -1;
   }

   public int hashCode()
   {
      // For keyless blobs the hash is the array length, so blobs that compareTo treats as equal
      // also hash equally.
      return _key != null ? _key.hashCode() : _data.length;
   }

   public ElementNode toExn()
   {
      ElementNode node = super.toExn();
      if (_key != null)
         node.addChild(_key.toExn().setName("Key"));
      node.addChild(DataEncoder.toNode("Data", null, _data));
      return node;
   }

   public String toString()
   {
      return _key + " -> " + "byte[" + _data.length + ']';
   }
}
