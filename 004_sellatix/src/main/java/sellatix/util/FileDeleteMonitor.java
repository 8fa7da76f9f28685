package sellatix.util;

import java.io.File;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that polls watched files at a fixed interval and informs
 * listeners when a watched file no longer exists (deleted, moved).
 */
public class FileDeleteMonitor {

    /**
     * In seconds; a setting of zero or less turns monitoring off completely.
     */
    private static int DEFAULT_INTERVAL = 5;

    private Timer timer;
    private int timerInterval = Preferences.instance().getInt("ctc", "deleteMonitorInterval", DEFAULT_INTERVAL);
    private static FileDeleteMonitor fdm = new FileDeleteMonitor();
    private Hashtable tasks;

    public static FileDeleteMonitor instance() {
        return fdm;
    }

    private FileDeleteMonitor() {
        // Changes seconds to the milliseconds Timer expects; with monitoring off, timer and tasks
        // stay null and the add and remove methods do nothing.
        timerInterval *= 1000;
        if(timerInterval > 0) {
            timer = new Timer(true);
            tasks = new Hashtable();
        }
    }

    /**
     * add a listener
     * @param listener an observer. 
     * @param file files to watch for.
     */
    public synchronized void addListener( FileDeleteListener listener, File file ) {
        if(timerInterval > 0) {
            removeListener(listener, file);
            FileDeleteMonitorTask fdmt = new FileDeleteMonitorTask( listener, file );
            // The key is the path plus the listener's hash code, so one listener can watch many
            // files and re-adding the same pair replaces the old task.
            tasks.put( file.getPath()+listener.hashCode(), fdmt );
            timer.schedule(fdmt, timerInterval, timerInterval);
        }
    }

    /***
     * The listener no longer needs to know. 
     * @param listener
     * @param file
     */
    public synchronized void removeListener(FileDeleteListener listener, File file) {
        if(timerInterval > 0) {
            TimerTask task = (TimerTask)tasks.remove(file.getPath()+listener.hashCode());
            if(task != null) {
                task.cancel();
            }
        }
    }

    protected void fireDeleteEvent(FileDeleteListener listener, File file) {
        listener.fileDeleted(file);
    }

    private class FileDeleteMonitorTask extends TimerTask {
        private FileDeleteListener fdl;
        private File file;

        public FileDeleteMonitorTask(FileDeleteListener fdl , File file) {
            this.fdl = fdl;
            this.file = file;
        }

        public void run() { 
            // Fires again on every tick for as long as the file is missing, until the listener is
            // removed.
            if(!file.exists()) {
                fireDeleteEvent(fdl, file);
            }
        }
    }
}
