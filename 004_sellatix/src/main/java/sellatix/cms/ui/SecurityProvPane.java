/*
 * Builds the security page as three sub-tabs: users, active logins and policy. The last two hold
 * the real panes only when isUserAuthorized reports SUPERUSER, and NoPrivilegePane placeholders
 * otherwise. The inner ObservableMgr is installed as the data-source control and subscribes to the
 * NetSecurityModel singleton when refreshFromModel(-1) is called. Notifications then reach
 * update(), which re-checks authorization on CHANGED events and swaps both privileged tabs
 * whenever the superuser status has flipped.
 */
package sellatix.cms.ui;

import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NetSecurityModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.util.IObservableManager;
import sellatix.util.ObservableManager;
import sellatix.util.SDebug;

import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTabbedPane;

public class SecurityProvPane extends ObserverPane implements Observer
{
    /**
     * Fixed positions of the sub-tabs; the constructor inserts the tabs in this order and update()
     * replaces components by these same indices, so they must stay 0, 1, 2 and match the add
     * order.
     */
    private final int USER_TAB = 0;
    private final int ACTIVE_TAB = 1;
    private final int POLICY_TAB = 2;

    private static final SDebug db = new SDebug("SecurityProvPane");

    TabbedView parentView = null;

    /**
     * Holds the authorization seen when the privileged tabs were last built; update() compares a
     * fresh check against it so tabs are rebuilt only on a real change.
     */
    boolean isSuperUser = isUserAuthorized(SecurityLevel.SUPERUSER);

    public SecurityProvPane(String title, TabbedView parentView)
    {
        super(title, parentView);

        this.parentView = parentView;

        // The sub-tabs share the parent view's UI model, and every child pane is created against
        // subTabs as its container.
        subTabs = new SubTabbedView(parentView.getUiModel(), parentView);

        _omgr = new ObservableMgr();
        // The control must be set before any page-entry logic runs, since it is what attaches this
        // pane to the security model.
        setDataSourceControl(_omgr);

        subTabs.setTabPlacement(JTabbedPane.TOP);

        subTabs.add(new SecurityUsersPane("Users", parentView.getUiModel(),
                subTabs), USER_TAB);

        // Re-evaluated here so the choice of real or placeholder tabs reflects the authorization
        // at construction time.
        isSuperUser = isUserAuthorized(SecurityLevel.SUPERUSER);
        if (isSuperUser)
        {
            subTabs.add(new SecurityActivePane("Active Logins", parentView
                    .getUiModel(), subTabs), ACTIVE_TAB);
            subTabs.add(new SecurityPolicyPane("Policy", parentView
                    .getUiModel(), subTabs), POLICY_TAB);
        }
        else
        {
            subTabs.add(new NoPrivilegePane("Active Logins", parentView),
                    ACTIVE_TAB);
            subTabs.add(new NoPrivilegePane("Policy", parentView), POLICY_TAB);
        }

        setLayout(new GridLayout(1, 1));
        add(subTabs);

    }

    private ObservableMgr _omgr;

    @Override
    public void refresh()
    {
    }

    @Override
    public void enteringPage() throws Exception
    {
        super.enteringPage();
    }

    @Override
    public void leavingPage() throws Exception
    {
        super.leavingPage();
    }

    private class ObservableMgr extends AbstractDataSourceControl
    {
        private NetSecurityModel _secuModel = null;
        private ObservableManager _om;

        ObservableMgr()
        {
            _om = new ObservableManager(SecurityProvPane.this, true);
        }

        @Override
        public void refreshFromModel(int who) throws Exception
        {

            // Only the value -1 attaches the model; any other value leaves the subscription
            // unchanged.
            if (who == -1)
            {
                _secuModel = NetSecurityModel.instance();
                _om.addObservable(_secuModel);
            }
        }

        @Override
        public synchronized void refreshFromModel() throws Exception
        {
        }

        @Override
        public void applyToModel()
        {
        }

        @Override
        public IObservableManager getObservableManager()
        {
            return _om;
        }

        @Override
        public void disposeDataSource()
        {
            // Detaches the same model instance that refreshFromModel(-1) registered.
            _om.removeObservable(_secuModel);
        }
    }

    @Override
    public void update(Observable obs, Object obj)
    {
        if (db.on)
            db.println("update:enter: from: " + obs.toString());
        // Evaluated on every notification, including ones from other observables, but it is only
        // acted on for a CHANGED event from NetSecurityModel.
        boolean newValue = isUserAuthorized(SecurityLevel.SUPERUSER);
        if (obs instanceof NetSecurityModel
                && obj == ModelUpdateType.CHANGED
                && isSuperUser != newValue)
        {
            isSuperUser = newValue;
            if (isSuperUser)
            {
                if (db.on)
                    db.println("update: super user");
                SecurityActivePane _activePane = new SecurityActivePane(
                        "Active Logins", parentView.getUiModel(), subTabs);
                // A new pane is built on each promotion rather than reusing an earlier one.
                subTabs.setComponentAt(ACTIVE_TAB, _activePane);
                try
                {
                    // The pane is entered only if its tab is on screen now, so a hidden tab is not
                    // loaded early; a failure is only logged, so the policy tab is still replaced
                    // below.
                    if (subTabs.getComponentAt(ACTIVE_TAB).isShowing())
                        _activePane.enteringPage();
                }
                catch (Exception e)
                {
                    if (db.on)
                        db.println("update: exception in update ACTIVE_TAB");
                }
                SecurityPolicyPane _policyPane = new SecurityPolicyPane(
                        "Policy", parentView.getUiModel(), subTabs);
                subTabs.setComponentAt(POLICY_TAB, _policyPane);
                try
                {
                    if (subTabs.getComponentAt(POLICY_TAB).isShowing())
                        _policyPane.enteringPage();
                }
                catch (Exception e)
                {
                    if (db.on)
                        db.println("update: exception in update POLICY_TAB");
                }

            }
            else
            {
                if (db.on)
                    db.println("update: non-super user");
                // On demotion the real panes are dropped without leavingPage being called on them;
                // the placeholders take their indices.
                subTabs.setComponentAt(ACTIVE_TAB, new NoPrivilegePane(
                        "Active Logins", parentView));
                subTabs.setComponentAt(POLICY_TAB, new NoPrivilegePane(
                        "Policy", parentView));
            }

        }
        if (db.on)
            db.println("update:exit");
    }

    protected void displayErrorDialog(Pane parent, Exception e,
            String errString)
    {
    }

}
