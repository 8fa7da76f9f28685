/*
 * Static helpers over an ESL model and the server's IPF entries. They build new views with
 * temporary negative ids, find which IPFs the model does not use yet, pick the default IPF and
 * list the views of one type. getDefaultNewIpfName builds on getFreeIpfNames, which sorts its
 * result with the private case-insensitive name sort.
 */
package se.tortevio.esl.confclient.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.factories.FixedIdableSet;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.ec.IPFEntry;
import se.tortevio.serverapi.enums.ViewType;

public class ESLDataUtil {

    private ESLDataUtil() {
    }

    public static ESLView createView(String name, ViewType viewType, Integer irKeyButton) {
        // The id comes from EslModelConfiguration's shared decreasing counter, so successive views
        // get -1, -2 and so on until the counter is reset; irKeyButton becomes the view's config
        // register.
        ESLView view = new ESLView(new ConfigId(EslModelConfiguration.getNewTempId()), name, viewType, false);
        view.setConfigRegister(irKeyButton);
        return view;
    }

    /**
     * Returns a new list ordered by name, ignoring case, so "b", "A" becomes "A", "b"; the input
     * collection is not reordered.
     */
    private static Collection<IPFEntry> sortIFPs(Collection<IPFEntry> availableIpfs) {
        List<IPFEntry> sortedIpfs = new ArrayList<>(availableIpfs);
        sortedIpfs.sort((arg0, arg1) -> {
            return arg0.getName().compareToIgnoreCase(arg1.getName());
        });
        return sortedIpfs;
    }

    public static Collection<IPFEntry> getFreeIpfNames(ESLModel eslModel, Set<IPFEntry> availableIpfs) {
        Map<String, IPFEntry> unusedIpfs = new HashMap<>();

        // Keying by name means that two entries with the same name collapse to the one iterated
        // last.
        for (IPFEntry e : availableIpfs) {
            unusedIpfs.put(e.getName(), e);
        }
        // Removing by name drops every IPF the model already uses; names in use that are not among
        // the available entries are ignored.
        for (String ipf : eslModel.getAllIPFsInUse()) {
            unusedIpfs.remove(ipf);
        }
        // Callers get null rather than an empty collection when every IPF is taken or none is
        // available.
        if (unusedIpfs.isEmpty()) {
            return null;
        } else {
            return sortIFPs(unusedIpfs.values());
        }
    }

    /**
     * Returns the first entry flagged as default in the set's iteration order, or null if no entry
     * is.
     */
    public static IPFEntry getDefaultIpfName(Set<IPFEntry> availableIpfs) {
        for (IPFEntry e : availableIpfs) {
            if (e.isDefault()) {
                return e;
            }
        }
        return null;
    }

    public static String getDefaultNewIpfName(ESLModel eslModel, Set<IPFEntry> availableIpfs) {
        Collection<IPFEntry> freeIpfs = getFreeIpfNames(eslModel, availableIpfs);
        if (freeIpfs == null) {
            return null;
        } else {
            // Computes the free list a second time and takes its first element, which is the
            // alphabetically first free name, ignoring case.
            return new ArrayList<>(getFreeIpfNames(eslModel, availableIpfs)).get(0).getName();
        }
    }

    public static List<ESLView> getViews(ESLModel eslModel, ViewType viewType) {
        // Views pass through a FixedIdableSet before being copied to the list, so the order of the
        // result and the handling of duplicates follow that set.
        FixedIdableSet<ESLView> viewSet = new FixedIdableSet<>();
        for (ESLView view : eslModel.getAllViews()) {
            if (view.getType() == viewType) {
                viewSet.add(view);
            }
        }
        List<ESLView> result = new ArrayList<>();
        for (ESLView v : viewSet) {
            result.add(v);
        }
        return result;
    }
}
