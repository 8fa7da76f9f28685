package com.ralnoto.pa3.application.pa3guiapplication.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

/**
 * Holds one command line template for an external tool, with each data key stored as "%" followed
 * by its name, for example "%imsi".
 */
public class AppExternalToolAssociationModel implements Serializable {

  private static final long serialVersionUID = -4437421960788031055L;

  private String m_Name;

  private String m_Namespace;

  private String m_PublicName;

  private String m_CommandLine;

  private List<String> m_DataKeyItems;

  private static final String PREFIX = "%";

  private static final String EMPTY = "";

  private static Logger m_Logger = Logger.getLogger(AppExternalToolAssociationModel.class);

  /**
   * Copy constructor used for creating a new object with the same settings as a specified exemplar.
   * Used to ensure we have a fresh copy and aren't just returning a copy of a reference.
   *
   * @param aLink the link to copy
   */
  public AppExternalToolAssociationModel(AppExternalToolAssociationModel aLink) {

    this.m_Name = aLink.m_Name;
    this.m_Namespace = aLink.m_Namespace;
    this.m_PublicName = aLink.m_PublicName;
    this.m_CommandLine = aLink.m_CommandLine;
    // The key list is copied so the copy can be sorted or edited without affecting the source
    // link.
    this.m_DataKeyItems = new ArrayList<String>(aLink.m_DataKeyItems);
  }

  /**
   * Constructor for creating a link by completely specifying the name, namespace and commandline
   * to associate within this link.
   *
   * @param aName the name
   * @param aNamespace the namespace
   * @param aPublicName the public name
   * @param aCommandline the command string
   * @param aDataKeyItems the data key items, each stored with the prefix
   */
  public AppExternalToolAssociationModel(String aName, String aNamespace, String aPublicName,
      String aCommandline, List<String> aDataKeyItems) {

    // Null text fields are stored as empty strings so later calls such as isEmpty and replaceAll
    // need no null checks.
    this.m_Name = (null == aName) ? EMPTY : aName;
    this.m_Namespace = (null == aNamespace) ? EMPTY : aNamespace;
    this.m_PublicName = (null == aPublicName) ? EMPTY : aPublicName;
    this.m_CommandLine = (null == aCommandline) ? EMPTY : aCommandline;
    this.m_DataKeyItems = new ArrayList<String>();
    if (null != aDataKeyItems) {
      for (String item : aDataKeyItems) {
        // The prefix is added here; callers pass bare key names and isValid and
        // getExecutableCommand strip the first character back off.
        this.m_DataKeyItems.add(PREFIX + item);
      }
    }
  }

  /**
   * Retrieve the name of the link managed by this object
   */
  public String getName() {

    return m_Name;
  }

  /**
   * Retrieve the namespace of the link managed by this object
   */
  public String getNamespace() {

    return m_Namespace;
  }

  public String getPublicName() {

    return m_PublicName;
  }

  /**
   * Retrieve the command string of the link managed by this object
   */
  public String getCommandLine() {

    return m_CommandLine;
  }

  /**
   * Retrieve the list item of the link managed by this object
   */
  public List<String> getDataKeyItems() {

    return m_DataKeyItems;
  }

  /**
   * Set the name of this link object
   *
   * @param aName the new name
   */
  public void setName(String aName) {

    m_Name = (null == aName) ? EMPTY : aName;
  }

  /**
   * Set the namespace of this link object
   *
   * @param aNamespace the new namespace
   */
  public void setNamespace(String aNamespace) {

    m_Namespace = (null == aNamespace) ? EMPTY : aNamespace;
  }

  /**
   * Set the command string of this link object
   *
   * @param aCommandline the new command string
   */
  public void setCommandLine(String aCommandline) {

    m_CommandLine = (null == aCommandline) ? EMPTY : aCommandline;
  }

  /**
   * Set the list item of this link object
   *
   * @param aDataKeyItems the new list
   */
  public void setDataKeyItems(List<String> aDataKeyItems) {

    // Unlike the constructor, this keeps the caller's list as given, without copying or adding the
    // prefix.
    m_DataKeyItems = (null == aDataKeyItems) ? new ArrayList<String>() : aDataKeyItems;
  }

