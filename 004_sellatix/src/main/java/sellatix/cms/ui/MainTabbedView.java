package sellatix.cms.ui;

import sellatix.cms.model.IModel;

import java.awt.Dimension;
import java.util.Observer;

/**
 * Base of the top-level tabbed views (the network view's Alarms, Conditions, History, Circuits,
 * Provisioning and Maintenance tabs): tabs along the top, fed by the view's model.
 */
public abstract class MainTabbedView extends AbstractTabbedView implements Observer {

    public MainTabbedView(IModel uiModel) {
        super(uiModel);
        setPreferredSize(TABBED_VIEW_DIM);
    }

    public Dimension getMinimumSize() {
        return TABBED_VIEW_MIN_DIM;
    }
}
