/*
 * Extends a view and IPF pairing with the DrawShapeFactory used to draw it; getGfxIpfView copies
 * the IPF and the view from an existing configuration.
 */
package se.tortevio.esl.confclient.base;

import se.tortevio.esl.confclient.modelpanels.DrawShapeFactory;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.serverapi.ec.IPFEntry;

public class GfxViewConfiguration extends EslViewConfiguration {

    private DrawShapeFactory dsf;

    /**
     * Reachable only through getGfxIpfView; the superclass constructor takes the view before the
     * ipf.
     */
    private GfxViewConfiguration(DrawShapeFactory dsf, IPFEntry ipf, ESLView view) {
        super(view, ipf);
        this.dsf = dsf;
    }

    public static GfxViewConfiguration getGfxIpfView(DrawShapeFactory dsf, EslViewConfiguration confView) {
        return new GfxViewConfiguration(dsf, confView.getIpf(), confView.getView());
    }

    public DrawShapeFactory getDsf() {
        return dsf;
    }

}
