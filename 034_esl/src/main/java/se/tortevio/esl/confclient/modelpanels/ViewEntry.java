/*
 * Bundles one IPF view with the preview component and fields table built for it, so code holding
 * an entry can reach all three together; only the preview component can be replaced after
 * construction.
 */
package se.tortevio.esl.confclient.modelpanels;

import se.tortevio.esl.confclient.base.EslIpfView;
import se.tortevio.esl.confclient.modelpanels.fieldstable.EslFieldsTable;

public class ViewEntry {
    private EslIpfView ipfView;
    private EslPreviewComponent previewComponent;
    private EslFieldsTable eslFieldTablePanel;

    public ViewEntry(EslIpfView ipfView, EslPreviewComponent previewComponent, EslFieldsTable eslFieldTablePanel) {
        this.ipfView = ipfView;
        this.previewComponent = previewComponent;
        this.eslFieldTablePanel = eslFieldTablePanel;
    }

    /**
     * The entry's text form is the view's name, so the entry shows under that name wherever it is
     * converted to a string.
     */
    @Override
    public String toString() {
        return ipfView.getView().getName();
    }

    public EslIpfView getIpfView() {
        return ipfView;
    }

    public EslPreviewComponent getPreviewComponent() {
        return previewComponent;
    }

    public void setPreviewComponent(EslPreviewComponent previewComponent) {
        this.previewComponent = previewComponent;
    }

    public EslFieldsTable getEslFieldTablePanel() {
        return eslFieldTablePanel;
    }
}
