package sellatix.util.gui;

import sellatix.util.DetailedLog;

/**
 * A progress dialog that collects detailed logs while a controller works.
 */
public interface IDetailedProgressDialog {

    public void start();

    public boolean isCompleted();

    public void addLog(String message, DetailedLog log);

    public void addLog(DetailedLog log);

    public void appendChild(DetailedLog log);

    public void setCancelled();

    public void setCompleted(boolean successful);

    public void setCompleted(boolean successful, String message);

    public void setProgressMessage(String message);
}
