package sellatix.cms.model.event;

import sellatix.cms.model.INodeModel;
import sellatix.launcher.CtcHttpRetriever;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.UObservable;
import sellatix.util.matcher.AbstractMatcher;
import sellatix.util.matcher.AndMatcher;
import sellatix.util.matcher.BooleanFieldMatcher;
import sellatix.util.matcher.LongFieldMatcher;
import sellatix.util.matcher.NotMatcher;
import sellatix.util.matcher.OrMatcher;
import sellatix.util.matcher.StringFieldMatcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

/**
 * This class is used to hold matching and sorting criteria set by the user. It
 * is mainly used to filter ALARM or CONDITION list displayed in corresponding
 * views. Also, it has been extended to be used with History Event list. The
 * matching and sorting criteria is read from preferences for persistence. 
 * User can set any combination of matching and sorting criteria provided.
 * However, currently, only matching criteria is supported.
 */
public class EventFilter extends UObservable implements Observer {

	public static final int ALARM_FILTER = 1;

	public static final int CONDITION_FILTER = 2;

    public static final int HISTORY_FILTER = 3;

	public static final String PREFS_ALARM_FILTER = "ALARM_FILTER";

	public static final String PREFS_CONDITION_FILTER = "CONDITION_FILTER";

    public static final String PREFS_HISTORY_FILTER = "HISTORY_FILTER";

	public static final String PREFS_TIME_FILTER_ENABLED = "TIME_FILTER_ENABLED";

	public static final String PREFS_IS_FILTER_ACTIVE = "IS_FILTER_ACTIVE";

	public static final String PREFS_IS_INITIAL_DEFAULT = "IS_INITIAL_DEFAULT";

    /**
     * The node models to which this filter's criteria is to be applied to.
     */
    private INodeModel[] nodeModels = null;

	/**
	 * The event store which stores the real data, which should be
	 * filtered.
	 */
	private AbstractEventStore eventStore = null;

	/**
	 * The list of Matchers which define the matching criteria for
	 * engaging in the filtering process for this filter.
	 */
	private ArrayList matcherList = new ArrayList();

	/*
	 * The following data members are used as a key to associate this filter and
	 * any criteria associated with it.
	 */
	private long id = System.currentTimeMillis();

	private int type = -1;

	private boolean isEnabled;

	private boolean isActive;

    private String neType = "15600";

	private String name = "";

	private static SDebug db = new SDebug("EventFilter");

	/**
     * Constructor
	 * 
	 * @param name
	 * 			The display name of this filter.
	 * @param eventStore
	 * 			The event's store which will be filtered
	 * @param eventType
	 * 			The type of event which is used by this filter.  It should be a value of
	 * 			one of ALARM_FILTER or CONDITION_FILTER or HISTORY_FILTER
	 */
	public EventFilter(String name, AbstractEventStore eventStore, int eventType) {
		// The constructor does not call initializeFilter; only setType does.
		super();
		this.name = name;
		this.eventStore = eventStore;
		this.type = eventType;
		this.isEnabled = false;
		this.isActive = false;
		if (db.on())
			db.println("EventFilter:" + "Name: " + this.name + "\tEventType: "
					+ this.type);

	}

	/**
	 * Sets the enabled state of this filter.
	 * 
	 * @param flag
	 * 			The enabled state of this filter
	 */
	public void setEnabled(boolean flag) {

		this.isEnabled = flag;
	}

	/**
	 * Returns the enabled state of this filter
	 * 
	 * @return The enabled state of this filter
	 */
	public boolean isEnabled() {
		return this.isEnabled;
	}

	/**
	 * Sets the active state of this filter and stores it in the preferences.
	 * 
	 * @param flag
	 * 			- The active state of this filter.
	 */
	public void setActive(boolean flag) {
		isActive = flag;
		Preferences pref = Preferences.instance();
		// The flag is persisted in the section of the current type. Setting the type first decides
		// which section is written.
		pref.setBoolean(getPreference(), PREFS_IS_FILTER_ACTIVE, isActive);
	}

	/**
	 * Returns the active state of this filter.
	 * 
	 * @return The active state of this filter.
	 */
	public boolean isActive() {
		return isActive;
	}

