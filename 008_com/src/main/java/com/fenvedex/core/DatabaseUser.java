package com.fenvedex.core;

import java.util.UUID;

public final class DatabaseUser {


	//------------------------------------------------------------------------------
	//--- static definitions
	//------------------------------------------------------------------------------


	// the default user instance:
	public static final DatabaseUser DEFAULT = new DatabaseUser();


	//------------------------------------------------------------------------------
	//--- private data
	//------------------------------------------------------------------------------


	private final String username, password;
	private final boolean admin;
	private final AddressList addresses;
	private final ObjectMap permissions = new ObjectMap(11, 0.5f);
	private final ObjectMap quotas = new ObjectMap(11, 0.5f);



	//------------------------------------------------------------------------------
	//--- constructor
	//------------------------------------------------------------------------------


	/**
	 * Creates the default user.
	 */
	DatabaseUser() {
		this.username = "$default";
		this.password = null;
		this.admin = false;
		this.addresses = null;
	}


	DatabaseUser(final XmlNode xml, final ServerConfig config) {
		this.username = xml.getAttribute("username");
		String baseName;
		final DatabaseUser base;
		// The base name defaults to "$default", so a user without a base attribute inherits from
		// DEFAULT, which must be resolvable through config.getUser.
		baseName = xml.getAttribute("base", DatabaseUser.DEFAULT.getUsername());
		base = config.getUser(baseName);
		// Only an existing user whose name starts with "$" may serve as a base; anything else is a
		// configuration error.
		if (base == null) {
			throw ErrorMessages.serverConfigError.create("Base user '" + baseName +
						"' is not found in " + xml.location());
		} else if (!base.isAbstract()) {
			throw ErrorMessages.serverConfigError.create("Base user '" + baseName +
						"' is not abstract in " + xml.location());
		}

		// Password and admin flag fall back to the base user's values when the attribute is
		// absent.
		this.password = xml.getAttribute("password", base.password);
		this.admin = xml.getBoolean("admin", base.admin);
		String ip;
		ip = xml.getAttribute("ip");
		// Without an ip attribute the base user's address list object is shared, not copied; null
		// means every address is allowed.
		if (ip != null) {
			// custom IP list:
			this.addresses = new AddressList(xml, ip);
		} else {
			// reference the IP list from base user:
			this.addresses = base.addresses;
		}

		// Runs last because expandUser and isAbstract read username, which is already set here.
		inheritBase(xml, base, config);
	}


	/**
	 * Creates an internal user with a random password and the default permission on the root path.
	 */
	public DatabaseUser(final Server server) {
		this.username = "$code";
		this.password = UUID.randomUUID().toString();
		this.admin = false;
		this.addresses = null;

		permissions.put("/", Permission.DEFAULT);
	}


	/**
	 * Copies the base user's permissions and quotas, with "$user" expanded, then applies this
	 * user's own dir elements over them.
	 */
	private void inheritBase(final XmlNode xml, final DatabaseUser base, final ServerConfig config) {
		ObjectMap.Entry e;
		String path;

		// first copy base user permissions:
		final ObjectMap.Entry[] pEntries = new ObjectMap.Entry[base.permissions.size()];
		base.permissions.toArray(pEntries);
		for (final ObjectMap.Entry entry : pEntries) {
			e = entry;
			path = expandUser((String)e.key);
			final Permission permission = (Permission)e.value;
			this.permissions.put(path, permission);
		}

		// then copy base user quota:
		final ObjectMap.Entry[] qEntries = new ObjectMap.Entry[base.quotas.size()];
		base.quotas.toArray(qEntries);
		for (final ObjectMap.Entry entry : qEntries) {
			e = entry;
			path = expandUser((String)e.key);
			// Each user gets its own quota copy, so usage is not shared with the base user or its
			// other heirs.
			final QuotaDefinition quota = ((QuotaDefinition)e.value).copy();

			quotas.put(path, quota);

			// Abstract users only hold templates; quotas are registered with the configuration
			// only for concrete users.
			if (!isAbstract()) {
				config.addQuota(path, quota, null);
			}
		}

		// finally load <dir> elements, overwriting inherited values:
		final XmlNode[] dirNodes = xml.getChildren("dir");
		for (final XmlNode dir : dirNodes) {
			loadDirectory(dir, config);
		}
	}


