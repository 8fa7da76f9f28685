/*
 * Reports consistency problems in one ESLModel by appending readable messages to a list the caller
 * supplies. check first looks for repeated page names among price views, then among info views,
 * and then passes every view to an ESLViewConsistencyCheck, which may also change the views.
 * checkMissingDefaultIpf is a separate entry point that check does not call, and it relies on the
 * IPF set given to the constructor.
 */
package se.tortevio.esl.confclient.consistency;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import se.tortevio.esl.confclient.base.ESLDataUtil;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.factories.FixedIdableSet;
import se.tortevio.serverapi.ec.IPFEntry;
import se.tortevio.serverapi.enums.ViewType;

public class ESLModelConsistencyCheck {

    /**
     * Read only by checkMissingDefaultIpf, to find the name of the default IPF.
     */
    private Set<IPFEntry> availableIpfs;

    public ESLModelConsistencyCheck(Set<IPFEntry> availableIpfs) {
        this.availableIpfs = availableIpfs;
    }

    public void check(ESLModel model, String resultScope, List<String> result) {
        checkDuplicateViewNames(model, ViewType.PRICE, resultScope, result);
        checkDuplicateViewNames(model, ViewType.INFO, resultScope, result);
        // Duplicate-name messages use the incoming scope, while view messages also get this model
        // prefix.
        resultScope = resultScope + "ESLModel " + model.getName() + ":";
        ESLViewConsistencyCheck viewChecker = new ESLViewConsistencyCheck();
        for (ESLView view : model.getAllViews()) {
            viewChecker.check(view, resultScope + "ESLView " + view.getName() + ":", result);
        }
    }

    public void checkDuplicateViewNames(ESLModel model, ViewType viewType, String resultScope, List<String> result) {
        FixedIdableSet<ESLView> viewObjectSet = new FixedIdableSet<>();
        List<String> duplicateViewNames = new ArrayList<>();
        Set<String> viewNameSet = new HashSet<>();
        for (ESLView view : model.getAllViews()) {
            if (view.getType() == viewType && !viewObjectSet.contains(view)) {
                viewObjectSet.add(view);

                // Each repeat after the first occurrence of a name is recorded, so view names A,
                // B, A, A give the message "A,A".
                if (viewNameSet.contains(view.getName())) {
                    duplicateViewNames.add(view.getName());
                } else {
                    viewNameSet.add(view.getName());
                }
            }
        }

        if (!duplicateViewNames.isEmpty()) {
            result.add(resultScope +"Duplicate page name(s): " + StringUtils.join(duplicateViewNames, ","));
        }
    }

    public void checkMissingDefaultIpf(ESLModel model, String resultScope, List<String> result) {
        // The loop stops at the first IPF in use whose name equals the default one, and a message
        // is added only when none of them matches.
        String defaultIpfName = ESLDataUtil.getDefaultIpfName(availableIpfs).getName();
        for (String ipf : model.getAllIPFsInUse()) {
            if (ipf.equals(defaultIpfName)) {
                return; //All is fine.
            }
        }
        result.add(resultScope +"No page is associated with the default IPF (" + defaultIpfName + ")");
    }
}
