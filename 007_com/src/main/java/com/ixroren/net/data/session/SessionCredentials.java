/*
 * Carries a session's id, user id, login and password in the inherited store. The session id and
 * login read back as "" when unset, and the user id reads back as 0. The password is stored and
 * read through the text accessors rather than the string ones.
 */
package com.ixroren.net.data.session;

import com.ixroren.net.data.GenericInfo;

public class SessionCredentials extends GenericInfo
{
   public static final String KEY_SESSION_ID = "SID";
   public static final String KEY_PASSWORD   = "PWD";
   public static final String KEY_USER_ID    = "UID";
   public static final String KEY_USER_LOGIN = "ULG";

   public String getSessionId()
   {
      return(getStringOrDefault(KEY_SESSION_ID, ""));
   }

   public void setSessionId(String sid)
   {
      setString(KEY_SESSION_ID, sid);
   }


   public String getPassword()
   {
      return(getText(KEY_PASSWORD));
   }

   public void setPassword(String pwd)
   {
      setText(KEY_PASSWORD, pwd);
   }

   public int getUserId()
   {
      return(getInt(KEY_USER_ID, 0));
   }

   public void setUserId(int uid)
   {
      setInt(KEY_USER_ID, uid);
   }

   public String getUserLogin()
   {
      return(getStringOrDefault(KEY_USER_LOGIN, ""));
   }

   public void setUserLogin(String login)
   {
      setString(KEY_USER_LOGIN, login);
   }
}
