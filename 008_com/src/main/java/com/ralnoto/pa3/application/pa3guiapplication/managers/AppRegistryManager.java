package com.ralnoto.pa3.application.pa3guiapplication.managers;

import com.ralnoto.pa3.application.pa3guiapplication.exceptions.AppRegistryPathNotFoundException;
import com.ralnoto.pa3.application.pa3guiapplication.exceptions.AppSettingsException;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

public class AppRegistryManager {

  // /////////////////////////////////////////////////////////////////////////
  // PUBLIC STATIC CONSTANTS
  // /////////////////////////////////////////////////////////////////////////

  public static final String MODULES_PLUGINS_KEY = "Plugins";
  public static final String MODULES_COMMON_KEY = "CommonModules";
  public static final String MODULES_DATA_VIEW_KEY = "DataViewModules";
  public static final String MODULES_LOG_IMPORT_KEY = "DataImportModules";
  public static final String MODULES_DECODER_KEY = "DecoderModules";
  public static final String MODULES_EXPORTER_KEY = "ExportModules";

  /**
   * This is the same value name as BASE_INSTALL_PATH_KEY. It is read under a module's subkey
   * instead of the base key.
   */
  public static final String MODULE_INSTALL_PATH_KEY = "InstallPath";
  public static final String MODULE_VERSION_KEY = "Version";

  public static final String BASE_DEBUG_LOG_PATH_KEY = "DebugLogPath";
  public static final String BASE_INSTALL_PATH_KEY = "InstallPath";

  /**
   * Every public method reads and writes under this root.
   */
  public static final int HKEY_LOCAL_MACHINE = 0x80000002;

  /**
   * These codes are compared against slot 1 of the arrays returned by open and create, and against
   * the codes returned by the delete methods.
   */
  public static final int REG_SUCCESS = 0;
  public static final int REG_NOTFOUND = 2;
  public static final int REG_ACCESSDENIED = 5;

  /**
   * Used for opens that write or delete. Plain reads use KEY_READ.
   */
  private static final int KEY_ALL_ACCESS = 0xf003f;
  private static final int KEY_READ = 0x20019;
  private static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

  private static transient Logger m_Logger = Logger.getLogger(AppRegistryManager.class);

  // /////////////////////////////////////////////////////////////////////////
  // PRIVATE CLASS/MEMBER VARIABLES
  // /////////////////////////////////////////////////////////////////////////

  private String m_Version = "0.0.1";
  /**
   * This is fixed per instance by the viewer mode at construction.
   */
  private String m_BaseRegKey;

  // Throws SecurityException if user does not have authorization to access
  // the
  // preferences database.
  static Preferences m_SystemRoot;
  static Method m_RegOpenKey;
  static Method m_RegCloseKey;
  static Method m_RegQueryValueEx;
  static Method m_RegEnumValue;
  static Method m_RegQueryInfoKey;
  static Method m_RegEnumKeyEx;
  static Method m_RegCreateKeyEx;
  static Method m_RegSetValueEx;
  static Method m_RegDeleteKey;
  static Method m_RegDeleteValue;
  static {
    m_RegOpenKey = null;
    m_RegCloseKey = null;
    m_RegQueryValueEx = null;
    m_RegEnumValue = null;
    m_RegQueryInfoKey = null;
    m_RegEnumKeyEx = null;
    m_RegCreateKeyEx = null;
    m_RegSetValueEx = null;
    m_RegDeleteKey = null;
    m_RegDeleteValue = null;
    // Must run before init(), which reads m_SystemRoot.getClass() to find the registry methods.
    m_SystemRoot = Preferences.systemRoot();
    init();
  }

  // /////////////////////////////////////////////////////////////////////////
  // CONSTRUCTOR
  // /////////////////////////////////////////////////////////////////////////
  /**
   * Constructor.
   */
  public AppRegistryManager() {
    // Both paths end in a backslash, so appended subkeys form nested paths. For example,
    // readString("A", "B") opens the base key followed by "A\".
    m_BaseRegKey = Pa3Utils.isModeViewer() ? "SOFTWARE\\Wow6432Node\\Ralnoto\\ProtocolAnalyzer3\\Viewer\\"
        : "SOFTWARE\\Wow6432Node\\Ralnoto\\ProtocolAnalyzer3\\Release\\";
    // The version of this manager is set to the version of the application.
    Manifest manifest = getManifest();
    if (manifest != null) {
      // If the manifest has no Implementation-Version attribute, getValue returns null and
      // replaces the default version.
      m_Version = manifest.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
    }
  }

