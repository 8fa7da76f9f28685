/*
 * Stand-in for the SNMPv3 side of a network element: its engine, SNMPv3 users and the proxy
 * (request and trap) forwarder entries a gateway node holds, which the node-type code of the
 * element's ELE jar reads and provisions on the element's SNMP agent. Part of the in-process
 * stand-in node (see StandInNodeModel); no SNMP is spoken.
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.Feature;
import sellatix.cms.model.ISnmpModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.SnmpProxyConfigAlreadyExists;
import sellatix.cms.model.SnmpV3EngineContainer;
import sellatix.cms.model.SnmpV3PassKey;
import sellatix.cms.model.SnmpV3ProxyFwd;
import sellatix.cms.model.SnmpV3ProxyTrapFwd;
import sellatix.cms.model.SnmpV3ProxyUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The SNMPv3 configuration of one stand-in node, kept in memory. Its engine id is an IPv4-format
 * one made from the node id. Users are kept by name and engine (a user of another engine is a
 * remote user, for proxying); storing a user replaces the one of that name and engine, and a
 * {name, engine} pair deletes it. The node starts with the local users (of its own engine, no
 * authentication or privacy) that the setting ctc.standin.snmpv3Users names, comma separated, which
 * the proxy forwarders it relays requests for use. Each proxy forwarder entry gets a name of its own, by which it
 * is deleted; an entry equal to an existing one is refused. Observers are told of each change.
 */
public class StandInSnmp {

    /** The SNMP feature of the stand-in node: an SNMPv3 agent. */
    static boolean provides(Feature feature) {
        return feature == Feature.SNMPV3;
    }

    /** Setting naming the node's local SNMPv3 users at its start, e.g. proxyuser1,proxyuser2. */
    static final String USERS_PROPERTY = "ctc.standin.snmpv3Users";

    /** The node's proxy configuration: a gateway node (GNE), whose SNMPv3 proxy the client sets up. */
    static final int GATEWAY = 2;

    private final SnmpV3EngineContainer engine;
    private final List users = new ArrayList(); // SnmpV3ProxyUser
    private final List proxies = new ArrayList(); // SnmpV3ProxyFwd and SnmpV3ProxyTrapFwd
    /** Each proxy entry's settings as it was made, to refuse a second equal one. */
    private final Map settingsOf = new IdentityHashMap();
    private int nextProxy = 1;
    private final ISnmpModel model;

    StandInSnmp(StandInNodeModel node) {
        int id = node.getNodeId();
        // RFC 3411 engine id, IPv4 format: enterprise bit, enterprise 0, format 1, the address
        byte[] engineId = { (byte) 0x80, 0, 0, 0, 1, (byte) (id >>> 24), (byte) (id >>> 16), (byte) (id >>> 8), (byte) id };
        engine = new SnmpV3EngineContainer(engineId, engineId.length, 1);
        String[] names = System.getProperty(USERS_PROPERTY, "").split(",");
        for (int i = 0; i < names.length; i++)
            if (names[i].trim().length() > 0)
                users.add(new SnmpV3ProxyUser(new SnmpV3PassKey(new byte[20], 0, "", true), 0, "default_group",
                    new SnmpV3PassKey(new byte[20], 0, "", true), 0, names[i].trim(), engine));
        model = (ISnmpModel) StandInModel.create(node.getHostName() + " SNMP", new Class[] { ISnmpModel.class });
        StandInModel.of(model)
            .set("getNodeModel", node)
            .set("getSnmpV3EngineWrapper", engine)
            .set("getSnmpV3UserWrapper", (StandInModel.Answer) args -> {
                synchronized (users) {
                    return users.toArray(new SnmpV3ProxyUser[0]);
                }
            })
            .set("setSnmpV3UserWrapper", (StandInModel.Answer) args -> setUser(args[0]))
            .set("checkIfUserExists", (StandInModel.Answer) args -> user((String) args[0], engine))
            .set("getSnmpV3ProxyFwd", (StandInModel.Answer) args -> proxies(SnmpV3ProxyFwd.class))
            .set("getSnmpV3ProxyTrapFwd", (StandInModel.Answer) args -> proxies(SnmpV3ProxyTrapFwd.class))
            .set("setProxyFwd", (StandInModel.Answer) args -> {
                // as the proxy pane calls it: engine, target, local user and level, remote user and level, type
                SnmpV3ProxyFwd fwd = new SnmpV3ProxyFwd();
                fwd.contextEngID = (String) args[0];
                fwd.targetIP = (String) args[1];
                fwd.localUser = (String) args[2];
                fwd.localUserSecLevel = (String) args[3];
                fwd.remoteUser = (String) args[4];
                fwd.remoteUserSecLevel = (String) args[5];
                fwd.proxyType = (String) args[6];
                return addProxy(fwd, args);
            })
            .set("setProxyTrapFwd", (StandInModel.Answer) args -> {
                // as the proxy trap pane calls it: engine, target tag, incoming user, its level
                SnmpV3ProxyTrapFwd fwd = new SnmpV3ProxyTrapFwd();
                fwd.contextEngID = (String) args[0];
                fwd.targetTag = (String) args[1];
                fwd.incomingUser = (String) args[2];
                fwd.secLevel = (String) args[3];
                return addProxy(fwd, args);
            })
            .set("setSnmpV3ProxyWrapper", (StandInModel.Answer) args -> {
                synchronized (proxies) {
                    for (Iterator it = proxies.iterator(); it.hasNext();)
                        if (args[0].equals(proxyName(it.next())))
                            it.remove();
                }
                return changed();
            });
    }