	/**
	 * Sets the type of matching criteria provided by this filter. The filter type
	 * can only be one of ALARM_FILTER, CONDITION_FILTER or HISTORY_FILTER
	 * 
	 * @param filterType
	 * 			The type of matching criteria provided by this filter.
	 */
	public void setType(int filterType) {
		// The type must be set before the preferences section is resolved, because getPreference
		// depends on it. Changing the type also applies first-time defaults for the new section.
		this.type = filterType;
		String filterPreference = getPreference();
		initializeFilter(filterPreference);
	}

	/**
	 * Returns the type of matching criteria provided by this filter.
	 * This will be one of ALARM_FILTER, CONDITION_FILTER or HISTORY_FILTER;
	 * 
	 * @return The type of matching criteria provided by this filter
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * sets the name of this filter.
	 * 
	 * @param filterName
	 * 			The name of this filter.
	 */
	public void setName(String filterName) {
		name = filterName;
	}

	/**
	 * Returns the name of this filter.
	 * 
	 * @return The name of this filter.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the unique identifier of this filter object.
	 * 
	 * @return The unique identifier
	 */
	public long getId() {
		return this.id;
	}

    /**
     * Sets the node models which provide the filter with the list
     * of conditions of those nodes.
     * 
     * @param nodeModels
     * 				The node models which provide this filter with
     * 				the list of conditions.
     */
    public void setNodeModel(INodeModel[] nodeModels) {
        this.nodeModels = nodeModels;
    }

    /**
     * Returns the node models which provide this filter with the
     * list of conditions.
     * 
     * @return The node models, or null if none were set.
     */
    public INodeModel[] getNodeModel() {
        return nodeModels;
    }

	/**
	 * Returns the preferences section used by this filter's type.
	 */
	public String getPreference() {
		// Any type other than ALARM_FILTER or CONDITION_FILTER, including the initial -1, uses the
		// HISTORY_FILTER section.
		if (type == ALARM_FILTER)
			return PREFS_ALARM_FILTER;
		else if (type == CONDITION_FILTER)
			return PREFS_CONDITION_FILTER;
		else // for HISTORY_FILTER
			return PREFS_HISTORY_FILTER;
	}

	public AbstractEventStore getEventStore() {
		return eventStore;
	}

	public void update(Observable event, Object obj) {

	}

	public void addMatcher(AbstractMatcher matcher) {
		matcherList.add(matcher);
		// Adding a matcher always enables the filter, since the list size is at least one
		// afterwards.
		setEnabled(matcherList.size() > 0);
	}

	public void removeMatcher(AbstractMatcher matcher) {
		matcherList.remove(matcher);
	}

	public void removeMatcher(int idx) {
        // Out-of-range indexes are ignored instead of throwing.
        if( idx >= 0 && idx < matcherList.size() )
            matcherList.remove(idx);
	}

	/**
	 * Rebuilds the matchers of this filter from the criteria stored in the
	 * preferences.
	 */
	public void refreshCriteria() {		
		if (db.on())
			db.println("EventFilter:" + "refreshCriteria:BEGIN" );

		try {
			// All four criteria are reread from preferences and combined. Any one reader returning
			// null simply drops that criterion.
			buildAndSetMatchers(readSeverityFromPreferences(),
								readTimeFromPreferences(),
								readConditionFromPreferences(),
								readSAFromPreferences() );
		} catch (Exception e) {
			if (db.on())
				db.println("EventFilter:" + "refreshCriteria:Exception" );
		}
		if (db.on())
			db.println("EventFilter:" + "refreshCriteria:END" );
	}
	