	/**
	 * Loads one dir element: its permission replaces any inherited one for the same path, and an
	 * optional quota is added.
	 */
	private void loadDirectory(final XmlNode xml, final ServerConfig config) {
		String path;
		path = expandUser(xml.getAttribute("path"));

		permissions.put(path, new Permission(xml));

		final XmlNode quotaXml = xml.findChild("quota");
		if (quotaXml != null) {
			final long directories, files, diskSpace;
			directories = quotaXml.getLong("directories");
			files = quotaXml.getLong("files");
			diskSpace = quotaXml.getLong("disk-space");

			// find the root location of the path:
			final ArchiveLocation location = config.getRootFor(path);

			// construct and add the definition:
			final QuotaDefinition quota;
			quota = new QuotaDefinition(location.getPath(), directories, files, diskSpace);
			// A quota already present for this path, inherited or from an earlier dir element,
			// makes this a configuration error.
			if (quotas.put(path, quota) != null) {
				throw ErrorMessages.serverConfigError.create("Duplicate quota definition for path '" + path
							+ "' in " + quotaXml.location());
			}

			if (!isAbstract()) {
				// register the quota with the configuration:
				config.addQuota(path, quota, quotaXml);
			}
		}
	}


	/**
	 * Normalizes the path and, for concrete users only, replaces every "$user" with the username;
	 * for example "/$user/data" becomes "/alice/data" for user alice.
	 */
	private String expandUser(final String value) {
		String result;

		result = ServerConfig.normalizePath(value);
		if (!isAbstract()) {
			int index;
			while ((index = result.indexOf("$user")) >= 0) {
				result = StringHelper.before(result, index) + username +
					StringHelper.after(result, index + "$user".length());
			}
		}

		return result;
	}



	//------------------------------------------------------------------------------
	//--- public methods
	//------------------------------------------------------------------------------

	/**
	 * Return the username.
	 */
	public String getUsername() {
		return username;
	}


	/**
	 * Returns the password.
	 */
	public String getPassword() {
		return password;
	}


	/**
	 * Returns true if this is an admin user or false otherwise.
	 */
	public boolean isAdmin() {
		return admin;
	}


	/**
	 * Returns true if this is an abstract user.
	 */
	public boolean isAbstract() {
		// A name starting with "$" marks a template user, including "$default" and "$code".
		return username.startsWith("$");
	}


	/**
	 * Returns true if the given IP address is allowed.
	 */
	public boolean isAddressAllowed(final byte[] ip) {
		return addresses != null ? addresses.isAllowed(ip) : true;
	}


	/**
	 * Returns the permissions map.
	 */
	public ObjectMap getPermissions() {
		return permissions;
	}


	/**
	 * Finds the permission rule for a given path by searching the closest rule for this path or
	 * one of its ancestors.
	 */
	public Permission findPermission(String path) {
		Permission permission;

		while (true) {
			permission = (Permission)permissions.get(path);
			if (permission != null || path.equals("/")) {
				break;
			}
			path = ServerConfig.parentPath(path);
		}

		return permission;
	}


	//------------------------------------------------------------------------------
	//--- description
	//------------------------------------------------------------------------------


	/**
	 * Returns a textual description of the user.
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder(128);

		builder.append("username: ").append(username);
		builder.append(", password: ").append(password);
		if (addresses != null)
			builder.append(", addresses: ").append(addresses);
		if (permissions != null)
			builder.append(", permissions: ").append(permissions);
		if (quotas != null)
			builder.append(", quota: ").append(quotas);

		return builder.toString();
	}
}
