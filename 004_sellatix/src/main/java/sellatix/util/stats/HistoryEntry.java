package sellatix.util.stats;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One operation the client ran against a network element, for the statistics window: what it
 * was, on which node, when it started, how long it took and how it ended (status null while
 * still running; an empty status means it succeeded).
 */
public class HistoryEntry {

    private static int nextId = 0;
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("HH:mm:ss.SSS");

    public final int uniqueId;
    public final String date;
    public final String nodeName;
    public final String name;
    public final int index;
    public volatile String status;
    public volatile long elapsed;

    private final boolean cv;
    private final boolean get;
    private final boolean update;
    private final String changeRequest;
    private final int reqType;
    private final long start;

    /** A get or set of an object on a node. */
    public HistoryEntry(String nodeName, String objectName, boolean isCv, boolean isGet) {
        this(nodeName, objectName, isCv, isGet, false, null, 0, 0);
    }

    /** A change (update) request on an object. */
    public HistoryEntry(String objectName, String changeRequest, int reqType, int index) {
        this(null, objectName, false, false, true, changeRequest, reqType, index);
    }

    private HistoryEntry(String nodeName, String name, boolean cv, boolean get, boolean update,
        String changeRequest, int reqType, int index) {
        synchronized (HistoryEntry.class) {
            this.uniqueId = nextId++;
        }
        this.start = System.currentTimeMillis();
        synchronized (FORMAT) {
            this.date = FORMAT.format(new Date(start));
        }
        this.nodeName = nodeName;
        this.name = name;
        this.cv = cv;
        this.get = get;
        this.update = update;
        this.changeRequest = changeRequest;
        this.reqType = reqType;
        this.index = index;
    }

    public boolean isUpdate() {
        return update;
    }

    public boolean isCv() {
        return cv;
    }

    /** "C" for circuit operations, "U" for updates, "N" for node operations. */
    public String getType() {
        return update ? "U" : (cv ? "C" : "N");
    }

    /** The operation: the change request of an update, else get or set. */
    public String getOp() {
        if (update) {
            return changeRequest != null ? changeRequest : Integer.toString(reqType);
        }
        return get ? "get" : "set";
    }

    /** Marks the operation ended with the status text and records its duration. */
    public void finish(String msg) {
        elapsed = System.currentTimeMillis() - start;
        status = msg == null ? "" : msg;
    }
}
