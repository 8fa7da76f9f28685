/*
 * Pairs an ESL view with its IPF entry and sorts the pairs the same way as EslIpfView: PRICE views
 * first, default IPFs next, then by view name.
 */
package se.tortevio.esl.confclient.base;

import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.serverapi.ec.IPFEntry;
import se.tortevio.serverapi.enums.ViewType;

public class EslViewConfiguration implements Comparable<EslViewConfiguration> {

    private IPFEntry ipf;

    private ESLView view;

    /**
     * Package-private, so instances come from this package, for example through
     * GfxViewConfiguration's factory; note that the arguments run view first, then ipf.
     */
    EslViewConfiguration(ESLView view, IPFEntry ipf) {
        this.ipf = ipf;
        this.view = view;
    }

    @Override
    public int compareTo(EslViewConfiguration o) {
        if (getView().getType() == ViewType.PRICE && o.getView().getType() != ViewType.PRICE) {
            return -1;
        }
        if (getView().getType() != ViewType.PRICE && o.getView().getType() == ViewType.PRICE) {
            return 1;
        }
        if (!getIpf().isDefault() && o.getIpf().isDefault()) {
            return 1;
        }
        if (getIpf().isDefault() && !o.getIpf().isDefault()) {
            return -1;
        }

        return getView().getName().compareTo(o.getView().getName());
    }

    @Override
    public String toString() {
        // Uses the same EslIpfView prefix as EslIpfView.toString.
        return "EslIpfView{" + "ipf=" + ipf + ", view=" + view + '}';
    }

    public IPFEntry getIpf() {
        return ipf;
    }

    public ESLView getView() {
        return view;
    }

}
