package sellatix.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.util.Properties;

/**
 * Reads a database file header laid out as "OTBU", a two-digit version "01", a six-digit decimal
 * length, and then that many bytes of properties text. Any header that fails to parse leaves the
 * object incompatible.
 */
public class DatabaseHeader {
   public DatabaseHeader(String databaseFilePath) {
      FilterInputStream in = null;
      try {
         in = new BufferedInputStream(new FileInputStream(databaseFilePath));

         // "OTBU" identifiers at the beginning of the database file indicate that it has a database file header
         compatible = DatabaseHeader.readString(in, 4).equals("OTBU");
         if (!compatible) {
            if (db.on())
               db.println("db header doesn't contain OTBU");
            return;
         }

         // Version is two ASCII character-coded digits
         if (!DatabaseHeader.readString(in, 2).equals("01")) {
            compatible = false;
            if (db.on())
               db.println("db version isn't equal to 01");
            return;
         }

         // The file header is properties file text, preceded by its 6-digit length, so load it as a property file
         String propertiesText = DatabaseHeader.readString(in, Integer.parseInt(DatabaseHeader.readString(in, 6)));
         if (db.on())
            db.println("properties=" + propertiesText);
         ByteArrayInputStream propertiesIn = new ByteArrayInputStream(propertiesText.getBytes());
         // properties stays null when the file fails an earlier check. Calling getProperty on such
         // an object then throws NullPointerException, so isCompatible should be checked first.
         properties = new Properties();
         properties.load(propertiesIn);
      } catch (Exception e) {
         compatible = false;
         if (db.on)
            KDebug.printStackTrace(e);
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (Exception e) {
               if (db.on)
                  KDebug.printStackTrace(e);
            }
         }
      }
   }

   /**
    * Only the four-byte identifier is checked here. The version and length fields are not
    * validated.
    */
   public static boolean fileWithHeader(String databaseFilePath) {
      FilterInputStream in = null;
      try {
         in = new BufferedInputStream(new FileInputStream(databaseFilePath));

         // "OTBU" identifiers at the beginning of the database file indicate that it has a database file header
         return DatabaseHeader.readString(in, 4).equals("OTBU") ? true : false;
      } catch (Exception e) {
         if (db.on)
            KDebug.printStackTrace(e);
         return false;
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (Exception e) {
               if (db.on)
                  KDebug.printStackTrace(e);
            }
         }
      }
   }

   /**
    * Copies everything after the header into a new temporary file and returns its path. The caller
    * owns that file, and it is left behind when this method throws after creating it.
    */
   public static String stripHeader(String databaseFilePath) throws Exception {
      BufferedInputStream in = null;
      BufferedOutputStream out = null;
      try {
         String strippedFilePath = File.createTempFile("ctc", null).getCanonicalPath();
         in = new BufferedInputStream(new FileInputStream(databaseFilePath));
         out = new BufferedOutputStream(new FileOutputStream(strippedFilePath));

         // Check the database file identifier - should be "OTBU"
         if (!DatabaseHeader.readString(in, 4).equals("OTBU"))
            throw new Exception("The database format is invalid.");

         // Check the database file version - should be "01"
         if (!DatabaseHeader.readString(in, 2).equals("01"))
            throw new Exception("The database format is invalid.");

         // Skip past the header
         in.skip(Integer.parseInt(DatabaseHeader.readString(in, 6)));

         // Copy the database content, without the header, to the temporary file
         int abyte;
         // Copies one byte at a time. Both streams are buffered, so each call does not go to the
         // file system.
         while ((abyte = in.read()) >= 0)
            out.write(abyte);

         return strippedFilePath;
      } finally {
         if (in != null)
            in.close();
         if (out != null)
            out.close();
      }
   }

   public boolean isCompatible() {
      return compatible;
   }

   public String getNeType() {
      return getProperty("Info.NeType");
   }

   public boolean isNeTypeCompatible(String agentNeType) {
      String agentDbType = getNeType();
      return agentDbType != null ? agentDbType.equals(agentNeType) : false;
   }

   /**
    * The target must look like "NN.NN": five characters with a dot in the third position.
    */
   public boolean isSwVersionCompatible(String targetSwVersion) {
      if ((targetSwVersion.length() != 5) || (targetSwVersion.charAt(2) != '.'))
         return false;

      // Get the database's version
      String dbVersion = getProperty("Ne.Software-Version");
      if (dbVersion != null) {
         // Get just the leading 5-character portion
         dbVersion = dbVersion.substring(0, 5);
      } else {
         return false;
      }

      boolean canUseVersion;
      // Check whether the first four characters of both versions match
      if (dbVersion.substring(0, 4).equals(targetSwVersion.substring(0, 4))) {
         canUseVersion = true;
      } else {
         // The requested target's version number has to be greater than or
         // equal to the database's version
         canUseVersion = targetSwVersion.compareTo(dbVersion) >= 0 ? true : false;
      }
      return canUseVersion;
   }

   public boolean isFullSwVersionCompatible(String targetSwVersion) {
      if (targetSwVersion.charAt(2) != '.')
         return false;

      // Get the database's version
      String dbVersion = getProperty("Ne.Software-Version");
      if (dbVersion != null) {
         // Get just the portion before the '-'
         dbVersion = dbVersion.substring(0, dbVersion.indexOf("-"));
      } else {
         return false;
      }

      boolean canUseVersion;
      if (dbVersion.equals(targetSwVersion)) {
         canUseVersion = true;
      } else {
         // The requested target's version number has to be greater than or
         // equal to the database's version
         canUseVersion = targetSwVersion.compareTo(dbVersion) >= 0 ? true : false;
      }
      return canUseVersion;
   }

   public boolean isSecureDB() {
      String mode = getProperty("Ne.Secure-Mode");
      // Both "Y" and "L" count as secure. "L" additionally means locked.
      if ((mode != null) && (mode.equals("Y") || mode.equals("L")))
         return true;
      return false;
   }

   public boolean isSecureLockedDB() {
      String mode = getProperty("Ne.Secure-Mode");
      if ((mode != null) && (mode.equals("L")))
         return true;
      return false;
   }

   public boolean isSameSwVersion(String currentSoftwareVersion) {
      int len = currentSoftwareVersion.length();
      // Compares at most five leading characters. A shorter input drops its last character from
      // the length used. For example, "4.1" compares against the first 2 characters of the stored
      // version, so it never equals the whole three-character input unless it is an exact match.
      if (len >= 5)
         len = 5;
      else
         len = len - 1;
      String swVersion = getProperty("Ne.Software-Version");
      return swVersion != null ? currentSoftwareVersion.equals(swVersion.substring(0, len)) : false;
   }

   public boolean isSameFullSwVersion(String currentSoftwareVersion) {
      // get full version
      String swVersion = getProperty("Ne.Software-Version");
      if (swVersion == null)
         return false;
      swVersion = swVersion.substring(0, swVersion.indexOf("-"));
      return currentSoftwareVersion.equals(swVersion);
   }

   public boolean isSameNodeName(String nodeName) {
      String neName = getProperty("Ne.Node-Name");
      return neName != null ? neName.equals(nodeName) : false;
   }

   public String getProperty(String key) {
      if (db.on())
         db.println("getProperty: Property=" + key + " Value=" + properties.getProperty(key));
      return properties.getProperty(key);
   }

   private static String readString(FilterInputStream in, int length) throws Exception {
      byte bite[] = new byte[length];
      // A single read may return fewer bytes than requested. The unread tail of the array stays
      // zero, and the resulting string then fails the equality checks above. Only a read that
      // returns nothing or end of stream throws.
      if (in.read(bite, 0, length) > 0) {
         return new String(bite);
      } else {
         throw new Exception("The database header is invalid.");
      }
   }

   protected Properties properties;
   private boolean compatible = false;
   protected final static KDebug db = new KDebug("DatabaseHeader");
}