  // /////////////////////////////////////////////////////////////////////////
  // PUBLIC METHODS
  // /////////////////////////////////////////////////////////////////////////

  /**
   * Read value for the key given.
   * 
   * @param aValueName The key whose value is to be read
   * 
   * @return The value of key.
   * 
   * @exception AppSettingsException Exception should be thrown for the following defined reasons.
   *            (IllegalArgumentException, IllegalAccessException, InvocationTargetException).
   */
  public String readString(String aValueName) throws AppSettingsException {
    try {
      // Every failure, checked or unchecked, is wrapped in AppSettingsException. The result is
      // null when the key cannot be opened or the value is absent.
      return readString(m_SystemRoot, HKEY_LOCAL_MACHINE, m_BaseRegKey, aValueName);
    } catch (Exception e) {
      throw new AppSettingsException(e);
    }
  }

  /**
   * Read the string value for the key given.
   * 
   * @param aKey The key to read from.
   * @param aValueName The key whose value is to be read
   * 
   * @return The string value for the key.
   * 
   * @exception AppSettingsException Exception should be thrown for the following defined reasons.
   *            (IllegalArgumentException, IllegalAccessException, InvocationTargetException).
   */
  public String readString(String aKey, String aValueName) throws AppSettingsException {
    try {
      return readString(m_SystemRoot, HKEY_LOCAL_MACHINE, m_BaseRegKey + aKey + "\\" , aValueName);
    } catch (Exception e) {
      throw new AppSettingsException(e);
    }
  }
  
  /**
   * Read value for the key given.
   * 
   * @param aKey The key to read from.
   * @param aValueName The key whose value is to be read
   * 
   * @return The boolean for the key.
   * 
   * @exception AppSettingsException Exception should be thrown for the following defined reasons.
   *            (IllegalArgumentException, IllegalAccessException, InvocationTargetException).
   */
  public boolean readBoolean(String aKey, String aValueName) throws AppSettingsException {
    // parseBoolean yields true only for "true" in any letter case. Null, a missing value or any
    // other text gives false.
    return Boolean.parseBoolean(readString(aKey, aValueName));
  }

  /**
   * Read value for the key given.
   * 
   * @param aValueName The key whose value is to be read
   * 
   * @return The boolean for the key.
   * 
   * @exception AppSettingsException Exception should be thrown for the following defined reasons.
   *            (IllegalArgumentException, IllegalAccessException, InvocationTargetException).
   */
  public boolean readBoolean(String aValueName) throws AppSettingsException {
    // parseBoolean yields true only for "true" in any letter case. Null or a missing value gives
    // false.
    return Boolean.parseBoolean(readString(aValueName));
  }

  /**
   * Read all the subkeys at the given key.
   * 
   * @param aKey The key to read from.
   * 
   * @return The list of string sub key.
   * 
   * @exception AppSettingsException Exception should be thrown for the following defined reasons.
   *            (IllegalArgumentException, IllegalAccessException, InvocationTargetException).
   */
  public List<String> readStringSubKeys(String aKey) throws AppSettingsException, AppRegistryPathNotFoundException {
    try {
      return readStringSubKeys(m_SystemRoot, HKEY_LOCAL_MACHINE, m_BaseRegKey + aKey + "\\");
    } catch (AppRegistryPathNotFoundException e) {
      throw new AppRegistryPathNotFoundException(e);
    } catch (Exception e) {
      throw new AppSettingsException(e);
    }
  }

  /**
   * Read values for the key at the given key.
   * 
   * @return The map of string values.
   * 
   * @exception AppSettingsException Exception should be thrown for the following defined reasons.
   *            (IllegalArgumentException, IllegalAccessException, InvocationTargetException).
   */
  public Map<String, String> readStringValues() throws AppSettingsException {
    try {
      return readStringValues(m_SystemRoot, HKEY_LOCAL_MACHINE, m_BaseRegKey);
    } catch (Exception e) {
      throw new AppSettingsException(e);
    }
  }

