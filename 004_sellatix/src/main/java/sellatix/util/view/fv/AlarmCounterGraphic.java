/*
 * Keeps three alarm count labels on an alarm grapher in step with an element alarm store. The
 * constructor runs the first pass directly. That pass looks up the store by the side name,
 * registers this object as an observer, and schedules a run on the Swing event thread. Each later
 * store notification schedules another run, which writes the critical, major and minor counts.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvAlarmStatus;
import sellatix.cms.fv.IFvAlarmStore;

import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

public class AlarmCounterGraphic extends Observable implements Observer, Runnable {

    private IFvAlarmStore alarmStore;

    private ViewAlarmGrapher vAlmGraph;

    private boolean init;


    public AlarmCounterGraphic(ViewAlarmGrapher vAlmGraph) {
        super();
        this.vAlmGraph = vAlmGraph;
        init = false;
        // While init is false, run only performs the store lookup.
        run();
    }

    public void update(Observable o, Object arg) {
        SwingUtilities.invokeLater(this);
    }

    public void run() {

        if (!init) {
            String lookup = vAlmGraph.getSideNameAssociated();
            // "Omnidirectional" sides are looked up under "Unknown".
            if (lookup.equals("Omnidirectional"))
                lookup = "Unknown";

           setAlarmStore(vAlmGraph.getViewManager().getElementAlarmStore(lookup));

        } else if (alarmStore != null) {

            IFvAlarmStatus as = alarmStore.getAlarmStatus();

            // set the values
            vAlmGraph.setAlarmLabel(Integer.toString(as.critical()) + " CR", ViewAlarmGrapher.AlarmEnum.CR);
            vAlmGraph.setAlarmLabel(Integer.toString(as.major()) + " MJ", ViewAlarmGrapher.AlarmEnum.MJ);
            vAlmGraph.setAlarmLabel(Integer.toString(as.minor()) + " MN", ViewAlarmGrapher.AlarmEnum.MN);
        }
    }

    /**
     * A null store leaves the current store and init unchanged, so the next run repeats the
     * lookup. A new store replaces the old observer registration.
     */
    public void setAlarmStore(IFvAlarmStore alarmStore) {
        if (alarmStore != null) {
            // Delete the observer
            if (this.alarmStore != null)
                this.alarmStore.deleteAlarmStatusObserver(this);

            this.alarmStore = alarmStore;
            // Add the observer
            if (this.alarmStore != null)
                this.alarmStore.addAlarmStatusObserver(this);

            init = true;
        }
        SwingUtilities.invokeLater(this);
    }

    /**
     * Only unregisters from the store; the store reference is kept.
     */
    public void destroy() {
        if (alarmStore != null){
            alarmStore.deleteAlarmStatusObserver(this);
        }
    }

}
