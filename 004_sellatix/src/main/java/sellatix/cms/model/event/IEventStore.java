package sellatix.cms.model.event;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;
import sellatix.util.UObservable;
import sellatix.util.gui.row.RowDataSource;
import sellatix.util.gui.row.RowDataSourceListener;

/**
 * Read off its implementations (AbstractEventStore, IAlarmStore, OldEventStoreAdapter) and its callers.
 */
public interface IEventStore extends RowDataSource {

    public UObservable getStoreObservable();

    public void addObserver(Observer ao);

    public void update(Observable obs, Object obj);

    public void deleteObserver(Observer ao);

    public Object getObjectAtRow(int row);

    public int getRowCount();

    public void addRowDataSourceListener(RowDataSourceListener listener);

    public void removeRowDataSourceListener(RowDataSourceListener listener);

    public Collection getAllObjects();

    public Class getRowObjectClass();
}
