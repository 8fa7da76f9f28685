/*
 * Tracks timed operations for display in row-based tables. Each beginOperation call creates a
 * HistoryEntry, stores it in a bounded history buffer and returns it as an opaque handle. The
 * matching endOperation call finishes that entry and, unless it is an update, folds its elapsed
 * time into a per-name bin in either the success or the failure summary. While started is true,
 * each begin also captures a formatted stack trace of the calling thread into a list capped at the
 * history high-water mark. History sizes come from Preferences at construction and can be changed
 * at run time through historysize, which also writes them back.
 */
package sellatix.util.stats;

import sellatix.util.KDebug;
import sellatix.util.Preferences;
import sellatix.util.gui.row.AbstractRowDataSource;
import sellatix.util.gui.row.RowDataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class StatsMgr
{
    /**
     * Preference node and keys under which historysize stores the history low and high water
     * marks, and from which HistoryRds reads them when it is built.
     */
    private static final String PREFS_PREFIX = "ctc.stats";
    private static final String PREFS_LOW = "lowater";
    private static final String PREFS_HIW = "hiwater";

    /**
     * Created when the class loads; the private constructor keeps it the only instance, reached
     * through instance().
     */
    private static final StatsMgr instance = new StatsMgr();

    private final KDebug dbg;

    private final SummaryRds okSummary = new SummaryRds();
    private final SummaryRds koSummary = new SummaryRds();
    private final HistoryRds hrds = new HistoryRds();
    private boolean started = false;

    /**
     * Formatted stack-trace entries, oldest first; filled only while started is true and capped at
     * the history high-water mark.
     */
    private final LinkedList stackTraceCollector = new LinkedList();

    private StatsMgr()
    {
        dbg = new KDebug("StatsMgr");
        // Registers historysize as a debug command on this object's KDebug channel.
        dbg.addCommand(this, "historysize", "Set history lowater and hiwater");
    }

    public static StatsMgr instance()
    {
        return instance;
    }

    public KDebug getDebug()
    {
        return dbg;
    }

    /**
     * Records a stack trace only when started, then delegates to the string overload with the
     * caller's class name, so history and summaries are kept whether or not started is set. The
     * returned handle must be passed to endOperation.
     */
    public Object beginOperation(Object callerObject, String nodeName, boolean isCv, boolean isGet)
    {
        String objectName = callerObject.getClass().getName();
        if (started)
        {
            stackTraceCollector.add(new StackTraceEntry(objectName, nodeName, isCv, isGet));
            // Drops the oldest traces so the list never holds more than the history high-water
            // mark; with the default 2000, adding the 2001st trace removes the first.
            while (stackTraceCollector.size() > hrds.hiwater)
            {
                stackTraceCollector.removeFirst();
            }
        }
        return beginOperation(objectName, nodeName, isCv, isGet);
    }

    public Object beginOperation(String objectName, String nodeName, boolean isCv, boolean isGet)
    {
        return hrds.beginOperation(objectName, nodeName, isCv, isGet);
    }

    /**
     * Acts only on a HistoryEntry, so a null or foreign handle is ignored. The entry is finished
     * first so its elapsed time is final before it is added to a summary; update entries appear in
     * the history only.
     */
    public void endOperation(Object handle, String msg, Exception ex)
    {
        if (handle instanceof HistoryEntry)
        {
            HistoryEntry he = (HistoryEntry) handle;
            hrds.endOperation(he, msg, ex);

            if (!he.isUpdate())
            {
                if (ex != null)
                {
                    koSummary.addToBin(he);
                }
                else
                {
                    okSummary.addToBin(he);
                }
            }
        }
    }

    /**
     * Update variant: reqType selects the operation label in UPDATE_OPS, so a stack trace taken
     * while started needs reqType in 0 to 3.
     */
    public Object beginOperation(String objectName, String changeRequest,
            int reqType, int index)
    {
        if (started)
        {
            stackTraceCollector.add(new StackTraceEntry(objectName, changeRequest, reqType, index));
            while (stackTraceCollector.size() > hrds.hiwater)
            {
                stackTraceCollector.removeFirst();
            }
        }
        return hrds.beginOperation(objectName, changeRequest, reqType, index);
    }

    public RowDataSource getOkSummary()
    {
        return okSummary;
    }

    public RowDataSource getFailSummary()
    {
        return koSummary;
    }

    public RowDataSource getHistory()
    {
        return hrds;
    }

    /**
     * Returns the live list, not a copy; it keeps changing as operations begin.
     */
    public LinkedList getStackTrace() {
        return stackTraceCollector;
    }

    /**
     * Zeroes each bin's figures but keeps the rows, unlike clearOk, which removes them.
     */
    public final void resetOk()
    {
        okSummary.reset();
    }

    public final void resetFail()
    {
        koSummary.reset();
    }

    /**
     * Repairs bad arguments before use: a high mark under 10 becomes 5000, and a low mark under 5
     * or above the high mark becomes half the high mark, so historysize(3, 8) yields lo 2500 and
     * hi 5000. The values are persisted so the next HistoryRds starts with them, then applied to
     * the live buffer.
     */
    public final void historysize(int lo, int hi)
    {
        if (hi < 10)
        {
            hi = 5000;
        }
        if (lo > hi || lo < 5)
        {
            lo = hi / 2;
        }
        dbg.println("History table low water=" + lo + " hi water=" + hi);
        Preferences.instance().setInt(PREFS_PREFIX, PREFS_LOW, lo);
        Preferences.instance().setInt(PREFS_PREFIX, PREFS_HIW, hi);
        hrds.setSize(lo, hi);
    }

    public final void clearOk()
    {
        okSummary.clear();
    }

    public final void clearFail()
    {
        koSummary.clear();
    }

    public final void clearHistory()
    {
        hrds.clear();
    }

    public final void clearStackTrace()
    {
        stackTraceCollector.clear();
    }

    public final void start()
    {
        started = true;
    }

    public final void stop()
    {
        started = false;
    }

    public final boolean isStarted()
    {
        return started;
    }

    /**
     * Reports the same flag as isStarted; there is no separate update switch.
     */
    public final boolean isUpdateStarted()
    {
        return started;
    }

    /**
     * Counts entries currently held in the buffer, at most the high-water mark, not the total ever
     * recorded.
     */
    public final long getHistoryCount()
    {
        return hrds.getRowCount();
    }

    /**
     * Aggregates finished entries by name: map finds a bin by entry name and array keeps bins in
     * first-seen order, so a bin's index is also its row number. The methods that change bins are
     * synchronized.
     */
    private class SummaryRds extends AbstractRowDataSource
    {
        private final Map map = new HashMap();
        private final ArrayList array = new ArrayList();

        SummaryRds()
        {
        }

        synchronized void addToBin(HistoryEntry he)
        {
            String name = he.name;
            StatsBin bin = (StatsBin) map.get(name);
            if (bin == null)
            {
                // A new bin takes the next row, so its index stays equal to its position in array
                // until clear.
                int i = array.size();
                bin = new StatsBin(name, he.isCv(), i, he.elapsed);
                map.put(name, bin);
                array.add(bin);
                fireRowsAdded(i, i);
            }
            else
            {
                // Existing bin: adds this entry's elapsed time and repaints just its row.
                bin.addPm(he.elapsed);
                fireRowsUpdated(bin.index, bin.index);
            }
        }

        synchronized void reset()
        {
            for (int i = 0; i < array.size(); i++)
            {
                StatsBin bin = (StatsBin) array.get(i);
                bin.reset();
            }
            fireDataSourceChanged();
        }

        synchronized void clear()
        {
            map.clear();
            array.clear();
            fireDataSourceChanged();
        }

        @Override
        public Collection getAllObjects()
        {
            // Returns the live list backing the rows.
            return array;
        }

        @Override
        public Object getObjectAtRow(int row)
        {
            return array.get(row);
        }

        @Override
        public int getRowCount()
        {
            return array.size();
        }
    }

    /**
     * Holds the most recent history entries in a fixed array used as a sliding window: entries
     * append at nextUnusedIndex and rows are reported newest first, so row 0 is
     * array[nextUnusedIndex - 1].
     */
    private class HistoryRds extends AbstractRowDataSource
    {
        private int hiwater;
        private int lowater;
        private HistoryEntry[] array;
        private int nextUnusedIndex;

        HistoryRds()
        {
            hiwater = Preferences.instance().getInt(PREFS_PREFIX, PREFS_HIW, 2000);
            lowater = Preferences.instance().getInt(PREFS_PREFIX, PREFS_LOW, 1500);

            array = new HistoryEntry[hiwater];
            nextUnusedIndex = 0;
        }

        public Object beginOperation(String objectName, String nodeName, boolean isCv, boolean isGet)
        {
            HistoryEntry he = new HistoryEntry(nodeName, objectName, isCv, isGet);
            submitEntry(he);
            return he;
        }

        public Object beginOperation(String objectName, String changeRequest,
                int reqType, int index)
        {
            HistoryEntry he = new HistoryEntry(objectName, changeRequest, reqType, index);
            submitEntry(he);
            return he;
        }

        public void submitEntry(HistoryEntry he)
        {
            boolean structure = false;
            synchronized (this)
            {
                // Full buffer: keeps only the newest lowater entries by moving them to the front.
                // With hiwater 2000 and lowater 1500, n is 500, entries 500 to 1999 move to 0 to
                // 1499, and the next entry lands at 1500.
                if (nextUnusedIndex >= hiwater)
                {
                    int n = nextUnusedIndex - lowater;
                    System.arraycopy(array, n, array, 0, lowater);
                    nextUnusedIndex = lowater;
                    structure = true;
                }

                array[nextUnusedIndex] = he;
                nextUnusedIndex++;
            }

            // Events are fired outside the lock. After a trim every row has shifted, so the whole
            // table is refreshed; otherwise the new entry shows up as row 0 because rows run
            // newest first.
            if (structure)
            {
                fireDataSourceChanged();
            }
            else
            {
                fireRowsAdded(0, 0);
            }
        }

        public void endOperation(HistoryEntry he, String msg, Exception ex)
        {
            // Builds the result text: no message and no exception gives an empty string, an
            // exception alone gives its class name, and both give the message, a space and the
            // class name.
            if (msg == null)
            {
                if (ex != null)
                {
                    msg = ex.getClass().getName();
                }
                else
                {
                    msg = "";
                }
            }
            else
            {
                if (ex != null)
                {
                    msg += " " + ex.getClass().getName();
                }
            }

            he.finish(msg);

            // Derives the entry's row from its distance to the oldest held entry, treating
            // uniqueId as rising by one per entry in array order. With array[0].uniqueId 100,
            // he.uniqueId 105 and nextUnusedIndex 20, n is 5 and row 14 is updated, which
            // getObjectAtRow maps back to array[5].
            int n = he.uniqueId - array[0].uniqueId;
            fireRowsUpdated(nextUnusedIndex - n - 1, nextUnusedIndex - n - 1);
        }

        public void clear()
        {
            // Only resets the count; old references stay in the array but fall outside getRowCount
            // and are overwritten by later entries.
            nextUnusedIndex = 0;
            fireDataSourceChanged();
        }

        public void setSize(int lo, int hi)
        {
            synchronized (this)
            {
                // A new capacity needs a new array. If every held entry fits, all are copied;
                // otherwise the newest hi entries are kept, so with 1800 entries and hi 1000,
                // entries 800 to 1799 become 0 to 999.
                if (hi != hiwater)
                {
                    HistoryEntry[] newArray = new HistoryEntry[hi];
                    if (hi > nextUnusedIndex)
                    {
                        System.arraycopy(array, 0, newArray, 0, nextUnusedIndex);
                    }
                    else
                    {
                        int n = nextUnusedIndex - hi;
                        System.arraycopy(array, n, newArray, 0, hi);
                        nextUnusedIndex = hi;
                    }
                    array = newArray;
                    hiwater = hi;
                }
                // The low mark changes even when the capacity does not; it only takes effect at
                // the next trim.
                lowater = lo;
            }
            fireDataSourceChanged();
        }

        @Override
        public Collection getAllObjects()
        {
            // Snapshot copy taken under the lock, oldest entry first, the reverse of row order.
            ArrayList a = new ArrayList();
            synchronized (this)
            {
                for (int i = 0; i < nextUnusedIndex; i++)
                {
                    a.add(array[i]);
                }
            }
            return a;
        }

        @Override
        public Object getObjectAtRow(int row)
        {
            // A row at or beyond getRowCount gives a negative index, which is caught and returned
            // as null.
            try
            {
                return array[nextUnusedIndex - row - 1];
            }
            catch (ArrayIndexOutOfBoundsException ignore)
            {
                return null;
            }
        }

        @Override
        public int getRowCount()
        {
            return nextUnusedIndex;
        }
    }

    /**
     * Labels for update requests, indexed by reqType.
     */
    private static final String[] UPDATE_OPS = {"DELETE", "CHANGE", "ADD", "REBOOT"};

    /**
     * Text for one traced operation, built once in the constructor and returned by toString.
     */
    private class StackTraceEntry {
        
        private String stackTraceEntryData = "New Entry";

        /**
         * Called with the caller's class name as callerObject. Records start time, node name,
         * flags, caller, the current thread and its full stack, then end time; the stack therefore
         * includes the StatsMgr frames that built it.
         */
        public StackTraceEntry(Object callerObject, String nodeName, boolean isCv, boolean isGet) {

            StringBuffer sb = new StringBuffer();
            Calendar formatter = Calendar.getInstance();
            formatter.setTimeInMillis(System.currentTimeMillis());
            sb.append(getCurrentTime(" START TIME : ",formatter));
            sb.append(" NODE NAME = [ " + nodeName + " ] , isCv = [ " + Boolean.toString(isCv) + " ] , isGet = [ "+ Boolean.toString(isGet) +" ] \n");
            sb.append(" MODEL CALL NAME = [ "+ callerObject.toString() + " ] \n");
            collectTrace(sb);
            sb.append(getCurrentTime(" END TIME : ",formatter));
            this.stackTraceEntryData = sb.toString();
            sb = null; formatter = null;
        }

        public StackTraceEntry(String objectName, String changeRequest,
            int reqType, int index) {

            StringBuffer sb = new StringBuffer();
            Calendar formatter = Calendar.getInstance();
            formatter.setTimeInMillis(System.currentTimeMillis());
            sb.append(getCurrentTime(" >>>>> UPDATE START TIME : ",formatter));
            // The index is printed in both decimal and hexadecimal.
            sb.append(" NODE NAME = [ " + objectName + " ] , Update Operation = [ "+ UPDATE_OPS[reqType] +" ] ,at index (in decmial) = [ "+ Integer.toString(index) +" ] , (in Hex) =  [ "+ Integer.toHexString(index) +" ]\n");
            sb.append(" UPDATE OBJECT = [ "+changeRequest+" ] \n");
            collectTrace(sb);
            sb.append(getCurrentTime(" >>>>> UPDATE END TIME : ",formatter));
            this.stackTraceEntryData = sb.toString();
            sb = null; formatter = null;
        }

        private void collectTrace(StringBuffer sb){
            sb.append(" CURRENT THREAD = "+ Thread.currentThread().toString() + "\n");
            sb.append(" STARTING STACK TRACE ... \n");
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            for (int idx = 0;idx < stackTrace.length; idx++){
                sb.append("\t" + stackTrace[idx].toString() + "\n");
            }
            sb.append(" STACK TRACE COMPLETE \n");
            stackTrace = null;
        }

        @Override
        public String toString() {
            return this.stackTraceEntryData;
        }

        /**
         * Reuses the caller's Calendar, resetting it to now on each call, so the START and END
         * times differ by the time spent collecting the trace.
         */
        private String getCurrentTime(String desc, Calendar formatter) {
            formatter.clear(); formatter.setTimeInMillis(System.currentTimeMillis());
            return desc + formatter.getTime().toString() + "\n";
        }
    }    
}
