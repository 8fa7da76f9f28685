/*
 * Sends user-account and security-policy operations to a list of network nodes and collects the
 * outcome for each node, while acting as a single shared instance that passes on security-related
 * change notifications. Most bulk methods walk the given nodes in order, fetch each node's
 * security model, make the matching call on it and record the result in a map whose value is null
 * on success or the caught exception on failure. Depending on the method, a node whose security
 * model cannot be reached is either recorded or left out. exceptionToStatusString, hasFailures and
 * formatFailedMap turn such maps into text for the user. On construction the instance subscribes
 * to network element creation and to each node's connection and security notifiers, forwards every
 * notification it receives to its own observers, and keeps a user name and password that
 * changePassword refreshes when the CMS host's own login user changes its password.
 */
package sellatix.cms.model;

import sellatix.cms.model.vf.AbstractVersionedFeature;
import sellatix.cms.model.vf.SecurityVersionedFeature;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.util.IIPAddressTranslator;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.IPAddressTranslator;
import sellatix.util.KEMC;
import sellatix.util.KErrorMsg;
import sellatix.util.SDebug;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Observable so other components can follow security changes, and an observer of the network, node
 * connection notifiers and node security models, whose notifications are forwarded through update.
 */
public class NetSecurityModel extends CmsObservable implements IObserver {

    /**
     * Status text used by exceptionToStatusString for SecurityBadPasswordToggling.
     */
    private static final String MSG_INVALID_PASSWORD = "The new password must be different from the old password.";
    /**
     * Value returned by getAllowedUnlockAttempts when the CMS host has no security policy or the
     * lookup throws.
     */
    private static final int DEFAULT_ALLOWED_UNLOCK_ATTEMPTS = 5;

    /**
     * Read and written only through the synchronized accessors below.
     */
    private String userName;
    /**
     * Written by setPassword, which changePassword also calls after a successful change on the CMS
     * host for that host's login user.
     */
    private String password;
    /**
     * Created once in the constructor and returned by getSecurityVersion, so every caller shares
     * one object.
     */
    private SecurityVersionedFeature securityVersion;

    /**
     * Used only to render node addresses in the debug output of update.
     */
    private static final IIPAddressTranslator trans = IPAddressTranslator.instance();

    /**
     * Return the instance to this singleton.
     */
    public static final synchronized NetSecurityModel instance() {
        // Created lazily on first call; because the method is synchronized on the class, two
        // threads cannot both see null and build two instances that each subscribe to the network.
        if (instance == null)
            instance = new NetSecurityModel();
        return instance;
    }

    /**
     * Default failure message for the exception
     */
    private static String defaultFailureMessage(Exception e) {
        // Fully qualified class name of the exception, such as a name with a package prefix.
        String failureMsg = e.getClass().getName();
        // Strips the package prefix: for "java.io.IOException" the last dot is at index 7, leaving
        // "IOException"; a name with no dot gives -1 and is kept whole.
        int pos = failureMsg.lastIndexOf('.');
        if (pos > 0)
            failureMsg = failureMsg.substring(pos + 1);

        // Short class name and message on separate lines; string concatenation turns a null
        // message into the text "null".
        return failureMsg + '\n' + e.getMessage();
    }

    /**
     * Returns a string representing the translation of the exception to a status string.
     * A null exception means the operation succeeded.
     */
    public static String exceptionToStatusString(Exception e) {
        // A null exception returns the success text at once; any other exception starts from the
        // failure prefix, which the chain below extends.
        String status = "The operation succeeded.";
        if (e != null) {
            status = "The operation failed: ";
        } else
            return status;

        // The instanceof chain is checked top to bottom and the first match wins, so a type that
        // extends an earlier entry takes that earlier text. InvalidParams and SecurityMaximumUsers
        // use their own message; for example, SecurityUnknownUser gives "The operation failed: The
        // user is unknown."
        if (e instanceof InvalidParams)
            status += e.getMessage();
        else if (e instanceof SecurityExistingUser)
            status += "The user already exists.";
        else if (e instanceof SecurityNotAuthorized)
            status += "You are not authorized for this operation.";
        else if (e instanceof SecurityNotAuthenticated)
            status += "The password authentication failed.";
        else if (e instanceof SecurityMaximumUsers)
            status += e.getMessage();
        else if (e instanceof SecurityUnknownUser)
            status += "The user is unknown.";
        else if (e instanceof SecurityKeepOneSuperUser)
            status += "The system requires at least one Superuser.";
        else if (e instanceof SecurityBadPassword)
            status += KErrorMsg.getString(KEMC.EID_PASSWORD_TOO_SIMPLE);
        else if (e instanceof SecurityBadMinPwdDiff)
            status += "The new password does not contain the minimum required number of different characters.";
        else if (e instanceof SecurityActiveUserSession)
            status += "The session is currently in use.";
        else if (e instanceof SecurityBadPasswordFlipping)
            status += "The current password does not meet the required waiting period.";
        else if (e instanceof SecurityBadPasswordToggling)
            status += MSG_INVALID_PASSWORD;
        else if (e instanceof UnsupportedOperationException)
            status += "The node does not support this operation.";
        else if (e instanceof AbstractCmsCommFailException) {
            // Communication failures are classified by substrings of the message: "No Permission"
            // reads as not authorized, "not initialized" as a node that is not ready, and anything
            // else falls back to the class name and message.
            if (e.getMessage().indexOf("No Permission") != -1)
                status += "You are not authorized for this operation.";
            else if (e.getMessage().indexOf("not initialized") != -1) {
                status += "The node is not ready.";
            } else
                status += defaultFailureMessage(e);
        } else if (e instanceof ProvisionError)
            status += ((ProvisionError) e).getEIDMsg();
        else
            status += defaultFailureMessage(e);

        // The failure prefix plus the matched explanation.
        return status;
    }

