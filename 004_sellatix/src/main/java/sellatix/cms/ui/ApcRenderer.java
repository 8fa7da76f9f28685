/*
 * Turns the integer APC status, admin-state and progress codes into display labels. Unrecognised
 * status and admin codes give "Unknown", and unrecognised progress codes give an empty string.
 */
package sellatix.cms.ui;

public class ApcRenderer
{
  public static final String APCSTATUS_NOT_APPLICABLE_LABEL = "Not Applicable - Network Type";
  public static final String APCSTATUS_ENABLE_LABEL = "Enabled";
  public static final String APCSTATUS_DISABLE_LABEL = "Disabled - Internal";
  public static final String APCSTATUS_FORCE_DISABLE_LABEL = "Disabled - User";
  public static final String APCADMINSTATUS_FORCE_DISABLE_LABEL = "APC force disable";
  public static final String APCADMINSTATUS_FREE_TO_RUN_LABEL = "APC free to run";
  public static final String APCABORTED = "APC run aborted";
  public static final String APCCOMPLETED = "APC run completed";
  public static final String APCRUNNING = "APC running";

  /**
   * Codes 0 to 3 map, in order, to not applicable, enabled, internally disabled and user disabled.
   */
  public static String getAPCStateAsString(int apcState)
  {
      switch(apcState)
      {
          case 0:
              return APCSTATUS_NOT_APPLICABLE_LABEL;
          case 1:
                return APCSTATUS_ENABLE_LABEL;
          case 2:
                return APCSTATUS_DISABLE_LABEL;
          case 3:
                return APCSTATUS_FORCE_DISABLE_LABEL;
        default:
            return "Unknown";
      }
  }

  /**
   * Code 0 means force-disabled and code 1 means free to run.
   */
  public static String getAPCAdminStateAsString(int apcAdminState)
  {
      switch(apcAdminState)
      {
          case 0:
              return APCADMINSTATUS_FORCE_DISABLE_LABEL ;
          case 1:
                return APCADMINSTATUS_FREE_TO_RUN_LABEL ;
        default:
            return "Unknown";
      }
  }

  /**
   * Code 0 means completed, 1 aborted and 2 running.
   */
  public static String getAPCProgressStateAsString(int apcProgressState)
  {
      switch(apcProgressState)
      {
          case 0:
              return APCCOMPLETED ;
          case 1:
                return APCABORTED ;
          case 2:
                return APCRUNNING ;
        default:
            return "";
      }
  }

}