  /**
   * Write a value for the key.
   * 
   * @param aValueName The key whose value is to be written
   * @param aValue The value to write.
   * 
   * @exception AppSettingsException Exception should be thrown for the following defined reasons.
   *            (IllegalArgumentException, IllegalAccessException, InvocationTargetException).
   */
  public void writeStringValue(String aValueName, String aValue) throws AppSettingsException {
    try {
      writeStringValue(m_SystemRoot, HKEY_LOCAL_MACHINE, m_BaseRegKey, aValueName, aValue);
    } catch (Exception e) {
      throw new AppSettingsException(e);
    }
  }

  /**
   * Write a value for the key passed.
   * 
   * @param aKey The key to write to.
   * @param aValueName The key whose value is to be written
   * @param aValue The value to write.
   * 
   * @exception AppSettingsException Exception should be thrown for the following defined reasons.
   *            (IllegalArgumentException, IllegalAccessException, InvocationTargetException).
   */
  public void writeStringValue(String aKey, String aValueName, String aValue) throws AppSettingsException {
    try {
      writeStringValue(m_SystemRoot, HKEY_LOCAL_MACHINE, m_BaseRegKey + aKey + "\\", aValueName, aValue);
    } catch (Exception e) {
      throw new AppSettingsException(e);
    }
  }

  /**
   * Delete a value for the key passed.
   * 
   * @param aValue The key whose value is to be deleted.
   * 
   * @exception AppSettingsException Exception should be thrown for the following defined reasons.
   *            (IllegalArgumentException, IllegalAccessException, InvocationTargetException).
   */
  public void deleteValue(String aValue) throws AppSettingsException {
    int rc = -1;
    try {
      rc = deleteValue(m_SystemRoot, HKEY_LOCAL_MACHINE, m_BaseRegKey, aValue);
    } catch (Exception e) {
      throw new AppSettingsException(e);
    }
    // Any nonzero code fails, including REG_NOTFOUND when the key or value is absent and
    // REG_ACCESSDENIED when the delete method was not found.
    if (rc != REG_SUCCESS) {
      throw new AppSettingsException("rc=" + rc + "  key=" + m_BaseRegKey + "  value=" + aValue);
    }
  }

  /**
   * Create a key.
   * 
   * @param aKey The key whose value is to be created.
   * 
   * @exception IllegalArgumentException thrown if the key could not be created.
   * @exception IllegalAccessException Exception should be thrown if access to the defined method is
   *            denied.
   * @exception InvocationTargetException Exception should be thrown if underlying method throws any
   *            exception.
   */
  public void createKey(String aKey) throws IllegalArgumentException, IllegalAccessException,
      InvocationTargetException {
    // Unlike the other keyed methods, no trailing backslash is added after aKey.
    int ret[] = regCreateKey(m_SystemRoot, HKEY_LOCAL_MACHINE, m_BaseRegKey + aKey);
    // The handle is closed before the return code is checked, so it is released even when creation
    // failed.
    regCloseKey(m_SystemRoot, ret[0]);
    if (ret[1] != REG_SUCCESS) {
      throw new IllegalArgumentException("rc=" + ret[1] + "  key=" + aKey);
    }
  }

  /**
   * Delete a key.
   * 
   * @param aKey The key whose value is to be deleted.
   * 
   * @exception IllegalArgumentException thrown if the key could not be deleted.
   * @exception IllegalAccessException Exception should be thrown if access to the defined method is
   *            denied.
   * @exception InvocationTargetException Exception should be thrown if underlying method throws any
   *            exception.
   */
  public void deleteKey(String aKey) throws IllegalArgumentException, IllegalAccessException,
      InvocationTargetException {
    int rc = regDeleteKey(m_SystemRoot, HKEY_LOCAL_MACHINE, m_BaseRegKey + aKey);
    if (rc != REG_SUCCESS) {
      throw new IllegalArgumentException("rc=" + rc + "  key=" + aKey);
    }
  }

  /**
   * Read all the subkeys in the base registry.
   * 
   * @return The list of string sub key.
   * @throws AppRegistryPathNotFoundException
   * 
   * @exception IllegalArgumentException thrown if the arguments are rejected by the invoked method.
   * @exception IllegalAccessException Exception should be thrown if access to the defined method is
   *            denied.
   * @exception InvocationTargetException Exception should be thrown if underlying method throws any
   *            exception.
   */
  public List<String> readStringSubKeys() throws IllegalArgumentException, IllegalAccessException,
      InvocationTargetException, AppRegistryPathNotFoundException {
    return readStringSubKeys(m_SystemRoot, HKEY_LOCAL_MACHINE, m_BaseRegKey);
  }

