package com.ixroren.net.options;

import com.ixroren.net.data.GenericInfo;

/**
 * Option bag for the client. The three boolean flags are also read and written together as a
 * single mode through getMode and setMode.
 */
public class ClientOptions extends GenericInfo
{
   private static final String KEY_LANGUAGE        = "LG";
   private static final String KEY_ALWAYS_CONNECTED = "ALCA";
   private static final String KEY_ALWAYS_NOTIFY  = "ALNA";
   private static final String KEY_RUN_NOT_CACHED = "RNCA";

   /**
    * Mode codes used by getMode and setMode. Each code other than MODE_DEFAULT stands for one
    * fixed combination of the three flags.
    */
   public static int MODE_FULL          = 0;
   public static int MODE_NOTIFY_ONLY   = 1;
   public static int MODE_CONNECT_ONLY  = 2;
   public static int MODE_DEFAULT       = 3;


   public ClientOptions()
   {

   }

   public void setLanguage(String str)
   {
      setString(KEY_LANGUAGE, str);
   }

   public String getLanguage()
   {
      return(getString(KEY_LANGUAGE));
   }

   public void setAlwaysConnected(boolean val)
   {
      setBoolean(KEY_ALWAYS_CONNECTED, val);
   }

   public boolean isAlwaysConnected()
   {
      // An unset flag reads as false, so a fresh instance reports MODE_DEFAULT.
      return(getBoolean(KEY_ALWAYS_CONNECTED, false));
   }

   public void setAlwaysNotify(boolean val)
   {
      setBoolean(KEY_ALWAYS_NOTIFY, val);
   }

   public boolean isAlwaysNotify()
   {
      return(getBoolean(KEY_ALWAYS_NOTIFY, false));
   }

   public void setRunNotCached(boolean val)
   {
      setBoolean(KEY_RUN_NOT_CACHED, val);
   }

   public boolean isRunNotCached()
   {
      return(getBoolean(KEY_RUN_NOT_CACHED, false));
   }


   /*
    * For ease of use, we want to look at options as mode where the client
    * connects, notifies, and if applications are not cached, does or does
    * not run. So we abstract this as:
    *
    * Full - Connected, Notify, and Run Not-Cached
    * Connected Only - Connected, NO Notify, NO Run Not-Cached
    * Notify Only - NO Connected, Notify, NO Run Not-Cached
    */

   public int getMode()
   {
      // Any flag combination not listed below stays MODE_DEFAULT. For example, connected and
      // run-not-cached without notify gives MODE_DEFAULT.
      int mode = MODE_DEFAULT;

      if((this.isAlwaysConnected()) && (this.isAlwaysNotify() && (this.isRunNotCached())))
         mode = MODE_FULL;

      else
         if((this.isAlwaysConnected() == false) && (this.isAlwaysNotify()) && (this.isRunNotCached() == false))
            mode = MODE_NOTIFY_ONLY;

      else
         if((this.isAlwaysConnected()) && (this.isAlwaysNotify() == false) && (this.isRunNotCached() == false))
            mode = MODE_CONNECT_ONLY;

      return(mode);
   }

   /**
    * MODE_DEFAULT and unknown codes change nothing, so the current flags are kept.
    */
   public void setMode(int mode)
   {
      if(mode == MODE_FULL)
      {
         setAlwaysNotify(true);
         setAlwaysConnected(true);
         setRunNotCached(true);
      }

      else
      if(mode == MODE_NOTIFY_ONLY)
      {
         setAlwaysNotify(true);
         setAlwaysConnected(false);
         setRunNotCached(false);
      }

      else
      if(mode == MODE_CONNECT_ONLY)
      {
         setAlwaysNotify(false);
         setAlwaysConnected(true);
         setRunNotCached(false);
      }
   }


   /**
    * Copies only the three mode flags. The language is left as it is, and a null source is
    * ignored.
    */
   public void copyFrom(ClientOptions opts)
   {
      if(opts == null)
         return;

      setAlwaysConnected(opts.isAlwaysConnected());
      setAlwaysNotify(opts.isAlwaysNotify());
      setRunNotCached(opts.isRunNotCached());
   }

   /** The user's login; the users list keeps it in the language field. */
   public String getLogin()
   {
      return getLanguage();
   }

   public void setLogin(String login)
   {
      setLanguage(login);
   }

   // ------------------------------------------------------------------ the service's names
   // The service reads the three flags as the user's access rights, as the console's users
   // screen shows them: local computer (connected), local network (notify), remote LAN (run).

   /** The permission type of an account's own user: full access. */
   public static final int TYPE_DEFAULT = MODE_FULL;

   public void setPermissionType(int type)
   {
      setMode(type);
   }

   public void setLocalAccess(boolean val)
   {
      setAlwaysConnected(val);
   }

   public void setRemoteAccess(boolean val)
   {
      setAlwaysNotify(val);
   }

   public void setRestricted(boolean val)
   {
      setRunNotCached(!val);
   }

   /** The peer may reach this computer's local network. */
   public boolean isShared()
   {
      return isAlwaysNotify();
   }

   /** The peer may reach this computer itself. */
   public boolean isExclusive()
   {
      return isAlwaysConnected();
   }
}
