/*
 * Holds the VPN identity settings, a per-user permission table and a cached description of this
 * client machine, and keeps them in sync with XML and the account server. Users are stored in a
 * Hashtable keyed by lower-cased login, and every write goes through a block synchronized on that
 * table. setUsers reconciles the table with an incoming array; when users were added or removed,
 * it sends the full login list through publishPermissions. writeXml and readXml store the settings
 * as attributes plus one child element per user. getClientInfo gathers host, OS and adapter
 * details and reuses them for up to five minutes.
 */
package com.ixroren.wallcooler.vpn;

import com.obmevel.util.log.ServiceLogger;
import com.obmevel.web.status.StatusFormatter;
import com.obmevel.core.protocol.messages.UserVpnList;
import com.obmevel.core.protocol.messages.PublishConfigRequest;
import com.obmevel.core.protocol.messages.ResponseBase;
import com.obmevel.core.protocol.messages.CheckUserRequest;
import com.obmevel.core.protocol.messages.ErrorCodeResponse;
import com.obmevel.util.SystemInfo;
import com.obmevel.util.AddressUtil;
import com.obmevel.util.Log;
import com.obmevel.util.task.Status;
import com.obmevel.util.xml.XmlUtil;
import com.ixroren.net.options.ClientOptions;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.NetworkAdapter;
import com.ixroren.net.model.ClientInfo;
import com.ixroren.route.NetworkAdapters;
import com.ixroren.wallcooler.account.OnlineAccount;
import com.ixroren.wallcooler.adapters.NetworkAdapterMapper;
import com.ixroren.wallcooler.core.CoreBase;
import com.ixroren.wallcooler.core.WallCoolerConfig;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import net.obmevel.xjpcap.NetworkAdapterHook;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VPNSettingsManager extends CoreBase {

   private static final ServiceLogger log = new ServiceLogger("ixroren.vpn.core.vpn.VPNSettingsManager");
   
   //
   // Client Info
   //
   private String vpnName = null;
   private String description = null;
   private int type = 0;
   private String hash = null;
   /**
    * Read by addDefaultUser. readXml also defaults it to true when the attribute is absent.
    */
   private boolean addRootUser = true;

   private ClientInfo clientInfo = null;
   /**
    * Starts at 0, so the first getClientInfo call always finds the cache expired.
    */
   private long clientInfoTimeMillis = 0L;
   /**
    * 300000 ms is five minutes.
    */
   private static final long CLIENT_INFO_TTL_MS = 300000L;

   //
   // User Permissions
   //
   private final Hashtable<String, ClientOptions> users =
         new Hashtable<String, ClientOptions>();

   public static final String SETTINGS_TAG = "VPNSettings";
   public static final String VPN_NAME_ATTR = "VPNName";
   public static final String VPN_DESC_ATTR = "VPNDesc";
   public static final String VPN_TYPE_ATTR = "VPNType";
   public static final String VPN_HASH_ATTR = "VPNHash";

   // User Permissions
   public static final String USER_PERMS_TAG = "UserPerms";
   public static final String ADD_ROOT_USER_ATTR = "AddRootUser";

   /**
    * Default constructor.
    */
   public VPNSettingsManager() {
      super();
   }

   public void setVpnName(String vpnName) {
      this.vpnName = vpnName;
   }

   public String getVpnName() {
      return vpnName;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getDescription() {
      return description;
   }

   public void setType(int type) {
      this.type = type;
   }

   public int getType() {
      return type;
   }

   public void setHash(String hash) {
      this.hash = hash;
   }

   public String getHash() {
      return hash;
   }

   private void setAddRootUser(boolean b) {
      this.addRootUser = b;
   }

   private boolean getAddRootUser() {
      return this.addRootUser;
   }

   /**
    * Publish the user permissions to server.
    */
   public void publishPermissions() {
      // The permission list is rebuilt from the current table on each call. A transport success
      // with a nonzero status code gets an UNKNOWN_STATUS entry before the success check that
      // chooses between the info and error logs. The outcome is only logged, not returned.
      PublishConfigRequest request = new PublishConfigRequest();
      request.setCperms(buildPermissions());
      ResponseBase response = new ResponseBase();
      Status result = new Status();
      getConfig().getAccountStore().sendAccountRequest(result, request, response);
      if (result.isSuccess()) {
         if (response.getStatusCode() != 0) {
            result.addStatus("UNKNOWN_STATUS", 0, null);
         }
      }
      if (result.isSuccess()) {
         log.info("Publish", "Publish Permissions Done.",
               new String[] { "Response" }, new Object[] {
                  StatusFormatter.format(response), });
      } else {
         log.error("Publish", "Publish Permissions Failed.",
               new String[] { "Status", "Response" }, new Object[] {
                     StatusFormatter.format(result),
                     StatusFormatter.format(response), });
      }
   }

   /**
    * Add default user, if applicable.
    *
    * @param account the account to be added as default user.
    */
   public void addDefaultUser(OnlineAccount account) {
      // An existing entry for the login is left as it is. A new one is added only while
      // addRootUser is true.
      String login = account.getUsername();
      if (getUser(login) == null) {
         if (getAddRootUser()) {
            ClientOptions userPerm = new ClientOptions();
            userPerm.setLogin(login);
            userPerm.setPermissionType(ClientOptions.TYPE_DEFAULT);
            putUser(userPerm);
         }
      }
   }

   /**
    * Returns the client info, regenerated once it is older than
    * CLIENT_INFO_TTL_MS.
    */
   public synchronized ClientInfo getClientInfo() {

      long timeMillis = System.currentTimeMillis();
      // For example, a cache built at t=1,000,000 is still reused at 1,300,000, since the
      // difference is not greater than the TTL. It is rebuilt at 1,300,001.
      if ((timeMillis - clientInfoTimeMillis) > CLIENT_INFO_TTL_MS) {
         clientInfo = null;
      }

      if (clientInfo == null) {
         log.debug("ClientInfo", "Generating...");

         // This local shadows the field until it is stored at the end of the block. The return
         // statement below reads the field.
         ClientInfo clientInfo = new ClientInfo();

         WallCoolerConfig config = getConfig();

         clientInfo.setProductVersion(
               WallCoolerConfig.getInstance().getAppInfo().getVersion());

         clientInfo.setLogicalName(config.getLogicalName());

         clientInfo.setVpnName(getVpnName());
         clientInfo.setDescription(getDescription());
         clientInfo.setType(getType());
         clientInfo.setHash(getHash());

         clientInfo.setHostName(SystemInfo.getComputerName());
         clientInfo.setUserName(SystemInfo.getUserName());

         // windowsVersion may return null, in which case the SystemInfo OS name and service pack
         // stand in.
         String osVersion = NetworkAdapters.windowsVersion(true);
         if (osVersion == null) {
            osVersion = SystemInfo.getOsName() + " " + SystemInfo.getOsServicePack();
         }
         clientInfo.setOsVersion(osVersion);

         String osName = NetworkAdapters.windowsVersion(false);
         if (osName == null) {
            osName = SystemInfo.getOsName();
         }
         clientInfo.setOsName(osName);

         // Gateway and MAC come from the bridge adapter first, and are overwritten below when a
         // default adapter is picked.
         clientInfo.setGateway(
               config.getBridgeManager().getAdapterInfo().getGatewayAddress());
         clientInfo.setMacAddress(
               config.getBridgeManager().getAdapterInfo().getMacAddress());
         final Vector adapters = NetworkAdapters.getAdapters();
         final Vector transferAdapters =
               NetworkAdapterMapper.toTransferAdapters(adapters);
         if (transferAdapters != null) {
            clientInfo.addAdapterList("ADPL", transferAdapters);
         }

         NetworkAdapter adapter = NetworkAdapters.pickDefaultAdapter(adapters);
         if (adapter != null) {
            clientInfo.setAdapterDescription(adapter.getDescription());
            clientInfo.setAdapterIp(adapter.getIPAddress());
            clientInfo.setAdapterSubnetMask(adapter.getSubnetMask());
            clientInfo.setMacAddress(adapter.getMacAddress());
            clientInfo.setGateway(adapter.getGatewayAddress());
         }

         // The timestamp is recorded only with a fresh build, so the TTL counts from generation,
         // not from last use.
         VPNSettingsManager.this.clientInfo = clientInfo;
         clientInfoTimeMillis = timeMillis;
         log.info("ClientInfo", "Generated",
               new String[] { "Time(ms)" },
               new Object[] { Log.timeValue(timeMillis) });
      }
      return clientInfo;
   }
   
   /**
    * Only each user's login is sent, one LOGIN entry per user. An empty table yields an empty
    * list.
    */
   public UserVpnList buildPermissions() {
      UserVpnList perms = new UserVpnList();
      ClientOptions[] userArray = getUsers();
      Vector permsList = new Vector();
      if (userArray != null) {
         for (int i = 0; i < userArray.length; i++) {
            GenericInfo map = new GenericInfo();
            map.put("LOGIN", userArray[i].getLogin());
            permsList.addElement(map);
         }
      }
      perms.setVpnList(permsList);
      return perms;
   }

   // values

   public void putUser(ClientOptions user) {
      // user.getLogin() must be non-null. An existing entry is updated in place with copyFrom
      // rather than replaced, so objects already handed out by getUser or getUsers see the new
      // values.
      synchronized (users) {
         String loginKey = user.getLogin().toLowerCase();
         ClientOptions existingUser = users.get(loginKey);
         if (existingUser == null) {
            users.put(loginKey, user);
         } else {
            existingUser.copyFrom((GenericInfo) user);
         }
      }
   }

   public boolean hasUser(String login) {
      boolean has = false;
      if (getUser(login) != null) {
         has = true;
      }
      return has;
   }

   public ClientOptions getUser(String login) {
      // A null login gives null instead of a lookup.
      return login != null ? users.get(login.toLowerCase()) : null;
   }

   public void removeUser(String login) {
      synchronized (users) {
         // Unlike getUser, a null login is not checked here.
         users.remove(login.toLowerCase());
      }
   }

   public void clearUsers() {
      synchronized (users) {
         users.clear();
      }
   }

   public ClientOptions[] getUsers() {
      // Returns a snapshot array: later additions or removals do not change its length, though its
      // elements are the stored objects.
      synchronized (users) {
         return  users.values().
               toArray(new ClientOptions[0]);
      }
   }

   /**
    * An array longer than the account's user count is rejected whole, with no changes and no
    * publish. For example, with a limit of 5, six users leave the table untouched. A null array
    * clears the table.
    */
   public void setUsers(ClientOptions[] users) {
      // Check max users allowed
      int maxUsers = WallCoolerConfig.getInstance().getAccountStore().
            getConnectionOptions().getUsrCount();
      if ((users != null) && (users.length > maxUsers)) {
         log.warn("Add", "Cannot add users, max reached", "Size", maxUsers);
         return;
      }

      boolean publish = false;
      synchronized (this.users) {
         if (users != null) {
            for (int i = 0; i < users.length; ++i) {
               // getUser and putUser lock the same monitor already held here. Java monitors are
               // reentrant, so the nesting is allowed.
               ClientOptions user = getUser(users[i].getLogin());
               // A new user
               if (user == null) {
                  putUser(users[i]);
                  // Only additions and removals set publish. Updating an existing user with
                  // copyFrom does not trigger a publish on its own.
                  publish = true;
               } else {
                  user.copyFrom((GenericInfo) users[i]);
               }
            }
            // Removes stored users whose login has no match in the new array, using
            // AddressUtil.matches rather than the lower-cased key.
            Iterator it = this.users.values().iterator();
            while (it.hasNext()) {
               ClientOptions user = (ClientOptions) it.next();
               boolean found = false;
               for (int i = 0; i < users.length; ++i) {
                  if (AddressUtil.matches(user.getLogin(), users[i].getLogin())) {
                     found = true;
                     break;
                  }
               }
               if (!found) {
                  it.remove();
                  publish = true;
               }
            }
         } else if (this.users.size() > 0) {
            this.users.clear();
            publish = true;
         }
      }

      if (publish) {
         publishPermissions();
      }
   }

   public Status checkUser(String username) {
      Status result = new Status();
      CheckUserRequest request = new CheckUserRequest();
      request.setUserL(username);
      ErrorCodeResponse response = new ErrorCodeResponse();
      getConfig().getAccountStore().sendAccountRequest(result, request,
            response);
      // isSend is captured before any status code is examined, so "Check user Done" is logged
      // whenever the request went through, even when the user was not found.
      boolean isSend = result.isSuccess();
      if (result.isSuccess()) {
         if (response.getStatusCode() != 0) {
            // Code ERROR_CODE_FIVE becomes ACCOUNT_USER_NOT_FOUND with the name attached. Any
            // other nonzero code becomes UNKNOWN_STATUS.
            if (response.getStatusCode() ==
                  ErrorCodeResponse.ERROR_CODE_FIVE) {
               result.addStatus("ACCOUNT_USER_NOT_FOUND", -1, null);
               result.addField("NAME", username);
            } else {
               result.addStatus("UNKNOWN_STATUS", 0, null);
            }
         }
      }

      if (isSend) {
         log.info("Publish", "Check user Done.",
               new String[] { "Response" }, new Object[] {
                  StatusFormatter.format(response), });
      } else {
         log.error("Publish", "Check User Failed.",
               new String[] { "Status", "Response" }, new Object[] {
                  StatusFormatter.format(result),
                  StatusFormatter.format(response), });
      }

      return result;
   }

   /**
    * @param doc Document
    * @param e   Element
    */
   @Override
   public void writeXml(Document doc, Element e) {
      // Writes the identity values as attributes, then one UserPerms child per user, in the
      // Hashtable's iteration order.
      e.setAttribute(VPN_NAME_ATTR, getVpnName());
      e.setAttribute(VPN_DESC_ATTR, getDescription());
      e.setAttribute(VPN_HASH_ATTR, getHash());
      XmlUtil.setInt(e, VPN_TYPE_ATTR, getType());
      XmlUtil.setBoolean(e, ADD_ROOT_USER_ATTR, getAddRootUser());

      synchronized (users) {
         Iterator it = users.values().iterator();
         while (it.hasNext()) {
            ClientOptions userPerm = (ClientOptions) it.next();
            Element el = doc.createElement(USER_PERMS_TAG);
            e.appendChild(el);
            GenericInfo.writeXml(el, userPerm);
         }
      }
   }

   // read Element

   /**
    * @param doc Document
    * @param e   Element
    */
   @Override
   public void readXml(final Document doc, final Element e) {
      // Clearing first makes a read replace the table rather than merge into it. A missing VPNType
      // reads as 0 and a missing AddRootUser reads as true.
      clearUsers();
      setVpnName(e.getAttribute(VPN_NAME_ATTR));
      setDescription(e.getAttribute(VPN_DESC_ATTR));
      setHash(e.getAttribute(VPN_HASH_ATTR));
      int vpnType = XmlUtil.getInt(e, VPN_TYPE_ATTR, 0);
      setType(vpnType);
      setAddRootUser(XmlUtil.getBoolean(e, ADD_ROOT_USER_ATTR, true));

      // getElementsByTagName matches UserPerms elements at any depth below e, not only direct
      // children.
      NodeList nl = e.getElementsByTagName(USER_PERMS_TAG);
      if (nl != null) {
         for (int i = 0; i < nl.getLength(); ++i) {
            Element el = (Element) nl.item(i);
            ClientOptions user = new ClientOptions();
            GenericInfo.readXml(el, user);
            String login = user.getLogin();
            if (login != null) {
               // Logins are lower-cased before storing, matching the key putUser derives.
               user.setLogin(login.toLowerCase());
            }
            putUser(user);
         }
      }
   }

   @Override
   public String getTypeName() {
      // Returns "VPNSettings", the same name held in SETTINGS_TAG.
      return SETTINGS_TAG;
   }
}