	/**
	 * This method reads ALARM_FILTER or CONDITION_FILTER severity selections 
	 * from preferences and constructs appropriate OR matcher
	 * 
	 * @return	OR matcher
	 */
	public AbstractMatcher readSeverityFromPreferences() {

		if (db.on())
			db.println("EventFilter:" + "readSeverityFromPreferences:BEGIN" );	
		ArrayList severityMatchers = new ArrayList();
		AbstractMatcher sevMatcher = null;
		try {
			Preferences prefs = Preferences.instance();
			String cr = prefs.getProperty(getPreference(), "KEY_CR", null);
			String mj = prefs.getProperty(getPreference(), "KEY_MJ", null);
			String mn = prefs.getProperty(getPreference(), "KEY_MN", null);
			// Each severity key whose stored value trims to "1" adds one severity matcher: KEY_CR
			// matches 4, KEY_MJ 3, KEY_MN 2, KEY_NA 1 and KEY_NR 0. A key that is missing or holds
			// any other value adds nothing.
			String na = prefs.getProperty(getPreference(), "KEY_NA", null);
			String nr = prefs.getProperty(getPreference(), "KEY_NR", null);

			if (cr != null && cr.trim().equals("1"))
				severityMatchers
						.add(createSeverityMatcher(new Integer(4)));
			if (mj != null && mj.trim().equals("1"))
				severityMatchers
						.add(createSeverityMatcher(new Integer(3)));
			if (mn != null && mn.trim().equals("1"))
				severityMatchers
						.add(createSeverityMatcher(new Integer(2)));
			if (na != null && na.trim().equals("1"))
				severityMatchers
						.add(createSeverityMatcher(new Integer(1)));
			if (nr != null && nr.trim().equals("1"))
				severityMatchers
						.add(createSeverityMatcher(new Integer(0)));
			// When no severity is selected, null is returned rather than an empty OR matcher, so
			// buildAndSetMatchers leaves severity out of the criteria entirely.
			if (severityMatchers.size() > 0)
				sevMatcher = createOrMatcher(severityMatchers);
		} catch (Exception e) {
			if (db.on())
				db.println("EventFilter:"
						+ "readySeverityFromPreferences:Exception");
		}
		
		if (db.on())
			db.println("EventFilter:" + "readSeverityFromPreferences:END");
		return sevMatcher;
	}

    /**
     * Reads the service affecting selections from preferences and
     * constructs the matching matcher.
     */
    public AbstractMatcher readSAFromPreferences() {

        if (db.on()) db.println("EventFilter:" + 
                                "readSAFromPreferences:BEGIN");
        ArrayList saMatchers = new ArrayList();
        AbstractMatcher saMatcher = null;
        
		try {
			Preferences prefs = Preferences.instance();
			String sa = prefs.getProperty(getPreference(),
					"KEY_SA", null);
			String nsa = prefs.getProperty(getPreference(),
				"KEY_NSA", null);
			// If both SA and NSA are "1", either state may match, so the two matchers are ORed. If
			// only one is set, that matcher is used alone. If neither is set, the result is null
			// and service affecting state is not filtered.
			if ((nsa != null) && (sa != null) && 
				( nsa.trim().equals("1")) && (sa.trim().equals("1"))) {
				saMatchers = new ArrayList();
				saMatchers.add(createSAMatcher(true));
				saMatchers.add(createSAMatcher(false));
				saMatcher = createOrMatcher(saMatchers);
			}
			else if ((sa != null) && sa.trim().equals("1"))
				saMatcher = createSAMatcher(true);
			else if ((nsa != null) && nsa.trim().equals("1"))
				saMatcher = createSAMatcher(false);				
        }
        catch( Exception e ) {
            if (db.on()) db.println("EventFilter:" + 
                                    "readySAFromPreferences:Exception"); 
        }
        
        if (db.on()) db.println("EventFilter:" + 
                                "readSAFromPreferences:END" ); 
		return saMatcher;
    }
    
	/**
	 * This method reads CONDITION_FILTER and HISTORY_FILTER suppressed condition 
	 * selections from preferences and constructs appropriate AND matcher
	 * 
	 * @return	AND matcher for suppressed condition filtering
	 */
	public AbstractMatcher readConditionFromPreferences() {
		
		if (db.on())
			db.println("EventFilter:" + "readConditionFromPreferences:END");
		
		AbstractMatcher condMatcher = null;

		try {			
			// The stored array holds condition codes to suppress. A missing entry returns null and
			// adds no condition criteria.
			String[] condArray = Preferences.instance()
					.getPropertyArray(getPreference(), "KEY_SUPPRESS_COND",
							null);

			if (condArray != null)
				condMatcher = createConditionMatcher((Object[]) condArray);
			}
			catch (Exception e)	{
				if (db.on())
					db.println("EventFilter:" + "readConditionFromPreferences:Exception");
			}
		
		if (db.on())
			db.println("EventFilter:" + "readConditionFromPreferences:END");

		return condMatcher;
	}

