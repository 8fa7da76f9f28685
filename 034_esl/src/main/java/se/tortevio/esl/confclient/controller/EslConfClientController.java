package se.tortevio.esl.confclient.controller;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.base.EslStorageException;
import se.tortevio.esl.confclient.modelpanels.EslModelConfigurationPanel;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.esl.confclient.view.EslConfClientPanel;
import se.tortevio.esl.confclient.view.EslConfClientPanelImpl;
import se.tortevio.eslconfig.configpojo.ESLModel;

/**
 * Carries out what the main panel and the menu ask for: save, remove and default models, reload,
 * and exit (after asking to save unsaved changes).
 */
@Singleton
public class EslConfClientController implements EslConfClientPanelImpl.Listener {
    private static final Logger log = LogManager.getLogger(EslConfClientController.class);

    private final StorageFactory storageFactory;
    private final Provider<EslConfClientPanel> panel;
    private final Provider<EslModelConfigurationPanel> modelPanel;

    @Inject
    public EslConfClientController(StorageFactory storageFactory, Provider<EslConfClientPanel> panel,
            Provider<EslModelConfigurationPanel> modelPanel) {
        this.storageFactory = storageFactory;
        this.panel = panel;
        this.modelPanel = modelPanel;
    }

    /** Saves the model (the storage checks the product's consistency first). */
    @Override
    public void saveModel(EslModelConfiguration emc) {
        if (emc == null) {
            return;
        }
        try {
            storageFactory.getStorage().saveEslModelConfiguration(emc);
            panel.get().reportSaveDone(false, false);
        } catch (EslStorageException e) {
            log.error("E110190 : Failed to save model {}: {}", emc.getEslModel().getName(), e.getMessage());
            panel.get().reportSaveFailed();
            JOptionPane.showMessageDialog(panel.get().getComponent(), e.getMessage(), "Save failed", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public void removeModel(ESLModel model) throws EslStorageException {
        storageFactory.getStorage().removeEslModelConfiguration(model);
    }

    /** Ends the program once unsaved changes are saved or dropped; cancel keeps it running. */
    @Override
    public void exit() {
        if (confirmSave()) {
            Window w = SwingUtilities.getWindowAncestor(panel.get().getComponent());
            if (w != null) {
                w.dispose();
            }
            System.exit(0);
        }
    }

    @Override
    public void save() {
        saveModel(ClientState.getSingleton().getModelConf());
    }

    @Override
    public void reloadItemData() {
        getEslModelConfigurationPanel().reloadItemData();
    }

    /** True when there is nothing unsaved or the user saved or dropped it. */
    @Override
    public boolean confirmSave() {
        if (!ClientState.getSingleton().isDataModified()) {
            return true;
        }
        return panel.get().promptForAndHandleEslModelSaveInternal(ClientState.getSingleton().getModelConf(), false);
    }

    /** Reads the configuration from the server again and shows the first model. */
    @Override
    public void reloadConfiguration() {
        storageFactory.getStorage().clearCache();
        try {
            EslConfClientPanel p = panel.get();
            ((java.awt.Container) p.getComponent()).removeAll();
            p.init();
            if (!p.getEslModels().isEmpty()) {
                ClientState.getSingleton().setModelConf(p.getEslModels().get(0));
                p.selectEslModel();
            }
            p.getComponent().revalidate();
            p.getComponent().repaint();
        } catch (EslStorageException e) {
            log.error("E110191 : Failed to reload the configuration: {}", e.getMessage());
        }
    }

    @Override
    public EslModelConfigurationPanel getEslModelConfigurationPanel() {
        return modelPanel.get();
    }

    @Override
    public void setModelAsDefault(ESLModel eslModel) {
        storageFactory.getStorage().setModelAsDefault(eslModel);
    }
}
