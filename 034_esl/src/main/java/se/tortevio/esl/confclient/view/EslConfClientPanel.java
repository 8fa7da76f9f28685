/*
 * Defines the contract for a configuration panel: loading from storage, tracking modification and
 * save-button state, reporting save outcomes, gathering sources that can block a save, and handing
 * over its Swing component for embedding.
 */
package se.tortevio.esl.confclient.view;

import java.awt.Component;
import java.util.List;

import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.base.EslStorageException;
import se.tortevio.esl.confclient.base.SaveImpedimentsSource;
import se.tortevio.esl.confclient.modelselectionpanel.EslModelsSelectionTablePanel;

public interface EslConfClientPanel {

    void init() throws EslStorageException;

    boolean isDataModified();

    List<EslModelConfiguration> getEslModels();

    void reportSaveDone(boolean isSaveToStorage, boolean savedByChoosingModel);

    void updateSaveButtonState();

    void addSaveImpedimentsSource(SaveImpedimentsSource eslPolicySource);

    void selectEslModel() throws EslStorageException;

    void emptySaveImpedimentsSource();

    EslModelsSelectionTablePanel getEslModelsSelectionTablePanel();

    void reportSaveFailed();

    boolean promptForAndHandleEslModelSaveInternal(EslModelConfiguration eslModel, boolean isSaveToStorage);

    /**
     * The returned component is what a container embeds, so implementations can keep their own UI
     * type hidden.
     */
    Component getComponent() ;
}
