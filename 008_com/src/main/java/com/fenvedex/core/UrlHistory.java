package com.fenvedex.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * <p>
 * This class maintains a history of connected URLs.
 * </p>   
 *
 */
public final class UrlHistory {

	private final int capacity;
	
	/**  MRU connection URLs, most recently used at index 0. */
	private final List<ConnectionUrl> entries; 
	
	/** MRU connection URLs by their URL ID. */
	private final HashMap<String,ConnectionUrl> entriesByUrl; 
	
	/** Alternative URLs by their URL ID. */
	private final HashMap<String,String> altByUrl; 
	
	/** The user flag that is passed when building the URL ID. */
	private final boolean withUser; 
	
	/** The password flag that is passed when building the URL ID. */
	private final boolean withPassword; 
	
	/** If not null - URLs are stored in this archive location. */
	private final ArchiveLocation storage;
	
	/** The modification time of the storage when the URLs were last loaded. */
	private long lastLoaded;

	
	/**
	 * Creates a new URL history.
	 */
	public UrlHistory(Config cfg) {
		
		capacity = cfg.urlHistorySize;
		withUser = cfg.urlHistoryWithUser;
		withPassword = cfg.urlHistoryWithPassword;
		
		// A capacity of 0 disables the history: all collections and the storage stay null, and
		// every public method checks for that first.
		if (capacity == 0) {
			// URL history is disabled:
			entries = null;
			entriesByUrl = null;
			altByUrl = null;
			storage = null;		
		} else {
			// URL history is enabled:
			entries = new ArrayList<ConnectionUrl>(capacity);
			// Room for twice the capacity with load factor 0.5, so the map never rehashes while it
			// holds at most 'capacity' entries.
			entriesByUrl = new HashMap<String,ConnectionUrl>(2 * capacity + 1, (float) 0.5);
			altByUrl = new HashMap<String,String>(2 * capacity + 1, (float) 0.5);
			storage = new ArchiveLocation(SystemInfo.userDataDir, "urls2.xml");
			
			// Creates the user data directory so that the first open of the storage file can
			// succeed.
			storage.getDirectory().ensureExists();
			
			// Initial load:
			add(null, null);
		}
	}

	/**
	 * Reloads the history from the storage file if it has changed, and then
	 * adds 'url' (if not null) as the most recent entry.
	 * @param alt an alternative URL, which is saved if 'url' is added to history.
	 */
	public synchronized ConnectionUrl add(ConnectionUrl url, String alt) {
		if (storage != null) {
			try {
				// The file is held open only for one reload and insert, and is always closed in
				// the finally block.
				storage.open(4, true);
				try {
					load();
					// A null url only reloads the history, so a call with (null, null) acts as a
					// refresh.
					if (url != null) {
						insert(url, alt);
					}
				} finally {
					storage.close();
				}
			} catch (Exception ex) {
				// Ignored
			}
		}
		// Storage errors are swallowed and 'url' is returned whether or not it was recorded.
		return url;
	}

