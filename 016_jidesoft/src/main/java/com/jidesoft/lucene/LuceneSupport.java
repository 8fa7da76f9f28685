/*
 * Builds an in-memory Lucene index over the documents a LuceneDocumentProvider supplies, on a
 * background thread, and reports which row indexes match a parsed query. The constructor starts a
 * full build at once. A startIndexing call made while a build runs only raises a flag, which makes
 * the running build roll back and start over when it ends. createQuery parses a string into the
 * stored query that getMatchingRows and getMatchingRowList run against the directory. With no
 * query, or on any search error, they return every row from 0 to count-1.
 */
package com.jidesoft.lucene;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.AtomicReaderContext;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Scorer;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

class LuceneSupport {

    /**
     * Each build overwrites this in-memory index, and each search opens a fresh reader on it.
     */
    private RAMDirectory _directory;

    private StandardAnalyzer _analyzer;

    /**
     * Set by createQuery; null means no filter, so every row matches.
     */
    private Query _query;

    /**
     * True while a background build thread runs; it is read and written only through synchronized
     * accessors.
     */
    private boolean _indexing;

    /**
     * Raised when startIndexing is called during a build; the indexing loop checks it before each
     * document, and the finally block starts a new build when it is set.
     */
    private boolean _needReindex;

    /**
     * -1 means no pending range; otherwise setReindexStartRow keeps the smallest start requested.
     */
    private int _reindexStartRow;

    private int _reindexEndRow;

    /**
     * Pushed to Lucene's BooleanQuery limit only when setBooleanQueryMaxClauseCount is called.
     */
    private int _booleanQueryMaxClauseCount = 1024;
    /**
     * Used by createQuery's parser for both ends of every range query, overriding the brackets
     * written in the query text.
     */
    private boolean _rangeQueryInclusive = true;
    /**
     * Passed to the parser so that terms starting with * or ? can be parsed.
     */
    private boolean _allowLeadingWildcard = true;

    private LuceneDocumentProvider _documentProvider;
    
    public LuceneSupport(LuceneDocumentProvider provider) {
        _directory = new RAMDirectory();
        _analyzer = new StandardAnalyzer();
        // Passing -1 takes the else branch of the range setters, so the pending range starts out
        // empty.
        setIndexing(false);
        setNeedReindex(false);
        setReindexStartRow(-1);
        setReindexEndRow(-1);
        
        _documentProvider = provider;
        // With a count of 0 the thread sees endRow -1, builds nothing and only notifies the
        // provider.
        startIndexing(0, _documentProvider.getDocumentCount() - 1, true);
    }
    
