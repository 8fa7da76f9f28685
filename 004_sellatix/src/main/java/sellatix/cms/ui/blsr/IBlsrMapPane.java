package sellatix.cms.ui.blsr;

import sellatix.cms.model.blsr.BlsrRingModel;

import com.cisco.ctc.util.map.MapDomain;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;

/** IBlsrMapPane defines required methods within a BlsrInternalMapPane
 * or BlsrOnesecMapPane.  
 */
public interface IBlsrMapPane
{
    /** Return the BlsrRingModel governing this map.
     */
    BlsrRingModel getBlsrRingModel ();

    /**
     * Click and double-click callbacks come in one pair for each map element type: node, link and
     * domain.
     */
    void clicked (MapNode mn);
    void doubleClicked (MapNode mn);
    void clicked (MapLink ml);
    void doubleClicked (MapLink ml);
    void clicked (MapDomain mn);
    void doubleClicked (MapDomain mn);
    /**
     * The boolean is true when the element becomes selected and false when it is deselected.
     */
    void nodeSelected (MapNode mn, boolean yes);
    void linkSelected (MapLink ml, boolean yes);
    void setLinkState (MapLink ml, int state);
}