  // /////////////////////////////////////////////////////////////////////////
  // PRIVATE METHODS
  // /////////////////////////////////////////////////////////////////////////

  /**
   * Read an string key/value from the registry.
   * 
   * @param aRoot
   * @param aHkey
   * @param aKey
   * @param aValue
   * @return The value, or null if the key could not be opened.
   * 
   * @exception IllegalArgumentException thrown if the arguments are rejected by the invoked method.
   * @exception IllegalAccessException Exception should be thrown if access to the defined method is
   *            denied.
   * @exception InvocationTargetException Exception should be thrown if underlying method throws any
   *            exception.
   */

  private String readString(Preferences aRoot, int aHkey, String aKey, String aValue) throws IllegalArgumentException,
      IllegalAccessException, InvocationTargetException {
    if (m_RegOpenKey == null) {
      return settings().getProperty(settingsPath(aKey) + aValue);
    }
    // Slot 0 of the returned array is the handle and slot 1 the return code. No handle is closed
    // on the early null return because the open did not succeed.
    int[] handles = regOpenKey(aRoot, aHkey, toByteEncodedString(aKey), KEY_READ);
    if (handles[1] != REG_SUCCESS) {
      return null;
    }
    byte[] valb = regQueryValueEx(aRoot, handles[0], toByteEncodedString(aValue));
    regCloseKey(aRoot, handles[0]);
    // trim() also strips the trailing zero byte, since it removes every leading and trailing char
    // up to U+0020. A missing value gives null, not an empty string.
    return (valb != null ? new String(valb, DEFAULT_CHARSET).trim() : null);

  }

  /**
   * Reads and enumerates values under a key. That key is basically a "folder" in the windows
   * registry under which keys and/or values can live. This methods enumerates all the subvalues
   * under a key.
   * 
   * @param aRoot
   * @param aHkey
   * @param aKey
   * @return The map of string key and value.
   * @throws IllegalArgumentException
   * @throws IllegalAccessException
   * @throws InvocationTargetException
   */
  private Map<String, String> readStringValues(Preferences aRoot, int aHkey, String aKey)
      throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    HashMap<String, String> results = new HashMap<String, String>();
    if (m_RegOpenKey == null) {
      for (String name : settings().stringPropertyNames()) {
        if (name.startsWith(settingsPath(aKey)) && name.indexOf('/', settingsPath(aKey).length()) < 0) {
          results.put(name.substring(settingsPath(aKey).length()), settings().getProperty(name));
        }
      }
      return results;
    }
    int[] handles = regOpenKey(aRoot, aHkey, toByteEncodedString(aKey), KEY_READ);
    // This returns null, not an empty map, when the key cannot be opened for any reason.
    if (handles[1] != REG_SUCCESS) {
      return null;
    }
    int[] info = regQueryInfoKey(aRoot, handles[0]);

