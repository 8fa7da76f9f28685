package sellatix.cms.model;

/**
 * Comparable lets sessions be ordered; Serializable lets them be sent to clients.
 */
public interface IActiveUserInfoModel extends Comparable, java.io.Serializable
{
  /**
   * @return the user id.
   */
  public abstract java.lang.String getUserId();

  /**
   * @return the permission level.
   */
  public abstract int getPermissionLevel();

  /**
   * @return the ip address.
   */
  public abstract IIpAddr getClientIpAddress();

  /**
   * @return session type.
   */
  public abstract java.lang.String getSessionType();

  /**
   * @return time the user logged in.
   */
  public abstract java.util.Date getLoginTime();

  /**
   * @return last activity time.
   */
  public abstract java.util.Date getActivityTime();

  /**
   * @return the session ticket.
   */
  public abstract int getSessionTicket();

  /**
   * This method returns a text string describing the user.
   */
  public String toString();
}
