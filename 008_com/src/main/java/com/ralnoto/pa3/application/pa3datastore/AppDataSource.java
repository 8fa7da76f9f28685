/*
 * Serves a filtered, paged view of stored data keys through the EntityManager, keeping one window
 * of keys by position and a separate cache of keys sorted by id. Counting and page loading go
 * through the current AppDataSourceFilterTask, which is replaced when the user filter changes;
 * m_Start is then reset to -1 so the next read recounts and reloads. Parent ids and user data id
 * lists are stored here and exposed through getters, and each change rebuilds the task's queries
 * and reloads the first batch. Text searches run as AppDataSourceSearchTask threads under integer
 * handles, and coded blocks are decoded onto copies of keys through the session's decoder manager.
 */
package com.ralnoto.pa3.application.pa3datastore;

import com.ralnoto.pa3.application.pa3datastore.interfaces.AppFilterManagerInterface;
import com.ralnoto.pa3.frm.core.Pa3DataImportModuleAbstract;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceInterface;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceNotificationFilterInterface;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceNotificationSearchInterface;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3DecoderModuleInterface;
import com.ralnoto.pa3.frm.models.Pa3FilterExpression;
import com.ralnoto.pa3.frm.models.Pa3TimeStamp;
import com.ralnoto.pa3.frm.models.Pa3Version;
import com.ralnoto.pa3.frm.models.entities.Pa3CodedDataBlock;
import com.ralnoto.pa3.frm.models.entities.Pa3DataKey;
import com.ralnoto.pa3.frm.models.entities.Pa3KeyDescriptor;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.log4j.Logger;

public class AppDataSource implements Pa3DataSourceInterface, AppFilterManagerInterface {

    /**
     * Version string 0.0.0, stamped on every decoded block built here.
     */
    private static final String M_DEFAULT_VERSION = new Pa3Version(0, 0, 0).toString();
    private static final boolean DEBUG_MODE = false;
    private static Logger m_Logger = Logger.getLogger(AppDataSource.class);
    /**
     * The joined key string of this instance's store, built once by the constructor and reused
     * by later filter tasks.
     */
    private String m_DataKeysString = null;

    /**
     * Always positive: a non-positive batch size given to the constructor becomes
     * Integer.MAX_VALUE, which makes the window start at index 0 for any index.
     */
    private final int m_BatchSize;
    private final EntityManager m_EntityManager;
    private final AppDataAccessSession m_AccessSession;

    private AppDataSourceFilterTask m_FilterTask;

    /**
     * m_Data is addressed by position (index minus m_Start), while m_Cache is sorted by id and is
     * searched with getIndexInCache.
     */
    private List<Pa3DataKey> m_Data, /* DataKeys from m_Start to m_Start + m_BatchSize */
            m_Cache;                 /* up to m_BatchSize DataKeys starting m_BatchSize / 2 before the last looked-up index */
    /**
     * -1 means the count is not known yet; getNumberOfDataKeys then queries it.
     */
    private long m_Count = -1;
    /**
     * -1 marks the window as invalid, which forces both a recount and a reload on the next
     * getDataKey.
     */
    private int m_Start;

    private int m_SearchHandleCounter = 0;
    /**
     * A concurrent map lets searchForString remove finished tasks while it iterates over the key
     * set.
     */
    private Map<Integer, AppDataSourceSearchTask> m_SearchersMap;

    private List<String> m_InitKeyDescriptors;
    private List<Long> m_ParentIds;
    private boolean m_IsUseUserDataId;
    private boolean m_IsExcludeDataIdMode;
    private List<Long> m_UserDataIds = new ArrayList<>();

    /**
     * The filter given at construction, with null replaced by an empty expression; equals compares
     * against it, and later filter updates do not change it.
     */
    private Pa3FilterExpression m_FilterExpression;

