/*
 * Runs the model checks over every model of one ESLProduct and gathers all messages in the single
 * list the caller passes in, then logs the whole list when it is done. Each message is scoped
 * first by product and then by model, so every line names where it came from.
 */
package se.tortevio.esl.confclient.consistency;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLProduct;
import se.tortevio.serverapi.ec.IPFEntry;

/**
 * Checks all ESLModels and their ESLViews of a product, collecting violations and applied fixes.
 */
public class EslProductConsistencyCheck {

    private final static Logger log = LogManager.getLogger(EslProductConsistencyCheck.class);

    private Set<IPFEntry> availableIpfs;

    public EslProductConsistencyCheck(Set<IPFEntry> availableIpfs) {
        this.availableIpfs = availableIpfs;
    }

    public void check(ESLProduct product, List<String> result) {
        log.info("L70063 : Checking ESLProduct " + product.getName());
        String resultScope = "ESLProduct " + product.getName() + ":";
        ESLModelConsistencyCheck modelChecker;
        for (ESLModel model : product.getAllModels()) {
            log.info("L70064 : Checking ESLModel " + model.getName());
            // Each model gets a fresh model checker, and all of them share the same IPF set.
            modelChecker = new ESLModelConsistencyCheck(availableIpfs);
            modelChecker.check(model, resultScope + "ESLModel " + model.getName() + ":", result);
        }
        // The count is the full size of the list, so it also includes any entries that were
        // already in the list before this call.
        log.info("L70065 : Check ready ESLProduct " + product.getName() + ",violations/fixes=" + result.size() + "\nResults:\n" + StringUtils.join(result, "\n"));
    }
}
