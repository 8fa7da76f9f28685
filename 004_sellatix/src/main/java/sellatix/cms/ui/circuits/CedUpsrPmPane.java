/*
 * Shows switch-count performance data for a UPSR circuit, forcing a reset and refresh of the
 * CedUpsrPmTableModel every time the page is entered. On the first entry that has a model, it
 * warns once about nodes with only partial switch-count support.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ui.AbstractPmPane;
import sellatix.cms.ui.AbstractPmTableModel;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;

import java.util.Iterator;
import java.util.Map;

public class CedUpsrPmPane extends AbstractPmPane {
    /**
     * Cleared only after the first entry that had a model, so a page entered without a model still
     * warns later.
     */
    boolean firstTime = true;

    public CedUpsrPmPane(String modelName, CircuitEditTabbedView circuitEditTabView){
        super(modelName, circuitEditTabView);
        init();
    }

    protected AbstractPmTableModel getDataModel() {
        return new CedUpsrPmTableModel((NetCircuitModel)getUiModel());
    }

    public void enteringPage() throws Exception {
        // always refresh on entering page
        if (model != null) {
            ((CedUpsrPmTableModel)model).setResetTrigger();
        }
        // The reset trigger is set before the base class entry and the refresh, so the data is
        // re-read.
        super.enteringPage();
        refreshNow();

        if (firstTime && model != null) {
            Map map = ((CedUpsrPmTableModel)model).getPartialPmSupportNodes();
            if (map.size() > 0) {
                String msg = "";
                String countMsg = "";
                msg = "Switch count support is limited on the following nodes.\n" +
                    "On these nodes, Baseline and Clear will not properly function:\n";

                Iterator it = map.keySet().iterator();
                INodeModel node;
                int nSelector;
                String name;

                while (it.hasNext()) {
                    node = (INodeModel)it.next();
                    name = node.getName();

                    msg += "- " + name + "\n";

                    // The map value is a selector count. Nodes with more than one selector are
                    // listed again, since their counts cover only the first selector.
                    nSelector = ((Integer)map.get(node)).intValue();
                    if (nSelector > 1) {
                        countMsg += "- " + name + "\n";
                    }
                }

                if (countMsg.length() > 0) {
                    msg += "\nAlso, the first selector/second selector switch " +
                        "counts on these nodes indicate\nswitches on " +
                        "the first selector only:\n" + countMsg;
                }

                // A single warning lists every partial-support node, and adds the second list only
                // when it is not empty.
                ErrorMsg.displayWarning (this, NEMC.WID_ONLY_PARTIAL_SWITCH_COUNT_PARAM_1, msg);
            }
            firstTime = false;
        }
    }

    protected int getSaveColumnsIndex() {
        return 3;
    }
}
