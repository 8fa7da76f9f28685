package se.tortevio.esl.confclient;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.jidesoft.action.DefaultDockableBarDockableHolder;

import se.tortevio.esl.confclient.base.EslStorageException;
import se.tortevio.esl.confclient.view.EslConfClientPanelImpl;
import se.tortevio.esl.confclient.view.MenuBar;

/**
 * Starts the configuration client: arguments host port user login-token (defaults localhost 8090
 * config secret). Builds the injector and the main frame with the menu bar and the main panel,
 * and selects the first model.
 */
public class Main {

    public static void main(String[] args) {
        ApplicationConfiguration conf = new ApplicationConfiguration(args.length > 0 ? args[0] : "localhost",
                args.length > 1 ? args[1] : "8090", args.length > 2 ? args[2] : "config", args.length > 3 ? args[3] : "secret");
        SwingUtilities.invokeLater(() -> {
            try {
                start(conf).setVisible(true);
            } catch (EslStorageException | RuntimeException e) {
                System.err.println("Failed to start: " + e);
                System.exit(1);
            }
        });
    }

    /** Builds the client for the configuration and returns its (not yet shown) frame. */
    public static DefaultDockableBarDockableHolder start(ApplicationConfiguration conf) throws EslStorageException {
        Injector injector = Guice.createInjector(new ConfClientModule(conf));
        ClientState.init(injector);
        MenuBar menuBar = injector.getInstance(MenuBar.class);
        EslConfClientPanelImpl centerPanel = injector.getInstance(EslConfClientPanelImpl.class);
        menuBar.init(centerPanel);
        centerPanel.init();
        // init() leaves the panel unbuilt when the server refuses the data (it logs L70015)
        if (centerPanel.getEslModelsSelectionTablePanel() == null) {
            throw new EslStorageException("no configuration data read from the server");
        }
        DefaultDockableBarDockableHolder frame = injector.getInstance(DefaultDockableBarDockableHolder.class);
        frame.setIconImage(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("/images/pricer-icon-32.png")));
        frame.getDockableBarManager().addDockableBar(menuBar);
        frame.getDockingManager().getWorkspace().setLayout(new BorderLayout());
        frame.getDockingManager().getWorkspace().add(centerPanel.getComponent(), BorderLayout.CENTER);
        if (!centerPanel.getEslModels().isEmpty()) {
            ClientState.getSingleton().setModelConf(centerPanel.getEslModels().get(0));
            centerPanel.selectEslModel();
        }
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                injector.getInstance(EslConfClientPanelImpl.Listener.class).exit();
            }
        });
        frame.setSize(1280, 860);
        frame.setLocationRelativeTo(null);
        return frame;
    }
}