	/**
	 * This method reads TIME filter duration selections from preferences and constructs
	 * the time range matcher 
	 * 
	 * @return	time range matcher for TIME filtering
	 */
	public AbstractMatcher readTimeFromPreferences() {
		if (db.on())
			db.println("EventFilter:" + "readTimeFromPreferences:BEGIN");
		
		AbstractMatcher timeMatcher = null;

		try {
			Preferences prefs = Preferences.instance();
			// Time criteria apply only when TIME_FILTER_ENABLED is true in this filter's section.
			// Otherwise null is returned and no time range is added.
			boolean isEnabled = prefs.getBoolean(getPreference(),
					PREFS_TIME_FILTER_ENABLED, false);
			if (isEnabled) {
				// Missing date parts default to "". That fails parsing in convertStringDateToLong,
				// and the exception handler here then leaves the time matcher null.
				String fromMth = prefs.getProperty(getPreference(),
						"KEY_FROM_MON", "");
				String fromDd = prefs.getProperty(getPreference(),
						"KEY_FROM_DAY", "");
				String fromYy = prefs.getProperty(getPreference(),
						"KEY_FROM_YEAR", "");
				String fromHr = prefs.getProperty(getPreference(),
						"KEY_FROM_HOUR", "");
				String fromMn = prefs.getProperty(getPreference(),
						"KEY_FROM_MIN", "");
				String fromSs = prefs.getProperty(getPreference(),
						"KEY_FROM_SEC", "");

				String toMth = prefs.getProperty(getPreference(),
						"KEY_TO_MON", "");
				String toDd = prefs.getProperty(getPreference(), "KEY_TO_DAY",
						"");
				String toYy = prefs.getProperty(getPreference(),
						"KEY_TO_YEAR", "");
				String toHr = prefs.getProperty(getPreference(),
						"KEY_TO_HOUR", "");
				String toMn = prefs.getProperty(getPreference(), "KEY_TO_MIN",
						"");
				String toSs = prefs.getProperty(getPreference(), "KEY_TO_SEC",
						"");

				long startTime, endTime;
				// Both ends are read from the same section. For example, FROM 3/15/07 10:20:30
				// becomes 15 March 2007 10:20:30 in the default time zone.
				startTime = EventFilter.convertStringDateToLong(fromYy, fromMth, fromDd,
						fromHr, fromMn, fromSs);
				endTime = EventFilter.convertStringDateToLong(toYy, toMth, toDd,
						toHr, toMn, toSs);

				timeMatcher = createTimeMatcher(new Long(startTime), new Long(endTime));
			}
		} catch (Exception e) {
			if (db.on())
				db.println("EventFilter:" + "readTimeFromPreferences:Exception");
		}
		if (db.on())
			db.println("EventFilter:" + "readTimeFromPreferences:END");

		return timeMatcher;
	}	

	/**
	 * Sets a list of matchers to this filter. Those
	 * matchers define the search or match criteria
	 * for this filter.
	 *
	 * @param vt - The list of matchers 
	 * 			which are used for setting match criteria.
	 */
	public void setMatchers(ArrayList vt) {
		if (db.on())
			db.println("EventFilter:setMatchers:BEGIN: Number of matchers: "
					+ vt.size());
		// The old list is cleared and then replaced by the caller's own list. Later changes the
		// caller makes to that list act on this filter directly.
		matcherList.clear();
		matcherList = vt;

		// The active flag defaults to true when it has never been stored. setActive then writes
		// the value back to preferences.
		boolean isActive = Preferences.instance().getBoolean(getPreference(),
				PREFS_IS_FILTER_ACTIVE, true);
		setEnabled(true);
		setActive(isActive);
		// Cached filtered data is dropped before observers are notified, so they refilter with the
		// new matchers instead of reading stale results.
		if (eventStore != null)
			eventStore.flushFilteredData();
		setChanged();
		// Observers receive the active state as a Boolean argument.
		notifyObservers(new Boolean(isActive));
		if (db.on())
			db.println("EventFilter:setMatchers:END:notify client: " + isActive);
	}

	/**
	 * return the matcher for a specific index. The client should allow for an
	 * exception.
	 *
	 * @param idx the index of the matcher in the list.
	 * @exception IndexOutOfBoundsException
	 */
	public AbstractMatcher getMatcherFor(int idx) {
		return (AbstractMatcher) matcherList.get(idx);
	}

	/**
	 * Return the matchers associated with this filter.
	 * @return The list of matchers
	 */
	public ArrayList getMatchers() {
		return matcherList;
	}	

