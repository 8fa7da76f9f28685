package com.ralnoto.pa3.application.pa3datastore;

import com.ralnoto.pa3.application.pa3datastore.exceptions.AppFilterParserException;
import com.ralnoto.pa3.application.pa3datastore.filter.AppFilterParser;
import com.ralnoto.pa3.application.pa3datastore.interfaces.AppFilterManagerInterface;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants.PA3_STATUS;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceNotificationFilterInterface;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceNotificationInterface.UPDATE_ERROR;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceNotificationInterface.UPDATE_STATUS;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3DecoderModuleInterface;
import com.ralnoto.pa3.frm.models.Pa3FilterExpression;
import com.ralnoto.pa3.frm.models.Pa3FilterUpdateData;
import com.ralnoto.pa3.frm.models.Pa3Version;
import com.ralnoto.pa3.frm.models.entities.Pa3CodedDataBlock;
import com.ralnoto.pa3.frm.models.entities.Pa3DataKey;
import com.ralnoto.pa3.frm.resources.Pa3StringFactory;
import com.ralnoto.pa3.frm.utils.Pa3RtdXmlToMapConverter;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.swing.SwingUtilities;

import org.apache.commons.jexl2.Expression;
import org.apache.commons.jexl2.JexlArithmetic;
import org.apache.commons.jexl2.JexlContext;
import org.apache.commons.jexl2.JexlEngine;
import org.apache.commons.jexl2.MapContext;
import org.apache.log4j.Logger;

/**
 * Performs asynchronous filtering of the Data Source depending on the configured filter sets of DataKey Descriptors
 * and filter expression.
 * Provides thread-safe access to query parameters and result synchronously.
 * 
 */
