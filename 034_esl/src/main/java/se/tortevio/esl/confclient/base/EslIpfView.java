/*
 * Pairs an IPF entry with an ESL view and orders such pairs: PRICE views come before all others,
 * then default IPFs before non-default ones, then pairs by view name.
 */
package se.tortevio.esl.confclient.base;

import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.serverapi.ec.IPFEntry;
import se.tortevio.serverapi.enums.ViewType;

public class EslIpfView implements Comparable<EslIpfView> {

    private IPFEntry ipf;

    private ESLView view;

    public EslIpfView(IPFEntry ipf, ESLView view) {
        this.ipf = ipf;
        this.view = view;
    }

    @Override
    public int compareTo(EslIpfView o) {
        // Type is compared first, so a PRICE view with a non-default IPF sorts before a non-PRICE
        // view with a default IPF; when type and default status match, a case-sensitive name
        // comparison decides.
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
        return "EslIpfView{" + "ipf=" + ipf + ", view=" + view + '}';
    }

    public IPFEntry getIpf() {
        return ipf;
    }

    public ESLView getView() {
        return view;
    }

}
