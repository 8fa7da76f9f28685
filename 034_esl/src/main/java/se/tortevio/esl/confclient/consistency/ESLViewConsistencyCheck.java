/*
 * Checks single ESL views and repairs them in place; only INFO views are examined, and the config
 * register is the only value it looks at.
 */
package se.tortevio.esl.confclient.consistency;

import java.util.List;

import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.serverapi.enums.ViewType;

class ESLViewConsistencyCheck {

    public void check(ESLView view, String resultScope, List<String> result) {
        checkAndFixBrokenIrKeyButton(view, resultScope, result);
    }

    /**
     * A null or non-positive register on an INFO view is set to 1 on the view itself and the
     * change is recorded, so 0 gives "irKeyButton 0 --> 1"; values of 1 or more pass without a
     * message.
     */
    private void checkAndFixBrokenIrKeyButton(ESLView view, String resultScope, List<String> result) {
        if (view.getType() == ViewType.INFO) {
            Integer irKeyButton = view.getConfigRegister();
            if (irKeyButton == null) {
                result.add(resultScope +"ESL view " + view.getName() + ":irKeyButton null --> 1");
                view.setConfigRegister(1);
            } else if (irKeyButton <= 0) {
                result.add(resultScope +"ESL view " + view.getName() + ":irKeyButton " + irKeyButton + " --> 1");
                view.setConfigRegister(1);
            }
        }
    }
}
