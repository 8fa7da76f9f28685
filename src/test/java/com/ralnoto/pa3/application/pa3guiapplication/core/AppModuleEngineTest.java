package com.ralnoto.pa3.application.pa3guiapplication.core;

import com.ralnoto.pa3.application.pa3guiapplication.managers.AppDecoderManager;
import com.ralnoto.pa3.frm.interfaces.modules.Pa3DecoderModuleInterface;
import com.ralnoto.pa3.frm.models.Pa3Version;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Plug-ins are jars whose Main-Class the module engine creates and hands to the module manager.
 */
class AppModuleEngineTest
{
    @TempDir
    Path tmp;

    private String jar(String aName, String aMainClass) throws Exception
    {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "1.2.0");
        if (aMainClass != null) {
            manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, aMainClass);
        }
        File file = tmp.resolve(aName).toFile();
        new JarOutputStream(new FileOutputStream(file), manifest).close();
        return file.getAbsolutePath();
    }

    @Test
    void decoderPluginIsLoadedAndServesItsCoding() throws Exception
    {
        AppModuleEngine engine = new AppModuleEngine();
        engine.loadModulesCommon(new ArrayList<>(Collections.singletonList(jar("common.jar", null))));
        int loaded = engine.loadModules(new ArrayList<>(Collections.singletonList(
                jar("decoder.jar", SampleDecoderModule.class.getName()))));
        assertEquals(1, loaded);
        Pa3DecoderModuleInterface decoder = AppDecoderManager.getInstance().requestDecoder(new Pa3Version(1, 0, 0), "rtd xml", true);
        assertNotNull(decoder);
        assertEquals(new Pa3Version(1, 2, 0).toString(), decoder.getVersion().toString());
        // a newer version than the plug-in's is not served
        assertNull(AppDecoderManager.getInstance().requestDecoder(new Pa3Version(2, 0, 0), "RTD XML", true));
    }
}
