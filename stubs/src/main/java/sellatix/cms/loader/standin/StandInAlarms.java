/*
 * Stand-in for the alarm side of a network element: the element's alarm and event stores, its
 * current conditions and the alarms its ports raise, which the node-type code of the element's
 * ELE jar keeps from what the element reports. Part of the in-process stand-in node (see
 * StandInNodeModel); it decodes its own few conditions.
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.AlarmMessage;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.ObjectIdent;
import sellatix.cms.model.OneAlarmState;
import sellatix.cms.model.event.AbstractAlarmStore;
import sellatix.cms.model.event.AbstractEventStore;
import sellatix.cms.model.event.EventInfo;
import sellatix.cms.model.event.IAlarmStore;
import sellatix.cms.model.event.IEventStore;
import sellatix.cms.model.event.StoreObservable;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ui.event.IAlarmDecoder;
import sellatix.util.SDebug;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

/**
 * The alarms of one stand-in node. A port put out of service with its laser off (OOS,DSBLD or
 * OOS,OOG) leaves the trunk port at the far end of its fibre without signal (LOS, critical,
 * service affecting) and without its section DCC (EOC, major); a port in maintenance (OOS,MT)
 * suppresses its alarms (AS-MT, not alarmed); back in service these conditions clear. Each raise
 * and clear goes to the node's alarm store (and so to the network alarm store observing it) and to
 * its event store (the network history); the raised conditions are what a condition retrieval
 * answers and what a synchronisation posts again.
 */
public class StandInAlarms implements IAlarmDecoder {

    static final int LOS = 1, EOC = 2, AS_MT = 3;
    /** Condition number - 1 -> code, description, severity (4 CR .. 0 NR), service affecting. */
    private static final Object[][] CONDITIONS = {
        { "LOS", "Loss Of Signal", Integer.valueOf(4), Boolean.TRUE },
        { "EOC", "SDCC Termination Failure", Integer.valueOf(3), Boolean.FALSE },
        { "AS-MT", "Alarms Suppressed For Maintenance", Integer.valueOf(1), Boolean.FALSE },
    };

    /** The conditions the node raises (code, description, severity, service affecting), in order. */
    static Object[][] conditions() {
        return CONDITIONS.clone();
    }
    /** Entity type of a facility: its AID gives the slot and its object the port. */
    private static final int FACILITY = 34;
    /** Admin states that keep the laser on: IS, OOS,MT, IS,AINS. */
    private static final int IS = 0, OOS_MT = 2, IS_AINS = 3;

    /** The alarm side of the stand-in node at each host (the latest node made there). */
    private static final Map nodes = new HashMap();

    private final StandInNodeModel node;
    private final ElementAlarmStore alarmStore;
    private final ElementEventStore eventStore;
    /** The raised conditions: "entityIndex/condition" -> {entity, condition number}. */
    private final Map raised = new LinkedHashMap();

    StandInAlarms(StandInNodeModel node) {
        this.node = node;
        alarmStore = new ElementAlarmStore(node.getHostName() + " alarms");
        eventStore = new ElementEventStore(node.getHostName() + " events");
        synchronized (nodes) {
            nodes.put(node.getHostName(), this);
        }
    }

    IAlarmStore getAlarmStore() {
        return alarmStore;
    }

    IEventStore getEventStore() {
        return eventStore;
    }

    /** The port's admin state, in service at first, set as the client sets it. */
    void port(final IEntityModel port) {
        StandInModel.of(port)
            .set("getAdminState", Integer.valueOf(IS))
            .set("maybeSetAdminState", (StandInModel.Answer) args -> setAdminState(port, ((Integer) args[0]).intValue()))
            .set("setAdminState", (StandInModel.Answer) args -> setAdminState(port, ((Integer) args[0]).intValue()));
    }

    private Boolean setAdminState(IEntityModel port, int state) throws Exception {
        StandInModel.of(port).set("getAdminState", Integer.valueOf(state));
        boolean dark = state != IS && state != OOS_MT && state != IS_AINS;
        update(port, AS_MT, state == OOS_MT);
        for (Iterator it = StandInNodeFactory.getInstance().getFibres().iterator(); it.hasNext();) {
            Object[] f = (Object[]) it.next();
            for (int end = 0; end < 4; end += 2) {
                if (f[end].equals(node.getHostName()) && f[end + 1].equals(Integer.valueOf(port.getSlot()))) {
                    StandInAlarms far;
                    synchronized (nodes) {
                        far = (StandInAlarms) nodes.get(f[2 - end]);
                    }
                    if (far != null) {
                        IEntityModel farPort = far.node.getEntityTable()
                            .getEntityModelByIndex(((Integer) f[3 - end]).intValue() * 0x100 + 1);
                        far.update(farPort, LOS, dark);
                        far.update(farPort, EOC, dark);
                    }
                }
            }
        }
        StandInModel.of(port).changed(ModelUpdateType.CHANGED);
        return Boolean.TRUE;
    }

