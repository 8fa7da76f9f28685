/*
 * Callback that receives the selected overlay ESLField list, or a list of fields to remove.
 */
package se.tortevio.esl.confclient.modelpanels;

import java.util.List;

import se.tortevio.eslconfig.configpojo.ESLField;

public interface OverlayFieldSelectionListener {
    void fieldSelectionChanged(List<ESLField> fields);

    void removeFields(List<ESLField> fields);
}
