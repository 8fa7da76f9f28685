/*
 * Implements IFutureProofer as one eagerly created instance that instance() hands out. Several
 * methods only forward their arguments: exec arguments go to ExecArgs, download-area names and
 * launcher paths to DownloadAreaConstants, core file lists to BaseDownloadItem, and INgrp creation
 * to NgrpFactory. getJreReqs returns JreReqs.CURRENT. Private reflection helpers build a
 * parent-less class loader over a core directory to read another JreReqs.CURRENT. Another helper
 * counts the parameters of a public method of this class found by name.
 */
package com.cisco.ctc.core;

import sellatix.util.ExecArgs;
import sellatix.version.NgrpFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Properties;
import java.util.jar.Manifest;

public class FutureProofer implements IFutureProofer
{

    /**
     * Class literal of this type; checkMethod searches its public instance methods by name.
     */
    private static final Class ME = com.cisco.ctc.core.FutureProofer.class;
    private static final String CTC = "ctc";
    private static final String _FUTURE_PROOFER = "futureproofer";
    private static final String _FUTURE_PROOFER_DB = _FUTURE_PROOFER + ".db";
    /**
     * Keys are built by joining with dots, so CTC + "." + _FUTURE_PROOFER_DB gives
     * "ctc.futureproofer.db". The wait-at-exit and dummy-exception keys follow the same pattern.
     */
    private static final String FUTURE_PROOFER_DB = CTC + "." + _FUTURE_PROOFER_DB;
    private static final String _FUTURE_PROOFER_WAIT_AT_EXIT = _FUTURE_PROOFER + ".waitatexit";
    private static final String FUTURE_PROOFER_WAIT_AT_EXIT = CTC + "." + _FUTURE_PROOFER_WAIT_AT_EXIT;
    private static final String _FUTURE_PROOFER_DUMMY_EXCEPTION = _FUTURE_PROOFER + ".dummyexception";
    private static final String FUTURE_PROOFER_DUMMY_EXCEPTION = CTC + "." + _FUTURE_PROOFER_DUMMY_EXCEPTION;


    /**
     * Created during class initialization, so instance() never returns null and needs no locking.
     */
    private static FutureProofer instance = new FutureProofer();

    private static File defaultFile = null;

    private static boolean waitAtExit = false;

    private static boolean doDummyException = false;

    private static final int MAX_NUM_STRING_ARG_TYPES = 6;
    /**
     * Row i holds i String classes, for i from 0 to MAX_NUM_STRING_ARG_TYPES, so StringArgTypes[3]
     * is {String, String, String}.
     */
    private static final Class[][] StringArgTypes = initStringArgTypes();

    static Class meClass;
    /**
     * Set lazily by initStringArgType while StringArgTypes is being built. Because this field has
     * no initializer, that value is not reset later in class setup.
     */
    static Class stringClass;

    private static Class[][] initStringArgTypes ()
    {
        // One extra row makes index MAX_NUM_STRING_ARG_TYPES itself valid, giving 7 rows (0
        // through 6).
        Class[][] tmp = new Class[MAX_NUM_STRING_ARG_TYPES + 1][];

        for (int i = 0; i <= MAX_NUM_STRING_ARG_TYPES; ++i)
        {
            tmp[i] = initStringArgType(i);
        }

        return tmp;
    }

    private static Class[] initStringArgType (int numArgs)
    {
        final Class[] tmp = new Class[numArgs];

        for (int j = 0; j < numArgs; ++j)
        {
            // Loads String once through classForName, then reuses the cached stringClass for every
            // later slot and row.
            tmp[j] = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
        }

        return tmp;
    }

    public static IFutureProofer instance()
    {
        return instance;
    }

    private FutureProofer()
    {
    }

    public String isCoreSoftwareUpgradePossible( Comparable version )
    {
        // Returns null for every version passed in.
        return null;
    }

    /**
     * @return the static object of this class responsible for defining the
     *         JRE requirements for this version of CTC.
     */
    public IJreReqs getJreReqs()
    {
        return JreReqs.CURRENT;
    }

    public ArrayList ctcExecArgs( ArrayList list,
                                  String bypassJarFileName,
                                  Properties systemProperties,
                                  IFutureProofer futureProofer )
            throws IOException
    {
        // Forwards all caller arguments unchanged, with false fixed as the third argument to
        // execArgs.
        return new ExecArgs().execArgs(list, bypassJarFileName,
                                       false,
                                       systemProperties, futureProofer);
    }

    private static URLClassLoader getDummyCl( String coreDirectory )
            throws IOException
    {
        final File coreDir = new File(coreDirectory);

        // The URL uses the file protocol, an empty host and the canonical path, so relative parts
        // and links in coreDirectory are resolved first.
        final URL url = new URL("file", "", coreDir.getCanonicalPath());

        // A null parent means only the bootstrap loader is consulted before this URL, so classes
        // do not come from the application class path.
        return new URLClassLoader(new URL[] { url }, null);
    }

    private Object getJreReqsSingleton( String coreDirectory )
            throws MalformedURLException,
                   ClassNotFoundException,
                   NoSuchFieldException,
                   IllegalAccessException,
                   IOException
    {
        // The class is loaded through that separate loader, so it is a distinct runtime type from
        // this package's JreReqs. The value therefore comes back as Object.
        return BaseCoreReflectionUtil.getStaticFieldValue(getDummyCl(coreDirectory),
                                                          "sellatix.version.JreReqs",
                                                          "CURRENT");
    }

    public String getDownloadAreaPreferenceName( String downloadAreaClass )
    {
        return DownloadAreaConstants.getDownloadAreaPreferenceName(downloadAreaClass);
    }

    public String getLauncherPath ( String coreLocation )
    {
        return DownloadAreaConstants.getLauncherPath(coreLocation);
    }

    public String getCtcCoreFileListUri ()
    {
        return IDownloadItem.CTC_CORE_FILE_LIST_URI;
    }

    public IDownloadItem[] readCtcCoreFileList ( File dirToWhichToDownload,
                                                 InputStream in )
            throws IOException
    {
        return BaseDownloadItem.readDownloadItems(dirToWhichToDownload, in);
    }

    public void writeCtcCoreFileList ( IDownloadItem[] downloadItems, OutputStream out )
            throws IOException
    {
        BaseDownloadItem.writeDownloadItems(downloadItems, out);
    }

    public INgrp getNgrp ( Manifest manifest, String item )
            throws CoreException
    {
        return NgrpFactory.createNgrp(manifest, item);
    }

    public void writeFile ( File out, String simpleName )
            throws IOException
    {
        // Always throws the unchecked IllegalStateException, whatever the arguments.
        throw new IllegalStateException("you cannot call from past->future " + "this method");
    }

    private static int checkMethod( String methodName )
    {
        final Method[] methods = BaseCoreReflectionUtil.getPublicInstanceMethods(ME, methodName);

        final int len = methods.length;

        // Returns -1 when no method or more than one method is found under the name, so overloads
        // count as a miss. Otherwise it returns the single match's parameter count; for
        // "ctcExecArgs" that would be 4.
        return len > 1
               ? -1
               : len == 0
                 ? -1
                 : methods[0].getParameterTypes().length;
    }

    static Class classForName ( String name )
    {
        try
        {
            return Class.forName(name);
        }
        catch (java.lang.ClassNotFoundException cnf)
        {
            // Rethrows as NoClassDefFoundError with the original as cause. Being an Error, it
            // needs no throws clause, so initStringArgType can call this during static
            // initialization.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnf);
        }
    }

}
