/*
 * Wraps an ICardAlarmStore and forwards each card-level call to it. The inherited adapter code
 * uses the same wrapped store for the alarm and event calls.
 */
package sellatix.cms.model.ftg.event;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.event.IAlarmStatus;
import sellatix.cms.model.event.ICardAlarmStore;
import sellatix.cms.model.ftg.OldModuleModelAdapter;

public class OldCardAlarmStoreAdapter extends OldAlarmStoreAdapter implements ICardAlarmStore {

    public OldCardAlarmStoreAdapter(ICardAlarmStore oldAlarmStore) {
        super(oldAlarmStore);
    }
    
    ICardAlarmStore getOldCardAlarmStore() {
        return (ICardAlarmStore)getOldAlarmStore();
    }
    
    public void enablePortAlarmsStatus(IModuleModel model) {
        // An OldModuleModelAdapter is swapped for the old model it returns, so the wrapped store
        // gets that model rather than the adapter; any other model passes through unchanged.
        if (model instanceof OldModuleModelAdapter)
            model = ((OldModuleModelAdapter)model).getOldModel();
        getOldCardAlarmStore().enablePortAlarmsStatus(model);
    }

    public IAlarmStatus getEntityAlarmStatus(IEntityModel model) {
        return getOldCardAlarmStore().getEntityAlarmStatus(model);
    }

    public IAlarmStatus getPortAlarmStatus(int directionInt, int port) {
        return getOldCardAlarmStore().getPortAlarmStatus(directionInt, port);
    }

    public void disablePortAlarmsStatus() {
        getOldCardAlarmStore().disablePortAlarmsStatus();
    }

}
