/*
 * Stand-in for the security side of a network element: its user accounts (name, password,
 * security level, locked out, disabled, password change on next login), which the node-type code
 * of the element's ELE jar reads and provisions on the element, and against which its TL1 logins
 * are checked (StandInTl1Server). Part of the in-process stand-in node (see StandInNodeModel).
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.Feature;
import sellatix.cms.model.ISecurityModel;
import sellatix.cms.model.IUserInfoModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.SecurityExistingUser;
import sellatix.cms.model.SecurityKeepOneSuperUser;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.SecurityNotAuthenticated;
import sellatix.cms.model.SecurityUnknownUser;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user accounts of one stand-in node, kept in memory; the node starts with its superuser
 * CISCO15. Users are created, changed and deleted through the node's security model, which tells
 * its observers of each change (CHANGED: DELETED would say the model itself is gone); the node
 * keeps one superuser at least.
 */
public class StandInSecurity {

    /** The security features the stand-in node offers: listing its users and their status. */
    static boolean provides(Feature feature) {
        return feature == Feature.SEC_GET_USERS || feature == Feature.SECURITY_USER_STATUS
            || feature == Feature.SEC_DISABLE_USERID || feature == Feature.SEC_FORCE_PASSWD_CHANGE;
    }

    private final Map users = new LinkedHashMap(); // user name -> User
    private final ISecurityModel model;

    StandInSecurity(StandInNodeModel node) {
        users.put("CISCO15", new User("CISCO15", "", SecurityLevel._SUPERUSER));
        model = (ISecurityModel) StandInModel.create(node.getHostName() + " security", new Class[] { ISecurityModel.class });
        StandInModel.of(model)
            .set("getNodeModel", node)
            .set("getUsers", (StandInModel.Answer) args -> {
                synchronized (users) {
                    return users.values().toArray(new IUserInfoModel[0]);
                }
            })
            .set("createUser", (StandInModel.Answer) args -> {
                synchronized (users) {
                    if (users.containsKey(args[0]))
                        throw new SecurityExistingUser("The user " + args[0] + " exists.");
                    users.put(args[0], new User((String) args[0], (String) args[1], ((Integer) args[2]).intValue()));
                }
                return changed(ModelUpdateType.CHANGED);
            })
            .set("deleteUser", (StandInModel.Answer) args -> {
                synchronized (users) {
                    User u = user(args[0]);
                    if (u.level == SecurityLevel._SUPERUSER && superusers() == 1)
                        throw new SecurityKeepOneSuperUser("The node keeps one superuser.");
                    users.remove(args[0]);
                }
                return changed(ModelUpdateType.CHANGED);
            })
            .set("setUserPassword", (StandInModel.Answer) args -> {
                user(args[0]).password = (String) args[1];
                return changed(ModelUpdateType.CHANGED);
            })
            .set("changePassword", (StandInModel.Answer) args -> {
                User u = user(args[0]);
                if (!u.password.equals(args[1]))
                    throw new SecurityNotAuthenticated("The old password is wrong.");
                u.password = (String) args[2];
                return changed(ModelUpdateType.CHANGED);
            })
            .set("setUserSecurityLevel", (StandInModel.Answer) args -> {
                synchronized (users) {
                    User u = user(args[0]);
                    int level = ((Integer) args[1]).intValue();
                    if (u.level == SecurityLevel._SUPERUSER && level != u.level && superusers() == 1)
                        throw new SecurityKeepOneSuperUser("The node keeps one superuser.");
                    u.level = level;
                }
                return changed(ModelUpdateType.CHANGED);
            })
            .set("adminLockUsername", (StandInModel.Answer) args -> {
                user(args[0]).lockedOut = true;
                return changed(ModelUpdateType.CHANGED);
            })
            .set("adminUnlockUsername", (StandInModel.Answer) args -> {
                user(args[0]).lockedOut = false;
                return changed(ModelUpdateType.CHANGED);
            })
            .set("setUserDisabled", (StandInModel.Answer) args -> {
                user(args[0]).disabled = ((Boolean) args[1]).booleanValue();
                return changed(ModelUpdateType.CHANGED);
            })
            .set("setUserForcePasswordChange", (StandInModel.Answer) args -> {
                user(args[0]).forcePasswordChange = ((Boolean) args[1]).booleanValue();
                return changed(ModelUpdateType.CHANGED);
            });
    }

    ISecurityModel getModel() {
        return model;
    }

    private User user(Object name) throws SecurityUnknownUser {
        synchronized (users) {
            User u = (User) users.get(name);
            if (u == null)
                throw new SecurityUnknownUser("No user " + name + " on the node.");
            return u;
        }
    }

    private int superusers() {
        int n = 0;
        for (Iterator it = users.values().iterator(); it.hasNext();)
            if (((User) it.next()).level == SecurityLevel._SUPERUSER)
                n++;
        return n;
    }

    /**
     * A login (TL1 ACT-USER) of the user with the password, refused for a user locked out or
     * disabled; it is kept as the user's last login.
     */
    boolean login(String name, String password) {
        synchronized (users) {
            User u = (User) users.get(name);
            if (u == null || u.lockedOut || u.disabled || !u.password.equals(password))
                return false;
            u.lastLogin = new Date();
        }
        changed(ModelUpdateType.CHANGED);
        return true;
    }

    private Object changed(Object type) {
        StandInModel.of(model).changed(type);
        return null;
    }

    /** One user account. */
    private static class User implements IUserInfoModel {
        private final String name;
        private String password;
        private int level;
        private boolean lockedOut, disabled, forcePasswordChange;
        private Date lastLogin;

        User(String name, String password, int level) {
            this.name = name;
            this.password = password;
            this.level = level;
        }

        public String getName() {
            return name;
        }

        public int getPermissionLevel() {
            return level;
        }

        public boolean getLockedOut() {
            return lockedOut;
        }

        public int getFailedLoginCount() {
            return 0;
        }

        public Date getLastLoginTime() {
            return lastLogin;
        }

        public boolean getUserDisabled() {
            return disabled;
        }

        public boolean getUserForcePasswordChange() {
            return forcePasswordChange;
        }

        public int compareTo(Object o) {
            return name.compareTo(((IUserInfoModel) o).getName());
        }

        public String toString() {
            return name;
        }
    }
}
