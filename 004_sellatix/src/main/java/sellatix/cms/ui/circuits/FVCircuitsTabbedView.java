/*
 * A circuits tabbed view for the functional view that supplies FVCircuitsPane as its circuits pane
 * and drops the SVLAN and rolls panes.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.IModel;
import sellatix.cms.ui.TabbedView;

public class FVCircuitsTabbedView extends CircuitsTabbedView {
    public FVCircuitsTabbedView( String title, IModel registeredModel,
                               TabbedView helpManager) {
    super( title, registeredModel, helpManager );
    }

    public void enteringPage() throws Exception {
        super.enteringPage();

        // These are cleared after the superclass has entered the page, so the two panes are not
        // kept.
        svlanPane = null;
        rollsPane = null;

    }

    /**
     * Only the circuits pane's filter button, search button and table are switched.
     */
    public void setEnabledAllComponents(boolean enable) {
            getCircuitsPane().setEnabled(enable);
    }

    protected CircuitsPane getSpecificCircuitPane(TabbedView helpManager) {
        FVCircuitsPane instance = new FVCircuitsPane(null, this.getUiModel(),
                                               helpManager);
        return instance;
    }
}