    int count = info[2]; // count
    int maxlen = info[3]; // value length max
    for (int index = 0; index < count; index++) {
      // One byte more than the reported maximum is requested, leaving room for the terminating
      // zero.
      byte[] name = regEnumValue(aRoot, handles[0], index, maxlen + 1);
      // The key is reopened for every value name. The untrimmed name is passed here, while the
      // trimmed name becomes the map key, so a later name that trims to the same text replaces the
      // earlier entry.
      String value = readString(aRoot, aHkey, aKey, new String(name, DEFAULT_CHARSET));
      results.put(new String(name, DEFAULT_CHARSET).trim(), value);
    }
    regCloseKey(aRoot, handles[0]);
    return results;
  }

  /**
   * Reads (enumerates) sub-keys strings ONLY (no subvalues) under a key.
   * 
   * @param aRoot
   * @param aHkey Typically HKEY_LOCAL_MACHINE but could be HKEY_CURRENT_USER or some other key.
   * @param aKey This is the full path of the key or "folder".
   * @return A list of sub keys.
   * @throws AppRegistryPathNotFoundException if the key does not exist.
   */
  private ArrayList<String> readStringSubKeys(Preferences aRoot, int aHkey, String aKey)
      throws IllegalArgumentException, IllegalAccessException, InvocationTargetException,
      AppRegistryPathNotFoundException {
    ArrayList<String> results = new ArrayList<String>();
    if (m_RegOpenKey == null) {
      for (String name : new java.util.TreeSet<String>(settings().stringPropertyNames())) {
        int end = name.indexOf('/', settingsPath(aKey).length());
        if (name.startsWith(settingsPath(aKey)) && end > 0 && !results.contains(name.substring(settingsPath(aKey).length(), end))) {
          results.add(name.substring(settingsPath(aKey).length(), end));
        }
      }
      if (results.isEmpty()) {
        throw new AppRegistryPathNotFoundException(aKey + " does not exist.");
      }
      return results;
    }
    int[] handles = regOpenKey(aRoot, aHkey, toByteEncodedString(aKey), KEY_READ);
    // Only REG_NOTFOUND becomes an exception. Any other open failure, such as REG_ACCESSDENIED,
    // yields an empty list.
    if (handles[1] != REG_SUCCESS) {
      if (handles[1] == REG_NOTFOUND) {
        throw new AppRegistryPathNotFoundException(aKey + " does not exist.");
      }
      return results;
    }

    int[] info = regQueryInfoKey(aRoot, handles[0]);
    int count = info[0]; // count
    int maxlen = info[3]; // value length max
    for (int index = 0; index < count; index++) {
      // Slot 3 of the info array plus one is used as the name buffer size here as well.
      byte[] name = regEnumKeyEx(aRoot, handles[0], index, maxlen + 1);
      results.add(new String(name, DEFAULT_CHARSET).trim());
    }
    regCloseKey(aRoot, handles[0]);
    return results;
  }

  /**
   * Creates a key.
   * 
   * @param aRoot
   * @param aHkey
   * @param aKey
   * @return The handle and the return code, or null if the method is unavailable.
   * 
   * @exception IllegalArgumentException thrown if the arguments are rejected by the invoked method.
   * @exception IllegalAccessException Exception should be thrown if access to the defined method is
   *            denied.
   * @exception InvocationTargetException Exception should be thrown if underlying method throws any
   *            exception.
   */
  int[] regCreateKey(Preferences aRoot, int aHkey, String aKey) throws IllegalArgumentException,
      IllegalAccessException, InvocationTargetException {
    if (m_RegCreateKeyEx != null) {
      // The int arguments are boxed because Method.invoke takes Object arguments.
      return (int[]) m_RegCreateKeyEx.invoke(aRoot, new Object[] { new Integer(aHkey),
          toByteEncodedString(aKey) });
    }
    return null;
  }

  /**
   * Adds a value to an existing key or creates a new key/value.
   * 
   * @param aRoot
   * @param aHkey
   * @param aKey
   * @param aValueName
   * @param aValue
   * 
   * @exception IllegalArgumentException thrown if the key could not be created or opened.
   * @exception IllegalAccessException Exception should be thrown if access to the defined method is
   *            denied.
   * @exception InvocationTargetException Exception should be thrown if underlying method throws any
   *            exception.
   */
  private void writeStringValue(Preferences aRoot, int aHkey, String aKey, String aValueName, String aValue)
      throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    int hKey = 0;
    
    int[] handles = regOpenKey(aRoot, aHkey, toByteEncodedString(aKey), KEY_ALL_ACCESS);
    if (handles[1] != REG_SUCCESS) {
      // When the key is missing, it is created, the creation handle is closed, and the key is
      // reopened with KEY_ALL_ACCESS so the value can be set on the new handle.
      if (handles[1] == REG_NOTFOUND) {
        int ret[];
        ret = regCreateKey(m_SystemRoot, aHkey, aKey);
        regCloseKey(m_SystemRoot, ret[0]);
        if (ret[1] != 0) {
          throw new IllegalArgumentException("rc=" + ret[1] + "  key=" + aKey);
          
        }
        ret = regOpenKey(aRoot, aHkey, toByteEncodedString(aKey), KEY_ALL_ACCESS);
        if (ret[1] != 0) {
          throw new IllegalArgumentException("rc=" + ret[1] + "  key=" + aKey);          
        }
        hKey = ret[0];
        
        System.out.println("create key=" + ret[0]);
      }
      
      System.out.println("readString! error handles[1]=" + handles[1]); 
    } else {
      hKey = handles[0];
      System.out.println("open key=" + handles[0]);
    }
    regSetValueEx(aRoot, hKey, toByteEncodedString(aValueName), toByteEncodedString(aValue));
    
    regCloseKey(aRoot, hKey);
  }

  /**
   * Removes a key from the registry.
   * 
   * @param aRoot
   * @param aHkey
   * @param aKey
   * @return The registry return code.
   * 
   * @exception IllegalArgumentException thrown if the arguments are rejected by the invoked method.
   * @exception IllegalAccessException Exception should be thrown if access to the defined method is
   *            denied.
   * @exception InvocationTargetException Exception should be thrown if underlying method throws any
   *            exception.
   */
  int regDeleteKey(Preferences aRoot, int aHkey, String aKey) throws IllegalArgumentException, IllegalAccessException,
      InvocationTargetException {
    if (m_RegDeleteKey != null) {
      return (Integer) m_RegDeleteKey.invoke(aRoot, new Object[] { new Integer(aHkey),
          toByteEncodedString(aKey) });
    }
    // When the delete method is unavailable, this reports REG_NOTFOUND, which callers treat as
    // failure.
    return REG_NOTFOUND;
  }

  /**
   * Removes a value from the registry.
   * 
   * @param aRoot
   * @param aHkey
   * @param aKey
   * @param aValue
   * @return The registry return code.
   * 
   * @exception IllegalArgumentException thrown if the arguments are rejected by the invoked method.
   * @exception IllegalAccessException Exception should be thrown if access to the defined method is
   *            denied.
   * @exception InvocationTargetException Exception should be thrown if underlying method throws any
   *            exception.
   */
  private int deleteValue(Preferences aRoot, int aHkey, String aKey, String aValue) throws IllegalArgumentException,
      IllegalAccessException, InvocationTargetException {
    int[] handles = regOpenKey(aRoot, aHkey, toByteEncodedString(aKey), KEY_ALL_ACCESS);
    if (handles[1] != REG_SUCCESS) {
      // The open failure code is passed back unchanged, so the caller reports the real cause.
      return handles[1]; // Can be REG_NOTFOUND, REG_ACCESSDENIED
    }
    int rc = regDeleteValue(aRoot, handles[0], toByteEncodedString(aValue));
    regCloseKey(aRoot, handles[0]);
    return rc;
  }

  /**
   * Opens a key.
   * 
   * @param aRoot
   * @param aHkey
   * @param aKey
   * @param aAccessKey
   * @return The handle and the return code, or null if the method is unavailable.
   * 
   * @exception IllegalAccessException Exception should be thrown if access to the defined method is
   *            denied.
   * @exception InvocationTargetException Exception should be thrown if underlying method throws any
   *            exception.
   */
  int[] regOpenKey(Preferences aRoot, int aHkey, byte[] aKey, int aAccessKey) throws IllegalAccessException,
      InvocationTargetException {
    if (m_RegOpenKey != null) {
      return (int[]) m_RegOpenKey.invoke(aRoot, new Object[] { new Integer(aHkey), aKey,
          new Integer(aAccessKey) });
    }
    // Callers index the result directly, so this null fallback only occurs when init() could not
    // find the method.
    return null;
  }

  /**
   * Closes a key.
   * 
   * @param aRoot
   * @param aHandle
   * 
   * @exception IllegalAccessException Exception should be thrown if access to the defined method is
   *            denied.
   * @exception InvocationTargetException Exception should be thrown if underlying method throws any
   *            exception.
   */
	void regCloseKey(Preferences aRoot, int aHandle) throws IllegalAccessException,
      InvocationTargetException {
    if (m_RegCloseKey != null) {
      // Does nothing when the close method is unavailable.
      m_RegCloseKey.invoke(aRoot, new Object[] { new Integer(aHandle) });
    }
  }

  /**
   * Deletes a value from the registry.
   * 
   * @param aRoot
   * @param aHandle
   * @param aValue
   * @return The registry return code.
   * 
   * @exception IllegalAccessException Exception should be thrown if access to the defined method is
   *            denied.
   * @exception InvocationTargetException Exception should be thrown if underlying method throws any
   *            exception.
   */
	 int regDeleteValue(Preferences aRoot, int aHandle, byte[] aValue)
      throws IllegalAccessException, InvocationTargetException {
    if (m_RegDeleteValue != null) {
      return (Integer) m_RegDeleteValue.invoke(aRoot, new Object[] { new Integer(aHandle), aValue });
    }
    // When the method is unavailable, this reports REG_ACCESSDENIED, so deleteValue(String)
    // throws.
    return REG_ACCESSDENIED;
  }

  /**
   * Return Returns an array containing the following:
   * <ul>
   * <li>The count of sub keys for this key</li>
   * <li>The count of values of for this key</li>
   * <li>The max length of the sub keys (null terminated ascii bytes)</li>
   * <li>The max length of the values (null terminated ascii bytes)</li>
   * </ul>
   * 
   * @param aRoot
   * @param aHandle
   * @return The results array.
   * 
   * @exception IllegalAccessException Exception should be thrown if access to the defined method is
   *            denied.
   * @exception InvocationTargetException Exception should be thrown if underlying method throws any
   *            exception.
   */
  int[] regQueryInfoKey(Preferences aRoot, int aHandle) throws IllegalAccessException, InvocationTargetException {
    if (m_RegQueryInfoKey != null) {
      return (int[]) m_RegQueryInfoKey.invoke(aRoot, new Object[] { new Integer(aHandle) });
    }
    return null;
  }

  /**
   * Sets a value under an opened key.
   * 
   * @param aRoot
   * @param aHkey
   * @param aValueName
   * @param aValue
   *
   * @exception IllegalAccessException Exception should be thrown if access to the defined method is
   *            denied.
   * @exception InvocationTargetException Exception should be thrown if underlying method throws any
   *            exception.
   */
  void regSetValueEx(Preferences aRoot, int aHkey, byte[] aValueName, byte[] aValue)
      throws IllegalAccessException, InvocationTargetException {
    if (m_RegSetValueEx != null) {
      // The call's result is ignored, so a failed set is not reported to the caller.
      m_RegSetValueEx.invoke(aRoot, new Object[] { new Integer(aHkey),
          aValueName, aValue });
    }
  }
  
  byte[] regQueryValueEx(Preferences aRoot, int aHandle, byte[] aValue) throws IllegalAccessException,
      InvocationTargetException {
    if (m_RegQueryValueEx != null) {
      return (byte[]) m_RegQueryValueEx.invoke(aRoot, new Object[] { new Integer(aHandle), aValue });
    }
    return null;
  }

  /**
   * Returns the name of the value at aIndex, or null if the method is unavailable.
   */
  byte[] regEnumValue(Preferences aRoot, int aHandle, int aIndex, int aMaxLen)
      throws IllegalAccessException, InvocationTargetException {
    if (m_RegEnumValue != null) {
      return (byte[]) m_RegEnumValue.invoke(aRoot, new Object[] { new Integer(aHandle),
          new Integer(aIndex), new Integer(aMaxLen) });
    }
    return null;
  }

  /**
   * Returns the name of the subkey at aIndex, or null if the method is unavailable.
   */
  byte[] regEnumKeyEx(Preferences aRoot, int aHandle, int aIndex, int aMaxLen)
      throws IllegalAccessException, InvocationTargetException {
    if (m_RegEnumKeyEx != null) {
      return (byte[]) m_RegEnumKeyEx.invoke(aRoot, new Object[] { new Integer(aHandle),
          new Integer(aIndex), new Integer(aMaxLen) });
    }
    return null;
  }

  /**
   * This is "0.0.1" unless the class was loaded from a jar with a readable manifest.
   */
  public String getVersion() {
    return m_Version;
  }

  /**
   * Tries to fetch the manifest if run from a jar.
   * 
   * @return The manifest or null if not found.
   */
  private Manifest getManifest() {
    Manifest manifest = null;
    Class<?> clazz = AppRegistryManager.class;
    String className = clazz.getSimpleName() + ".class";
    // The resource is resolved relative to this class's package. Its URL starts with "jar" only
    // when the class was loaded from a jar.
    String classPath = clazz.getResource(className).toString();
    if (!classPath.startsWith("jar")) {
      return null;
    }
    // Keeps everything up to and including the "!" that ends the jar part, then appends the
    // manifest entry path inside that jar.
    String manifestPath = classPath.substring(0, classPath.lastIndexOf("!") + 1)
        + "/META-INF/MANIFEST.MF";
    try {
      manifest = new Manifest(new URL(manifestPath).openStream());
      return manifest;
    } catch (Exception aEx) {
      return null;
    }
  }

  /**
   * Looks up private methods by name on the runtime class of the system root, so they exist only
   * where that class declares them with exactly these names and int/byte[] signatures. If one
   * lookup throws NoSuchMethodException, the error is logged and that field and every later one
   * stay null, so their wrappers fall back to null or fixed codes.
   */
  /** Off Windows: the settings file that stands for the registry key (system property pa3.registry). */
  private static java.util.Properties m_Settings;

  /**
   * The registry tree below the product key, read from the properties file named by the system
   * property {@code pa3.registry} (default {@code ./pa3-registry.properties}); key names are
   * registry paths with "/" between the keys, e.g. {@code Plugins/DataViewModules/Msc/InstallPath}.
   */
  private static synchronized java.util.Properties settings() {
    if (m_Settings == null) {
      m_Settings = new java.util.Properties();
      try (java.io.InputStream in = new java.io.FileInputStream(System.getProperty("pa3.registry", "pa3-registry.properties"))) {
        m_Settings.load(in);
      } catch (java.io.IOException aException) {
        m_Logger.error("No registry settings file: " + aException.getMessage());
      }
    }
    return m_Settings;
  }

  private String settingsPath(String aKey) {
    String rel = aKey.startsWith(m_BaseRegKey) ? aKey.substring(m_BaseRegKey.length()) : aKey;
    return rel.replaceAll("[\\\\/]+", "/");
  }

  static void init() {
    try {
      @SuppressWarnings("unchecked")
      Class<? extends Preferences> userClass = (Class<? extends Preferences>) m_SystemRoot.getClass();
      m_RegOpenKey = userClass.getDeclaredMethod("WindowsRegOpenKey", new Class[] { Integer.TYPE,
          byte[].class, Integer.TYPE });
      m_RegOpenKey.setAccessible(true);
      m_RegCloseKey = userClass.getDeclaredMethod("WindowsRegCloseKey", new Class[] { Integer.TYPE });
      m_RegCloseKey.setAccessible(true);
      m_RegQueryValueEx = userClass.getDeclaredMethod("WindowsRegQueryValueEx", new Class[] {
          Integer.TYPE, byte[].class });
      m_RegQueryValueEx.setAccessible(true);
      m_RegEnumValue = userClass.getDeclaredMethod("WindowsRegEnumValue", new Class[] { Integer.TYPE,
          Integer.TYPE, Integer.TYPE });
      m_RegEnumValue.setAccessible(true);
      m_RegQueryInfoKey = userClass.getDeclaredMethod("WindowsRegQueryInfoKey1", new Class[] { Integer.TYPE });
      m_RegQueryInfoKey.setAccessible(true);
      m_RegEnumKeyEx = userClass.getDeclaredMethod("WindowsRegEnumKeyEx", new Class[] { Integer.TYPE,
          Integer.TYPE, Integer.TYPE });
      m_RegEnumKeyEx.setAccessible(true);
      m_RegCreateKeyEx = userClass.getDeclaredMethod("WindowsRegCreateKeyEx", new Class[] { Integer.TYPE,
          byte[].class });
      m_RegCreateKeyEx.setAccessible(true);
      m_RegSetValueEx = userClass.getDeclaredMethod("WindowsRegSetValueEx", new Class[] { Integer.TYPE,
          byte[].class, byte[].class });
      m_RegSetValueEx.setAccessible(true);
      m_RegDeleteValue = userClass.getDeclaredMethod("WindowsRegDeleteValue", new Class[] { int.class,
          byte[].class });
      m_RegDeleteValue.setAccessible(true);
      m_RegDeleteKey = userClass.getDeclaredMethod("WindowsRegDeleteKey", new Class[] { int.class,
          byte[].class });
      m_RegDeleteKey.setAccessible(true);
    } catch (NoSuchMethodException aException) {
      m_Logger.error(Pa3Utils.exceptionToString(aException));
    }
  }

  /**
   * Transforms given string into a byte array which will be used for JNI calls.
   * 
   * @param aStr
   * @return The resulting byte array.
   */
  private static byte[] toByteEncodedString(String aStr) {
    // Builds a zero-terminated byte string with one byte per char, keeping only the low 8 bits of
    // each char. For example "Version" (7 chars) becomes 8 bytes, the last being 0. A null
    // argument throws on length().
    byte[] result = new byte[aStr.length() + 1];

    for (int i = 0; i < aStr.length(); i++) {
      result[i] = (byte) aStr.charAt(i);
    }
    result[aStr.length()] = 0;
    return result;
  }

}
