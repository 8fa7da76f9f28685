package sellatix.cms.ncp;

import sellatix.util.SDebug;

/**
 *The instance of this class should be used for collecting the Logs of update
 *events that takes place at various points in application execution. This class
 *acts as a central point for collection of update events.Output will be
 *generated only when , the class logging is enabled, otherwise no log will be
 *generated.
 * 
 *  
 */
public class UpdateEventCollector
{
    /**
     * This field is static while the buffer is per instance. Calling instance() before Enable uses
     * 0, which the constructor turns into 1000.
     */
    private static int bufferSize = 0;

    private int arrIndex = 0;

    private String[] log = null;

    private static UpdateEventCollector eventCollector = null;

    /**
     * Sizes below 1 fall back to 1000 slots. Example: 0 or -5 gives 1000, and 50 gives 50.
     */
    private UpdateEventCollector(int arrSize)
    {
        if (arrSize <= 0)
        {
            bufferSize = 1000;
        }
        else
        {
            bufferSize = arrSize;
        }

        log = new String[bufferSize];

        for (int i = 0; i < bufferSize; i++)
        {
            log[i] = null;
        }
    }

    public static synchronized UpdateEventCollector instance()
    {
        if (eventCollector == null)
        {
            eventCollector = new UpdateEventCollector(bufferSize);
        }
        return (eventCollector);
    }

    /**
     * Has no effect if the collector already exists, so the first caller's size is the one that is
     * used.
     */
    public static synchronized void EnableUpdateEventCollector(int bufSize)
    {
        if (eventCollector == null)
        {
            eventCollector = new UpdateEventCollector(bufSize);
        }
    }

    /**
     * Ring buffer: once it is full, the oldest entry is overwritten. Example: with size 3, the
     * fourth event goes into slot 0.
     */
    public synchronized void LogEvent(String info)
    {
        log[arrIndex] = Thread.currentThread().getName() + " "
                + System.currentTimeMillis() + " " + info;
        arrIndex = (++arrIndex) % bufferSize;

    }

    /**
     * This resets the shared singleton. Another thread that still holds the old reference will
     * fail in LogEvent, because log is now null.
     */
    public synchronized void DisableUpdateEventCollector()
    {
        for (int i = 0; i < bufferSize; i++)
        {
            log[i] = null;
        }
        log = null;
        bufferSize = 0;
        eventCollector = null;
        arrIndex = 0;
    }

    /**
     * Printing starts at arrIndex, which is the oldest slot once the buffer has wrapped, so events
     * come out oldest first. Unused slots are null and are skipped.
     */
    public synchronized void DumpEventLog(SDebug db)
    {
        int tempIdx = arrIndex;
        for (int i = 0; i < bufferSize; i++)
        {
            if (log[tempIdx] != null)
            {
                db.println(log[tempIdx]);
            }
            tempIdx++;
            tempIdx = tempIdx % bufferSize;
        }
    }
}