    /**
     * Returns the conditions supported by the inited node models,
     * without duplicates. Nodes with the same NE type and software
     * version are only read once.
     *  
     * @return An <code>ArrayList</code> representing the conditions 
     * 			supported by the nodes
     */
	public ArrayList getConditions() {
		if (db.on())
			db.println("EventFilter:" + "getConditions:BEGIN");	
		
		try {			
			ArrayList nodeCondList = null;			
			if (nodeModels != null) {
				
				String neType = "";
				String swVersion = "";
                nodeCondList = new ArrayList();
                ArrayList finalCondList = new ArrayList();
                ArrayList nodeTypeVersionList = new ArrayList();
                if (db.on()) db.println("EventFilter:" 
                                        + "getConditions: Number of nodes: "
                                         + nodeModels.length);

                for (int nodeOrdinal=0; nodeOrdinal < nodeModels.length;
                     nodeOrdinal++) {
                    // Null entries and nodes not yet inited are skipped, so they contribute no
                    // conditions.
                    if (nodeModels[nodeOrdinal] == null) continue;
                    if (!nodeModels[nodeOrdinal].isInited()) {
                        if (db.on()) db.println("EventFilter:" 
                                        + "getConditions: node " 
                                        + nodeModels[nodeOrdinal] +
                                        " is NOT inited, ignore");
                        continue;
                    }

                    neType = nodeModels[nodeOrdinal].getNeType();
                    swVersion = CtcHttpRetriever.getSwVersion( 
                        nodeModels[nodeOrdinal].getHostName());
                    // Nodes are deduplicated by NE type concatenated with software version. Two
                    // nodes of the same type and version contribute their condition list only
                    // once.
                    String neTypeAndVersion = neType+swVersion;
                    if( nodeTypeVersionList.contains(neTypeAndVersion)) {
                        if( db.on()) db.println("EventFilter:" +
                            "getConditions: " + neTypeAndVersion +
                            " already exist, ignore");
                        continue;  
                    }
                    else
                        nodeTypeVersionList.add(neTypeAndVersion);
                    
					nodeCondList = nodeModels[nodeOrdinal].
                                     getAlarmConditionList();					
					trimDuplicateCondition(finalCondList, nodeCondList);					
				}
				if (db.on())
					db.println("EventFilter:" + "getConditions:END: total conditions: " + finalCondList.size());
                // The result keeps first-seen order, and each condition code appears once.
                return finalCondList;
			}			
		} catch (Exception e) {
			if (db.on())
				db.println("EventFilter:" + "getConditions:Exception");
		}
		// With no node models, or on any exception, an empty list is returned instead of null.
		return new ArrayList();
	}

	public int size() {
		return matcherList.size();
	}

    /**
     * Creates a matcher on the service affecting attribute of an event.
     * 
     * @param isServiceAffecting
     */
    public AbstractMatcher createSAMatcher( boolean isServiceAffecting ) {
        BooleanFieldMatcher saMatcher = null;
        try {
            saMatcher = new BooleanFieldMatcher("getSrvAffecting",
                                                         saAccessor,null);
        }
        catch (Exception e) {
            if (db.on()) db.println("EventFilter:" + 
                                    "createSAMatcher:Exception");  
        }
        if (!isServiceAffecting && saMatcher != null)
            return new NotMatcher("", saMatcher);
        return saMatcher;
    }
    
	/**
	 * Creates a matcher on the severity of an event.
	 * 
	 * @param severity an <code>Integer</code> severity value
	 */
	public AbstractMatcher createSeverityMatcher(Object severity) {
		LongFieldMatcher sevMatcher = null;
		try {
			sevMatcher = new LongFieldMatcher("", ((Integer) severity)
					.intValue(), sevAccessor, null);
		} catch (Exception e) {
			if (db.on())
				db.println("EventFilter:" + "createSeverityMatcher:Exception");
		}
		return sevMatcher;
	}

	/**
	 * Creates a matcher on the time of an event.
	 * 
	 * @param startTimeObj  start time as a <code>Long</code>
	 * @param endTimeObj  end time as a <code>Long</code>
	 */
	public AbstractMatcher createTimeMatcher(Object startTimeObj, Object endTimeObj) {
		LongFieldMatcher timeMatcher = null;

		try {
			long startTime = ((Long) startTimeObj).longValue();
			long endTime = ((Long) endTimeObj).longValue();
			timeMatcher = new LongFieldMatcher("", startTime,
					endTime, timeAccessor, null);
		} catch (Exception e) {
			if (db.on())
				db.println("EventFilter:" + "createTimeMatcher:Exception");
		}
		return timeMatcher;
	}	


