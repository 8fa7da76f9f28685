/*
 * Runs one search over a data source's keys on its own thread, paging through them in batches and
 * reporting hits to a search client. A prefix in the search text selects the mode: "time" searches
 * for the key nearest a timestamp, and "levelN" skips keys nested less than N deep. Otherwise a
 * wildcard pattern is matched against each key's item names, item values and decoded data block.
 * The data source supplies counts, pages, parent lookups and decoding. Final results reach the
 * client through SwingUtilities.invokeLater, while text-search progress is sent directly from this
 * thread.
 */
package com.ralnoto.pa3.application.pa3datastore;

import com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceNotificationInterface.UPDATE_ERROR;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceNotificationInterface.UPDATE_STATUS;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceNotificationSearchInterface;
import com.ralnoto.pa3.frm.models.Pa3SearchUpdateData;
import com.ralnoto.pa3.frm.models.Pa3TimeStamp;
import com.ralnoto.pa3.frm.models.entities.Pa3CodedDataBlock;
import com.ralnoto.pa3.frm.models.entities.Pa3DataKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

class AppDataSourceSearchTask extends Thread {

	private static Logger m_Logger = Logger.getLogger(AppDataSourceSearchTask.class);
	private AppDataSource m_DataSource;
	private boolean m_IsSearching = false;
	private String m_SearchString = null;
	private Pa3DataSourceNotificationSearchInterface m_SearchClient;
	private List<Pa3SearchUpdateData> m_SearchResult = new ArrayList<Pa3SearchUpdateData>();
	/**
	 * Stays COMPLETED unless a checked exception, in practice an interrupt, aborts the loop; it is
	 * then sent in the final notification.
	 */
	private UPDATE_STATUS m_SearchStatus = UPDATE_STATUS.COMPLETED;
	boolean m_IsSearchByTime;
	/**
	 * Default 1 lets every key through, because getDataKeyLevel never returns less than 1.
	 */
	private int m_SearchLevel = 1;
	Pa3TimeStamp m_SearchedTime = new Pa3TimeStamp(0L);

	AppDataSourceSearchTask(AppDataSource aDataSource,
							Pa3DataSourceNotificationSearchInterface aSearchClient, String aSearchString) {
		m_DataSource = aDataSource;
		m_SearchClient = aSearchClient;
		m_SearchString = aSearchString;
		// Every part before the last colon is a prefix and the last part is the search text. For
		// example, "level3:foo" searches "foo" at depth 3 or more, and "time:5000" searches for
		// timestamp 5000 ms, so a time search needs a numeric last part or parseLong throws.
		String[] parts = aSearchString.split(":");
		if (parts.length > 1) {
			m_SearchString = parts[parts.length - 1];
			for (int i=0; i<parts.length - 1; i++) {
				if (parts[i].startsWith("time")) {
					m_IsSearchByTime = true;
					m_SearchedTime = new Pa3TimeStamp(Long.parseLong(m_SearchString));
				}
				if (parts[i].startsWith("level")) {
					m_SearchLevel = Integer.parseInt(parts[i].replace("level", "").trim());
				}
			}
		}
	}

	public boolean isSearchByTime() {
		return m_IsSearchByTime;
	}

	public String getSearchString() {
		return m_SearchString;
	}

	public boolean isSearching() {
		return m_IsSearching;
	}

