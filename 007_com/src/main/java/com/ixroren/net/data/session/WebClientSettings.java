/*
 * Holds a web client's connection settings in the inherited response-message store: token, host,
 * port, user id, login, debug flag and heartbeat time. Besides the typed setters, parseSettings
 * loads entries from an encoded string of delimited key=value pairs and stores each pair as a
 * string under its own key. This is how keys such as "HEARTBEAT" can appear even though no setter
 * writes them. main parses a sample string, loads a sample encoded bag and logs the result.
 */
package com.ixroren.net.data.session;

import com.obmevel.core.protocol.messages.ResponseBase;
import com.obmevel.util.AddressUtil;

import java.util.StringTokenizer;

public class WebClientSettings extends ResponseBase
{
   public static final String KEY_TOKEN          = "TOKEN";
   public static final String KEY_WC_HOST        = "WCHOST";
   public static final String KEY_WC_PORT        = "WCPORT";
   public static final String KEY_USER_ID        = "UID";
   public static final String KEY_USER_LOGIN     = "ULG";
   public static final String KEY_DEBUG          = "DBG";
   public static final String KEY_HEARTBEAT_TIME = "HT";

   /**
    * 5 * 60 = 300, which setHeartbeatTime takes in seconds.
    */
   public static final int DEFAULT_HEARTBEAT_TIME = 5 * 60;


   public WebClientSettings()
   {

   }


   public String getToken()
   {
      return(getStringOrDefault(KEY_TOKEN, ""));
   }

   public void setToken(String tk)
   {
      setString(KEY_TOKEN, tk);
   }


   public String getWcHost()
   {
      return(getString(KEY_WC_HOST));
   }

   public void setWcHost(String host)
   {
      setString(KEY_WC_HOST, host);
   }

   public String getUserLogin()
   {
      return(getString(KEY_USER_LOGIN));
   }

   public void setUserLogin(String login)
   {
      setString(KEY_USER_LOGIN, login);
   }


   public int getWcPort()
   {
      // Reads 443 when no port is stored.
      return(getInt(KEY_WC_PORT, 443));
   }

   public void setWcPort(int port)
   {
      setInt(KEY_WC_PORT, port);
   }

   public int getUserId()
   {
      return(getInt(KEY_USER_ID, 0));
   }

   public void setUserId(int id)
   {
      setInt(KEY_USER_ID, id);
   }


   public boolean isDebug()
   {
      return(getBoolean(KEY_DEBUG, false));
   }

   public void setDebug(boolean val)
   {
      setBoolean(KEY_DEBUG, val);
   }

   public int getHeartbeatTime()
   {
      // "HT" is checked first, then "HEARTBEAT", which parseSettings may have stored, and then
      // 300. For example, parsed input containing "HEARTBEAT=180" with no "HT" entry gives 180.
      return getInt(KEY_HEARTBEAT_TIME, getInt("HEARTBEAT", DEFAULT_HEARTBEAT_TIME));
   }

   public void setHeartbeatTime(int sec)
   {
      setInt(KEY_HEARTBEAT_TIME, sec);
   }


   /**
    * Decodes the input and parses the resulting setting string, as in the following example:
    * <p>
    * "|WCHOST=...|WISTIMEOUT=5|HEARTBEAT=180|WISHOST=...|WCPORT=443"
    * <p>
    * The first character of the decoded text is used as the separator.
    *
    * @param input encoded setting string
    * @return true if the input could be decoded
    */
   public boolean parseSettings(String input)
   {
      boolean result = false;
      // A null result means the input could not be decoded; the method then returns false and
      // changes nothing.
      byte[] dectext = AddressUtil.decode(input);
      if (dectext != null)
      {
         // The bytes are turned into text with the platform default charset.
         String stringtext = new String(dectext);
         String divider = stringtext.substring(0,1);
         // Delimiters are not returned as tokens, so the leading divider and runs of dividers
         // produce no empty tokens.
         StringTokenizer st = new StringTokenizer(stringtext, divider, false);
         while (st.hasMoreTokens()) {
            String token = st.nextToken();
            int ind = token.indexOf('=');
            // Requiring ind > 0 skips tokens that have no '=' or that start with '='. Only the
            // first '=' splits the token, so the value may contain more '=' characters. Both sides
            // are trimmed, so " mykey1= value1" stores "value1" under "mykey1".
            if(ind > 0) {
               setString(token.substring(0, ind).trim(), token.substring(ind+1).trim());
            }
         }
         // Returns true once the input decodes, even if no pair was stored.
         result = true;
      }
      return result;
   }

   public static void main(String[] args) throws Exception
   {
      // Parses a sample setting string, loads a sample encoded bag and prints the values
      String test = "| mykey1= value1|Myke2=value2";
      WebClientSettings ws = new WebClientSettings();
      // Encodes the test string and passes it to parseSettings as encoded input.
      ws.parseSettings(AddressUtil.encode(test.getBytes()));
      ws.fromEncodedString("AAAABgADVUlEAgAAAAoAA1VMRwEAEWdiYXJvbkB2ZWRpdmkuY29tAAVUT0tFTgEBBzJGNUFFMjVGN0M4ODg3RjNBRjM2RUJGNkY4MUY1MkYxX19fX19fXzIyL1QxOXljUTd0SWpvKy95REY4TDFvekJsd01VYk9iblRRQitRL1VwTWtDSTNKTHdRdUNTWU8rVFVRVUtwNS90eEhValBZejB2L3lLM2VpbFNUMkNHOHJjQ1NwdzdldUt6R3J4OVUxSkJuZnBMcUYzOFg2a2F4OStDWmNPUlordXBGUFRCNGlpT1FBZ3J4MGhjbS90Vml3V1dhbEkxZDNyeVNCRVV2NzUyWk9qSXhLbmRsV0NlQVFCKzlNczQrWnliRFNZNmVyNHRVTlVCdzk2eVdoeWJQWm9OcXFTaHFUAAZXQ1BPUlQCAAABuwADREJHBAEABldDSE9TVAEAGGNsaWVudC5vbmxpbmUudmVkaXZpLmNvbQ==");
      ws.logInfo("Test Values");
   }

}
