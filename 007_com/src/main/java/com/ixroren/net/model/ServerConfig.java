/*
 * Holds a server's configuration in the inherited store: listening ports, admin access, keystore
 * and truststore locations and passwords, timeouts, buffer and dispatcher sizes, and periodic
 * intervals. Each int getter except getId passes a key and its matching DEFAULT_ constant to
 * getInt, so a config with no entries still yields a full set of numbers. The string getters have
 * no fallback and return whatever getString gives for an absent key. Only the id has a setter, so
 * every other value has to enter through the generic store methods of the base class.
 */
package com.ixroren.net.model;

import com.ixroren.net.data.GenericInfo;

public class ServerConfig extends GenericInfo
{
   /**
    * The values are read back under these exact strings, so renaming a key stops the getters from
    * finding values stored under the old name.
    */
   public static final String KEY_ID                  = "ID";
   public static final String KEY_ADMIN_ADDRESS       = "AADDRESS";
   public static final String KEY_ADMIN_ALLOW_ALL     = "AALLADD";
   public static final String KEY_PROXY_PORT          = "PPORT";
   public static final String KEY_ADMIN_PORT          = "APORT";
   public static final String KEY_WS_PORT             = "WSPORT";
   public static final String KEY_WS_WSDL             = "WSWSDL";
   public static final String KEY_KEYSTORE_PATH       = "KEYPATH";
   public static final String KEY_KEYSTORE_PASS       = "KEYPASS";
   public static final String KEY_TRUSTSTORE_PATH     = "TRUSTPATH";
   public static final String KEY_TRUSTSTORE_PASS     = "TRUSTPASS";
   public static final String KEY_SA_TIMEOUT          = "SATIMEOUT";
   public static final String KEY_SP_TIMEOUT          = "SPTIMEOUT";
   public static final String KEY_SC_TIMEOUT          = "SCTIMEOUT";
   public static final String KEY_SB_SIZE             = "SBSIZE";
   public static final String KEY_DISP_POOL_SIZE      = "DISP_POOL_SIZE";
   public static final String KEY_DISP_QUEUE_SIZE     = "DISP_QUEUE_SIZE";
   public static final String KEY_STATS_FLUSH_THRESHOLD = "STATS_FL_TH";

   /**
    * Keys for the admin side: the connection limit, heartbeat interval and maximum round trip, and
    * two status timers.
    */
   public static final String KEY_MAX_ADM_CXN         = "MAX_ADM_CXN";
   public static final String KEY_ADM_HB_TIME         = "ADM_HB_TIME";
   public static final String KEY_ADM_HB_MAX_RTT      = "ADM_HB_MAX_RTT";
   public static final String KEY_ADM_STATS_TIME      = "ADM_STATS_TIME";
   public static final String KEY_ADM_STS_TIME        = "ADM_STS_TIME";

   public static final String KEY_CLEANUP_TIME        = "CLEANUP_TIME";

   public static final String KEY_CN_STS_TIME      = "CN_STS_TIME";
   public static final String KEY_CN_ST_TIME      = "CN_ST_TIME";
   public static final String KEY_SRV_INF_TIME     = "SRV_INF_TIME";

   public static final String KEY_LOG_TIME      = "LOG_TIME";


   /**
    * Each DEFAULT_ constant is the fallback that the matching getter below passes to getInt.
    */
   public static final int DEFAULT_WS_PORT      = 444;
   public static final int DEFAULT_PROXY_PORT   = 443;
   public static final int DEFAULT_ADMIN_PORT   = 8443;
   public static final int DEFAULT_SA_TIMEOUT   = 10;
   public static final int DEFAULT_SP_TIMEOUT   = 20;
   /**
    * 2 * 60 = 120.
    */
   public static final int DEFAULT_SC_TIMEOUT   = 2 * 60;
   /**
    * 64 * 1024 = 65536.
    */
   public static final int DEFAULT_SB_SIZE      = 64 * 1024;
   public static final int DEFAULT_DISP_POOL_SIZE = 10;
   public static final int DEFAULT_DISP_QUEUE_SIZE = 50;
   public static final int DEFAULT_MAX_ADM_CXN  = 500;
   public static final int DEFAULT_ADM_HB_TIME  = 30;
   /**
    * 2 * 1000 = 2000.
    */
   public static final int DEFAULT_ADM_HB_MAX_RTT = 2 * 1000;
   /**
    * 5 * 60 = 300, the same value as the CN_STS and SRV_INF defaults.
    */
   public static final int DEFAULT_ADM_STATS_TIME = 5 * 60;
   public static final int DEFAULT_ADM_STS_TIME = 5;

   public static final int DEFAULT_CLEANUP_TIME = 60;