	/**
	 * Skips silently when there is no source, client or pattern, or the batch size is not
	 * positive. In that case no notification is sent and m_IsSearching is left untouched.
	 */
	@Override public void run() {
		int startRecPos = 0;
		int searchRecPos = 0;
		int prevSearchRecPos = 0;
		String searchString = formatSearchString(m_SearchString);
		if ((m_DataSource != null) && (m_DataSource.getBatchSize() > 0) && (m_SearchClient != null) && (searchString != null) && (!searchString.isEmpty())) {
			m_IsSearching = true;
			Long totalRec = m_DataSource.countDataKeys(-1l);
			// Iteration count assumes pages of the batch size, e.g. 3001 records at 1500 give 3; it is
			// compared with the loop counter to spot the last page.
			int iterSize = (int)Math.ceil(totalRec.longValue() / (double)m_DataSource.getBatchSize());
			int iterNow = 0;
			m_Logger.info("SEARCH string is ["+searchString+"] rec count is ["+totalRec+"] page size is ["+m_DataSource.getBatchSize()+"]");
			try {
				List<Pa3DataKey> searchList;
				do {
					iterNow++;
					// Interrupting the thread lands in the checked-exception catch below, so the
					// client still gets one final update with status ABORTED.
					if (Thread.interrupted()) {
						throw new InterruptedException();
					}
					searchList = m_DataSource.findDataKeys(startRecPos, m_DataSource.getBatchSize());
					if ((searchList == null) || (searchList.size() == 0)) {
						break;
					}
					// A hit ends the run early; isDataKeyFoundByTime has already notified the
					// client and cleared m_IsSearching.
					if (m_IsSearchByTime) {
						if (isDataKeyFoundByTime(searchList, searchRecPos, iterNow, iterSize)) {
							return;
						}
						searchRecPos += searchList.size();
						startRecPos += m_DataSource.getBatchSize();
						// A short page means this is the last one
						if ((searchRecPos < startRecPos)) {
							// Forcing the last-iteration case lets the check pick the page's final
							// key when every timestamp is still before the searched time. A full
							// last page gets the same fallback on the first call, e.g. 3000 keys
							// at 1500 per page reach iterNow 2 == iterSize 2.
							iterNow = iterSize;
							if (isDataKeyFoundByTime(searchList, searchRecPos - searchList.size(), iterNow, iterSize)) {
								return;
							}
						}
					} else {
						for (Pa3DataKey dk : searchList) {
							searchRecPos++;
							// Keys are skipped when they have no items, sit above the requested
							// depth, or hold the value "exit"; searchRecPos still counts them so
							// positions stay aligned.
							if ((dk.getDataItems() == null) || (dk.getDataItems().size() == 0)) continue;
							int dkLevel = getDataKeyLevel(dk);
							if (dkLevel < m_SearchLevel) continue;
							if (dk.getDataItems().containsValue("exit")) continue;

							for (Map.Entry<String, String> item : dk.getDataItems().entrySet()) {
								if (Thread.interrupted()) {
									throw new InterruptedException();
								}
								//Skip all trues if we have some true (to prevent GOTO in lists that are bigger than page size)
								if (prevSearchRecPos != searchRecPos &&
										(item.getKey().matches(searchString) || item.getValue().matches(searchString))) {
									prevSearchRecPos = searchRecPos;
									// searchRecPos was already advanced for this key, so minus one
									// gives its zero-based position across all pages.
									m_SearchResult.add(new Pa3SearchUpdateData(searchRecPos - 1, dk.getId(), dk.getTimestamp()));
									break;
								}
							}
							//Also search in the compressed blocks if required (can be heavy...)
							Pa3CodedDataBlock codedBlock = dk.getCodedDataBlock();
							// The block is decoded only when no item matched, so a key is reported
							// at most once.
							if (prevSearchRecPos != searchRecPos && codedBlock != null) {
								String decodedBlock = null;
								if (codedBlock.getData() != null) {
									decodedBlock = m_DataSource.decodeDataBlock(codedBlock);
								}
								if (decodedBlock != null && decodedBlock.matches(searchString)) {
									prevSearchRecPos = searchRecPos;
									m_SearchResult.add(new Pa3SearchUpdateData(searchRecPos - 1, dk.getId(), dk.getTimestamp()));
								}
							}
						}
						// Sends an empty list with the number of keys not yet scanned, e.g. 3001
						// total minus 1500 scanned gives 1501.
						m_SearchClient.onSearchUpdate(UPDATE_STATUS.IN_PROGRESS, UPDATE_ERROR.NONE, new ArrayList<Pa3SearchUpdateData>(), totalRec.intValue() - searchRecPos);
						startRecPos += m_DataSource.getBatchSize();
					}
				} while (searchList.size() == m_DataSource.getBatchSize());
			} catch (RuntimeException aException) {
				throw aException;
			} catch (Exception aException) {
				m_SearchStatus = UPDATE_STATUS.ABORTED;
			}

			// Reaching here in time mode means no key was chosen, so the client gets ERROR; a text
			// search reports NONE with all hits gathered.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					UPDATE_ERROR error = m_IsSearchByTime ? UPDATE_ERROR.ERROR : UPDATE_ERROR.NONE;
					m_SearchClient.onSearchUpdate(m_SearchStatus, error, m_SearchResult, 0);
				}
			});
			m_Logger.info("SEARCH Last notify sender with size "+m_SearchResult.size());
			m_Logger.info(String.format("SEARCH task was completed with [%s]", m_SearchStatus.name()));
		}
		else {
			return;
		}
		m_IsSearching = false;
	}

	/**
	 * Counts ancestors by following parent ids until 0. A root key is level 1 and its child is
	 * level 2; each step loads the parent from the data source.
	 */
	private int getDataKeyLevel(Pa3DataKey aDataKey) {
		int level = 1;
		Pa3DataKey key;
		long parentId = aDataKey.getParentId();
		while (parentId != 0) {
			key = m_DataSource.getDataKeyById(parentId, false);
			parentId = key.getParentId();
			level++;
		}
		return level;
	}

	// Turns a wildcard pattern ('*' and '?') into a case-insensitive regular expression
	private String formatSearchString(String aSearchString){
		if (aSearchString == null || aSearchString.isEmpty()){
			return null;
		}
		// Leading and trailing stars are stripped and inner runs collapsed before a single star is
		// added on each side. For example, "**err**x" becomes "*err*x*".
		aSearchString = aSearchString.replaceFirst("^\\*+", "");
		aSearchString = aSearchString.replaceFirst("\\*+$", "");
		aSearchString = aSearchString.replaceAll("\\*{2,}","~@~");
		aSearchString = aSearchString.replace("~@~", "*");
		aSearchString = String.format("*%s*", aSearchString);
		// Literal text is quoted, '*' becomes ".*" and '?' becomes "."; the flags make matching
		// case-insensitive and let "." cross line breaks. Because String.matches needs a full
		// match, the outer ".*" turns the pattern into a substring search.
		String searchStr = String.format("\\Q%s\\E", aSearchString).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
		return String.format("(?is:%s)",searchStr);
	}

	/**
	 * aSearchRecPos is the position of the page's first key. The method returns true and posts a
	 * single flagged result when a key is chosen.
	 */
	private boolean isDataKeyFoundByTime(List<Pa3DataKey> aDataKeys, Integer aSearchRecPos, int aIterNow, int aIterSize) {
		boolean isFound = false;
		Pa3DataKey foundDK = aDataKeys.get(0);
		int foundPos = aSearchRecPos;
		Pa3TimeStamp maxTime = aDataKeys.get(aDataKeys.size() - 1).getTimestamp();
		if (maxTime.compareTo(m_SearchedTime) < 0) {					//If this is last iteration - set the last saved key
			if (aIterSize != aIterNow) {
				isFound = false;
			} else {
				foundDK = aDataKeys.get(aDataKeys.size()-1);
				foundPos = aSearchRecPos + aDataKeys.size() - 1;
				isFound = true;
			}
		}

		if (!isFound) {
			Pa3DataKey prevDK = aDataKeys.get(0);
			for (Pa3DataKey dk : aDataKeys) {
				// Incrementing before the test makes aSearchRecPos - 1 the position of dk and
				// aSearchRecPos - 2 that of the key before it.
				aSearchRecPos++;
				if ((dk.getTimestamp() != null) && (dk.getTimestamp().compareTo(m_SearchedTime) >= 0)) {
					long prevTime = dk.getTimestamp().toMillis();
					long currentTime = prevDK.getTimestamp().toMillis();
					long searchTime = m_SearchedTime.toMillis();
					// Picks whichever neighbour is closer to the searched time, and the earlier
					// key on a tie. For a search at 100: earlier 98, later 110 picks 98; earlier
					// 90, later 105 picks 105; earlier 95, later 105 picks 95.
					if (searchTime - prevTime <= currentTime - searchTime && searchTime != currentTime) {
						foundDK = prevDK;
						foundPos = (prevDK == dk) ? aSearchRecPos - 1 : aSearchRecPos - 2;
					} else {
						foundDK = dk;
						foundPos = aSearchRecPos - 1;
					}
					isFound = true;
					break;
				}
				prevDK = dk;
			}
		}

		if (isFound) {
			final List<Pa3SearchUpdateData> searchTimeResult = new ArrayList<>();
			searchTimeResult.add(new Pa3SearchUpdateData(foundPos, foundDK.getId(), foundDK.getTimestamp(), true));
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					m_SearchClient.onSearchUpdate(m_SearchStatus, UPDATE_ERROR.NONE, searchTimeResult, 0);
				}
			});
			m_IsSearching = false;
			// Clearing the search text after a hit marks this task as finished for callers of
			// getSearchString.
			m_SearchString = null;
		}
		return isFound;
	}
}
