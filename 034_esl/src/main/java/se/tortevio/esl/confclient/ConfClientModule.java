package se.tortevio.esl.confclient;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.jidesoft.action.DefaultDockableBarDockableHolder;

import se.tortevio.basesupport.file.EslFileService;
import se.tortevio.basesupport.file.FileSource;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.base.EslConfigurationStorage;
import se.tortevio.esl.confclient.base.ItemDataReader;
import se.tortevio.esl.confclient.controller.CopyPasteManager;
import se.tortevio.esl.confclient.controller.CopyPasteManagerImpl;
import se.tortevio.esl.confclient.controller.DataModificationListenerImpl;
import se.tortevio.esl.confclient.controller.EslConfClientController;
import se.tortevio.esl.confclient.controller.UndoManager;
import se.tortevio.esl.confclient.controller.UndoManagerImpl;
import se.tortevio.esl.confclient.image.EslImageClient;
import se.tortevio.esl.confclient.image.EslImageClientImpl;
import se.tortevio.esl.confclient.modelpanels.EslModelConfigurationPanel;
import se.tortevio.esl.confclient.modelpanels.EslModelConfigurationPanelImpl;
import se.tortevio.esl.confclient.serverconn.ClientFileSourceImpl;
import se.tortevio.esl.confclient.serverconn.ClientGlobalParameterFactory;
import se.tortevio.esl.confclient.serverconn.PricerServerConfigurationStorage;
import se.tortevio.esl.confclient.serverconn.PricerServerItemDataReader;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.esl.confclient.serverconn.StorageFactoryImpl;
import se.tortevio.esl.confclient.view.EslConfClientPanel;
import se.tortevio.esl.confclient.view.EslConfClientPanelImpl;
import se.tortevio.esl.image.impl.EslImage;
import se.tortevio.esl.image.impl.EslImageImpl;
import se.tortevio.eslconfig.factories.ConversionFactory;
import se.tortevio.eslconfig.factories.ConversionFactoryImpl;
import se.tortevio.eslconfig.factories.GlobalParameterFactory;
import se.tortevio.eslconfig.factories.RulesFactory;
import se.tortevio.eslconfig.factories.RulesFactoryImpl;

/** The client's services: server connection, storage, rendering, editing state and screens. */
public class ConfClientModule extends AbstractModule {
    static final String TITLE = "ESL Configuration Client";

    private final ApplicationConfiguration configuration;

    public ConfClientModule(ApplicationConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    protected void configure() {
        bind(ApplicationConfiguration.class).toInstance(configuration);
        bind(ItemDataReader.class).to(PricerServerItemDataReader.class).in(Singleton.class);
        bind(EslConfigurationStorage.class).to(PricerServerConfigurationStorage.class).in(Singleton.class);
        bind(StorageFactory.class).to(StorageFactoryImpl.class);
        bind(EslImage.class).to(EslImageImpl.class).in(Singleton.class);
        bind(FileSource.class).to(ClientFileSourceImpl.class).in(Singleton.class);
        bind(EslFileService.class).in(Singleton.class);
        bind(ClientGlobalParameterFactory.class).in(Singleton.class);
        bind(GlobalParameterFactory.class).to(ClientGlobalParameterFactory.class);
        bind(UndoManager.class).to(UndoManagerImpl.class);
        bind(CopyPasteManager.class).to(CopyPasteManagerImpl.class);
        bind(DataModificationListener.class).to(DataModificationListenerImpl.class);
        bind(EslConfClientPanel.class).to(EslConfClientPanelImpl.class);
        bind(EslModelConfigurationPanel.class).to(EslModelConfigurationPanelImpl.class);
        bind(RulesFactory.class).to(RulesFactoryImpl.class).in(Singleton.class);
        bind(ConversionFactory.class).to(ConversionFactoryImpl.class).in(Singleton.class);
        bind(EslConfClientPanelImpl.Listener.class).to(EslConfClientController.class);
    }

    @Provides
    @Singleton
    EslImageClient eslImageClient(EslFileService fileService, GlobalParameterFactory globalParameterFactory) {
        return new EslImageClientImpl(fileService, globalParameterFactory);
    }

    @Provides
    @Singleton
    DefaultDockableBarDockableHolder mainFrame() {
        return new DefaultDockableBarDockableHolder(TITLE);
    }
}
