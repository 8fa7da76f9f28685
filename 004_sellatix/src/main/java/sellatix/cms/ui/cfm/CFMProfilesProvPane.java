package sellatix.cms.ui.cfm;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NetSecurityModel;
import sellatix.cms.ui.AbstractDataSourceControl;
import sellatix.cms.ui.ObserverPane;
import sellatix.cms.ui.Pane;
import sellatix.cms.ui.SubTabbedView;
import sellatix.cms.ui.TabbedView;
import sellatix.util.IObservableManager;
import sellatix.util.ObservableManager;
import sellatix.util.SDebug;

import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingConstants;

/**
 * Top level pane that puts the CFM profile sub-panes
 * (domain profiles and MA profiles) together.
 */


public class CFMProfilesProvPane extends ObserverPane implements
        Observer {

    private final int CFM_DOMAIN_PROFILES_TAB = 0;
    private final int CFM_MA_PROFILES_TAB = 1;
    private static final SDebug db = new SDebug("CFMProfilesProvPane");

    private INodeModel[] models;
    TabbedView parentView = null;

    private ObservableMgr _omgr;

    /**
     * @param name
     * @param parentView
     * @param models
     */
    public CFMProfilesProvPane(String name, TabbedView parentView, INodeModel[] models) {
        super(name, parentView);

        this.models = models;
        this.parentView = parentView;


        // subTabs is not declared here; the constructor assigns it before adding the two
        // sub-panes, so the tab indexes 0 and 1 below are placed in order.
        subTabs = new SubTabbedView(parentView.getUiModel(), parentView);
        _omgr = new ObservableMgr();
        // The manager must be registered before any refresh with mode -1, since that is what makes
        // this pane observe the NetSecurityModel.
        this.setDataSourceControl(_omgr);

        subTabs.setTabPlacement(SwingConstants.TOP);
        subTabs.add(new DomainProfilePane("Domain Profiles", subTabs,
                false), CFM_DOMAIN_PROFILES_TAB);
        subTabs.add(new MAProfilePane("MA Profiles", subTabs,
                false), CFM_MA_PROFILES_TAB);
        setLayout(new GridLayout(1, 1));

        this.add(subTabs);
    }

    @Override
    public void update(Observable obs, Object arg) {
        // real time updates received here

        if (db.on) db.println("update enter from: " + obs.toString());

        // Only CHANGED notices from the NetSecurityModel reach the inner branch, which just logs;
        // other observables and update types only log entry and exit.
        if (((obs instanceof NetSecurityModel) &&
                (arg == ModelUpdateType.CHANGED))) {

            if (db.on) db.println("update: user");
        }

        if (db.on) db.println("update:exit");
    }

    /**
     * Nothing to refresh in this pane.
     */
    @Override
    public void refresh() {


    }

    @Override
    public void enteringPage() throws Exception {
        super.enteringPage();
    }


    @Override
    public void leavingPage() throws Exception {
        super.leavingPage();
    }

    /** Error dialogs are not shown by this pane.
     */
    protected void displayErrorDialog(Pane pane, Exception e, String s) {
    }


    // this class makes the pane observe the NetSecurityModel and
    // removes the observable again when the data source is disposed
    private class ObservableMgr extends AbstractDataSourceControl {
        private NetSecurityModel _secuModel = null;
        private ObservableManager _om;


        ObservableMgr() {
            // The manager is bound to the outer pane, so model notices arrive in this pane's
            // update method.
            _om = new ObservableManager(CFMProfilesProvPane.this, true);
        }

        /**
         * Mode -1 starts observing the NetSecurityModel.
         * @param mode
         * @throws Exception
         */
        @Override
        public void refreshFromModel(int mode) throws Exception {
            // Only mode -1 adds the observable; every other mode does nothing, so calling it with
            // -1 more than once adds the same model again.
            if (mode == -1) {

                // The model is kept in a field so disposeDataSource removes the same instance it
                // added.
                _secuModel = NetSecurityModel.instance();

                _om.addObservable(_secuModel);
            }
        }

        @Override
        public synchronized void refreshFromModel() throws Exception {
        }

        @Override
        public void applyToModel() {
        }

        @Override
        public IObservableManager getObservableManager() {
            return _om;
        }


        @Override
        public void disposeDataSource() {
            //Dispose each data source the tab owns
            _om.removeObservable(_secuModel);

        }


    }


}
