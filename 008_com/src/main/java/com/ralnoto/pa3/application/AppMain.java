package com.ralnoto.pa3.application;

import com.jidesoft.utils.Lm;
import com.ralnoto.pa3.application.pa3configurationmanager.managers.AppConfigurationManager;
import com.ralnoto.pa3.application.pa3configurationmanager.managers.AppPropertyManager;
import com.ralnoto.pa3.application.pa3guiapplication.core.AppCore;
import com.ralnoto.pa3.application.pa3guiapplication.dialogs.AppSplashScreen;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppCommandLineManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppRegistryManager;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import javax.swing.SwingUtilities;

/**
 * Program start: {@code start32.bat [-lic=yes|no] [-viewer=yes|no] [-path=...] [-export=... -format=... -outputDir=...] [-A]}.
 */
public final class AppMain
{
    private AppMain()
    {
    }

    public static void main(String[] aArgs)
    {
        AppCommandLineManager.getInstance().setCommandLineParameters(aArgs);
        AppConfigurationManager.getInstance().setAppRegistryManager(new AppRegistryManager());
        AppPropertyManager.getInstance().setInitialLoggerSettings();

        // JIDE licence: the code base holds no licence data; whatever the settings give is checked.
        Lm.verifyLicense(System.getProperty("pa3.jide.company", ""), System.getProperty("pa3.jide.project", ""),
                System.getProperty("pa3.jide.key", ""));

        final AppSplashScreen splash = new AppSplashScreen(Pa3Utils.getImplementationVersion(AppCore.class));
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    AppCore.initInstance(AppStringFactory.Common.FAME_APP_TITLE, splash).start();
                } finally {
                    splash.dispose();
                }
            }
        });
    }
}