  /**
   * Check if this link object is valid or not
   *
   * @return boolean value
   */
  public boolean isValid() {

    // An empty command line counts as valid.
    if (m_CommandLine.isEmpty()) {
      return true;
    }
    String cmd = m_CommandLine;
    if (m_CommandLine.contains("\"")) {
      // Quotes become spaces so a key written as "%imsi" still ends at the closing quote.
      cmd = m_CommandLine.replace("\"", " ");
    }

    // Only the pieces after the first one follow a "%"; matching is case-insensitive, so "%IMSI"
    // and "%imsi" are the same key.
    String[] list = cmd.toLowerCase(Locale.ENGLISH).split(PREFIX);
    // check if m_CommandLine ends with %
    if (cmd.endsWith(PREFIX)) {
      return false;
    }
    // check if splitted commandline list is valid or not
    for (int i = 1; i < list.length; i++) {
      // check if list does not starts with space after %
      String part = list[i];
      // A "%" directly followed by a space names no key, as in "run % x".
      if (part.startsWith(" ")) {
        m_Logger.error("part =" + part + " contains space after " + PREFIX);
        return false;
      }

      // Extract the key, which ends at the first space
      part = list[i].trim();
      // Only the text up to the first space is the key, so for "imsi -v" the key checked is
      // "imsi".
      String[] partList = part.split(" ");
      part = list[i].trim();
      if (partList.length > 1) {
        part = partList[0];
      }
      boolean valid = false;

      // check if list does not match data key items
      int dataListSize = m_DataKeyItems.size();
      for (int a = 0; a < dataListSize; a++) {
        String dataKey = m_DataKeyItems.get(a).substring(1);
        dataKey = dataKey.toLowerCase(Locale.ENGLISH);
        int length = dataKey.length();
        // stop at the first data key item that matches the part
        valid = ((part.length() == length) && (part.startsWith(dataKey)));
        if (valid) {
          break;
        }
      }
      if (!valid) {
        m_Logger.error("part =" + part + " contains not valid datakey");
        return false;
      }
    }
    return true;
  }

  /**
   * Convert this object to a one dimensional array containing each property of this object as an
   * entry.
   *
   * @return A String array representation of this object
   */
  public Object[] toObjectArray() {

    final String[] values = {m_Name, m_Namespace, m_CommandLine};
    return values;
  }

  /**
   * Retrieve the current command string with all the key replaced.
   *
   * @param aDataKeyItems that needs to be replaces in the command string
   * @return command string to be used with a particular data key items list
   */
  public String getExecutableCommand(Map<String, String> aDataKeyItems) {

    if (aDataKeyItems == null) {
      return EMPTY;
    }
    String command = m_CommandLine;
    // Longest keys are replaced first so that "%imsi" does not eat the start of "%imsi2"; this
    // sort reorders the stored list itself.
    Collections.sort(m_DataKeyItems, new KeyComparator());
    for (String param : m_DataKeyItems) {
      String dataKeyItemKey = param.substring(1);
      for (Map.Entry<String, String> dataKeyItem : aDataKeyItems.entrySet()) {
        if (dataKeyItem.getKey().equals(dataKeyItemKey)) {
          // Replacement is case-insensitive to match isValid, and quoteReplacement stops "$" or
          // "\" in values being read as group references.
          command = command.replaceAll("(?i)" + param,
              Matcher.quoteReplacement(dataKeyItem.getValue()));
        }
      }
    }
    return command;
  }

  /**
   * Command substitution will fail when one string is contained a shorter substring Therefore, we
   * will need to sort the list of datakeyitems in order of length of the substring to start with
   * the higher length.
   */
  private static class KeyComparator implements Comparator<String>, Serializable {

    private static final long serialVersionUID = -5023066994429772445L;

    @Override
    public int compare(String aString1, String aString2) {

      // Sorts by descending length; with lengths 5 and 8 this returns 3, so the longer key comes
      // first.
      return aString2.length() - aString1.length();
    }
  }
}
