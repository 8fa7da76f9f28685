/*
 * Declares the operations behind cut, copy and paste of ESL fields and of whole views, with the
 * selection set by callers and listeners told which actions are enabled.
 */
package se.tortevio.esl.confclient.controller;

import java.util.List;

import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.pricerlabel.driver.SegmentFieldName;

public interface CopyPasteManager {

    void setSelectedFields(List<ESLField> selectedFields);

    void setSelectedFieldNames(List<SegmentFieldName> selectedFieldNames);

    void addListener(CopyListener listener);

    void removeListener(CopyListener listener);

    void triggerEnableListeners();

    void cut();

    void copy();

    void paste();

    void copyView();

    void pasteView();

    /**
     * Implementations register through addListener to be told which copy and paste actions are
     * enabled and what is currently selected.
     */
    interface CopyListener {
        void setPasteViewEnable(boolean pasteViewEnable);

        void setPasteEnable(boolean pasteEnable);

        void setCopyEnable(boolean copyEnable);

        void setSelected(List<ESLField> selected);

        void setSelectedSegmentFields(List<SegmentFieldName> selectedSegmentFields);
    }

}
