package sellatix.cms.ui;

import java.util.List;

/**
 * A circuits pane that can be told which circuits to select when it is shown (for example the
 * circuits affected by an alarm).
 */
public interface IPreselectCircuits {

    /**
     * @param circuitIds ids of the circuits to select
     */
    void setPreselectedCircuitIds(List circuitIds);
}
