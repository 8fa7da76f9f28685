package sellatix.cms.ui.circuits;

import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;

/**
 * Review and edit pane used when adding members to a VCAT circuit.
 */
public class AddVcatMemReviewEditPane extends CcdVcatReviewEditPane
{

    /**
     * Constructor for this class takes parent dialog as argument.
     * 
     * @param parent The parent dialog of this pane.
     * @param db debug constructor
     */
    public AddVcatMemReviewEditPane(AbstractCircuitDialog parent, WzDiagDebug db,
                                    String name)
    {
        // Next and Finish are enabled as soon as the pane is built, so the user can finish from
        // the review step.
        super(parent, db, name, false);
        parent.setNextEnabled(true);
        parent.setFinishEnabled(true);
    }

    /**
     * Delegates validation to the superclass.
     */
    public void validatePage() throws Exception
    {
        super.validatePage();
    }

    /**
     * Show it for debugging purposes.
     *
     * @return A debug string.
     */
    public String getDiagString()
    {
        StringBuffer buf = new StringBuffer(super.getDiagString());
        buf.append("AddVcatMemReviewEditPane");
        return buf.toString();
    }

    /**
     * This method provides the helpID KEY that can be used for fetching an URL
     * using the NetCSHelpConst class.
     *
     * @return URL key.
     */
    public CSHelpID getHelpID()
    {
        return NetCSHelpConst.CcdVcatReviewEditPane;
    }
    
}