	public AbstractMatcher createTimeMatcher(long startTime) {
		
		AbstractMatcher timeMatcher = null;
		// The range ends at the current time. A start time later than now throws
		// IllegalArgumentException instead of creating an empty range.
		long endTime = System.currentTimeMillis();
		if ( endTime < startTime )
			throw new IllegalArgumentException("The duration was invalid.");
		 
		timeMatcher = createTimeMatcher(new Long(startTime), new Long(endTime));
		return timeMatcher;
	}
	/**
	 * Creates an AND matcher which excludes all the given conditions.
	 * 
	 * @param condState the condition codes to suppress
	 */
	public AbstractMatcher createConditionMatcher(Object[] condState) {
		AbstractMatcher condMatcher = null;
		try {
			String condCode = "";
			int numOfConditionsInPref = condState.length;
			ArrayList conditionsMatchers = new ArrayList();
			for (int i=0; i<numOfConditionsInPref; i++) {
				// Each code is trimmed before matching, so stored codes with surrounding spaces
				// still match.
				condCode = ((String) condState[i]).trim();
				conditionsMatchers.add(createConditionMatcher(condCode));				
			}
			
			// The NOT matchers are ANDed, so an event passes only if its code equals none of the
			// suppressed codes. An empty array yields null, meaning no condition criteria.
			if (conditionsMatchers.size() > 0)
                condMatcher = createAndMatcher(conditionsMatchers);
		} catch (Exception e) {
			if (db.on())
				db.println("EventFilter:" + "createConditionMatcher:Exception");
		}
		return condMatcher;
	}
	
	/**
	 * Creates a matcher which excludes events of the given condition.
	 * 
	 * @param condCode the condition code
	 */
	public AbstractMatcher createConditionMatcher(Object condCode) {		
		// The inner matcher selects events with this condition code. Wrapping it in NotMatcher
		// inverts it, so only events with a different code pass.
		StringFieldMatcher condMatcher = new StringFieldMatcher("", (String) condCode,
				1, true, condAccessor,
				null);
		AbstractMatcher innerMatcher = new NotMatcher("", condMatcher);
		return innerMatcher;
	}

	public AbstractMatcher createOrMatcher(ArrayList matcherVT) {
		OrMatcher orMatcher = null;
		try {
			orMatcher = new OrMatcher("", (AbstractMatcher[]) matcherVT
					.toArray(new AbstractMatcher[matcherVT.size()]));
		} catch (Exception e) {
			if (db.on())
				db.println("EventFilter:" + "createOrMatcher:Exception");
		}
		return orMatcher;
	}

	public AbstractMatcher createAndMatcher(ArrayList matcherVT) {
		AndMatcher andMatcher = null;
		try {
			andMatcher = new AndMatcher("", (AbstractMatcher[]) matcherVT
					.toArray(new AbstractMatcher[matcherVT.size()]));
		} catch (Exception e) {
			if (db.on())
				db.println("EventFilter:" + "createAndMatcher:Exception");
		}
		return andMatcher;
	}

	/**
	 * Applies the matching criteria specified using this object.
	 * Only the first matcher in the list is consulted.
	 * 
	 * @param evtInfo - The event to which the matching criteria is to
	 * 			be applied.
	 * 
	 * @return true if the criteria applied to the event info
	 * is successful.
	 */
	public boolean doesMatch(EventInfo evtInfo) {
		// A null event never matches.
		if (evtInfo == null)
			return false;

		Object tmp = null;
		int size = matcherList.size();
		// Only entry 0 is consulted. This relies on buildAndSetMatchers combining all criteria
		// into one matcher. Further matchers appended through addMatcher are ignored here. An
		// empty list rejects every event.
		if (size > 0) {
			tmp = matcherList.get(0);
			return ((AbstractMatcher) tmp).doesMatch(evtInfo);
		}
		return false;
	}
	

	private void trimDuplicateCondition(
						ArrayList finalCondList, ArrayList newCondList) {
		
		try {
			
			String condCode = null;
			
			for (int i = 0; i < newCondList.size(); i++) {

				condCode = (String) newCondList.get(i);
				// List contains uses equals, so duplicate codes are detected by string value, not
				// by reference.
				if (!finalCondList.contains(condCode))
					finalCondList.add(condCode);
			}
		} catch (Exception e) {
			if (db.on())
				db.println("EventFilter:" + "trimDuplicateCondition:Exception");
		}
	}
	