	/**
	 * Loads the entries.
	 */
	private synchronized void load() {
		try {
		
			// Check if the modification time of the storage file has changed
			final long modified = storage.lastModified();
			// An unchanged modification time skips parsing; lastLoaded starts at 0, so the first
			// call always reads the file.
			if (lastLoaded == modified) {
				return; // Nothing has changed
			}
			lastLoaded = modified;
		
			// Read storage file:
			final byte[] bytes = new byte[ (int) storage.length() ];
			storage.read(bytes, 0L, bytes.length);
			
			// Create XML document:
			final String text = new String(bytes);
			// Text after the closing tag is dropped; a file without "</urls>" leaves the in-memory
			// entries as they are.
			final int offset = text.indexOf("</urls>");
			if (offset >= 0) {
				// 7 is the length of "</urls>", so the tag itself is kept in the parsed text.
				final String xml = text.substring(0, offset + 7);
				final XmlDocument doc = new XmlDocument(xml, storage);
	
				// Parse historical URLs:
				final XmlNode[] nodes = new XmlBuilder(doc).build().getChild("urls").getChildren("url");
				// altByUrl is not cleared, so alternative URLs from earlier loads stay mapped.
				entries.clear();
				entriesByUrl.clear();
				for (XmlNode node : nodes) {
					final String main = node.getChildText("main");
					final String alt = node.getChildText("alt");
					final ConnectionUrl url = new ConnectionUrl(main);
					entries.add(url);
					// Keys are the stored main text, which was written with the same user and
					// password flags as insert uses.
					entriesByUrl.put(main, url);
					if (alt != null) {
						altByUrl.put(main, alt);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace(); // log and return
		}
	}

	/**
	 * Inserts a new database URL at the first position.
	 */
	private void insert(ConnectionUrl url, String alt) {
		
		//  Duplicate ?
		final String key = url.toUrl(withUser, withPassword);
		// A URL already in the history is moved to the front rather than duplicated.
		final ConnectionUrl existing = entriesByUrl.get(key);
		if (existing != null) {
			entries.remove(existing);
		}
		
		// Make sure the list does not exceed its capacity
		if (entries.size() >= capacity) {
			final int last = entries.size() - 1;
			final ConnectionUrl oldest = entries.get(last);
			entriesByUrl.remove(oldest.toUrl(withUser, withPassword));
			entries.remove(last);
		}
		
		// Add:
		entries.add(0, url);
		entriesByUrl.put(key, url);
		// Stores alt even when it is null, replacing any earlier alternative for this key.
		altByUrl.put(key, alt);
		
		// Saves on every insert, while the storage file is still open from add.
		save();
	}

	/**
	 * Saves the entries in the storage.
	 */
	private void save() {

		// Create XML text:
		final StringBuilder builder = new StringBuilder(4096);
		builder.append("<urls>").append(ByteWriter.NEW_LINE);
		for (ConnectionUrl url : entries) {
			final String main = url.toUrl(withUser, withPassword);
			final String alt = getAlt(url);
			builder.append("  <url><main>");
			builder.append(main);
			builder.append("</main>");
			if (alt != null) {
				builder.append("<alt>");
				builder.append(alt);
				builder.append("</alt>");
			}
			builder.append("</url>");
			builder.append(ByteWriter.NEW_LINE);
		}
		builder.append("</urls>").append(ByteWriter.NEW_LINE);
		
		// Write:
		final byte[] bytes = builder.toString().getBytes();
		final int length = bytes.length;
		
		try {
			// Truncates the file first so that a shorter history leaves no stale tail; the closing
			// tag marks the end for load.
			storage.setLength(0, false);
		} catch (Exception ex) {
			// Ignored
		}
		
		storage.write(bytes, 0, length);
	}

	/**
	 * Returns the alternative URL of url or null if such does not exist.
	 */
	public String getAlt(ConnectionUrl url){
		if (altByUrl == null) {
			return null;
		}
		// Looks up with the same user and password flags that insert and load use for the key.
		return altByUrl.get(url.toUrl(withUser, withPassword));
	}
	
	/**
	 * Returns the first database URLs.
	 */
	public synchronized String[] getMainUrls(int k) {
		
		// History disabled: 
		if (entries == null) {
			return TypeHelper.EMPTY_STRINGS;
		}
		
		// Refresh
		add(null, null);
		
		// Returns at most k URLs, most recent first, including user and password.
		final int count = Math.min(k, entries.size());
		final String[] urls = new String[count];
		for (int i = 0; i < count; ++i) {
			urls[i] = entries.get(i).toUrl(true, true);
		}
		return urls;
	}

	/**
	 * Returns the first embedded database URL.
	 */
	public String getFirstPrivate() {
		
		// History disabled: 
		if (entries == null) {
			return null;
		}
		
		// Refresh
		add(null, null);
		
		for (ConnectionUrl url : entries) {
			if (url.isEmbedded()) {
				return url.toUrl(true, true);
			}
		}
		return null;
	}
	
	/**
	 * Returns the path of the first server database URL.
	 */
	public String getFirstPublic() {
		
		// History disabled: 
		if (entries == null) {
			return null;
		}
		
		// Refresh
		add(null, null);
		
		for (ConnectionUrl url : entries) {
			if (!url.isEmbedded()) {
				return url.getPath();
			}
		}
		return null;
	}
	
	/**
	 * Returns the host names which are used by the URLs.
	 */
	public String[] getUsers() {
		
		// History disabled: 
		if (entries == null) {
			return TypeHelper.EMPTY_STRINGS;
		}
		
		// Refresh
		add(null, null);
		
		List<String> list = new ArrayList<String>(8);
		for (ConnectionUrl url : entries) {
			final String host = url.getHost();
			// Empty and repeated host names are skipped; list.contains keeps first-seen order with
			// a linear search.
			if (host != null && host.length() > 0 && !list.contains(host)) {
				list.add(host);
			}
		}
		
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * Returns the ports which are used by the URLs.
	 */
	public String[] getNames() {

		// History disabled: 
		if (entries == null) {
			return TypeHelper.EMPTY_STRINGS;
		}
		
		// Refresh
		add(null, null);

		List<String> list = new ArrayList<String>(8);
		for (ConnectionUrl url : entries) {
			final String name = url.getPort(); 
			// Repeated and empty port texts are skipped, so each value appears once.
			if (name != null && name.length()>0 && !list.contains(name)) {
				list.add(name);
			}
		}
		
		return (String[]) list.toArray(new String[list.size()]);			
	}

	/**
	 * Returns the users which are used by the URLs.
	 */
	public String[] getPasswords() {

		// History disabled: 
		if (entries == null) {
			return TypeHelper.EMPTY_STRINGS;
		}
		
		// Refresh
		add(null, null);

		List<String> list = new ArrayList<String>(8);
		for (ConnectionUrl url : entries) {
			final String user = url.getUser(); 
			// Empty user names are skipped and each user appears once, in most-recent-first order.
			if (user != null && user.length()>0 && !list.contains(user)) {
				list.add(user);
			}
		}
		
		return (String[]) list.toArray(new String[list.size()]);			
	}

	/**
	 * Returns the password which is used together with the given user in the URLs.
	 */
	public String getPasswordFor(String user) {

		// History disabled: 
		if (entries == null || user == null) {
			return null;
		}
		
		// Refresh
		add(null, null);

		// The most recent entry with this user wins.
		for (ConnectionUrl url : entries) {
			if (user.equals(url.getUser())) {
				return url.getPassword();
			}
		}
		
		return null;
	}

}