    /**
     * return true if any exceptions are non null
     */
    public static boolean hasFailures(Map e) {
        // A null map and an empty map both report no failures.
        if (e != null) {
            Iterator keyValuePairs = e.entrySet().iterator();
            // Walks one iterator exactly size times; each value must be an Exception or null,
            // otherwise the cast throws ClassCastException.
            for (int i = 0; i < e.size(); i++) {
                Map.Entry entry = (Map.Entry) keyValuePairs.next();
                // Returns at the first non-null value, so one failing node is enough.
                if (((Exception) entry.getValue()) != null)
                    return true;
            }
        }
        return false;
    }

    /**
     * Appends one line per entry in the form "key - status.", using the same status text as
     * exceptionToStatusString. Failed entries are written in the first pass and successful ones in
     * the second, so failures always come first. Within each pass the order is the map's own
     * iteration order. NodeModel keys are shown by name and String keys (as built by logout) as
     * they are; keys of any other type are skipped.
     */
    public static void formatFailedMap(StringBuffer buf, Map failures) {
        Iterator keyValuePairs = failures.entrySet().iterator();
        for (int i = 0; i < failures.size(); i++) {
            Map.Entry entry = (Map.Entry) keyValuePairs.next();
            if (((Exception) entry.getValue()) != null) {
                if (entry.getKey() instanceof NodeModel) {
                    buf.append(((NodeModel) entry.getKey()).getName() + " - "
                            + NetSecurityModel.exceptionToStatusString((Exception) entry.getValue()) + ".\n");
                } else if (entry.getKey() instanceof java.lang.String) {
                    buf.append((String) entry.getKey() + " - "
                            + NetSecurityModel.exceptionToStatusString((Exception) entry.getValue()) + ".\n");
                }
            }
        }

        // A fresh iterator is needed because the first pass has used up the previous one.
        keyValuePairs = failures.entrySet().iterator();
        for (int i = 0; i < failures.size(); i++) {
            Map.Entry entry = (Map.Entry) keyValuePairs.next();
            // Null values are the successes, which exceptionToStatusString reports as succeeded.
            if (((Exception) entry.getValue()) == null) {
                if (entry.getKey() instanceof NodeModel) {
                    buf.append(((NodeModel) entry.getKey()).getName() + " - "
                            + NetSecurityModel.exceptionToStatusString((Exception) entry.getValue()) + ".\n");
                } else if (entry.getKey() instanceof java.lang.String) {
                    buf.append((String) entry.getKey() + " - "
                            + NetSecurityModel.exceptionToStatusString((Exception) entry.getValue()) + ".\n");
                }
            }
        }
    }