    /** Raises or clears the condition on the entity, if it is not so already. */
    private void update(IEntityModel entity, int condition, boolean raise) {
        String key = entity.getEntityIndex() + "/" + condition;
        synchronized (raised) {
            if (raise == raised.containsKey(key))
                return;
            if (raise)
                raised.put(key, new Object[] { entity, Integer.valueOf(condition) });
            else
                raised.remove(key);
        }
        ArrayList events = new ArrayList();
        events.add(event(entity, condition, raise));
        alarmStore.post(events);
        eventStore.log(events);
    }

    /** Posts the raised conditions again (to a flushed network alarm store). */
    void synchronize() {
        alarmStore.post(getConditions());
    }

    /** The raised conditions, as the node reports them now. */
    ArrayList getConditions() {
        ArrayList list = new ArrayList();
        synchronized (raised) {
            for (Iterator it = raised.values().iterator(); it.hasNext();) {
                Object[] r = (Object[]) it.next();
                list.add(event((IEntityModel) r[0], ((Integer) r[1]).intValue(), true));
            }
        }
        return list;
    }

    private EventInfo event(IEntityModel entity, int condition, boolean raise) {
        Object[] c = CONDITIONS[condition - 1];
        int port = ((IPortModel) entity).getPortNum()[0];
        ObjectIdent object = new ObjectIdent(0, entity.getEntityIndex(), FACILITY << 24,
            ("FAC-" + entity.getSlot() + "-" + port).toCharArray(), entity.getModuleModel().getEqType(), port,
            (short) 0, (short) 0, new char[0]);
        OneAlarmState state = new OneAlarmState((short) condition, ((Integer) c[2]).intValue(),
            ((Boolean) c[3]).booleanValue() ? 1 : 0, raise ? '\0' : '\u0001', (short) 0, 0, 0, 'n', "", "");
        long now = System.currentTimeMillis();
        String date = new SimpleDateFormat("MM/dd/yy HH:mm:ss z").format(new Date(now));
        return new EventInfo(node, now, date, date + "*",
            new AlarmMessage(object, state, (int) (now / 1000), (short) 0, (short) 0), this);
    }

    public String getCondCode(INodeModel nodeModel, EventInfo event) {
        return getConditionCode(event.getCondition());
    }

    public String getCondDesc(INodeModel nodeModel, EventInfo event) {
        int condition = event.getCondition();
        return condition >= 1 && condition <= CONDITIONS.length ? (String) CONDITIONS[condition - 1][1] : "??? " + condition;
    }

    public String getConditionCode(int condition) {
        return condition >= 1 && condition <= CONDITIONS.length ? (String) CONDITIONS[condition - 1][0] : "??? " + condition;
    }

    /** The node's alarm store; the network alarm store observes it. */
    private static class ElementAlarmStore extends AbstractAlarmStore {

        ElementAlarmStore(String name) {
            super(name);
            db = new AsDebug(null, name);
        }

        /**
         * Stores the events, each correlated with the alarm it replaces (a clear with its raise),
         * and tells the observers.
         */
        void post(ArrayList events) {
            for (Iterator it = events.iterator(); it.hasNext();) {
                EventInfo ei = (EventInfo) it.next();
                EventInfo replaced = storeEvent(ei);
                if (replaced != null)
                    ei.setCorrelated(replaced);
            }
            storeObservable.setChanged();
            storeObservable.notifyObservers(events);
            localUpdateView();
        }

        public void flushAlarmStore() {
            flushStore();
        }

        /** The cleared alarms go from the network alarm store too. */
        public void removeClearedAlarms() {
            super.removeClearedAlarms();
            storeObservable.setChanged();
            storeObservable.notifyObservers(DELETE_CLEARED_ALARM_BUTTON);
        }

        protected void localUpdateStatus(EventInfo ei) {
        }

        /** It observes nothing. */
        public void update(Observable o, Object arg) {
        }
    }

    /** The node's event log; the network event store (the history) observes it. */
    private static class ElementEventStore extends AbstractEventStore {

        ElementEventStore(String name) {
            this.name = name;
            db = new SDebug(name);
            storeObservable = new StoreObservable(name);
        }

        void log(ArrayList events) {
            bulkStoreEvent(events);
            storeObservable.setChanged();
            storeObservable.notifyObservers(events);
        }

        /** The network event store hands on the events it keeps when it clips: the log keeps those. */
        public void update(Observable o, Object arg) {
            if (arg instanceof Collection) {
                synchronized (this) {
                    arrayList.retainAll((Collection) arg);
                    filteredArrayList.retainAll((Collection) arg);
                }
                fireBulkDataSourceChanged();
            }
        }
    }
}
