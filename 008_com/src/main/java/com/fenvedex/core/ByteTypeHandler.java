/*
 * Reads and writes Java byte values and byte arrays through the OReader/OWriter layer. readByte
 * accepts a zero marker (5), a one-byte form (6), or any integer form LongReader decodes, and
 * narrows that last form to a byte. Arrays are written element by element through ByteValue and
 * read back with readByte, so both directions use the same per-element encoding.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OReader;
import com.fenvedex.spi.OType;
import com.fenvedex.spi.OWriter;

public final class ByteTypeHandler extends BaseTypeHandler
{
   public ByteTypeHandler()
   {
      super(-5, byte.class);

      binding = new TypeBinding<>(Byte.class, this);
   }

   public void writeStrictly(Object value, OWriter w)
   {
      w.writeSByteValue((Byte) value);
   }

   public Object readAndAdjust(OReader r)
   {
      return ByteValue.box(readByte(r));
   }

   public static byte readByte(OReader r)
   {
      byte val;

      int format = r.readTypeCode();
      switch (format)
      {
      case 5:
         return 0;
      case 6:
         return (byte) r.readRawByte();
      default:
         long val2 = LongReader.readLong(format, r);

         val = (byte) val2;

         // When the decoded long does not fit in a byte, a failure point is recorded but the
         // truncated byte is still returned: LongReader yielding 300 gives (byte) 44, and 44 !=
         // 300 triggers addFailurePoint.
         if (val != val2)
            r.addFailurePoint();

         return val;
      }
   }

   public void writeArray(Object array, OType els, OWriter w)
   {
      byte[] a = (byte[]) array;
      for (byte b : a)
         ByteValue.writeValue(b, w);
   }

   public Object readArray(int componentCount, OReader r)
   {
      byte[] a = new byte[componentCount];
      for (int i = 0; i < componentCount; ++i)
         a[i] = readByte(r);
      return a;
   }

   public Object newInstance()
   {
      return (byte) 0;
   }

   public boolean checkFirstByte(int firstByte)
   {
      return firstByte >= 3 && firstByte <= 6;
   }
}
