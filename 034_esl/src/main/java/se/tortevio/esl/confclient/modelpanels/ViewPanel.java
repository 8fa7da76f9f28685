/*
 * Contract for a panel that presents one view: it exposes the view's type, entry, table and IPF
 * view, and lets callers refresh it, release its image and select its contents.
 */
package se.tortevio.esl.confclient.modelpanels;

import se.tortevio.esl.confclient.base.EslIpfView;
import se.tortevio.esl.confclient.modelpanels.fieldstable.EslFieldsTable;
import se.tortevio.serverapi.enums.ViewType;

interface ViewPanel {

    ViewType getViewType();
    ViewEntry getViewEntry();
    EslFieldsTable getEslFieldsTable();
    EslIpfView getIpfView();

    void refresh();

    void destroyImage();
    void selectAll(boolean includeSelection);
}
