/*
 * Holds an int tagged as a byte value with type code -5. The encoding is the marker 5 alone for
 * zero, or the marker 6 followed by the value byte, which is exactly what ByteTypeHandler.readByte
 * decodes. ZERO is shared by of(0), so zero never allocates a new instance.
 */
package com.fenvedex.core;

public final class ByteValue extends IntValue
{
   public static final ByteValue ZERO = new ByteValue(0);
   public static final Object ZERO_OBJECT = ZERO.toObject();

   public ByteValue(int value)
   {
      super(value);
   }

   public static ByteValue of(int value)
   {
      return value == 0 ? ZERO : new ByteValue(value);
   }

   public final int typeCode()
   {
      return -5;
   }

   public Object toObject()
   {
      return box(value);
   }

   public static Byte box(long val)
   {
      return (byte) val;
   }

   public void write(ByteWriter wr)
   {
      writeValue(intValue(), wr);
   }

   public static void writeValue(int val, ByteWriter wr)
   {
      if (val == 0)
         wr.writeByte(5);
      else
      {
         wr.writeByte(6);
         wr.writeByte(val);
      }
   }
}
