/*
 * Loads the future-proofer service out of a launcher jar through a disposable URL class loader
 * built on that jar alone, then forwards most IFutureProofer calls to it. The constructor must
 * create the loader before looking up the service, because the service is obtained through that
 * loader. The ctcExecArgs overloads chain down to the four-argument form, filling in the launcher
 * path, the JVM's system properties and this object as parent. Only writeFile does real work
 * locally, in a privileged block, and dispose releases the loader.
 */
package com.cisco.ctc.core;

import sellatix.util.DisposableURLClassLoader;
import sellatix.util.ExecArgs;
import sellatix.util.KDebug;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Properties;
import java.util.jar.Manifest;

/**
 *  Delegates to the future proofer service loaded from the launcher jar.
 */
public class ClientFutureProofer implements IFutureProofer {

  public ClientFutureProofer(final String launcherPath)
    throws IOException, ClassNotFoundException, InstantiationException, InvocationTargetException
  {
    this.launcherPath = launcherPath;
    // The service lookup on the next line reflects through this loader, so it must exist first.
    cl = getDummyCl(launcherPath);
    fpService = BaseCoreReflectionUtil.getFutureProofer(cl);
  }

  /**
   *  Scrape up a dummy CL we can use
   */
  private static DisposableURLClassLoader getDummyCl(final String fn) throws IOException {
    final File f = new File(fn);
    // The canonical path resolves relative segments, so the URL is absolute; resolving it can
    // throw IOException for a bad path.
    final URL u = new URL("file", "", f.getCanonicalPath());
    // The only URL is the launcher jar, and the parent passed is null rather than this
    // application's loader.
    return new DisposableURLClassLoader(new URL[] {u}, null);
  }

  public String getLauncherPath() { return launcherPath; }
  public String isCoreSoftwareUpgradePossible(Comparable verObj) { return fpService.isCoreSoftwareUpgradePossible(verObj); }
  public IJreReqs getJreReqs() { return fpService.getJreReqs(); }
  public ArrayList ctcExecArgs(ArrayList vm, String ldrPath, Properties props, IFutureProofer parent)
    throws IOException
  {
    // props goes through ExecArgs.addPertinentEnvVariables before the service sees it; when the
    // two-argument overload supplies System.getProperties(), that object is the JVM's own
    // properties.
    ExecArgs.addPertinentEnvVariables(props);
    return fpService.ctcExecArgs(vm, ldrPath, props, parent);
  }
  /**
   * Each shorter overload fills one default: this one passes this as the parent proofer, the next
   * passes system properties, and the last passes the stored launcher path.
   */
  public ArrayList ctcExecArgs(final ArrayList vmArgs, final String ldrPath, final Properties args) throws IOException { return ctcExecArgs(vmArgs, ldrPath, args, this); }
  public ArrayList ctcExecArgs(final ArrayList vmArgs, final String ldrPath) throws IOException { return ctcExecArgs(vmArgs, ldrPath, System.getProperties()); }
  public ArrayList ctcExecArgs(final ArrayList vmArgs) throws IOException { return ctcExecArgs(vmArgs, getLauncherPath()); }
  public String getDownloadAreaPreferenceName(String ldrPath) { return fpService.getDownloadAreaPreferenceName(ldrPath); }
  public String getLauncherPath(String ldBaseName) { return fpService.getLauncherPath(ldBaseName); }
  public String getCtcCoreFileListUri() { return fpService.getCtcCoreFileListUri(); }
  public IDownloadItem[] readCtcCoreFileList(File f, InputStream is) throws IOException { return fpService.readCtcCoreFileList(f, is); }
  public void writeCtcCoreFileList(IDownloadItem[] diArr, OutputStream os) throws IOException { fpService.writeCtcCoreFileList(diArr, os); }
  public INgrp getNgrp(java.util.jar.Manifest mf, String eoln) throws CoreException { return fpService.getNgrp(mf, eoln); }


  /**
   *  Writes the content to the file in a privileged block.
   */
  public void writeFile(final File datFile, final String datContent) throws IOException {
    try {
      // Runs the write with this code's own permissions, so callers lower on the stack need no
      // file permission.
      AccessController.doPrivileged(new PrivilegedExceptionAction(){
        public Object run() throws IOException {
          final File datFile_ = datFile;
          final String datContent_ = datContent;
          FileWriter fw = null;
          try {
            fw = new FileWriter(datFile_);
            fw.write(datContent_);
            // Closing inside the try lets a close failure surface as the error; nulling fw then
            // stops the finally block from closing a second time.
            fw.close();
            fw = null;
            return null;
          }
          finally {
            // Closing here only cleans up after a failed write or close; its failure is swallowed so
            // the original error is kept.
            if (fw != null) try{fw.close();}catch(IOException ioe){}
          }
        }
      });
    }
    catch (PrivilegedActionException pae) {
      // run declares only IOException, so that is the expected cause and is rethrown as is; any
      // other cause is rethrown unchecked.
      Throwable cause = pae.getCause();
      if (cause instanceof IOException) throw (IOException)cause;
      if (cause instanceof RuntimeException) throw (RuntimeException)cause;
      throw new RuntimeException(cause);
    }
  }


  public void dispose() throws NoSuchFieldException, IllegalAccessException {
    // Releases the launcher loader from which fpService was obtained.
    cl.dispose();
  }


  //  Members 
  private final String              launcherPath;
  private final DisposableURLClassLoader cl;
  private final IFutureProofer      fpService;

  //  Debugging
  private static final KDebug db = new KDebug("ClientFutureProofer");

}