    /**
     * Creates the same user on every node in the list and returns a map from each NodeModel to
     * null on success or to the exception that stopped it. Every node gets an entry, including
     * nodes whose security model cannot be reached.
     */
    public Map createUser(String userName, String password, int securityLevel, List nodes) {
        HashMap results = new HashMap();
        Iterator iter = nodes.iterator();

        while (iter.hasNext()) {
            NodeModel node = (NodeModel) iter.next();
            try {
                // getSecurityModel may throw AbstractCmsCommFailException; the outer try catches
                // it so one unreachable node does not stop the loop for the others.
                ISecurityModel secModel = node.getSecurityModel();
                try {
                    secModel.createUser(userName, password, securityLevel);
                    // Null marks success for hasFailures and formatFailedMap.
                    results.put(node, null);
                } catch (SecurityExistingUser f) {
                    // The stack trace is printed only when debugging is on; the exception itself
                    // is always kept as the node's result.
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (AbstractCmsIOException f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityNotAuthorized f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityMaximumUsers f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityBadPassword f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (ProvisionError f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                }
            } catch (AbstractCmsCommFailException e) {
                // node is unmanageable
                db.printStackTrace(e);
                // In this method an unmanageable node is recorded with its exception, so it
                // appears as failed in formatted output.
                results.put(node, e);
            }
        }

        return results;
    }

    /**
     * Ends every active session of the given user on one node without forcing, so that a later
     * delete is not refused because the user is logged in. Each failure is only printed through
     * the debug logger, and the caller goes on with the delete either way.
     */
    private void logoutBeforeDelete(NodeModel nodeModel, ISecurityModel secModel, String userName) {
        IActiveUserInfoModel activeUsers[];
        try {
            // If the active-user list cannot be fetched, nothing is logged out and only the outer
            // catch runs.
            activeUsers = secModel.getActiveUsers();
            for (int i = 0; i < activeUsers.length; i++) {
                // Matches by user id; a user with several sessions on the node has each one logged
                // out in turn.
                if (userName.equals(activeUsers[i].getUserId())) {
                    try {
                        // Nodes with security versioning are logged out by session ticket, older
                        // nodes with user status by user id and client address; nodes with neither
                        // feature are left alone.
                        if (nodeModel.provides(Feature.SECURITY_VERSIONING)) {
                            secModel.logoutSession(activeUsers[i].getSessionTicket(), /* force */false);
                        } else if (nodeModel.provides(Feature.SECURITY_USER_STATUS)) {
                            secModel.logoutUser(activeUsers[i].getUserId(),
                                    activeUsers[i].getClientIpAddress(), /* force */false);
                        }
                    } catch (SecurityUnknownUser e) {
                        // A failure on one session is printed and the loop continues with the
                        // remaining sessions.
                        db.println("lbd:logoutUser(" + nodeModel.getActualHostName() + ") failed: " + e);
                    } catch (SecurityKeepOneSuperUser e) {
                        db.println("lbd:logoutUser(" + nodeModel.getActualHostName() + ") failed: " + e);
                    } catch (SecurityUserNotLoggedIn e) {
                        db.println("lbd:logoutUser(" + nodeModel.getActualHostName() + ") failed: " + e);
                    } catch (SessionNotFound e) {
                        db.println("lbd:logoutSession(" + nodeModel.getActualHostName() + ") failed: " + e);
                    } catch (AbstractCmsCommFailException e) {
                        db.println("lbd:logoutUser(" + nodeModel.getActualHostName() + ") failed: " + e);
                    }
                }
            }
        } catch (AbstractCmsCommFailException e1) {
            db.println("lbd:getActiveUsers(" + nodeModel.getActualHostName() + ") failed: " + e1);
        }
    }

    /**
     * Deletes the user on every node, optionally logging out its sessions first, and returns
     * NodeModel to null or exception. Nodes whose security model cannot be reached get no entry,
     * so the map can hold fewer keys than the list has nodes.
     */
    public Map deleteUser(String userName, boolean forceLogout, List nodes) {
        HashMap results = new HashMap();

        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            try {
                NodeModel node = (NodeModel) iter.next();
                ISecurityModel secModel = node.getSecurityModel();
                try {
                    if (forceLogout) {
                        // Runs before the delete so that existing sessions are closed first; if
                        // any remain, the delete may throw SecurityActiveUserSession, which is
                        // recorded below.
                        logoutBeforeDelete(node, secModel, userName);
                    }
                    // Without forceLogout, an active session on the node shows up as a
                    // SecurityActiveUserSession result rather than being ended.
                    secModel.deleteUser(userName);
                    results.put(node, null);
                } catch (SecurityNotAuthorized f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityUnknownUser f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityActiveUserSession f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityKeepOneSuperUser f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (AbstractCmsIOException f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                }
            } catch (AbstractCmsCommFailException e) {
                // do nothing - node is unmanageable
                db.printStackTrace(e);
            }
        }

        return results;
    }

    /**
     * Clears the security violation alarm on each node that supports it. Nodes without
     * SEC_CLR_VIOLATION_ALM and unreachable nodes get no entry in the returned map.
     */
    public Map clearSecurityIntrusionAlarm(List nodes) {
        HashMap results = new HashMap();

        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            try {
                NodeModel node = (NodeModel) iter.next();
                ISecurityModel secModel = node.getSecurityModel();
                // The security model is fetched before this check, so an unreachable node is
                // skipped by the outer catch even if it lacks the feature.
                if (node.provides(Feature.SEC_CLR_VIOLATION_ALM)) {
                    try {
                        secModel.clearSecurityViolationAlarm();
                        results.put(node, null);
                    } catch (AbstractCmsIOException f) {
                        if (db.on())
                            SDebug.printStackTrace(f);
                        results.put(node, f);
                    }
                }
            } catch (AbstractCmsCommFailException e) {
                // do nothing - node is unmanageable
                db.printStackTrace(e);
            }
        }

        return results;
    }

    /**
     * Sets a user's password on every node (an administrative reset, with no old password given)
     * and returns NodeModel to null or exception; unreachable nodes are left out of the map.
     */
    public Map setUserPassword(String userName, String password, List nodes) {
        HashMap results = new HashMap();

        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            try {
                NodeModel node = (NodeModel) iter.next();
                ISecurityModel secModel = node.getSecurityModel();
                try {
                    // Password-rule failures such as SecurityBadPassword,
                    // SecurityBadPasswordFlipping and SecurityBadPasswordToggling are each kept as
                    // that node's result, and exceptionToStatusString has text for each of them.
                    secModel.setUserPassword(userName, password);
                    results.put(node, null);
                } catch (SecurityNotAuthorized f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityUnknownUser f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityBadPassword f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityBadPasswordFlipping f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityBadPasswordToggling f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityActiveUserSession f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (ProvisionError f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (AbstractCmsIOException f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                }
            } catch (AbstractCmsCommFailException e) {
                // do nothing - node is unmanageable
                db.printStackTrace(e);
            }
        }

        return results;
    }

    /**
     * Changes a user's security level on every node and returns NodeModel to null or exception;
     * unreachable nodes are left out of the map.
     */
    public Map setUserSecurityLevel(String userName, int securityLevel, List nodes) {
        HashMap results = new HashMap();

        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            try {
                NodeModel node = (NodeModel) iter.next();
                ISecurityModel secModel = node.getSecurityModel();
                try {
                    // SecurityKeepOneSuperUser is one of the possible results here, because a
                    // level change can take away superuser rights.
                    secModel.setUserSecurityLevel(userName, securityLevel);
                    results.put(node, null);
                } catch (SecurityNotAuthorized f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityUnknownUser f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityKeepOneSuperUser f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityActiveUserSession f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (AbstractCmsIOException f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                }
            } catch (AbstractCmsCommFailException e) {
                // do nothing - node is unmanageable
                db.printStackTrace(e);
            }
        }

        return results;
    }

    /**
     * Changes a user's own password on every node, checked against the old password, and returns
     * NodeModel to null or exception; unreachable nodes are left out. When the changed user is the
     * one a node logs in with, that node's stored password is updated too, and if that node is the
     * CMS host, this singleton's password is updated after the loop.
     */
    public Map changePassword(String userName, String oldPassword, String newPassword, List nodes) {

        HashMap results = new HashMap();

        // If the password is changed on the local host, then reply the new password to the Security Model.
        boolean foundLocalHost = false;

        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            try {
                NodeModel node = (NodeModel) iter.next();
                ISecurityModel secModel = node.getSecurityModel();
                try {
                    // On any exception the code below is skipped, so stored passwords change only
                    // on nodes where the change succeeded.
                    secModel.changePassword(userName, oldPassword, newPassword);
                    // The node's stored login user is the user being changed, so its saved
                    // password would be out of date from here on.
                    if (userName.equals(node.getUserName())) {
                        // We are going to try and change the password then we want to
                        // proactively change the password of this node as well. This keeps the
                        // node to node communications working.
                        //
                        node.setUserPassword(newPassword);

                        // The CMS host is found by comparing host names, so the node counts as
                        // local only if its host name string equals the host model's.
                        INodeModel localModel = NetworkModel.instance().getCmsHostModel();
                        if (node.getHostName().equals(localModel.getHostName()))
                            foundLocalHost = true;
                    }

                    results.put(node, null);
                } catch (SecurityNotAuthorized f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityNotAuthenticated f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityUnknownUser f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityBadMinPwdDiff f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityBadPassword f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityBadPasswordFlipping f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityBadPasswordToggling f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (AbstractCmsIOException f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (SecurityActiveUserSession f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                } catch (ProvisionError f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(node, f);
                }
            } catch (AbstractCmsCommFailException e) {
                // do nothing - node is unmanageable
                db.printStackTrace(e);
            }
        }

        // Done after the loop so the singleton password is set at most once, and only if the
        // change succeeded on the CMS host for its own login user.
        if (foundLocalHost)
            setPassword(newPassword);

        return results;
    }

    /**
     * Gathers the users of every node that supports SEC_GET_USERS into one sorted array without
     * duplicates. Nodes that lack the feature, fail the call or cannot be reached add nothing, and
     * the caller is not told which ones were skipped.
     */
    public IUserInfoModel[] getUsers(List nodes) {
        if (db.on())
            db.println("getUsers( " + nodes + " )");

        // TreeSet sorts the users and drops any that compare equal, so a user reported by several
        // nodes appears once when their compareTo says so; the elements must be Comparable,
        // otherwise add throws ClassCastException.
        Set userList = new TreeSet();

        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            try {
                NodeModel node = (NodeModel) iter.next();
                ISecurityModel secModel = node.getSecurityModel();
                // Unsupported nodes are only noted in debug output; networkSupportsGetUsers and
                // nodeDoesNotSupportGetUsers let callers check for this in advance.
                if (node.provides(Feature.SEC_GET_USERS)) {
                    try {
                        IUserInfoModel users[] = secModel.getUsers();
                        for (int i = 0; i < users.length; i++) {
                            IUserInfoModel user = users[i];
                            if (db.on())
                                db.println("\tAdding user " + user);
                            userList.add(user);
                        }
                    } catch (AbstractCmsIOException f) {
                        if (db.on())
                            db.println("exception occurred during getUsers");
                        // Printed whether or not debugging is on; the node's users are simply
                        // missing from the result.
                        SDebug.printStackTrace(f);
                    }
                } else {
                    if (db.on())
                        db.println("\tNode " + node.getName() + " doesn't support getUsers.");
                }
            } catch (AbstractCmsCommFailException e) {
                // do nothing - node is unmanageable
                db.printStackTrace(e);
            }
        }

        // Returns an empty array when no node gave any users.
        return (IUserInfoModel[]) userList.toArray(new IUserInfoModel[0]);
    }

    /**
     * Locks the user id on every node that supports user status and returns NodeModel to null or
     * exception. Every node gets an entry: unsupported nodes get UnsupportedOperationException and
     * unreachable nodes their communication exception.
     */
    public Map adminLockUsername(String userId, List nodes) {
        HashMap results = new HashMap();

        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            NodeModel node = (NodeModel) iter.next();
            try {
                // The feature is checked before the security model is fetched, so an unsupported
                // node is marked unsupported without contacting it.
                if (node.provides(Feature.SECURITY_USER_STATUS)) {
                    ISecurityModel secModel = node.getSecurityModel();
                    try {
                        secModel.adminLockUsername(userId);
                        results.put(node, null);
                    } catch (SecurityKeepOneSuperUser f) {
                        if (db.on())
                            SDebug.printStackTrace(f);
                        results.put(node, f);
                    } catch (SecurityUnknownUser f) {
                        if (db.on())
                            SDebug.printStackTrace(f);
                        results.put(node, f);
                    } catch (SecurityActiveUserSession f) {
                        if (db.on())
                            SDebug.printStackTrace(f);
                        results.put(node, f);
                    } catch (AbstractCmsIOException f) {
                        if (db.on())
                            SDebug.printStackTrace(f);
                        results.put(node, f);
                    }
                } else {
                    // exceptionToStatusString reports this as "The node does not support this
                    // operation."
                    results.put(node, new UnsupportedOperationException());
                }
            } catch (AbstractCmsCommFailException e) {
                // node is unmanageable
                results.put(node, e);
            }
        }

        return results;
    }

    /**
     * Unlocks the user id on every node that supports user status, with the same per-node results
     * as adminLockUsername: null, the caught exception, UnsupportedOperationException or the
     * communication exception.
     */
    public Map adminUnlockUsername(String userId, List nodes) {
        HashMap results = new HashMap();

        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            NodeModel node = (NodeModel) iter.next();
            try {
                if (node.provides(Feature.SECURITY_USER_STATUS)) {
                    ISecurityModel secModel = node.getSecurityModel();
                    try {
                        secModel.adminUnlockUsername(userId);
                        results.put(node, null);
                    } catch (SecurityUnknownUser f) {
                        if (db.on())
                            SDebug.printStackTrace(f);
                        results.put(node, f);
                    } catch (SecurityActiveUserSession f) {
                        if (db.on())
                            SDebug.printStackTrace(f);
                        results.put(node, f);
                    } catch (AbstractCmsIOException f) {
                        if (db.on())
                            SDebug.printStackTrace(f);
                        results.put(node, f);
                    }
                } else {
                    results.put(node, new UnsupportedOperationException());
                }
            } catch (AbstractCmsCommFailException e) {
                // node is unmanageable
                results.put(node, e);
            }
        }

        return results;
    }