    ISnmpModel getModel() {
        return model;
    }

    private SnmpV3ProxyUser user(String name, SnmpV3EngineContainer of) {
        synchronized (users) {
            for (Iterator it = users.iterator(); it.hasNext();) {
                SnmpV3ProxyUser u = (SnmpV3ProxyUser) it.next();
                if (u.getuserName().equals(name) && u.getEngine().equals(of))
                    return u;
            }
        }
        return null;
    }

    /** Stores a user (replacing the one of its name and engine), or deletes a {name, engine} pair. */
    private Object setUser(Object arg) {
        synchronized (users) {
            if (arg instanceof Object[]) {
                Object[] entry = (Object[]) arg;
                users.remove(user((String) entry[0], (SnmpV3EngineContainer) entry[1]));
            } else {
                SnmpV3ProxyUser u = (SnmpV3ProxyUser) arg;
                SnmpV3ProxyUser old = user(u.getuserName(), u.getEngine());
                if (old != null)
                    users.set(users.indexOf(old), u);
                else
                    users.add(u);
            }
        }
        return changed();
    }

    private ArrayList proxies(Class type) {
        ArrayList list = new ArrayList();
        synchronized (proxies) {
            for (Iterator it = proxies.iterator(); it.hasNext();) {
                Object p = it.next();
                if (type.isInstance(p))
                    list.add(p);
            }
        }
        return list;
    }

    private static String proxyName(Object proxy) {
        return proxy instanceof SnmpV3ProxyFwd ? ((SnmpV3ProxyFwd) proxy).proxyName : ((SnmpV3ProxyTrapFwd) proxy).proxyName;
    }

    /** Adds a proxy entry under a new name unless an entry with the same settings exists. */
    private Object addProxy(Object proxy, Object[] settings) throws SnmpProxyConfigAlreadyExists {
        synchronized (proxies) {
            String key = Arrays.asList(settings).toString();
            for (Iterator it = proxies.iterator(); it.hasNext();)
                if (key.equals(settingsOf.get(it.next())))
                    throw new SnmpProxyConfigAlreadyExists("The proxy entry exists.");
            String name = "proxy" + nextProxy++;
            if (proxy instanceof SnmpV3ProxyFwd)
                ((SnmpV3ProxyFwd) proxy).proxyName = name;
            else
                ((SnmpV3ProxyTrapFwd) proxy).proxyName = name;
            proxies.add(proxy);
            settingsOf.put(proxy, key);
        }
        return changed();
    }

    private Object changed() {
        StandInModel.of(model).changed(ModelUpdateType.CHANGED);
        return null;
    }
}