    /**
     * Package-private constructor.
     *
     * @param aKeyDescriptors      KeyDescriptors
     * @param aUserFilter          User filter expression
     * @param aBatchSize           Batch size
     * @param aAccessSession      DataStore manager
     * @param aEntityManager       The underlying {@link EntityManager javax.persistence.EntityManager} object.
     */
    AppDataSource( AppDataAccessSession aAccessSession, EntityManager aEntityManager,
    List<String> aKeyDescriptors, Pa3FilterExpression aUserFilter, int aBatchSize ) {

        // The session and entity manager are assigned first, because getDataKeysString queries
        // through m_EntityManager and the filter task below is built with its result.
        m_AccessSession = aAccessSession;
        m_EntityManager = aEntityManager;
        m_FilterExpression = (aUserFilter == null) ? new Pa3FilterExpression( "", "" ) : aUserFilter;
        m_BatchSize = (aBatchSize > 0) ? aBatchSize : Integer.MAX_VALUE;
        // Copied, so later changes to the caller's list do not change what equals compares or what
        // later filter tasks are built from.
        m_InitKeyDescriptors = new ArrayList<>( aKeyDescriptors );
        m_Start = -1;

        m_DataKeysString = getDataKeysString();
        m_SearchersMap = new ConcurrentHashMap<>();

        m_FilterTask = new AppDataSourceFilterTask( this, aKeyDescriptors, m_FilterExpression,
        new Pa3FilterExpression( "", "" ),
        m_DataKeysString, null );
        // The first filter task runs on the calling thread through filterCodedDataBlock rather
        // than being started as a thread.
        m_FilterTask.filterCodedDataBlock();

        m_Logger.info( "DataKeyCount: " + m_Count );
    }

    @Override
    public long getNumberOfDataKeys() {

        // The count is cached only while a valid window exists, so invalidating the window by
        // setting m_Start to -1 also causes the count to be queried again.
        if ( m_Start == -1 || m_Count == -1 ) {
            // fetch only the DataKeys count
            m_Count = countDataKeys( -1 );
        }

        return m_Count;
    }

    @Override
    public Pa3DataKey getDataKey( int aIndex, boolean aShouldDecode ) {

        // Check the allowed range
        if ( aIndex < 0 || aIndex >= getNumberOfDataKeys() ) {
            throw new IllegalArgumentException( "Index " + aIndex + " greater than number of DataKeys: " + m_Count );
        }

        // Check if data window needs to be updated
        if ( aIndex < m_Start || aIndex >= ( m_Start + m_BatchSize ) || m_Start == -1 || m_Data == null ) {
            // The window is aligned to a multiple of the batch size: with batch 100 and index 257,
            // it loads keys 200 to 299 and the key is read at position 57.
            fetchData( aIndex - ( aIndex % m_BatchSize ) );
        }

        // Check again after data update
        if ( m_Data.isEmpty() ) {
            // A loaded window can be empty if the data changed after counting; null is returned
            // instead of indexing into it.
            return null;
        }

        // Retrieve from data window
        Pa3DataKey result = m_Data.get( aIndex - m_Start );

        // Decoding puts the decoded block on a copy of the key, so the key held in the window
        // keeps its coded block for later reads.
        if ( aShouldDecode == true ) {
            if ( result != null && result.getCodedDataBlock() != null ) {
                String decode = decodeDataBlock( result.getCodedDataBlock() );
                if ( decode == null ) {
                    // An index whose block cannot be decoded yields null here, whereas
                    // getDataKeyById returns a copy with no block in that case.
                    return null;
                }
                else {
                    Pa3CodedDataBlock cdb = new Pa3CodedDataBlock( "RTD XML", M_DEFAULT_VERSION, decode.getBytes( StandardCharsets.UTF_8 ) );
                    return decodedCopy( result, cdb );
                }
            }
        }

        return result;
    }