    /**
     * Logs one user session out on every node. The returned map is keyed by descriptive strings
     * rather than NodeModel, which formatFailedMap prints as they are; unreachable nodes get no
     * entry.
     */
    public Map logout(IActiveUserInfoModel user, boolean force, List nodes) {
        HashMap results = new HashMap();

        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            try {
                NodeModel node = (NodeModel) iter.next();
                // The key has the form name[ip]:userId, using the node's actual address from the
                // translator. An exception from that lookup is not caught here.
                String key = node.getName() + "[" +
                        IPAddressTranslator.instance().getActualAddress(node.getHostName()).getHostAddress() + "]:"
                        + user.getUserId();

                ISecurityModel secModel = node.getSecurityModel();
                try {
                    // Versioning nodes end the session by ticket, and ":" plus the session type is
                    // added to the key on success only, so a failed call is stored under the
                    // shorter key.
                    if (node.provides(Feature.SECURITY_VERSIONING)) {
                        secModel.logoutSession(user.getSessionTicket(), force);
                        key += ":" + user.getSessionType();
                        results.put(key, null);
                    } else if (node.provides(Feature.SECURITY_USER_STATUS)) {
                        // Older nodes with user status log out by user id and client address
                        // instead of by ticket.
                        secModel.logoutUser(user.getUserId(), user.getClientIpAddress(), force);
                        results.put(key, null);
                    } else
                        results.put(key, new UnsupportedOperationException());
                } catch (SecurityUserNotLoggedIn f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(key, f);
                } catch (SecurityUnknownUser f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(key, f);
                } catch (SecurityKeepOneSuperUser f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(key, f);
                } catch (SessionNotFound f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(key, f);
                } catch (AbstractCmsIOException f) {
                    if (db.on())
                        SDebug.printStackTrace(f);
                    results.put(key, f);
                }
            } catch (AbstractCmsCommFailException e) {
                // do nothing - node is unmanageable
                db.printStackTrace(e);
            }
        }

