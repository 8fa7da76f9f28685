package se.tortevio.esl.confclient;

import com.google.inject.Injector;

import se.tortevio.basesupport.file.EslFileService;
import se.tortevio.esl.confclient.base.DataModificationListener;
import se.tortevio.esl.confclient.base.EslIpfView;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.controller.CopyPasteManager;
import se.tortevio.esl.confclient.serverconn.ClientGlobalParameterFactory;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.eslconfig.factories.ConversionFactory;
import se.tortevio.eslconfig.factories.RulesFactory;

/**
 * The client's shared state: the injector that holds its services, the model being edited, the
 * selected view and scroll page, the drawing scale and whether there are unsaved changes.
 */
public class ClientState {
    private static ClientState singleton = new ClientState();

    private Injector injector;
    private EslModelConfiguration modelConf;
    private EslIpfView view;
    private int scrollPage;
    private boolean dataModified;
    private double scale = 1.0;
    private boolean useHelpLines;

    public static ClientState getSingleton() {
        return singleton;
    }

    /** Starts a new state over the injector (at start-up). */
    public static ClientState init(Injector injector) {
        singleton = new ClientState();
        singleton.injector = injector;
        return singleton;
    }

    public Injector getConfClientInjector() { return injector; }
    public StorageFactory getStorageFactory() { return injector.getInstance(StorageFactory.class); }
    public EslFileService getEslFileService() { return injector.getInstance(EslFileService.class); }
    public DataModificationListener getDataModificationListener() { return injector.getInstance(DataModificationListener.class); }
    public CopyPasteManager getCopyPasteManager() { return injector.getInstance(CopyPasteManager.class); }
    public RulesFactory getRulesFactory() { return injector.getInstance(RulesFactory.class); }
    public ConversionFactory getConversionFactory() { return injector.getInstance(ConversionFactory.class); }
    public ClientGlobalParameterFactory getGlobalParameterFactory() { return injector.getInstance(ClientGlobalParameterFactory.class); }

    public EslModelConfiguration getModelConf() { return modelConf; }
    public void setModelConf(EslModelConfiguration modelConf) { this.modelConf = modelConf; }
    public EslIpfView getView() { return view; }
    public void setView(EslIpfView view) { this.view = view; }
    public int getScrollPage() { return scrollPage; }
    public void setScrollPage(int scrollPage) { this.scrollPage = scrollPage; }
    public boolean isDataModified() { return dataModified; }
    public void setDataModified(boolean dataModified) { this.dataModified = dataModified; }
    public double getScale() { return scale; }
    public void setScale(double scale) { this.scale = scale; }
    public boolean isUseHelpLines() { return useHelpLines; }
    public void setUseHelpLines(boolean useHelpLines) { this.useHelpLines = useHelpLines; }
}