    @Override
    public Pa3DataKey getDataKeyById( long aId, boolean aShouldDecode ) {

        Pa3DataKey result = null;

        // Check if data is already in cache
        if ( ( m_Cache != null ) && ( !m_Cache.isEmpty() ) ) {

            // The cache is sorted by id, so its first and last ids bound the range; an id outside
            // it goes straight to the database.
            if ( m_Cache.get( 0 ).getId() <= aId && m_Cache.get( m_Cache.size() - 1 ).getId() >= aId ) {

                int index = getIndexInCache( m_Cache, aId );

                // A negative index means the id falls in range but is not cached, so the code
                // falls through to the query.
                if ( index >= 0 ) {

                    result = m_Cache.get( index );

                    if ( aShouldDecode == true && ( result != null ) ) {

                        if ( ( result.getCodedDataBlock() != null ) ) {
                            String decode = decodeDataBlock( result.getCodedDataBlock() );

                            if ( decode != null ) {

                                Pa3CodedDataBlock cdb = new Pa3CodedDataBlock( "RTD XML", M_DEFAULT_VERSION, decode.getBytes( StandardCharsets.UTF_8 ) );
                                result = decodedCopy( result, cdb );
                            }
                        }

                    }

                    // A cache hit returns without touching the cache; an undecodable block leaves
                    // the cached key itself as the result.
                    return result;

                }
            }
        }

        CriteriaBuilder cb = m_EntityManager.getCriteriaBuilder();
        CriteriaQuery<Pa3DataKey> cq = cb.createQuery( Pa3DataKey.class );
        Root<Pa3DataKey> r = cq.from( Pa3DataKey.class );
        cq.select( r ).where( cb.equal( r.get( "id" ), aId ) );
        TypedQuery<Pa3DataKey> query = m_EntityManager.createQuery( cq );
        List<Pa3DataKey> resultList  = query.getResultList();

        // result list should have only one element
        if ( resultList.size() > 0 ) {
            result = resultList.get( 0 );
        }

        if ( aShouldDecode == true && ( result != null ) ) {
            if ( ( result.getCodedDataBlock() != null ) ) {
                String decode = decodeDataBlock( result.getCodedDataBlock() );

                if ( decode == null ) {
                    result = decodedCopy( result, null );
                }
                else {
                    Pa3CodedDataBlock cdb = new Pa3CodedDataBlock( "RTD XML", M_DEFAULT_VERSION, decode.getBytes( StandardCharsets.UTF_8 ) );
                    result = decodedCopy( result, cdb );
                }
            }
        }

        // Update data cache
        if ( result != null ) {

            Pa3TimeStamp lTimeStamp = result.getTimestamp();

            if ( lTimeStamp != null ) {

                // The key's position is the number of keys counted before its timestamp.
                int index = getDataKeyIndex( result.getTimestamp() );

                // The cache is refreshed only when that position is not zero.
                if ( index != 0 ) {

                    // The cache is centred on the found key: with batch 100 and position 340, it
                    // loads positions 290 to 389; position 30 would clamp to 0.
                    index -= ( m_BatchSize / 2 );

                    if ( index < 0 ) {
                        index = 0;
                    }

                    if ( index > getNumberOfDataKeys() ) {
                        throw new IllegalArgumentException( "Index " + index + " greater than number of DataKeys: " + m_Count );
                    }

                    m_Logger.info( "New cache at " + index );
                    // Sorted by id so that the range check and binary search above apply to it.
                    m_Cache = m_FilterTask.findDataKeys( index, m_BatchSize,
                    AppDataSourceFilterTask.QUERY_SORT_BY.ID );
                }
            }
        }

        return result;
    }

    @Override
    public int getDataKeyIndex( Pa3TimeStamp aTimeStamp ) {
        // Counts the keys before the given time, which equals the index of the first key at or
        // after it.
        return countDataKeys( aTimeStamp.toMillis() ).intValue();
    }

    @Override
    public int getDataKeyIndex( Pa3TimeStamp aTimeStamp, long aParentId ) {
        return m_FilterTask.countDataKeysBeforeContext( aTimeStamp.toMillis(), aParentId ).intValue();
    }

    @Override
    public int getCountDataKeys( long aParentId ) {
        return m_FilterTask.countDataKeysInContext( aParentId ).intValue();
    }

    @Override
    public int searchForString( Pa3DataSourceNotificationSearchInterface aSearchClient,
    String aSearchString ) {

        // null check
        if ( aSearchClient == null || aSearchString == null || aSearchString.isEmpty() ) {
            // -1 signals that no search was started.
            return -1;
        }

        // Perform housekeeping and remove handles and search Tasks
        Set<Integer> keySet = m_SearchersMap.keySet();

        for ( Integer keyHandle : keySet ) {

            AppDataSourceSearchTask searchTask = m_SearchersMap.get( keyHandle );

            // Remove search tasks that are no longer alive or no longer searching
            if ( !searchTask.isAlive() || !searchTask.isSearching() ) {
                m_Logger.info( "SEARCH remove search with " + searchTask.getSearchString()
                + " and handle " + keyHandle );
                m_SearchersMap.remove( keyHandle );
            }
        }

        // Handles start at 1 and skip any still in use; once the counter passes Integer.MAX_VALUE
        // it turns negative, and from then on -1 is returned without starting a task while it
        // stays negative.
        do {
            m_SearchHandleCounter++;

            if ( m_SearchHandleCounter < 0 ) {
                return -1;
            }
        }
        while ( m_SearchersMap.containsKey( m_SearchHandleCounter ) );

        m_Logger.info( "SEARCH generate new handle " + m_SearchHandleCounter );

        AppDataSourceSearchTask searchTask = new AppDataSourceSearchTask( this, aSearchClient, aSearchString );
        m_SearchersMap.put( m_SearchHandleCounter, searchTask );
        searchTask.start();

        // do not expose internal handle pertaining to DateTime means
        return searchTask.isSearchByTime() ? -1 : m_SearchHandleCounter;
    }