        return results;
    }

    /**
     * Sends one policy to every node that supports SECURITY_POLICY and returns NodeModel to null
     * or exception; every node gets an entry. The same policy object is changed in place for each
     * node, so it must be a SecurityPolicy or the casts throw ClassCastException.
     */
    public Map setSecurityPolicy(ISecurityPolicy policy, List nodes) {
        HashMap results = new HashMap();

        Iterator iter = nodes.iterator();
        // The caller's value is saved here because the loop may overwrite it and it is restored at
        // the end.
        int daysToDisableUserIds = policy.getMaxInactiveDaysBeforeDisable();
        while (iter.hasNext()) {
            NodeModel node = (NodeModel) iter.next();

            try {
                if (node.provides(Feature.SECURITY_POLICY)) {
                    // Versioning nodes get the saved value back, which undoes any clamp applied
                    // for an earlier node in the loop. For password-aging nodes, 30 becomes 45,
                    // 120 becomes 90 and 60 is sent unchanged.
                    if (node.provides(Feature.SECURITY_VERSIONING)) {
                        ((SecurityPolicy) policy).setMaxInactiveDaysBeforeDisable(daysToDisableUserIds);
                    } else if (node.provides(Feature.SEC_PASSWD_AGING)) {
                        // Nodes with password aging but without security versioning
                        // get the max inactive days clamped to 45..90.
                        //
                        if (daysToDisableUserIds < 45) {
                            ((SecurityPolicy) policy).setMaxInactiveDaysBeforeDisable(45);
                        } else if (daysToDisableUserIds > 90) {
                            ((SecurityPolicy) policy).setMaxInactiveDaysBeforeDisable(90);
                        }
                        //else leave unchanged.
                    }

                    ISecurityModel secModel = node.getSecurityModel();
                    try {
                        // The node receives the policy with whatever max-inactive value the steps
                        // above left on it.
                        secModel.setSecurityPolicy(policy);
                        results.put(node, null);
                    } catch (InvalidParams f) {
                        if (db.on())
                            SDebug.printStackTrace(f);
                        results.put(node, f);
                    } catch (InvalidRange f) {
                        if (db.on())
                            SDebug.printStackTrace(f);
                        results.put(node, f);
                    } catch (AbstractCmsIOException f) {
                        if (db.on())
                            SDebug.printStackTrace(f);
                        results.put(node, f);
                    }
                } else {
                    // Nodes without the policy feature are marked unsupported without being
                    // contacted.
                    results.put(node, new UnsupportedOperationException());
                }
            } catch (AbstractCmsCommFailException e) {
                // node is unmanageable
                results.put(node, e);
            }
        }

        // the policy object is the same object used in all other calls. Since we may have
        // changed the max inactive days for legacy nodes, we need to restore the value
        // to its original value.
        //
        ((SecurityPolicy) policy).setMaxInactiveDaysBeforeDisable(daysToDisableUserIds);

        return results;
    }

    /**
     * Disables or enables the user on every node that supports SEC_DISABLE_USERID and returns
     * NodeModel to null or exception, with UnsupportedOperationException for unsupported nodes and
     * the communication exception for unreachable ones.
     */
    public Map setUserDisabled(String username, boolean disable, List nodes) {
        HashMap results = new HashMap();

        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            NodeModel node = (NodeModel) iter.next();
            try {
                if (node.provides(Feature.SEC_DISABLE_USERID)) {
                    ISecurityModel secModel = node.getSecurityModel();
                    try {
                        secModel.setUserDisabled(username, disable);
                        results.put(node, null);
                    } catch (SecurityUnknownUser f) {
                        if (db.on())
                            SDebug.printStackTrace(f);
                        results.put(node, f);
                    } catch (SecurityActiveUserSession f) {
                        if (db.on())
                            SDebug.printStackTrace(f);
                        results.put(node, f);
                    } catch (AbstractCmsIOException f) {
                        if (db.on())
                            SDebug.printStackTrace(f);
                        results.put(node, f);
                    }
                } else {
                    results.put(node, new UnsupportedOperationException());
                }
            } catch (AbstractCmsCommFailException e) {
                // node is unmanageable
                results.put(node, e);
            }
        }

        return results;
    }

    /**
     * Sets or clears the force-password-change flag on every node that supports
     * SEC_FORCE_PASSWD_CHANGE, with the same per-node results as setUserDisabled.
     */
    public Map setUserForcePasswordChange(String username, boolean forcePasswordChange, List nodes) {
        HashMap results = new HashMap();

        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            NodeModel node = (NodeModel) iter.next();
            try {
                if (node.provides(Feature.SEC_FORCE_PASSWD_CHANGE)) {
                    ISecurityModel secModel = node.getSecurityModel();
                    try {
                        secModel.setUserForcePasswordChange(username, forcePasswordChange);
                        results.put(node, null);
                    } catch (SecurityUnknownUser f) {
                        if (db.on())
                            SDebug.printStackTrace(f);
                        results.put(node, f);
                    } catch (SecurityActiveUserSession f) {
                        if (db.on())
                            SDebug.printStackTrace(f);
                        results.put(node, f);
                    } catch (AbstractCmsIOException f) {
                        if (db.on())
                            SDebug.printStackTrace(f);
                        results.put(node, f);
                    }
                } else {
                    results.put(node, new UnsupportedOperationException());
                }
            } catch (AbstractCmsCommFailException e) {
                // node is unmanageable
                results.put(node, e);
            }
        }

        return results;
    }

    /**
     * Returns the one SecurityVersionedFeature created in the constructor, typed as its abstract
     * base.
     */
    public AbstractVersionedFeature getSecurityVersion() {
        return securityVersion;
    }

    /**
     * Subscribes this model to a node's connection notifier and, once the node is initialised and
     * connected, to its security model. Any exception is only printed when debugging is on, so a
     * node that cannot be observed is skipped quietly.
     */
    private void observe(NodeModel node) {
        try {
            // The cast requires the notifier to be a NodeModel.ConnectionNotifier; any other type
            // throws, and the catch at the end handles it.
            NodeModel.ConnectionNotifier cn = (NodeModel.ConnectionNotifier) node.getConnectionNotifier();
            if (cn != null) {
                if (db.on()) {
                    db.println("observe: cn: " + node.getActualHostName());
                }
                // Watching the connection notifier means a later CHANGED notification calls
                // observe again, which attaches the security model once the node is ready.
                cn.addObserver(this);
            } else {
                if (db.on())
                    db.println("observe: no cn: " + node.getActualHostName());
            }

            // A node that is not yet initialised or connected has no usable security model; this
            // subscription is left for the next CHANGED notification.
            if (node.isInited() && node.getConnectionState()) {
                ISecurityModel secMod = node.getSecurityModel();
                if (secMod != null) {
                    if (db.on())
                        db.println("observe NetSecurityModel: " + node.getActualHostName());
                    secMod.addObserver(this);
                } else {
                    if (db.on())
                        db.println("observe no NetSecurityModel: " + node.getActualHostName());
                }
            } else {
                if (db.on())
                    db.println("observe not ready: " + node.getActualHostName());
            }
        } catch (Exception cfe) {
            // Only printed; the caller carries on with the next node.
            if (db.on())
                db.println("observe: " + node.getActualHostName() + ": failed: " + cfe);
        }
    }

    /*
     * methods implementing the Observer interface.
     */
    public void update(sellatix.util.IObservable o, java.lang.Object arg) {
        // A newly created network element gets its node observed. Payloads that are not a
        // NetElement are only printed.
        if (o instanceof Network.NetElementCreationNotifier) {
            if (arg instanceof NetElement) {
                if (db.on())
                    db.println("upd: net: NetElement: " + arg);
                // The element's node model must be a NodeModel for this cast to work.
                NodeModel node = (NodeModel) ((INetElement) arg).getNodeModel();
                observe(node);
            } else {
                if (db.on())
                    db.println("upd: net: not a NetElement: " + arg);
            }
        } else if (o instanceof NodeModel.ConnectionNotifier) {
            NodeModel.ConnectionNotifier cn = (NodeModel.ConnectionNotifier) o;
            // A deleted node's connection notifier is dropped so this model stops receiving its
            // notifications.
            if (arg == ModelUpdateType.DELETED) {
                cn.deleteObserver(this);
                if (db.on()) {
                    db.println("upd: cn: DELETED: " + cn.getNodeModel().getActualHostName());
                }
            } else if (arg == ModelUpdateType.CHANGED) {
                if (db.on()) {
                    db.println("upd: cn: CHANGED: " + cn.getNodeModel().getActualHostName());
                }
                // Re-running observe on connection changes is what attaches the security model
                // once the node comes up.
                observe(cn.getNodeModel());
            } else {
                if (db.on()) {
                    db.println("upd: cn: ?" + arg + "?: " + cn.getNodeModel().getActualHostName());
                }
            }
        } else if (o instanceof ISecurityModel) {
            ISecurityModel secMod = (ISecurityModel) o;
            // A deleted security model is dropped as an observed source; other security
            // notifications are only printed here and then forwarded below.
            if (arg == ModelUpdateType.DELETED) {
                if (db.on()) {
                    db.println("upd: sec: DELETED: " + trans.getActualAddressDisplay(secMod.getNodeModel().getHostName()));
                }
                secMod.deleteObserver(this);
            } else {
                if (db.on()) {
                    db.println("upd: sec: ?" + arg + "?: " + trans.getActualAddressDisplay(secMod.getNodeModel().getHostName()));
                }
            }
        } else {
            if (db.on())
                db.println("upd: not Network, CN, or NetSecurityModel: " + o);
        }

        // Every notification, whatever its source or payload, is passed on to this model's own
        // observers with the same argument.
        setChanged();
        notifyObservers(arg);
    }

    /**
     * Returns true as soon as one node supports SEC_GET_USERS; an empty list, or a list whose
     * nodes are all unsupported or unreachable, gives false.
     */
    public boolean networkSupportsGetUsers(List nodes) {
        boolean getUsersSupported = false;
        Iterator iter = nodes.iterator();
        while (iter.hasNext() && getUsersSupported == false) {
            try {
                NodeModel node = (NodeModel) iter.next();
                // The result is not used, but if this call throws for an unreachable node, that
                // node is skipped instead of being counted.
                node.getSecurityModel();
                if (node.provides(Feature.SEC_GET_USERS)) {
                    getUsersSupported = true;
                }
            } catch (AbstractCmsCommFailException e) {
                // do nothing - node is unmanageable
                db.printStackTrace(e);
            }
        }
        return getUsersSupported;
    }

    /*
     * Returns whether or not at least one node in the list of nodes does
     * not support getUsers.
     */
    public boolean nodeDoesNotSupportGetUsers(List nodes) {
        // Starts false, so an empty list or one with only unreachable nodes reports that no
        // unsupported node was found.
        boolean foundNodeThatDoesntSupportGetUsers = false;
        Iterator iter = nodes.iterator();
        while (iter.hasNext() && foundNodeThatDoesntSupportGetUsers == false) {
            try {
                NodeModel node = (NodeModel) iter.next();
                // An unreachable node throws here and is skipped, so it never counts as lacking
                // the feature.
                node.getSecurityModel();
                if (node.provides(Feature.SEC_GET_USERS) == false) {
                    foundNodeThatDoesntSupportGetUsers = true;
                }
            } catch (AbstractCmsCommFailException e) {
                // do nothing - node is unmanageable
                db.printStackTrace(e);
            }
        }
        return foundNodeThatDoesntSupportGetUsers;
    }

    /**
     * Returns the value just assigned; synchronized like getUserName so a reader never sees a
     * half-updated field.
     */
    public synchronized String setUserName(String userName) {
        return this.userName = userName;
    }

    public synchronized String getUserName() {
        return userName;
    }

    /**
     * Also called by changePassword after a successful change on the CMS host for its login user.
     */
    public synchronized String setPassword(String password) {
        return this.password = password;
    }

    public synchronized String getPassword() {
        return password;
    }

    /**
     * Returns the allowed number of logon attempts.
     * If we are connected to a node supporting a security policy then
     * we get the current value from that node. Otherwise we assume
     * the default (5).
     */
    public int getAllowedUnlockAttempts() {
        // Kept unless the CMS host provides a security policy and its lockout threshold can be
        // read.
        int allowedAttempts = DEFAULT_ALLOWED_UNLOCK_ATTEMPTS;

        // Any exception, including a missing host model or a failed policy fetch, is swallowed and
        // the default of 5 is returned.
        try {
            INodeModel node = NetworkModel.instance().getCmsHostModel();
            if (Feature.provides(node, Feature.SECURITY_POLICY)) {
                ISecurityPolicy policy = node.getSecurityModel().getSecurityPolicy();
                // The node's lockout threshold replaces the default whatever its value.
                allowedAttempts = policy.getLockoutThreshold();
            }
        } catch (Exception e) {
        }

        return allowedAttempts;
    }

    /**
     * Private so that instance() is the only way to build the model.
     */
    private NetSecurityModel() {
        // Add an observer for a creation notifier.
        Network.instance().getNetElementCreationNotifier().addObserver(this);
        if (db.on())
            db.println("Observing Network...");

        // Created before init, so getSecurityVersion never returns null once construction is done.
        securityVersion = new SecurityVersionedFeature();

        // Runs after the creation-notifier subscription, so elements created from now on arrive
        // through update while those already present are walked here.
        init();
    } // constructor

    private void init() {
        // Every existing element's node model is cast to NodeModel and handed to observe.
        Collection elements = Network.instance().getElements();
        Iterator iter = elements.iterator();
        while (iter.hasNext()) {
            INetElement element = (INetElement) iter.next();
            NodeModel node = (NodeModel) element.getNodeModel();
            observe(node);
        }
    }

    /**
     * Held by instance() and set on its first call.
     */
    private static NetSecurityModel instance = null;
    /**
     * Debug channel named for this class; db.on() guards most of the optional output above.
     */
    private static final SDebug db = new SDebug("NetSecurityModel");

} // class NetSecurityModel
