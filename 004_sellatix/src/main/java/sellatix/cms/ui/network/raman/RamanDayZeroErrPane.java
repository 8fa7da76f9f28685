/*
 * Last wizard page, which shows one error label chosen from the page name and code that were
 * stored through RamanDayZeroInfo.setErrorPane. It offers no next page and has no validation, help
 * or recovery behaviour.
 */
package sellatix.cms.ui.network.raman;

import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzDialog;

import javax.swing.JLabel;

public class RamanDayZeroErrPane extends RamanDayZeroWzPane {
    private static final String NO_TXP_INSERTED = "No Txp with the selected lambda has been found";
    private static final String NO_TXP_IS = "The Truk of the Selected TXP is not in IS";
    private static final String NO_TXP_OS = "The Truk of the Selected TXP is not in OOS";

    public RamanDayZeroErrPane(WzDialog parent, WzDiagDebug d, String name, RamanDayZeroInfo o) {
        super(parent, d, name, o);
    }

    public void validatePage() throws Exception {
    }

    protected String getNextPaneName() {
        return null;
    }

    protected void initPane() {
        String error = ""; //$NON-NLS-1$
        ((RamanDayZeroDialog)parent).setButtonsEnabled(false, true);
        // The stored page name picks the message set. From the forward-path page, codes 11, 12 and
        // 13 each map to one message, and any other code leaves the label empty.
        if (info.getErrorPane() == "Setting Parameters Forward Path") {
            switch (info.getErrorCode()) {
            case 11:
                error = NO_TXP_IS;
                break;
            case 12:
                error = NO_TXP_OS;
                break;
            case 13:
                error = NO_TXP_INSERTED;
                break;
            }
        } else if (info.getErrorPane() == "Accept Result") {
            // From the accept page, this message is shown whatever the stored code is.
            error = NO_TXP_OS;
        }

        JLabel errLabel = new JLabel(error);
        add(errLabel);
    }

    public CSHelpID getHelpID() {
        return null;
    }

    public void recovery() {
    }
}