    @Override
    public boolean cancelSearchActivity( int aSearchHandle ) {

        AppDataSourceSearchTask searchTask;

        // Handles handed out are always positive, so zero and -1 cannot name a task.
        if ( aSearchHandle <= 0 ) {
            return false;
        }

        searchTask = m_SearchersMap.get( aSearchHandle );

        if ( searchTask != null ) {
            // force-interrupt the search Task
            searchTask.interrupt();
            return true;
        }

        return false;
    }

    @Override
    public Pa3Constants.PA3_STATUS updateUserFilterExpression( final Pa3DataSourceNotificationFilterInterface aFilterClient,
    final Pa3FilterExpression aFilterExpression ) {

        // Only one filter task may run at a time; a running one is not replaced.
        if( m_FilterTask.isAlive() ) {
            return Pa3Constants.PA3_STATUS.STATUS_FAIL;
        }

        m_Start = -1; /* invalidate current data window */

        // The new task starts from the original key descriptors and the last valid basic filter of
        // the task it replaces.
        AppDataSourceFilterTask filterTask = new AppDataSourceFilterTask( this, m_InitKeyDescriptors, aFilterExpression,
        new Pa3FilterExpression( m_FilterTask.getLastValidBasicFilter(), "" ), m_DataKeysString, aFilterClient );

        m_FilterTask = filterTask;
        // Runs the filter on its own thread, unlike the constructor's task.
        m_FilterTask.start();

        return Pa3Constants.PA3_STATUS.STATUS_OK;
    }

    @Override
    public Pa3Constants.PA3_STATUS updateUserFilterExpression( final Pa3FilterExpression aFilterExpression ) {

        if( m_FilterTask.isAlive() ) {
            return Pa3Constants.PA3_STATUS.STATUS_FAIL;
        }

        m_Start = -1; /* invalidate current data window */
        // Unlike the overload above, this one also drops the window and does not start the new
        // task; it only installs it for the next count and load.
        m_Data = null;

        AppDataSourceFilterTask filterTask = new AppDataSourceFilterTask( this, m_InitKeyDescriptors, aFilterExpression,
        new Pa3FilterExpression( m_FilterTask.getLastValidBasicFilter(), "" ), m_DataKeysString, null );

        m_FilterTask = filterTask;
        return Pa3Constants.PA3_STATUS.STATUS_OK;
    }

    @Override
    public void cancelFilteringActivity() {

        if ( m_FilterTask.isAlive() ) {
            m_FilterTask.interrupt();
        }

    }

    @Override
    public String decodeDataBlock( Pa3CodedDataBlock aCodedBlock ) {

        if ( aCodedBlock == null ) {
            return null;
        }

        // A decoder is chosen by the block's format version and coded data type; null is returned
        // when none matches.
        final Pa3DecoderModuleInterface di = m_AccessSession.getDecoderManager().requestDecoder(
        new Pa3Version( aCodedBlock.getDataBlockFormatVersion() ),
        aCodedBlock.getCodedDataType(), true );

        if ( di == null ) {
            return null;
        }

        String result = di.decode( null, aCodedBlock );

        return result;
    }

    @Override
    public void setParentList( List<Long> aParentIds ) {

        m_ParentIds = aParentIds;
        // Queries are rebuilt sorted by timestamp, then the count is refreshed and, if any keys
        // remain, the window reloads from index 0.
        m_FilterTask.updateQueries( AppDataSourceFilterTask.QUERY_SORT_BY.TIMESTAMP );
        m_Count = countDataKeys( -1 );

        if ( m_Count > 0 ) {
            fetchData( 0 );
        }
    }