   public static final int DEFAULT_CN_STS_TIME = 5 * 60;
   public static final int DEFAULT_CN_ST_TIME = 30;
   public static final int DEFAULT_SRV_INF_TIME = 5 * 60;

   /**
    * 100 * 1024 = 102400.
    */
   public static final int DEFAULT_STATS_FLUSH_THRESHOLD = 100 * 1024;


   public ServerConfig()
   {

   }


   public void setId(int id)
   {
      setInt(KEY_ID, id);
   }

   public int getId()
   {
      // Reads 0 when unset; there is no DEFAULT_ constant for the id.
      return(getInt(KEY_ID, 0));
   }

   public int getWsPort()
   {
      return(getInt(KEY_WS_PORT, DEFAULT_WS_PORT));
   }

   public boolean isAdminAllowAll()
   {
      // Reads false when the flag is absent.
      return(getBoolean(KEY_ADMIN_ALLOW_ALL, false));
   }

   public String getWsWsdl()
   {
      // Has no fallback value, unlike the int getters.
      return(getString(KEY_WS_WSDL));
   }

   public String getKeyPath()
   {
      return(getString(KEY_KEYSTORE_PATH));
   }

   /**
    * Reads the same key as getTrustPassword, so both names return the same value.
    */
   public String getTrustPass()
   {
      return(getString(KEY_TRUSTSTORE_PASS));
   }

   public String getTrustPath()
   {
      return(getString(KEY_TRUSTSTORE_PATH));
   }

   /**
    * Same key as getTrustPass.
    */
   public String getTrustPassword()
   {
      return(getString(KEY_TRUSTSTORE_PASS));
   }

   public String getAdminAddress()
   {
      return(getString(KEY_ADMIN_ADDRESS));
   }

   public int getProxyPort()
   {
      // Reads 443 when unset, while getWsPort reads 444 and getAdminPort reads 8443.
      return(getInt(KEY_PROXY_PORT, DEFAULT_PROXY_PORT));
   }

   public int getAdminPort()
   {
      return(getInt(KEY_ADMIN_PORT, DEFAULT_ADMIN_PORT));
   }

   public int getSaTimeout()
   {
      return(getInt(KEY_SA_TIMEOUT, DEFAULT_SA_TIMEOUT));
   }

   public int getSpTimeout()
   {
      return(getInt(KEY_SP_TIMEOUT, DEFAULT_SP_TIMEOUT));
   }

   public int getScTimeout()
   {
      return(getInt(KEY_SC_TIMEOUT, DEFAULT_SC_TIMEOUT));
   }

   public int getSbSize()
   {
      return(getInt(KEY_SB_SIZE, DEFAULT_SB_SIZE));
   }

   public int getDispPoolSize()
   {
      return(getInt(KEY_DISP_POOL_SIZE, DEFAULT_DISP_POOL_SIZE));
   }

   public int getDispQueueSize()
   {
      return(getInt(KEY_DISP_QUEUE_SIZE, DEFAULT_DISP_QUEUE_SIZE));
   }

   public int getMaxAdmCxn()
   {
      return(getInt(KEY_MAX_ADM_CXN, DEFAULT_MAX_ADM_CXN));
   }

   public int getAdmHbTime()
   {
      return(getInt(KEY_ADM_HB_TIME, DEFAULT_ADM_HB_TIME));
   }

   public int getAdmHbMaxRtt()
   {
      // Reads 2000 when unset, unlike the other admin timers whose defaults are 30, 300 and 5.
      return(getInt(KEY_ADM_HB_MAX_RTT, DEFAULT_ADM_HB_MAX_RTT));
   }

   public int getAdmStatsTime()
   {
      return(getInt(KEY_ADM_STATS_TIME, DEFAULT_ADM_STATS_TIME));
   }

   public int getAdmStsTime()
   {
      return(getInt(KEY_ADM_STS_TIME, DEFAULT_ADM_STS_TIME));
   }


   public int getCleanupTime()
   {
      return(getInt(KEY_CLEANUP_TIME, DEFAULT_CLEANUP_TIME));
   }

   public int getCnStsTime()
   {
      return(getInt(KEY_CN_STS_TIME, DEFAULT_CN_STS_TIME));
   }

   public int getCnStTime()
   {
      return(getInt(KEY_CN_ST_TIME, DEFAULT_CN_ST_TIME));
   }

   public int getSrvInfTime()
   {
      return(getInt(KEY_SRV_INF_TIME, DEFAULT_SRV_INF_TIME));
   }

   public int getStatsFlushThreshold()
   {
      // Reads 102400 when unset.
      return(getInt(KEY_STATS_FLUSH_THRESHOLD, DEFAULT_STATS_FLUSH_THRESHOLD));
   }
}
