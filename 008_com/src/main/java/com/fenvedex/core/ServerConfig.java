/*
 * Reads the server settings once from the configuration XML tree in the constructor: data root,
 * port, connection limits, timeout, SSL, replica URLs and users. Only the quota map changes
 * afterwards, through addQuota. getQuota walks up a slash-separated path with parentPath until it
 * finds a quota or reaches the root, so paths are expected in the form normalizePath produces.
 */
package com.fenvedex.core;

/**
 * The configuration properties that are relevant for the database server.
 */
public final class ServerConfig {

    private final int port;
    private final ArchiveLocation root;
    private final SSL sslConfig;
    private final int maxConnections;
    private final long inactivityTimeout; // the timeout in milliseconds
    private final ObjectMap users = new ObjectMap(11, 0.5f);
    private final ObjectMap quotas = new ObjectMap(11, 0.5f);  // path -> QuotaDefinition
    private final ConnectionUrl[] replicas;

    public ServerConfig(Config cfg, int portOverride) {
        XmlNode root = cfg.getXmlRoot();
        XmlNode serverNode = root.findChild("server");
        // data path
        this.root = new ArchiveLocation(serverNode.getChildAttribute("data", "path"));
        this.root.prepare();
        // connection
        XmlNode connectionNode = serverNode.findChild("connection");
        // A negative override selects the configured port. For example, -1 reads the connection
        // port attribute, while 0 or more is used as given.
        this.port = portOverride < 0 ? connectionNode.getInt("port") : portOverride;
        this.maxConnections = connectionNode.getInt("max");
        // The configured value is multiplied by 1000, so 30 becomes 30000 milliseconds. It is read
        // from general/network under the document root, not under the server node.
        this.inactivityTimeout = 1000L * root.findDescendant("general", "network").getLong("inactivity-timeout");
        // SSL
        sslConfig = SSL.fromConfig(root, "server");
        // replication urls, skipping those that match this server's port
        String[] replicaUrls = serverNode.getChildAttributes("replication", "url");
        ObjectList replicaList = new ObjectList(replicaUrls.length);
        for (String url : replicaUrls) {
            ConnectionUrl replica = new ConnectionUrl(url);
            // Needs port to be assigned first. Replica URLs matching this server's own port are
            // dropped from the list.
            if (!replica.matchesPort(port))
                replicaList.add(replica);
        }
        replicas = new ConnectionUrl[replicaList.size()];
        replicaList.toArray(replicas);
        // users
        for (XmlNode userNode : root.findChild("users").getChildren("user")) {
            DatabaseUser user = new DatabaseUser(userNode, this);
            String name = user.getUsername();
            // put returns the previous mapping, so a non-null result means the username appeared
            // twice and construction fails.
            if (this.users.put(name, user) != null)
                throw ErrorMessages.serverConfigError.newException("Duplicate use definition for user '" + name + "' in " + userNode.describe());
        }
    }

    public int getPort() {
        return port;
    }

    public ArchiveLocation getRoot() {
        return root;
    }

    public ArchiveLocation getRootFor(String path) {
        return (ArchiveLocation) root.resolve(path);
    }

    public Object getSslConfig() {
        return sslConfig;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public long getInactivityTimeout() {
        return inactivityTimeout;
    }

    public DatabaseUser getUser(final String name) {
        final DatabaseUser user = (DatabaseUser) users.get(name);
        // The default user is returned only when no configured user has that name; a configured
        // user with the default's name takes precedence.
        if (user == null && DatabaseUser.DEFAULT.getUsername().equals(name))
            return DatabaseUser.DEFAULT;
        else
            return user;
    }

    public void addQuota(String path, QuotaDefinition quota, XmlNode node) {
        // put has already replaced the earlier quota before the duplicate error is thrown.
        if (quotas.put(path, quota) == null)
            return;

        final UserException e = ErrorMessages.serverConfigError.newException("Duplicate quota definition for path '" + path + "'");
        if (node != null)
            e.appendMessage(" in " + node.describe());
        throw e;
    }

    public QuotaDefinition getQuota(String path) {
        while (true) {
            // Looks up "/a/b", then "/a", then "/". Returns null when no quota exists up to the
            // root.
            QuotaDefinition quota = (QuotaDefinition) quotas.get(path);
            if (quota != null || path.equals("/"))
                return quota;
            else
                path = parentPath(path);
        }
    }

    public ConnectionUrl[] getReplicas() {
        return replicas;
    }

    /**
     * Normalizes a path by adding a leading slash (/), removing a trailing slash (/), if exists
     * and returning "/" as the root path.
     */
    public static String normalizePath(String path) {
        // "" becomes "/", and "data/" becomes "/data". "/" is kept, because a trailing slash is
        // removed only when the length is over one.
        if (path.length() == 0 || path.charAt(0) != '/')
            path = "/" + path;
        if (path.endsWith("/") && path.length() > 1)
            path = StringHelper.substringTo(path, path.length() - 1);
        return path;
    }

    public static String parentPath(String path) {
        final int lastIndexOf = path.lastIndexOf("/");
        // "/a/b" gives "/a". "/a" and "a" both give "/".
        return lastIndexOf <= 0 ? "/" : StringHelper.substringTo(path, lastIndexOf);
    }

    public static String joinPath(String parent, String child) {
        // A slash on both sides is not collapsed, so "/a/" and "/b" give "/a//b".
        if (parent.endsWith("/") || child.startsWith("/"))
            return parent + child;
        else
            return parent + "/" + child;
    }

    /**
     * Returns a textual presentation of this instance.
     */
    @Override
    public String toString() {
        // SSL settings and replicas are left out, and the text ends with a trailing ", ".
        final StringBuilder builder = new StringBuilder();
        builder.append("port: ").append(this.port).append(", ");
        builder.append("root: ").append(this.root.getPath()).append(", ");
        builder.append("connections: ").append(this.maxConnections).append(", ");
        builder.append("timeout: ").append(this.inactivityTimeout).append(", ");
        builder.append("users: ").append(this.users).append(", ");
        builder.append("quota: ").append(this.quotas).append(", ");
        return builder.toString();
    }

}
