/*
 * Provisioning tab whose content is a left-placed set of sub tabs: security, alarm profiles,
 * rings, overhead circuits, patchcords, server trails, SVLAN, SNMPv3 and CFM profiles. The sub
 * tabs are built on the first setShowing(true), so the UI model must have a node model with
 * terminology at that moment. Later calls only pass the visibility on to the superclass.
 */
package sellatix.cms.ui;

import sellatix.cms.model.INodeModel;
import sellatix.cms.ui.blsr.BlsrRingsPane;
import sellatix.cms.ui.cfm.CFMProfilesProvPane;
import sellatix.cms.ui.ohcircuits.OhCircuitsPane;
import sellatix.cms.ui.provalarms.ProvAlarmsPane;
import sellatix.cms.ui.snmp.SnmpProxyPane;
import sellatix.cms.ui.vlan.VlanProvPane;

import java.awt.GridLayout;

import javax.swing.JTabbedPane;

/**
 * SONET Provisioning page.
 */

public class ProvisionPane extends AbstractPane implements ITabName {
    /**
     * Node models handed to the alarm-profile, SVLAN and CFM sub panes.
     */
    protected INodeModel[]     models;    

    /**
     * Set once init has run, so the sub tabs are built only once.
     */
    private boolean inited;

    public ProvisionPane(String tabName, TabbedView parent, INodeModel[] models) {
        super(tabName, parent );
        this.models = models;
        inited = false;
    }

    /**
     * ringTerm becomes the title of the rings sub tab.
     */
    protected void init(String ringTerm) { 
        subTabs = new SubTabbedView(getUiModel(), getParentView()); 
        subTabs.setTabPlacement(JTabbedPane.LEFT);
        subTabs.add(new SecurityProvPane("Security", subTabs));
        subTabs.add(new ProvAlarmsPane("Alarm Profiles", subTabs, models, false));
        subTabs.add(new BlsrRingsPane(ringTerm, null, subTabs));
        subTabs.add(new OhCircuitsPane("Overhead Circuits", null, subTabs));
        subTabs.add(new VirtualLinkPane("Provisionable Patchcords (PPC)", subTabs));
        subTabs.add(new ServerTrailPane("Server Trails", subTabs));
        
        subTabs.add(new VlanProvPane("SVLAN", subTabs, models)); 
        subTabs.add(new SnmpProxyPane("SNMPv3", subTabs));
        subTabs.add(new CFMProfilesProvPane("CFM Profiles", subTabs, models));

        setLayout(new GridLayout(1,1));
        add(subTabs);
    }

    public void setShowing(boolean isShowing) throws Exception {
        if (db.on()) db.println("NPP: showing=" + showing + " isShowing=" + isShowing);
        // sub tabs are built lazily the first time the page is shown
        if (isShowing && !inited) {
            // getRingTerms(1) supplies the rings tab title; init runs before super.setShowing so
            // the page already has content when it is shown.
            init(getUiModel().getNodeModel().getTDMTerminology().getRingTerms(1));
            inited = true;
        }
        super.setShowing(isShowing);
    }

    /**
     * Empty: this page does nothing of its own on refresh or on entering and leaving.
     */
    public void refresh() { }
    public void enteringPage() { }
    public void leavingPage() { }
}
