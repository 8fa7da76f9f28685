package com.ralnoto.pa3.application.pa3guiapplication.core;

import com.ralnoto.pa3.application.pa3guiapplication.managers.AppDataImportManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppDataViewManager;
import com.ralnoto.pa3.application.pa3guiapplication.managers.AppModuleManager;
import com.ralnoto.pa3.frm.core.Pa3ModuleAbstract;
import com.ralnoto.pa3.frm.interfaces.Pa3Constants;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.log4j.Logger;

/**
 * Loads modules from designated path
 * <p>
 * This class is used to load modules to memory
 * </p>
 * @see AppModuleManager
 */
public class AppModuleEngine
{
    private static Logger m_Logger = Logger.getLogger(AppModuleEngine.class);

    private int m_ModulesCount = 0;

    /**
     * Parent of every module class loader, so modules can see the common jars. It stays null until
     * loadModulesCommon() succeeds with a non-empty list. With a null parent, module loaders
     * delegate only to the bootstrap loader and cannot see application classes, so common modules
     * must be loaded first.
     */
    private URLClassLoader m_ClBase = null;

    // -----------------------------------------------------------------------------------
    // loadModulesCommon
    // -----------------------------------------------------------------------------------
    /**
     * Load common modules from designated sub folder
     * @param aPaths  locations of common module jars
     * @return PA3_STATUS return status
     * <p>File is loaded as jar file and to class loader
     */
    public Pa3Constants.PA3_STATUS loadModulesCommon(final ArrayList<String> aPaths)
    {
        try
        {
            loadCommonJars(aPaths);
        }
        catch(final Exception aException)
        {
            m_Logger.error("Problem during loading common modules..." + Pa3Utils.exceptionToString(aException));
            // Any failure is reported as STATUS_FAIL, and m_ClBase keeps its previous value.
            return Pa3Constants.PA3_STATUS.STATUS_FAIL;
        }
        return Pa3Constants.PA3_STATUS.STATUS_OK;
    }

    // -----------------------------------------------------------------------------------
    // loadModules
    // -----------------------------------------------------------------------------------
    /**
     * Load external modules from designated sub folder
     * @param aPaths  locations for external modules
     * @return int modules loaded
     * <p>File is loaded as jar file and to class loader
     */
    public int loadModules(final ArrayList<String> aPaths)
    {
        // Returns the count for this call only. getPluginsCount() accumulates across calls.
        return loadJarObjects(aPaths);
    }

    // -----------------------------------------------------------------------------------
    // getPluginsCount
    // -----------------------------------------------------------------------------------
    /**
     * Returns loaded modules count
     * @return int modules loaded
     */
    public int getPluginsCount()
    {
        // Running total over all loadModules() calls.
        return m_ModulesCount;
    }
    // -----------------------------------------------------------------------------------
    // loadJarObjects
    // -----------------------------------------------------------------------------------
    /**
     * Load external jar files from designated sub folder
     * @param aModulesPath  locations for modules
     * @return int number of modules loaded
     * <p>File is loaded as jar file and to class loader
     */

