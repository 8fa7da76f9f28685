/*
 * Keeps packet statistics for one record in the inherited key-value store. Per-index packet counts
 * and sizes use a key made by appending the index to a prefix, so the count for index 2 is stored
 * under "PCT2" and the size for index 2 under "PSZ2". The TCP in and out counters are single ints
 * that read as 0 when unset.
 */
package com.ixroren.net.data.network;

import com.ixroren.net.data.GenericInfo;

public class PacketStats extends GenericInfo
{
   public static final int INDEX_ZERO = 0;
   public static final int INDEX_ONE  = 1;
   public static final int INDEX_TWO  = 2;
   public static final int INDEX_THREE= 3;

   public static final String KEY_RECORD_ID    = "RID";
   public static final String KEY_PACKET_COUNT = "PCT";
   public static final String KEY_PACKET_SIZE  = "PSZ";
   public static final String KEY_TCP_IN       = "TCPI";
   public static final String KEY_TCP_OUT      = "TCPO";


   public PacketStats()
   {
      super();
   }

   public void setRecordId(int rec)
   {
      setInt(KEY_RECORD_ID, rec);
   }

   public int getRecordId()
   {
      // Reads -1 when no record id has been set.
      return(getInt(KEY_RECORD_ID, -1));
   }

   /**
    * The index is not range-checked, so any int forms a key. For example, -1 gives "PCT-1".
    */
   public void setPacketCount(int ind, int count)
   {
      setInt(KEY_PACKET_COUNT + ind, count);
   }

   public int getPacketCount(int ind)
   {
      return(getInt(KEY_PACKET_COUNT + ind, 0));
   }

   public void setTcpIn(int val)
   {
      setInt(KEY_TCP_IN, val);
   }

   public int getTcpIn()
   {
      return(getInt(KEY_TCP_IN, 0));
   }

   public void setTcpOut(int val)
   {
      setInt(KEY_TCP_OUT, val);
   }

   public int getTcpOut()
   {
      return(getInt(KEY_TCP_OUT, 0));
   }

   public void setPacketSize(int ind, long val)
   {
      setLong(KEY_PACKET_SIZE + ind, val);
   }

   public long getPacketSize(int ind)
   {
      return(getLong(KEY_PACKET_SIZE + ind, 0));
   }

}
