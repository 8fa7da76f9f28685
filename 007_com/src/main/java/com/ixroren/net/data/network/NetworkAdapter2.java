/*
 * Describes one network adapter as typed entries in the inherited key-value store, with each
 * property kept under a fixed short key. Address, subnet, gateway and MAC are longs that read back
 * as 0 when unset, and type reads back as 0. The connected flag reads back as false. Name servers
 * are handled differently: setNameServers converts each Network into an info entry through
 * ConfigConverter and stores the vector, and getNameServers converts the stored entries back into
 * a vector that the caller supplies.
 */
package com.ixroren.net.data.network;

import com.obmevel.util.net.Network;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.serialization.ConfigConverter;

import java.util.Vector;

public class NetworkAdapter2 extends GenericInfo
{
   public static final String KEY_ADDRESS          = "ADD";
   public static final String KEY_SUBNET           = "SUB";
   public static final String KEY_NAME             = "NAM";
   public static final String KEY_ADAPTER_ID       = "NID";
   public static final String KEY_MAC              = "MAC";
   public static final String KEY_GATEWAY          = "GAT";
   public static final String KEY_CONNECTION_NAME  = "CNA";
   public static final String KEY_CONNECTED        = "CND";
   public static final String KEY_NAME_SERVERS     = "NLS";
   public static final String KEY_TYPE             = "TYP";
   public static final String KEY_DISPLAY_NAME     = "DSP";

   public NetworkAdapter2()
   {

   }

   public void setAddress(long addr)
   {
      setLong(KEY_ADDRESS, addr);
   }

   public long getAddress()
   {
      return(getLong(KEY_ADDRESS, 0L));
   }

   public void setSubnet(long mask)
   {
      setLong(KEY_SUBNET, mask);
   }

   public long getSubnet()
   {
      return(getLong(KEY_SUBNET, 0L));
   }

   public void setName(String name)
   {
      setString(KEY_NAME, name);
   }

   public String getName()
   {
      return(getString(KEY_NAME));
   }

   public void setAdapterId(String str)
   {
      setString(KEY_ADAPTER_ID, str);
   }

   public String getAdapterId()
   {
      return(getString(KEY_ADAPTER_ID));
   }

   public void setMac(long val)
   {
      setLong(KEY_MAC, val);
   }

   public long getMac()
   {
      return(getLong(KEY_MAC, 0L));
   }

   public void setGateway(long val)
   {
      setLong(KEY_GATEWAY, val);
   }

   public long getGateway()
   {
      return(getLong(KEY_GATEWAY, 0L));
   }

   public void setConnectionName(String name)
   {
      setString(KEY_CONNECTION_NAME, name);
   }

   public String getConnectionName()
   {
      return(getString(KEY_CONNECTION_NAME));
   }

   public void setConnected(boolean tf)
   {
      setBoolean(KEY_CONNECTED, tf);
   }

   public boolean isConnected()
   {
      return(getBoolean(KEY_CONNECTED, false));
   }

   public void setType(int t)
   {
      setInt(KEY_TYPE, t);
   }

   public int getType()
   {
      return(getInt(KEY_TYPE, 0));
   }

   public void setDisplayName(String name)
   {
      setString(KEY_DISPLAY_NAME, name);
   }

   public String getDisplayName()
   {
      return(getString(KEY_DISPLAY_NAME));
   }

   /**
    * Both values must be strictly positive. An unset field reads as 0 and fails the test, and so
    * does any value stored as a negative long.
    */
   public boolean hasMacAndAddress()
   {
      return((getMac() > 0) && (getAddress() > 0));
   }


   public void setNameServers(Vector<Network> list)
   {
      // A null or empty list returns without writing anything, so a list stored earlier stays in
      // place instead of being cleared.
      if( (list == null) || (list.size() == 0))
         return;

      Vector<GenericInfo> gbs = new Vector();

      for(Network net : list)
         gbs.addElement(ConfigConverter.toInfo(net));

      setValue(KEY_NAME_SERVERS, gbs);
   }

   /**
    * Fills the caller's vector instead of returning a new one. The vector is cleared first, so it
    * ends up empty when nothing is stored, and the caller must not pass null.
    */
   public void getNameServers(Vector<Network> list)
   {
      list.clear();

      // Raw cast that assumes the stored elements are the GenericInfo entries written by
      // setNameServers.
      Vector<GenericInfo> gbs = (Vector)getVector(KEY_NAME_SERVERS);
      if( (gbs == null) || (gbs.size() <= 0))
         return;

      for(GenericInfo gb : gbs)
      {
         Network net = ConfigConverter.fromInfo(gb);
         // Entries that the converter returns as null are skipped, so the output can be shorter
         // than the stored vector.
         if(net != null)
            list.addElement(net);
      }
   }

}