    @Override
    public List<Pa3KeyDescriptor> getAvailableKeyDescriptors() {

        final CriteriaBuilder cb = m_EntityManager.getCriteriaBuilder();
        final CriteriaQuery<Pa3KeyDescriptor> cq = cb.createQuery( Pa3KeyDescriptor.class );

        cq.select( cq.from( Pa3KeyDescriptor.class ) );

        TypedQuery<Pa3KeyDescriptor> query = m_EntityManager.createQuery( cq );
        List<Pa3KeyDescriptor> resultList  = query.getResultList();

        return resultList;
    }

    @Override
    public void setUserDataIdList( List<Long> aUserDataIds, boolean aIsExcludeMode ) {

        // Once set, user data id filtering stays on; no method here turns it back off.
        m_IsUseUserDataId = true;
        m_IsExcludeDataIdMode = aIsExcludeMode;
        // The ids are copied into this instance's own list, so later changes to the caller's list
        // do not affect filtering.
        m_UserDataIds.clear();
        m_UserDataIds.addAll( aUserDataIds );
        m_FilterTask.updateQueries( AppDataSourceFilterTask.QUERY_SORT_BY.ID );
        m_Count = countDataKeys( -1 );

        if ( m_Count > 0 ) {
            fetchData( 0 );
        }
    }

    @Override
    public void addUserDataId( long aUserDataId ) {

        m_UserDataIds.add( aUserDataId );
        m_FilterTask.updateQueries( AppDataSourceFilterTask.QUERY_SORT_BY.ID );
        m_Count = countDataKeys( -1 );

        if ( m_Count > 0 ) {
            fetchData( 0 );
        }
    }

    @Override
    public void  removeUserDataIdList( List<Long> aUserDataIds ) {

        for ( Long l : aUserDataIds ) {
            // Removes one occurrence per entry, so an id added twice needs to be listed twice to
            // disappear.
            m_UserDataIds.remove( l );
        }

        m_FilterTask.updateQueries( AppDataSourceFilterTask.QUERY_SORT_BY.ID );
        m_Count = countDataKeys( -1 );

        if ( m_Count > 0 ) {
            fetchData( 0 );
        }
    }

    private String getDataKeysString() {

        assert m_EntityManager != null : "m_EntityManager is NULL";
        if ( m_DataKeysString == null ) {

            // Grab KeyDescription used to describe event data
            TypedQuery<String> keyQuery = m_EntityManager.createQuery( String.format(
            "SELECT a FROM Pa3DataKey AS c JOIN c.publicDataItems a WHERE c.keyDescriptor.name = '%s' ORDER BY LENGTH(a) DESC, LOWER(a)",
            Pa3DataImportModuleAbstract.KEY_DESCRIPTOR.DATA_ITEM_KEYS.name() ), String.class );
            List<String> keyList = keyQuery.getResultList();

            // LinkedHashSet removes duplicates while keeping the query order: "speed", "speed",
            // "rpm" become "speed", "rpm", joined below as "speed|rpm".
            Set<String> distKeyList = new LinkedHashSet<>();

            if ( keyList == null || keyList.isEmpty() ) {
                m_Logger.error( "Empty key list!" );
                // Returns null without caching it, so the filter parser uses its default names.
                return null;
            }

            // store keyList elements into a temporary safe set
            distKeyList.addAll( keyList );
            // empty the key list and store updated temporary distinct keys into the original key list
            keyList.clear();
            keyList.addAll( distKeyList );

            StringBuilder sb = new StringBuilder();

            for ( String key : keyList ) {
                sb.append( key );
                sb.append( "|" );
            }

            // drop the trailing separator
            if ( sb.length() > 0 ) {
                sb.delete( sb.length() - 1, sb.length() );
            }

            m_DataKeysString = sb.toString();
        }

        return m_DataKeysString;
    }

    private void fetchData( int aStart ) {

        // m_Start is set before loading, so positions in m_Data are always read relative to it.
        m_Start = aStart;
        m_Data = findDataKeys( aStart, m_BatchSize );
    }