class AppDataSourceFilterTask
    extends Thread
{
    /**
     * The m_Logger instance.
     */
    private static Logger m_Logger = Logger.getLogger(AppDataSourceFilterTask.class);

    /**
     * m_FilterChanged
     * flag that filter expression was changed.
     */
    private volatile boolean m_FilterChanged = true;
    /**
     * DataKeys filter parser.
     */
    private AppFilterParser m_CurrentParser = null;
    /**
     * Last valid filter expression.
     */
    private AppFilterParser m_LastValidParser = null;
    /**
     * Advanced filter expression.
     */
    private String m_AdvancedFilter = "";
    /**
     * Callback interface, that should be informed about filter task progress.
     */
    private Pa3DataSourceNotificationFilterInterface m_FilterClient = null;
    /**
     * DataKeys Descriptor list to filter DataSource.
     */
    private List<String> m_DataKeyDescriptors = new ArrayList<>();
    /**
     * Stores ids of Coded Data Block entities which are satisfied advanced filter condition.
     */
    private List<Long> m_CdbListId = new ArrayList<>();
    /**
     * DataKey query.
     */
    private TypedQuery<Pa3DataKey> m_DataQuery = null;
    /**
     * Count query.
     */
    private TypedQuery<Long> m_NullTimeCountQuery = null;
    /**
     * Count timestamps query.
     */
    private TypedQuery<Long> m_CountQuery = null;
    /**
     * Count keys before context query.
     */
    private TypedQuery<Long> m_CountBeforeQuery = null;
    /**
     * Count keys in context query.
     */
    private TypedQuery<Long> m_CountInQuery = null;
    /**
     * m_SortBy
     * Sorting parameter for query.
     */
    private QUERY_SORT_BY m_SortBy = QUERY_SORT_BY.TIMESTAMP;
    /**
     * Last filter task result.
     */
    private List<Pa3DataKey> m_LastResult = null;
    /**
     * Filter task enclosing data source.
     */
    private AppFilterManagerInterface m_DataSource;

    /**
     * Order to sort query result.
     * 
     */
    public enum QUERY_SORT_BY
    {
        TIMESTAMP, // sort by TIMESTAMP
        ID; // sort by ID
    }

    /**
     * Constructor.
     */
    AppDataSourceFilterTask(AppFilterManagerInterface aDataSource, List<String> aKeyDescriptors,
        Pa3FilterExpression aUserFilter, Pa3FilterExpression aDefaultUserFilter, String aParserKeys,
        Pa3DataSourceNotificationFilterInterface aFilterClient)
        throws AppFilterParserException
    {
        m_DataSource = aDataSource;
        m_DataKeyDescriptors = aKeyDescriptors;
        m_FilterClient = aFilterClient;
        // A null advanced expression throws here, but updateUserFilterExpression turns null into
        // an empty string.
        m_AdvancedFilter = aUserFilter.getAdvancedExpression().trim();
        m_CurrentParser = new AppFilterParser(aParserKeys);
        m_LastValidParser = new AppFilterParser(aParserKeys);
        m_CurrentParser.parseBasicFilter(aUserFilter.getBasicExpression());
        m_LastValidParser.parseBasicFilter(aDefaultUserFilter.getBasicExpression());
    }

    /**
     * Provides last valid basic filter of filter task.
     * 
     * @return string with last valid basic filter
     */
    public String getLastValidBasicFilter()
    {
        return m_LastValidParser.getBasicFilter();
    }

    @Override
    public void run()
    {
        // An invalid parser marks this thread as interrupted, so makeAsyncRequest sends ABORTED
        // with the parse error and runs no queries.
        if (!m_CurrentParser.isValid()) {
            interrupt();
        }
        makeAsyncRequest();
    }

    /**
     * Counts all entities that are Pa3CodedDataBlock type
     * something like this:
     * 
     * SELECT COUNT($1) FROM Pa3CodedDataBlock $1;
     * 
     * @return count.
     */
    private long filterCodedDataBlockCount()
    {
        TypedQuery<Long> cdbq = m_DataSource.getEntityMgr()
                .createQuery("SELECT COUNT(c) FROM Pa3CodedDataBlock c", Long.class);
        return cdbq.getSingleResult();
    }

    /**
     * Decode coded data block.
     * 
     * @param aCodedDataBlock entity
     * @return string with decoded data block or null if failed
     */
    private String decodeDataBlock(Pa3CodedDataBlock aCodedDataBlock)
    {
        if (aCodedDataBlock == null) {
            return null;
        }

        // find appropriate decoding module
        Pa3DecoderModuleInterface di = m_DataSource.getSession().getDecoderManager().requestDecoder(
            new Pa3Version(aCodedDataBlock.getDataBlockFormatVersion()), aCodedDataBlock.getCodedDataType(), false);
        if (di == null) {
            return null;
        }

        // decode data block
        String result = di.decode("", aCodedDataBlock);
        return result;
    }

    /**
     * m_AdvancedFilter contains JEXL string. To apply filter operates Pa3CodedDataBlock's Map. Based on filter
     * every codedDataBlock decoded and converted into the map. And than converted map compared with filter
     * something like this:
     * 
     * SELECT $1 FROM Pa3CodedDataBlock $1;
     * 
     * @return true if success.
     */
    boolean filterCodedDataBlock()
    {
        // With no advanced filter, or no session to decode with, the id list is cleared so no IN
        // clause is added and only the basic filter applies.
        if (m_AdvancedFilter.isEmpty() || (m_DataSource.getSession() == null)) {
            m_CdbListId.clear();
            return true;
        }
        // when m_AdvancedFilter changed and not empty
        m_FilterChanged = true;
        // select coded data blocks in pages of 200
        String blockText;
        TypedQuery<Pa3CodedDataBlock> cdbq = m_DataSource.getEntityMgr()
                .createQuery("SELECT c FROM Pa3CodedDataBlock c", Pa3CodedDataBlock.class);
        int start = 0;
        int count = 200;
        List<Pa3CodedDataBlock> result;
        do {
            cdbq.setFirstResult(start);
            cdbq.setMaxResults(count);
            result = cdbq.getResultList();
            start += count;
            // for each codedDataBlock
            for (Pa3CodedDataBlock cdb : result) {
                // check if calling thread is already interrupted
                if (isInterrupted()) {
                    // Interruption returns true with a partial id list, so the caller does not
                    // report an error; makeAsyncRequest then sees the interrupt and reports
                    // ABORTED.
                    return true;
                }
                // decode and if it's RTD XML map it
                if (cdb.getCodedDataType().contains("RTD XML")) {
                    blockText = new String(cdb.getData(), StandardCharsets.UTF_8);
                } else {
                    blockText = decodeDataBlock(cdb);
                }
                if ((blockText == null) || blockText.isEmpty()) {
                    continue; // nothing to filter, skip this block
                }
                // convert data block to JEXL context using rtd parser
                Pa3RtdXmlToMapConverter converter = new Pa3RtdXmlToMapConverter(blockText);
                Map<String, Object> map = converter.parse();
                // null comparisons fail, unparsable numbers compare unequal

                JexlArithmetic arithm = new JexlArithmetic(true) {
                    @Override
                    public boolean equals(Object aLeft, Object aRight)
                    {
                        if (aRight == null) {
                            throw new ArithmeticException("jexl.null");
                        }
                        try {
                            boolean equals = super.equals(aLeft, aRight);
                            return equals;
                        }
                        catch (NumberFormatException aEx) {
                            return false;
                        }
                    }
                };
                // A fresh engine is built for each block; with silent and lenient set, most
                // evaluation problems give a null or non-Boolean result rather than an exception,
                // and that result takes the non-Boolean branch below.
                JexlEngine jexl = new JexlEngine(null, arithm, null, null);
                jexl.setSilent(true);
                jexl.setLenient(true);
                Object res;
                // create expression
                try {
                    // Every '-' is stripped from the advanced expression before JEXL parses it, so
                    // a minus sign or a hyphen in a name never reaches the engine, and the filter
                    // is evaluated without them.
                    Expression expression = jexl.createExpression(m_AdvancedFilter.replace("-", ""));
                    JexlContext jexlContext = new MapContext(map);
                    res = expression.evaluate(jexlContext);
                }
                catch (Exception aEx) {
                    // Any failure to create or evaluate the expression ends the whole scan with
                    // false, and the caller reports an advanced filter error; the ids collected so
                    // far stay in m_CdbListId.
                    return false;
                }
                // check if filter returns Boolean
                if (res instanceof Boolean) {
                    // calculate Boolean res: true or false
                    if (Boolean.valueOf((boolean) res)) {
                        m_CdbListId.add(cdb.getId()); // true: add CDB
                                                      // to list
                    }
                    // false: go on with the next block
                } else {
                    // A result that is not Boolean, including null, aborts the scan for all
                    // remaining blocks, not just this one.
                    return false; // if res is not Boolean value
                }
            }
        } while (result.size() == count);
        if (m_CdbListId.isEmpty()) { // check if list of CDBs is
                                     // empty then list contains
                                     // fake CDB that guarantees
                                     // empty search result
            m_CdbListId.add(new Long(-1));
        }
        return true; // operation is successful
    }

    /**
     * Send DataKey query request to database.
     * 
     * @param aSortParam sorting order of DataKeys: by ID or by Timestamp
     */
    private void makeQueries(QUERY_SORT_BY aSortParam)
    {
        String dataQueryTemplate = "SELECT $1 FROM Pa3DataKey $1 ";
        String countNullTimeQueryTemplate = "SELECT COUNT($1)" + " FROM Pa3DataKey $1";
        String countQueryTemplate = "SELECT COUNT($1) FROM Pa3DataKey $1" + " WHERE %s"
                + " GROUP BY $1.timestamp HAVING $1.timestamp <= :timestamp";
        String countBeforeQueryTemplate = "SELECT COUNT($1) FROM Pa3DataKey $1"
                + " WHERE "
                + "(( $1.timestamp <= :timestamp )"
                + " AND "
                + "( NOT ( $1.parentId = :parentId )))";
        String countInQueryTemplate = "SELECT COUNT($1) FROM Pa3DataKey $1"
                + " WHERE"
                + " ( $1.parentId = :parentId )";
        String strWhereExp = "";
        String strOR = " OR ";
        String strAND = " AND ";
        String strWhere = " WHERE ";

        // Cleared before building, so a concurrent change that sets the flag again causes another
        // rebuild on the next access.
        m_FilterChanged = false;

        // prepare DataKey descriptors list
        if ((m_DataKeyDescriptors != null) && (!m_DataKeyDescriptors.isEmpty())) {
            StringBuilder buf = new StringBuilder();
            for (String keyDescriptor : m_DataKeyDescriptors) {
                buf.append("$1.keyDescriptor.name='").append(keyDescriptor).append("'").append(strOR);
            }
            if (buf.length() > 0) {
                strWhereExp = buf.toString();
                // Drops the trailing " OR " and wraps the terms, for example ["A","B"] becomes
                // ($1.keyDescriptor.name="A" OR $1.keyDescriptor.name="B").
                strWhereExp = "(" + strWhereExp.substring(0, strWhereExp.length() - strOR.length()) + ")";
            }
        }

        // prepare ids list: context id list or userdataid list
        List<Long> parentIds = m_DataSource.getContextList();

        if (m_DataSource.isUseUserDataId()) {
            List<Long> expandedFunctions = m_DataSource.getUserDataIdList();
            if ((expandedFunctions != null) && (!expandedFunctions.isEmpty())) {
                StringBuilder buf = new StringBuilder();
                buf.append("($1.functionId IN (");
                appendWithIds(buf, expandedFunctions);
                if (m_DataSource.isExcludeDataIdMode()) {
                    // Puts NOT in front of the whole "($1.functionId IN (...))" group, so exclude
                    // mode keeps only keys whose function id is outside the list.
                    buf.insert(0, "NOT (");
                    buf.append(")");
                }
                // When no descriptors are given, strWhereExp is empty here, so only the id group
                // is used.
                strWhereExp = buf.toString() + (strWhereExp.isEmpty() ? "" : strAND + strWhereExp);
            }
        } else {
            if ((parentIds != null) && (!parentIds.isEmpty())) {
                StringBuilder buf = new StringBuilder();
                buf.append("($1.parentId IN (");
                appendWithIds(buf, parentIds);
                strWhereExp = buf.toString() + (strWhereExp.isEmpty() ? "" : strAND + strWhereExp);
            }
        }
        // Parentheses are added only around a non-empty expression, so the commonWhere join adds
        // AND only when both a parser clause and this expression exist.
        if (!strWhereExp.isEmpty()) {
            strWhereExp = "(" + strWhereExp + ")";
        }

        // make queries
        if (m_CurrentParser.isValid()) {
            // Only a valid parser is stored as the last valid one; with an invalid parser no
            // queries are rebuilt and the earlier query fields stay as they were.
            m_LastValidParser = m_CurrentParser;
            String commonWhere = m_CurrentParser.getResultWhere();
            commonWhere = commonWhere
                    + ((commonWhere.isEmpty() || strWhereExp.isEmpty()) ? "" : strAND)
                    + strWhereExp;
            if (!m_CdbListId.isEmpty()) {
                commonWhere = commonWhere
                        + ((commonWhere.isEmpty()) ? "" : strAND)
                        + "($1.codedDataBlock.id IN :advfilter)";
            }
            // sort request
            String strOrderBy;
            switch (aSortParam) {
                case ID:
                    strOrderBy = "id";
                    m_SortBy = QUERY_SORT_BY.ID;
                    break;
                // DEFAULT
                case TIMESTAMP:
                default:
                    strOrderBy = "timestamp";
                    m_SortBy = QUERY_SORT_BY.TIMESTAMP;
            }
            String strDataQuery = dataQueryTemplate
                    + (commonWhere.isEmpty() ? "" : strWhere + commonWhere + " ORDER BY $1." + strOrderBy);

            // count request
            String strNullTimeCountQuery = countNullTimeQueryTemplate + (commonWhere.isEmpty() ? "" : strWhere
                    + commonWhere);

            // count timestamps request
            String strCountQuery = String
                    .format(countQueryTemplate, (commonWhere.isEmpty() ? "" : commonWhere));

            // count keys before context timestamp request
            String strCountBeforeQuery = countBeforeQueryTemplate
                    + (commonWhere.isEmpty() ? "" : strAND + commonWhere);

            // count keys in context request
            String strCountInQuery = countInQueryTemplate
                    + (commonWhere.isEmpty() ? "" : strAND + commonWhere);

            // create all queries under lock: we want thread
            // safe
            synchronized (this) {
                EntityManager entityManager = m_DataSource.getEntityMgr();

                m_DataQuery = entityManager.createQuery(strDataQuery, Pa3DataKey.class);

                m_CountQuery = entityManager.createQuery(strCountQuery, Long.class);

                m_CountBeforeQuery = entityManager.createQuery(strCountBeforeQuery, Long.class);

                m_CountInQuery = entityManager.createQuery(strCountInQuery, Long.class);

                m_NullTimeCountQuery = entityManager.createQuery(strNullTimeCountQuery, Long.class);

                m_Logger.info(String.format("FILTER TASK: Query [%s]", strDataQuery));
                // set parameter to queries
                if (!m_CdbListId.isEmpty()) {
                    m_DataQuery.setParameter("advfilter", m_CdbListId);
                    m_CountQuery.setParameter("advfilter", m_CdbListId);
                    m_CountBeforeQuery.setParameter("advfilter", m_CdbListId);
                    m_NullTimeCountQuery.setParameter("advfilter", m_CdbListId);
                    m_CountInQuery.setParameter("advfilter", m_CdbListId);
                }
            } // of synchronized
        }
    }

    /**
     * Helper function to diminish query staff code.
     * 
     * @param aBuilder Builder to append to
     * @param aIds Ids to append
     */
    private void appendWithIds(StringBuilder aBuilder, List<Long> aIds)
    {
        for (Long l : aIds) {
            aBuilder.append(l.toString()).append(",");
        }
        // Removes the trailing comma, so an empty list would remove the opening parenthesis
        // instead; both callers only pass non-empty lists. The "))" closes the IN list and the
        // group opened by the caller.
        aBuilder.deleteCharAt(aBuilder.length() - 1);
        aBuilder.append("))");
    }

    /**
     * Fill statistics and send it.
     * 
     */
    private void makeAsyncRequest()
    {
        if (isInterrupted()) {
            if (m_FilterClient != null) {
                // keep the parse error to pass it to the notification
                String errMsg = m_CurrentParser.getParseError();
                // invoking method;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run()
                    {
                        m_FilterClient.onFilterUpdate(UPDATE_STATUS.ABORTED, UPDATE_ERROR.NONE,
                            new Pa3FilterUpdateData(errMsg, -1L));
                    }
                });
            }
            return;
        }

        Long counter;
        // count the number of records satisfying
        // the simple filter
        if ((m_AdvancedFilter != null) && (!m_AdvancedFilter.isEmpty())) {
            // With an advanced filter, the progress total is the number of coded data blocks, not
            // the number of DataKeys.
            counter = filterCodedDataBlockCount();
            // count the number of records satisfying the advanced
            // filter
            boolean isFilteredCodedDataBlock = filterCodedDataBlock();
            if (m_FilterClient != null) {
                // sign about progress start
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run()
                    {
                        m_FilterClient.onFilterUpdate(UPDATE_STATUS.STARTED, UPDATE_ERROR.NONE,
                            new Pa3FilterUpdateData(null, counter));
                    }
                });
                // On a filter error both STARTED and COMPLETED with ERROR are queued, and no
                // search follows.
                if (!isFilteredCodedDataBlock) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run()
                        {
                            m_FilterClient.onFilterUpdate(UPDATE_STATUS.COMPLETED, UPDATE_ERROR.ERROR,
                                new Pa3FilterUpdateData(Pa3StringFactory.DataBase.DB_ADVANCED_FILTER_ERROR_STRING,
                                    -1L));
                        }
                    });
                }
            }
            if (!isFilteredCodedDataBlock) {
                return;
            }
            // Called for its side effect: it rebuilds the queries with the new id list before
            // findDataKeys runs.
            countDataKeys(-1L);
        } else {
            counter = countDataKeys(-1L);
            if (m_FilterClient != null) {
                // sign about progress start
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run()
                    {
                        m_FilterClient.onFilterUpdate(UPDATE_STATUS.STARTED, UPDATE_ERROR.NONE,
                            new Pa3FilterUpdateData(null, counter));
                    }
                });
            }
        }

        if (!(isInterrupted())) {
            // perform search of the records
            findDataKeys(0, 1);
            // let the requesting object know about the
            // result

            if (m_FilterClient != null) {
                // success
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run()
                    {
                        m_FilterClient.onFilterUpdate(UPDATE_STATUS.COMPLETED, UPDATE_ERROR.NONE,
                            new Pa3FilterUpdateData(null, counter));
                    }
                });
            }
        } else {
            if (m_FilterClient != null) {
                // failed
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run()
                    {
                        m_FilterClient.onFilterUpdate(UPDATE_STATUS.ABORTED, UPDATE_ERROR.NONE,
                            new Pa3FilterUpdateData(null, counter));
                    }
                });
            }
        }
    }

    /**
     * Counts number of DataKeys in database satisfying the filter if current filter expression is valid
     * or m_LastValid expression otherwise.
     * 
     * @param aTimeStamp count of DataKeys with timestamp <= aTimeStamp or all if negative
     * @return count of DataKeys
     */
    public synchronized Long countDataKeys(long aTimeStamp)
    {
        long result = 0;
        // check parser
        if (!m_CurrentParser.isValid()) {
            m_CurrentParser = m_LastValidParser;
            m_FilterChanged = true;
        }

        // check count query
        if (!checkQueries(aTimeStamp, 0)) {
            return 0L;
        }

        // PERFORM STATS

        // If aTimeStamp is negative, count all DataKeys
        if (aTimeStamp < 0) {
            result = countAllDataKeys();
        } else {
            m_CountQuery.setParameter("timestamp", aTimeStamp);
            List<Long> list = m_CountQuery.getResultList();
            // other
            if (list.size() > 0) {
                for (Long l : list) {
                    long item = l;
                    result += item;
                }
            }
        } // of if ( aTimeStamp < 0 )

        return result;
    }

    /**
     * Counts number of DataKeys in database satisfying current filter expression,
     * not having specified parent id and having timestamp less or equal aTimeStamp.
     * 
     * @param aTimeStamp DataKey timestamp
     * @param aParentId parent id of DataKey
     * @return count of DataKeys or 0 if error occurred
     */
    public synchronized Long countDataKeysBeforeContext(long aTimeStamp, long aParentId)
    {
        // check count before query
        if (!checkQueries(aTimeStamp, aParentId)) {
            return 0L;
        }

        // if aTimeStamp is negative calls countAllDataKeys instead
        long result;
        if (aTimeStamp < 0) {
            result = countAllDataKeys();
        } else {
            // set parameters for timestamp and parent
            m_CountBeforeQuery.setParameter("timestamp", aTimeStamp);
            m_CountBeforeQuery.setParameter("parentId", aParentId);
            // perform count query
            result = m_CountBeforeQuery.getSingleResult();
        }

        return result;
    }

    /**
     * Counts number of DataKeys in database satisfying current filter expression and
     * having specified parent id.
     * 
     * @param aParentId parent id of DataKey
     * @return count of DataKeys or 0 if failed
     */
    public synchronized Long countDataKeysInContext(long aParentId)
    {
        // check count in query
        if (!checkQueries(0, aParentId)) {
            return 0L;
        }

        // set parameter for parent
        m_CountInQuery.setParameter("parentId", aParentId);
        long result = m_CountInQuery.getSingleResult();

        return result;
    }

    /**
     * Checks if queries are initiated, rebuilding them if the filter has changed.
     * 
     * @param aTimeStamp timestamp of DataKey, used for logging
     * @param aParentId parent id of DataKey, used for logging
     * @return true if query is ok or false otherwise
     */
    private synchronized boolean checkQueries(long aTimeStamp, long aParentId)
    {
        if (m_FilterChanged) {
            makeQueries(QUERY_SORT_BY.TIMESTAMP);
        }
        // m_DataQuery is not checked here; findDataKeys checks it on its own.
        if ((m_CountBeforeQuery != null) && (m_NullTimeCountQuery != null)
                && (m_CountQuery != null) && (m_CountInQuery != null)) {
            return true;
        } else {
            m_Logger.error("FILTER TASK: " + toString() + ", countDataKeysBeforeContext aTimeStamp "
                    + aTimeStamp + ", parentId " + aParentId + ", DATA QUERY IS NULL! ");
            return false;
        }
    }

    /**
     * Counts all entities DataKey that are entries in the DataSource.
     * 
     * @return number of DataKeys
     */
    private synchronized Long countAllDataKeys()
    {
        long result;
        try {
            result = m_NullTimeCountQuery.getSingleResult();
        }
        catch (Exception aException) {
            // error
            Pa3Utils.dbQueryExceptionToString(aException, m_NullTimeCountQuery);
            result = 0;
        }
        return result;
    }

    /**
     * Extracts selected portion of DataKeys satisfying the filter.
     * 
     * @param aStart - index of the record from which to start
     * @param aCount - number of records to extract
     * @param aSortParam sorting order of query result
     * @return list of extracted DataKeys or null if failed
     */
    public synchronized List<Pa3DataKey> findDataKeys(int aStart, int aCount, QUERY_SORT_BY aSortParam)
    {
        // rebuild queries if sorting order changed
        if (m_SortBy != aSortParam) {
            m_FilterChanged = true;
        }

        if (m_FilterChanged) {
            makeQueries(aSortParam);
        }

        if (m_DataQuery == null) {
            m_Logger.error("FILTER TASK: " + toString() + " findDataKeys aStart " + aStart + " aCount "
                    + aCount + " DATA QUERY IS NULL! ");
            return new ArrayList<>();
        }

        // A negative start is treated as 0, and a count of 0 or less means no limit.
        if (aStart >= 0) {
            m_DataQuery.setFirstResult(aStart);
        } else {
            m_DataQuery.setFirstResult(0);
        }
        if (aCount > 0) {
            m_DataQuery.setMaxResults(aCount);
        } else {
            m_DataQuery.setMaxResults(Integer.MAX_VALUE);
        }

        try {
            // This is an ObjectDB hint, so related fields are loaded only when they are used.
            m_DataQuery.setHint("objectdb.result-fetch", "LAZY");
            m_LastResult = m_DataQuery.getResultList();
        }
        catch (Exception aException) {
            // error
            Pa3Utils.dbQueryExceptionToString(aException, m_DataQuery);
            // On failure the result is null, but when there is no data query it is an empty list.
            m_LastResult = null;
        }

        return m_LastResult;
    }

    /**
     * Extracts selected portion of DataKeys satisfying the filter. Default ordering by TIMESTAMP.
     * 
     * @param aStart - index of the record from which to start
     * @param aCount - number of records to extract
     * @return list of extracted DataKeys or null if failed
     */
    public synchronized List<Pa3DataKey> findDataKeys(int aStart, int aCount)
    {
        return findDataKeys(aStart, aCount, QUERY_SORT_BY.TIMESTAMP);
    }

    /**
     * Provides latest filter task result.
     * 
     * @return latest result or null if filter task problem occurred
     */
    public List<Pa3DataKey> getResult()
    {
        return m_LastResult;
    }

    /**
     * Changes user filter expression.
     * 
     * @param aFilterClient filter client to notify
     * @param aFilterExpression a pair of filter expression - basic and advanced
     * @return result of this operation as PA3_STATUS
     */
    public PA3_STATUS updateUserFilterExpression(Pa3DataSourceNotificationFilterInterface aFilterClient,
        Pa3FilterExpression aFilterExpression)
    {
        m_FilterChanged = true;
        m_FilterClient = aFilterClient;
        if (aFilterExpression.getBasicExpression() != null) {
            // Parsing into m_CurrentParser happens before start(), so run() sees the new
            // expression. start() throws if this thread was already started, so each instance
            // applies only one accepted update.
            if (m_CurrentParser.parseBasicFilter(aFilterExpression.getBasicExpression().trim())) {
                m_AdvancedFilter = aFilterExpression.getAdvancedExpression() == null ? "" : aFilterExpression
                        .getAdvancedExpression().trim();
                // update database
                start();
                return PA3_STATUS.STATUS_OK;
            } else {
                String parseError = m_CurrentParser.getParseError();
                // After a parse error the parser is reset to an empty basic filter, but the error
                // text was read first so it can be reported.
                m_CurrentParser.parseBasicFilter("");
                if (m_FilterClient != null) {
                    // invoking method;
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run()
                        {
                            m_FilterClient.onFilterUpdate(UPDATE_STATUS.COMPLETED, UPDATE_ERROR.ERROR,
                                new Pa3FilterUpdateData(parseError, -1L));
                        }
                    });
                }
            }
        }
        // A null basic expression also returns FAIL, without notifying the client.
        return PA3_STATUS.STATUS_FAIL;
    }

    /**
     * Sets queries sorting order.
     * 
     * @param aSortParam sorting order of queries result as QUERY_SORT_BY
     */
    public void updateQueries(QUERY_SORT_BY aSortParam)
    {
        // Rebuilds right away without holding the lock, unlike checkQueries.
        makeQueries(aSortParam);
    }
}
