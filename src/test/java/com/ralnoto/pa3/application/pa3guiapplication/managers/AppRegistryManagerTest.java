package com.ralnoto.pa3.application.pa3guiapplication.managers;

import com.ralnoto.pa3.application.pa3configurationmanager.managers.AppConfigurationManager;
import com.ralnoto.pa3.application.pa3guiapplication.exceptions.AppRegistryPathNotFoundException;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3ModuleInterface.PA3_MODULE_TYPE;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Install path and plug-in list come from the settings file that stands for the registry key;
 * the product licence is refused (no licence server).
 */
class AppRegistryManagerTest
{
    static Path dir;

    @BeforeAll
    static void settings() throws Exception
    {
        dir = Files.createTempDirectory("pa3reg");
        System.setProperty("user.home", dir.toString());
        File jar = Files.createFile(dir.resolve("msc.jar")).toFile();
        String v = new AppRegistryManager().getVersion();
        String p = jar.getAbsolutePath().replace("\\", "/");
        Files.write(dir.resolve("reg.properties"), Arrays.asList(
                v + "/InstallPath=" + dir, v + "/DebugLogPath=" + dir,
                "Plugins/CommonModules/Base/InstallPath=" + p, "Plugins/CommonModules/Base/Version=1.0.0",
                "Plugins/DataViewModules/Msc/InstallPath=" + p, "Plugins/DataViewModules/Msc/Version=1.0.0",
                "Plugins/DataImportModules/Ttcn/InstallPath=" + p, "Plugins/DataImportModules/Ttcn/Version=1.0.0",
                "Plugins/DecoderModules/Rrc/InstallPath=" + p, "Plugins/DecoderModules/Rrc/Version=1.0.0",
                "Plugins/ExportModules/Csv/InstallPath=" + p, "Plugins/ExportModules/Csv/Version=1.0.0",
                "Plugins/ExportModules/Broken/InstallPath=" + dir.resolve("missing.jar")));
        System.setProperty("pa3.registry", dir.resolve("reg.properties").toString());
    }

    @Test
    void settingsGiveInstallPathAndPluginList() throws Exception
    {
        AppRegistryManager registry = new AppRegistryManager();
        assertEquals(dir.toString(), registry.readString(registry.getVersion(), "InstallPath"));
        assertEquals(Arrays.asList("Broken", "Csv"), registry.readStringSubKeys("Plugins\\ExportModules"));
        assertThrows(AppRegistryPathNotFoundException.class, () -> registry.readStringSubKeys("Plugins\\Nothing"));

        AppConfigurationManager config = AppConfigurationManager.getInstance();
        config.setAppRegistryManager(registry);
        assertTrue(config.isAllMandatoryPathsCorrect());
        assertEquals(Collections.singletonList(dir.resolve("msc.jar").toString()),
                config.getModulesInstallPaths(PA3_MODULE_TYPE.TYPE_DATA_VIEW));
        assertEquals(Collections.singletonList("Broken"), config.getIncorrectModulesInfo());
    }

    @Test
    void productLicenceIsRefused()
    {
        assertEquals(Pa3Constants.PA3_STATUS.STATUS_FAIL, AppConfigurationManager.getInstance().getProductOptionLicenses());
    }
}