    @Override
    public Iterator<Pa3DataKey> iterator() {

        // The window is replaced with the filter result, whose start is not known here, so it is
        // invalidated and the first getDataKey reloads it at the right offset.
        m_Data = m_FilterTask.getResult();
        m_Start = -1;

        return new Iterator<Pa3DataKey>() {

            /**
             * begin iterating from the first DataKey.
             */
            private int m_Current = 0;

            @Override
            public boolean hasNext() {
                // The count is queried again on each call while the window is invalid, since
                // iterator set m_Start to -1.
                return m_Current < getNumberOfDataKeys();
            }

            @Override
            public Pa3DataKey next() {
                // Keys are read undecoded, and the window is reloaded one batch at a time as the
                // position advances.
                return getDataKey( m_Current++, false );
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    public int getBatchSize() {
        return m_BatchSize;
    }

    public List<Pa3DataKey> findDataKeys( int aStart, int aCount ) {
        // Delegates to the current filter task, so results follow whichever filter was installed
        // last.
        return m_FilterTask.findDataKeys( aStart, aCount );
    }

    public Long countDataKeys( long aTimeStamp ) {
        // -1 is passed where the total count is wanted; getDataKeyIndex passes a time in
        // milliseconds to count the keys before it.
        return m_FilterTask.countDataKeys( aTimeStamp );
    }

    public void release() {

        // Every search task is interrupted before the map is cleared, so no handle remains to
        // cancel them afterwards.
        if ( m_SearchersMap != null ) {
            // stop all search tasks
            for ( AppDataSourceSearchTask searchTasks : m_SearchersMap.values() ) {
                searchTasks.interrupt();
            }

            m_SearchersMap.clear();
        }

        if ( m_InitKeyDescriptors != null ) {
            m_InitKeyDescriptors.clear();
        }
    }

    @Override
    public EntityManager getEntityMgr() {
        return m_EntityManager;
    }

    @Override
    public AppDataAccessSession getSession() {
        return m_AccessSession;
    }

    @Override
    public List<Long> getContextList() {
        return m_ParentIds;
    }

    @Override
    public boolean isUseUserDataId() {
        return m_IsUseUserDataId;
    }

    @Override
    public boolean isExcludeDataIdMode() {
        return m_IsExcludeDataIdMode;
    }

    @Override
    public List<Long> getUserDataIdList() {
        return m_UserDataIds;
    }

    public boolean equals( List<String> aKeyDescriptors, Pa3FilterExpression aUserFilter, int aBatchSize ) {

        // Normalised like the constructor, so 0 and any negative size match an instance built with
        // Integer.MAX_VALUE.
        aBatchSize = (aBatchSize > 0) ? aBatchSize : Integer.MAX_VALUE;

        return m_InitKeyDescriptors.equals( aKeyDescriptors )
        && m_FilterExpression.equals( aUserFilter )
        && m_BatchSize == aBatchSize;
    }

    // returns a copy of the key holding the given block; the key itself, which the window, the
    // cache and the entity manager share, keeps its coded block
    private static Pa3DataKey decodedCopy( Pa3DataKey aKey, Pa3CodedDataBlock aBlock ) {

        // The id is set explicitly after copy, and the result is a new key, not the one held in
        // the window, the cache or the entity manager.
        Pa3DataKey result = new Pa3DataKey();
        result.copy( aKey );
        result.setId( aKey.getId() );
        // copy shares the key's block, so it is detached before the given one is set
        result.setCodedDataBlock( null );
        result.setCodedDataBlock( aBlock );

        return result;
    }

    // returns the index in the passed list, or -(insertion point + 1) if not found
    private static int getIndexInCache( List<Pa3DataKey> aList, long aKey ) {

        // Binary search by id on a list sorted by id: for ids 10, 20, 30 and key 25, it checks 20
        // then 30, ends with low at 2, and returns -3.
        int low = 0;
        int high = aList.size() - 1;

        while ( low <= high ) {

            int mid = (low + high) >>> 1;
            Pa3DataKey midVal = aList.get( mid );

            // aKey lies within the cache's id range, so the difference is expected to fit in an int
            int cmp = (int)( midVal.getId() - aKey );

            if ( cmp < 0 ) {
                low = mid + 1;
            }
            else if ( cmp <= 0 ) {
                return mid; // key found
            }
            else {
                high = mid - 1;
            }
        }

        // Callers treat any negative value as a miss and then query the database.
        return -( low + 1 );  // key not found
    }

}
