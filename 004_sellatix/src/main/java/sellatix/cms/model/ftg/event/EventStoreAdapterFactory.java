/*
 * Picks the wrapper a store needs before it is handed on. A store that is already a
 * DelegatingModel comes back unchanged, a card alarm store is wrapped in OldCardAlarmStoreAdapter,
 * and any other store is returned as is. Each createAdapter overload makes the DelegatingModel
 * check and then hands the store to the matching _createAdapter overload.
 */
package sellatix.cms.model.ftg.event;

import sellatix.cms.model.event.IAlarmStore;
import sellatix.cms.model.event.ICardAlarmStore;
import sellatix.cms.model.event.IEventStore;
import sellatix.cms.model.ftg.DelegatingModel;

public class EventStoreAdapterFactory {

    private EventStoreAdapterFactory() {
    }
    
    public static IEventStore createAdapter(IEventStore eventStore) {
        if (eventStore instanceof DelegatingModel)
            return eventStore;
        return _createAdapter(eventStore);
    }
    
    protected static IEventStore _createAdapter(IEventStore eventStore) {
        // The cast makes the call pick the IAlarmStore overload, so a card alarm store passed in
        // as a plain event store still gets wrapped.
        if (eventStore instanceof IAlarmStore)
            return _createAdapter((IAlarmStore)eventStore);
        return eventStore;
    }

    public static IAlarmStore createAdapter(IAlarmStore alarmStore) {
        if (alarmStore instanceof DelegatingModel)
            return alarmStore;
        return _createAdapter(alarmStore);
    }

    protected static IAlarmStore _createAdapter(IAlarmStore alarmStore) {
        if (alarmStore instanceof ICardAlarmStore)
            return new OldCardAlarmStoreAdapter((ICardAlarmStore)alarmStore);
        return alarmStore;
    }
    
    /**
     * Java picks the most specific overload at compile time, so a caller whose argument is typed
     * ICardAlarmStore lands here and gets that type back.
     */
    protected static ICardAlarmStore createAdapter(ICardAlarmStore alarmStore) {
        if (alarmStore instanceof DelegatingModel)
            return alarmStore;
        return _createAdapter(alarmStore);
    }

    protected static ICardAlarmStore _createAdapter(ICardAlarmStore alarmStore) {
        return new OldCardAlarmStoreAdapter(alarmStore);
    }
    
}