    private int loadJarObjects(final ArrayList<String> aModulesPath)
    {
        // Counter
        int countModulesLoaded = 0;

        // Verify
        if ((aModulesPath != null) && (aModulesPath.size() > 0))
        {
            // Create jar modules
            // Load
            for (final String jarPath : aModulesPath)
            {
                // Each jar has its own try, so one broken module is logged and the rest still
                // load.
                try
                {
                    final File moduleFile = new File(jarPath);
                    m_Logger.info("Start loading Module Name=[" + jarPath + "]");

                    // Check module exists
                    if (moduleFile.isFile() && jarPath.endsWith(".jar"))
                    {
                        // Create file
                        URL jarFile = new URL("jar", "", "file:" + jarPath + "!/");

                        //Load manifest
                        JarFile jFile = new JarFile(jarPath);
                        Manifest manifest = jFile.getManifest();
                        // The JarFile is opened only to read the manifest. Classes are loaded
                        // later through the URL by a separate loader.
                        jFile.close();

                        if(manifest != null)
                        {
                            //Load MainClass name
                            String mainClass = manifest.getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);

                            m_Logger.info("Loading module Name=[" + jarPath + "], MainClass=[" + mainClass + "]");

                            //Create ClassLoader
                            URLClassLoader cl = URLClassLoader.newInstance(new URL[]
                            {
                                jarFile
                            }, m_ClBase);

                            //Load object/class
                            Class<?> loadedClass = cl.loadClass(mainClass);
                            // The main class needs an accessible no-argument constructor, or this
                            // throws and the module is skipped.
                            Object moduleObject = loadedClass.newInstance();

                            // Only modules whose onLoad reports STATUS_OK are counted.
                            if(performModuleLoading(manifest, moduleObject) == true)
                            {
                                //we have loaded jar successfully
                                //Increment count
                                countModulesLoaded++;
                                m_ModulesCount++;
                            }


                        }
                        else
                        {
                            m_Logger.error("Module Name=[" + jarPath + "] can`t loaded. Manifest can`t read.");
                        }
                    }
                }

                catch(final Exception aEx)
                {
                    m_Logger.error("Problem during loading modules..." + Pa3Utils.exceptionToString(aEx));
                }

            }
        }

        return countModulesLoaded;
    }


    public boolean performModuleLoading(final Manifest aManifest, final Object aObject) throws Exception
    {

        // Cast
        Pa3Constants.PA3_STATUS status = Pa3Constants.PA3_STATUS.STATUS_FAIL;
        // A main class that does not extend Pa3ModuleAbstract throws ClassCastException here,
        // which propagates to the caller.
        final Pa3ModuleAbstract module = (Pa3ModuleAbstract)aObject;

        // The module type decides which manager, if any, is passed to onLoad.
        switch (module.getType())
        {
            case TYPE_LOG_IMPORT:
                status = module.onLoad(aManifest, AppModuleManager.getInstance(),AppDataImportManager.getInstance());
                break;

            case TYPE_DATA_VIEW_RELATED:
            case TYPE_DATA_VIEW:
                status = module.onLoad(aManifest, AppModuleManager.getInstance(),AppDataViewManager.getInstance());
                break;

            case TYPE_DECODER:
                status = module.onLoad(aManifest, AppModuleManager.getInstance());
                break;

            case TYPE_LOG_EXPORTER:
                status = module.onLoad(aManifest, AppModuleManager.getInstance());
                break;

            // Unknown types leave status at STATUS_FAIL, so the module is not counted.
            default:
               m_Logger.error("Unsupported dynamic module loaded with type [" + module.getType() + "]");
               break;

        }

        return(status == Pa3Constants.PA3_STATUS.STATUS_OK);
    }

    // -----------------------------------------------------------------------------------
    // loadCommonJars
    // -----------------------------------------------------------------------------------
    private void loadCommonJars(final ArrayList<String> aModulesPath) throws Exception
    {
        // Verify
        if ((aModulesPath != null) && (aModulesPath.size() != 0))
        {
            //Create list of URLs
            ArrayList<URL> urls = new ArrayList<URL>();

            // Create jar modules
            // Load
            for (final String jarPath : aModulesPath)
            {
                final File moduleFile = new File(jarPath);
                // Check module exists
                if (moduleFile.isFile() && jarPath.endsWith(".jar"))
                {
                    // Create file
                    final URL jarFile = new URL("jar", "", "file:" + jarPath + "!/");
                    urls.add(jarFile);
                }
            }

            // Invalid entries were skipped above, so the array may be shorter than the input or
            // even empty.
            URL[] urls2array = new URL[urls.size()];
            //Collection to array
            urls.toArray(urls2array);
            // The parent is this class's loader, so the common jars can resolve application and
            // framework classes.
            m_ClBase = URLClassLoader.newInstance(urls2array, com.ralnoto.pa3.application.pa3guiapplication.core.AppModuleEngine.class.getClassLoader());

        }
    }
}