	/**
	 * Combines the non-null severity, time, suppressed condition and service
	 * affecting matchers with AND and sets the result as the matchers of
	 * this filter.
	 */
	public void buildAndSetMatchers(AbstractMatcher sevMatcher,
									AbstractMatcher timeMatcher,
									AbstractMatcher conditionMatcher,
									AbstractMatcher saMatcher	) {
		if (db.on())
			db.println("EventFilter:" + "buildAndSetMatchers:BEGIN");
		ArrayList sortVector = new ArrayList();
		ArrayList matchers = null;
		if (sevMatcher != null)
			sortVector.add(sevMatcher);
		if (timeMatcher != null)
			sortVector.add(timeMatcher);	
		if (conditionMatcher != null)
			sortVector.add(conditionMatcher);
		if (saMatcher != null)
			sortVector.add(saMatcher);		
		// A single criterion is stored as is. Two or more are wrapped in one AND matcher, so the
		// list always holds at most one entry. With no criteria at all, the list is empty and
		// doesMatch rejects every event.
		if (sortVector.size() > 1) {
			matchers = new ArrayList();
			matchers.add(new AndMatcher("", (AbstractMatcher[])sortVector
					.toArray(new AbstractMatcher[sortVector.size()])));
		} else
			matchers = sortVector;
		// setMatchers also reads and writes the active flag and notifies observers, so every
		// rebuild triggers a notification, even with unchanged criteria.
		setMatchers(matchers);
		if (db.on())
			db.println("EventFilter:" + "buildAndSetMatchers:END");		
	}	
	
	/**
	 * Stores the default severity selections in the given preferences section
	 * the first time it is initialized.
	 * 
	 * @param filterPreference the preferences section of this filter
	 */
	public void initializeFilter(String filterPreference) {
		
		
		// IS_INITIAL_DEFAULT reads true when absent, so defaults are written only the first time a
		// section is initialized. The flag is then set false so that later user selections are not
		// overwritten.
		boolean isInitial = Preferences.instance().getBoolean(filterPreference,
				PREFS_IS_INITIAL_DEFAULT, true);
		
		if (db.on())
			db.println("EventFilter:initializeFilter:" + "key: " +  filterPreference + "\tInitial: " + isInitial);
		
		if (isInitial) {
			Preferences.instance().setProperty(filterPreference,
					"KEY_CR", "1");
			Preferences.instance().setProperty(filterPreference, "KEY_MJ", "1");
			Preferences.instance().setProperty(filterPreference, "KEY_MN", "1");
			// Condition filters additionally default NA and NR to selected. The other types start
			// with only CR, MJ and MN.
			if (getType() == CONDITION_FILTER) {
				Preferences.instance().setProperty(filterPreference,
						"KEY_NA", "1");
				Preferences.instance().setProperty(filterPreference,
						"KEY_NR", "1");				
			}
			Preferences.instance().setBoolean(filterPreference, PREFS_IS_INITIAL_DEFAULT, false);
		}		
	}
	
	/**
	 * Converts the given date parts to milliseconds; two digit years are
	 * taken as 20yy.
	 * 
	 * @param yy
	 * @param mth
	 * @param dd
	 * @param hr
	 * @param mn
	 * @param ss
	 */
	public static long convertStringDateToLong(String yy, String mth,
			String dd, String hr, String mn, String ss) {
		if (db.on())
			db.println("EventFilter:convertStringDateToLong: data " + "\tyear: " + yy
					+ "\tmon: " + mth + "\tday: " + dd + "\thour: " + hr
					+ "\tmin: " + mn + "\tsec: " + ss);
		GregorianCalendar mCalendar = null;

		try {
			// Years of at most two characters get the prefix "20", so "07" becomes 2007. The other
			// parts are zero padded, which does not change their parsed values.
			if (yy.length() <= 2)
				yy = "20" + yy;
			if (mth.length() < 2)
				mth = "0" + mth;
			if (dd.length() < 2)
				dd = "0" + dd;
			if (hr.length() < 2)
				hr = "0" + hr;
			if (mn.length() < 2)
				mn = "0" + mn;
			if (ss.length() < 2)
				ss = "0" + ss;
			// GregorianCalendar months are zero based, so month "03" is passed as 2, meaning
			// March. The fields are interpreted in the default time zone.
			mCalendar = new GregorianCalendar(Integer.parseInt(yy), Integer
					.parseInt(mth) - 1, Integer.parseInt(dd), Integer
					.parseInt(hr), Integer.parseInt(mn), Integer.parseInt(ss));
		} catch (Exception e) {
			if (db.on())
				db.println("EventFilter:" + "convertStringDateToLong:Exception");
		}
		// The result is epoch milliseconds.
		return mCalendar.getTime().getTime();
	}