    /**
     * Records the requested range. If a build is running, it only marks that build for restart;
     * otherwise it starts a thread that rebuilds the index. For example, requests for 5..9 and
     * then 2..7 while a build runs leave the pending range at 2..9.
     */
    public void startIndexing(int startRow, int endRow, boolean rebuildIndex) {
        setReindexStartRow(startRow);
        setReindexEndRow(endRow);
        
        if (isIndexing()) {
            setNeedReindex(true);
        }
        else {
            setIndexing(true);
            new Thread() {
                public void run() {
                    IndexWriter indexWriter = null;
                    int startRow;
                    int endRow;
                    try {
                        // The thread indexes rows 0 to count-1 whatever range was requested,
                        // reading the count when the thread starts.
                        startRow = 0;
                        endRow = _documentProvider.getDocumentCount() - 1;
                        
                        // A count of 0 gives -1, which skips the build entirely.
                        if (endRow != -1) {
                            // These are cleared before the loop, so a startIndexing call arriving
                            // after this point restarts the build.
                            setNeedReindex(false);
                            setReindexStartRow(-1);
                            setReindexEndRow(-1);
                            
                            
                            IndexWriterConfig config = new IndexWriterConfig(Version.LUCENE_30, _analyzer);
                            // CREATE replaces whatever index the directory held, so every build is
                            // a full rebuild.
                            config.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
                            indexWriter = new IndexWriter(_directory, config);
                            for(int i = startRow; i <= endRow
                                    && !isNeedReindex(); i++) {
                                Document doc = _documentProvider.getDocument(i);
                                // indexing stops at the first missing document
                                if (doc == null) {
                                    break;
                                }
                                indexWriter.addDocument(doc);
                            }
                            // A pending restart discards the documents added in this pass instead
                            // of committing a partial index.
                            if (isNeedReindex()) {
                                indexWriter.rollback();
                            }
                            else {
                                // Readers opened by later searches see the new index only after
                                // this commit.
                                indexWriter.commit();
                            }
                            indexWriter.close();
                        }
                    }

                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        // This is cleared before the restart check, so the startIndexing call
                        // below takes the branch that starts a new thread rather than only raising
                        // the flag again.
                        setIndexing(false);
                        if (isNeedReindex()) {
                            startIndexing(0, _documentProvider.getDocumentCount() - 1, false);
                        }
                        else {
                            // The provider is told only when no restart is pending, including
                            // after a build that threw.
                            _documentProvider.notifyIndexCreated();
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Runs the current query and adds each hit's document id to the set as a row number; the build
     * adds row i as the i-th document, starting from 0.
     */
    public Set<Integer> getMatchingRows() {
        Query query = getQuery();
        final Set<Integer> returnRows = new HashSet<Integer>();
        if (query == null) {
            for (int i = _documentProvider.getDocumentCount() - 1; i >= 0; i--) {
                returnRows.add(i);
            }
            return returnRows;
        }
        try {
            RAMDirectory directory = _directory;
            String[] indexes = directory.listAll();
            // If no index exists yet, no search runs and an empty set is returned.
            if (indexes != null && indexes.length > 0) {
                IndexReader indexReader = DirectoryReader.open(directory);
                IndexSearcher searcher = new IndexSearcher(indexReader);
                // Scores are ignored and out-of-order ids are accepted, since only membership is
                // collected.
                searcher.search(query, new Collector() {
                    @Override
                    public void setScorer(Scorer scorer) {
                    	// setScorer and setNextReader only print a trace line.
                    	System.out.println("setScorer");
                    }

                    @Override
                    public boolean acceptsDocsOutOfOrder() {
                        return true;
                    }
                    @Override
                    public void collect(int docId) {
                        returnRows.add(docId);
                    }
                    
                    @Override
                    public void setNextReader(AtomicReaderContext context) throws IOException {
                    	System.out.println("setNextReader");
                    }
                });

                // Release the IndexReader
                indexReader.close();
            }
        }
        catch (Exception e) {
            // On failure, return all rows
            returnRows.clear();
            for (int i = _documentProvider.getDocumentCount() - 1; i >= 0; i--) {
                returnRows.add(i);
            }
        }

        return returnRows;
    }
    
    /**
     * Runs the same search as getMatchingRows but keeps the hits in a list, in the order the
     * searcher delivers them. The no-query and failure cases list rows from count-1 down to 0; for
     * example, a count of 3 gives [2, 1, 0].
     */
    public List<Integer> getMatchingRowList() {
        Query query = getQuery();
        final List<Integer> returnRows = new ArrayList<>();
        if (query == null) {
            for (int i = _documentProvider.getDocumentCount() - 1; i >= 0; i--) {
                returnRows.add(i);
            }
            return returnRows;
        }
        try {
            RAMDirectory directory = _directory;
            String[] indexes = directory.listAll();
            if (indexes != null && indexes.length > 0) {
                IndexReader indexReader = IndexReader.open(directory);
                IndexSearcher searcher = new IndexSearcher(indexReader);
                searcher.search(query, new Collector() {
                    @Override
                    public void setScorer(Scorer scorer) {
                    }

                    @Override
                    public boolean acceptsDocsOutOfOrder() {
                        return true;
                    }
                    @Override
                    public void collect(int docId) {
                        returnRows.add(docId);
                    }
                    
                    @Override
                    public void setNextReader(AtomicReaderContext context) throws IOException {
                    }
                });

                // Release the IndexReader
                indexReader.close();
            }
        }
        catch (Exception e) {
            // On failure, return all rows
            returnRows.clear();
            for (int i = _documentProvider.getDocumentCount() - 1; i >= 0; i--) {
                returnRows.add(i);
            }
        }

        return returnRows;
    }

    /**
     * Parses queryString with field as the default field and replaces the stored query. A parse
     * error, such as "a AND", leaves null, so later searches return every row.
     */
    public void createQuery(String queryString, String field) {
        QueryParser parser = new QueryParser(field, new StandardAnalyzer()) {
            @Override
            protected Query newRangeQuery(String field, String part1, String part2,
                    boolean startInclusive, boolean endInclusive) {
                // Both ends take the current setting, so [a TO c] and {a TO c} parse to the same
                // range.
                return super.newRangeQuery(field, part1, part2, isRangeQueryInclusive(),
                        isRangeQueryInclusive());
            }
        };
        // This setting, like range inclusivity, is read at parse time, so changing it affects only
        // later createQuery calls.
        parser.setAllowLeadingWildcard(isAllowLeadingWildcard());

        try {
            _query = parser.parse(queryString);
        }
        catch (ParseException e) {
            _query = null;
        }
    }

    public void clearQuery() {
        _query = null;
    }

    public Query getQuery() {
        return _query;
    }

    private synchronized void setIndexing(boolean indexing) {
        _indexing = indexing;
    }

    public synchronized boolean isIndexing() {
        return _indexing;
    }

    private void setNeedReindex(boolean needReindex) {
        _needReindex = needReindex;
    }

    private boolean isNeedReindex() {
        return _needReindex;
    }

    /**
     * Widens the pending range. When both values are not -1 it keeps the smaller start; -1 on
     * either side replaces the stored value. For example, stored 5 with 2 gives 2, and stored -1
     * with 7 gives 7.
     */
    private void setReindexStartRow(int startRow) {
        if (startRow != -1 && _reindexStartRow != -1) {
            _reindexStartRow = Math.min(_reindexStartRow, startRow);
        }
        else {
            _reindexStartRow = startRow;
        }
    }

    /**
     * Mirrors setReindexStartRow using max; for example, stored 9 with 7 keeps 9.
     */
    private void setReindexEndRow(int endRow) {
        if (endRow != -1 && _reindexEndRow != -1) {
            _reindexEndRow = Math.max(_reindexEndRow, endRow);
        }
        else {
            _reindexEndRow = endRow;
        }
    }

    public int getBooleanQueryMaxClauseCount() {
        return _booleanQueryMaxClauseCount;
    }

    public void setBooleanQueryMaxClauseCount(int maxClauseCount) {
        this._booleanQueryMaxClauseCount = maxClauseCount;
        // BooleanQuery.setMaxClauseCount is static, so the limit applies to every BooleanQuery in
        // the JVM.
        BooleanQuery.setMaxClauseCount(_booleanQueryMaxClauseCount);
    }

    public boolean isRangeQueryInclusive() {
        return _rangeQueryInclusive;
    }

    public void setRangeQueryInclusive(boolean inclusive) {
        _rangeQueryInclusive = inclusive;
    }

    public boolean isAllowLeadingWildcard() {
        return _allowLeadingWildcard;
    }

    public void setAllowLeadingWildcard(boolean allowLeadingWildcard) {
        this._allowLeadingWildcard = allowLeadingWildcard;
    }

    
}