    //accessor for getting the severity of an event
    protected static SeverityAccessor sevAccessor =
        new SeverityAccessor();

    protected static class SeverityAccessor implements LongFieldMatcher.IAccessor,
                                                       Serializable
    {
        /**
         * On a failed cast, -1 is returned, which lies outside the severity range 0 to 4 used by
         * the severity matchers.
         */
        public long getAttribute(Object obj) {
            try
            {
                EventInfo ei = (EventInfo)obj;
                return ei.getSeverity();
            }
            catch(Exception e)
            {
                db.printStackTrace(e);
            }
            return -1;
        }
    }
    
    //accessor for getting the service affecting state of an event
    protected static SAAccessor saAccessor = new SAAccessor();

    protected static class SAAccessor implements
                BooleanFieldMatcher.IAccessor,Serializable {
        public boolean getAttribute(Object obj) {
            try {
                EventInfo ei = (EventInfo)obj;
                // A failed cast is treated as not service affecting.
                return ei.getSrvAffecting();
            }
            catch(Exception e)  {
                db.printStackTrace(e);
            }
            return false;
        }
    }
	
	/*
	 * Whether event times are taken from the NE date, per the "ctc" preference
	 */
	public static boolean useNeTimeZone() {
		boolean isNeTimeZone = false;
		try {
			String neBaseTime = Preferences.instance().getProperty("ctc",
					"useNeTimeZone", "");
			// Only "true" or "1", after trimming, enable NE time. The comparison is case
			// sensitive, and any other value or an exception means false.
			if (neBaseTime.trim().equals("true") || neBaseTime.trim().equals("1"))
				isNeTimeZone = true;
		} catch (Exception e) {
			isNeTimeZone = false;
		}
		return isNeTimeZone;
	}	

    //accessor for getting the time of an event
    protected static TimeAccessor timeAccessor = new TimeAccessor();

    protected static class TimeAccessor implements LongFieldMatcher.IAccessor,
                                                   Serializable
    {
        /**
         * The value compared against the time range comes from the NE date when the ctc
         * useNeTimeZone preference is set, and from the event time stamp otherwise. This
         * preference is read on every call.
         */
        public long getAttribute(Object obj) {
			/*
			 * Use the NE date or the time stamp depending on the preference setting
			 */
        	if (useNeTimeZone())
        		return getNeDate(((EventInfo) obj).getNeDate());
        	else
        		return ((EventInfo)obj).getTimeStamp();
        }
        
        /**
         * The NE date is expected as "MM/dd/yy HH:mm:ss", separated by one space. For example,
         * "03/15/07 10:20:30" gives month 03, day 15, year 2007. Any parse failure returns -1.
         */
        private long getNeDate(String dataStr) {
			StringTokenizer st, stDate, stTime;
			long mTime = -1;
			try {
				st = new StringTokenizer(dataStr, " ");
				stDate = new StringTokenizer(st.nextToken(), "/");
				stTime = new StringTokenizer(st.nextToken(), ":");
				String mth = stDate.nextToken();
				String dd = stDate.nextToken();
				String yy = stDate.nextToken();
				String hr = stTime.nextToken();
				String mn = stTime.nextToken();
				String ss = stTime.nextToken();
				mTime = EventFilter.convertStringDateToLong(yy, mth, dd, hr, mn, ss);
			} catch (Exception e) {
				db.printStackTrace(e);
			}
			return mTime;
		}
    }

    protected static ConditionAccessor condAccessor = new ConditionAccessor();

    protected static class ConditionAccessor implements StringFieldMatcher.IAccessor,
                                                        Serializable
    {
        public String getAttribute(Object obj) {
            try
            {
                EventInfo ei = (EventInfo)obj;
                return ei.getCondCode();
            }
            catch (Exception e )
            {
                db.printStackTrace(e);
            }
            // A failed cast yields "", so the event counts as having no condition code.
            return "";
        }
    }
    
	public void dispose() {
        eventStore = null;
		matcherList.clear();
        // setNodeModel stores the caller's array itself. Clearing its entries here also clears
        // them in the caller's array.
        if (nodeModels != null)
            for (int j = 0; j < nodeModels.length; j++)
                nodeModels[j] = null;
	}   
}
