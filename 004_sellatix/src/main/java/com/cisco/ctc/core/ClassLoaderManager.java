/*
 * Hands out class loaders as a singleton by sending core requests to the core locating strategy
 * and element requests to the element strategy. Both strategies start as the shared defaults.
 * During class initialization, the element strategy is linked to the core one before the singleton
 * is built. Every lookup goes through one synchronized retry loop, which waits between attempts
 * whenever a strategy raises RetryableException and maps any other failure onto the declared
 * exceptions. Removal, observers and listing fan out to both strategies, core first.
 */
package com.cisco.ctc.core;

import sellatix.launcher.CmsClassLoader;
import sellatix.util.IDebugDiag;
import sellatix.util.KDebug;

import java.io.IOException;
import java.util.Observer;

/**
 * This implementation delegates to the respective strategy object whether for
 * the CoreClassLoaders or for the EleClassLoaders
 */
public class ClassLoaderManager implements IClassLoaderManager {

  /**
   * The shared core strategy, which the instance field ccll starts with; Debug.dumpDiag reads this
   * field directly rather than the instance field.
   */
  public static final CoreClassLoaderLocatingStrategy defaultCcll = CoreClassLoaderLocatingStrategy.instance();

  public static final EleClassLoaderLocatingStrategy defaultEcll = EleClassLoaderLocatingStrategy.instance();

  /**
   * The value is never read; the initializer exists so that initEcll runs during class
   * initialization, after both default strategies above have been assigned in declaration order.
   */
  private static boolean dontCare = ClassLoaderManager.initEcll();

  /**
   * Protected so a subclass can substitute strategies; every delegating method below reads these
   * instance fields, not the static defaults.
   */
  protected CoreClassLoaderLocatingStrategy ccll = defaultCcll;

  protected EleClassLoaderLocatingStrategy ecll = defaultEcll;

  /** 
   * retry wait time in msec, defaults to 1000
   */
  private static final long RETRY_MSEC_TIME = CoreConstants.prefs.getInt("ctc", "classloading.retrytime", 1000);

  /**
   * A debugging class.
   */
  public static class Debug extends KDebug implements IDebugDiag {

    public Debug(String clazz) {
      super(clazz);
    }

    /**
     * dumpDiag
     * 
     * @see sellatix.util.IDebugDiag#dumpDiag()
     */
    public final void dumpDiag() {
      // Dumps the default strategies even if the singleton's ccll and ecll have been replaced.
      ClassLoaderManager.defaultCcll.dumpDiag();
      ClassLoaderManager.defaultEcll.dumpDiag();
    }

    public final void dumpClassLoaders() {
      ClassLoader[] cls = ClassLoaderManager.instance.getClassLoaders();
      println("# of CLs: " + cls.length);
      for (int i = 0; i < cls.length; i++)
        println("  " + cls[i]);
    }

    public final void loadClass(String clName, String clazz) {
      ClassLoader cl = null;
      try {
    	// A jar name with no matching prefix yields null, no loader then matches, cl stays null,
    	// and the message reports SCL.
    	ClassLoaderEnum clEnum = ClassLoaderEnum.getClassLoaderEnum(clName);
        for (ClassLoader cli : ClassLoaderManager.instance.getClassLoaders()) {
          // The first CmsClassLoader whose enum matches wins, so with several element loaders,
          // which one is used depends on the order getClassLoaders returns.
          if ((cli instanceof CmsClassLoader) && ((CmsClassLoader)cli).getClassLoaderEnum().equals(clEnum)) {
            cl = cli;
            break;
          }
        }
        BaseCoreReflectionUtil.loadClass(cl, clazz, true);
        println("class: " + clazz + " loaded ok by: " + (cl==null?"SCL":cl.toString()));
      }
      catch(ClassNotFoundException e) {
        ClassLoaderManager.Debug.printStackTrace(e);
      }
    }

  }

  /**
   * The debugging instance.
   */
  private static Debug db = new Debug("ClassLoaderManager");

  private static ClassLoaderManager instance;

  static {
    try {
      // A static initializer cannot throw checked exceptions, so an IOException is wrapped in a
      // RuntimeException and class initialization fails.
      instance = new ClassLoaderManager();
    }
    catch (IOException e) {
      db.println("ClassLoaderManager creation failed:");
      Debug.printStackTrace(e);
      throw new RuntimeException(e);
    }
    catch (RuntimeException e) {
      db.println("ClassLoaderManager creation failed:");
      Debug.printStackTrace(e);
      throw e;
    }
  }

  /**
   * Returns true only so it can serve as a field initializer.
   */
  private static boolean initEcll() {
    defaultEcll.setCoreCllStrategy(defaultCcll);
    return true;
  }

  /**
   * Constructor.
   *
   * @throws IOException 
   */
  protected ClassLoaderManager() throws IOException { }

  /**
   * getInstance.
   *
   * @return the singleton ClassLoaderManager instance
   */
  public static IClassLoaderManager instance() { return instance; }


  /**
   * getClassLoader.
   */
  protected synchronized ClassLoader getClassLoader(AbstractClassLoaderLocatingStrategy cllStrategy, String bsTarget,
      NETypeEnum neType, ClassLoaderEnum classLoaderEnum, Comparable classLoaderIdentifier) 
  throws ClassLoaderException, IOException, ClassNotFoundException {
    ClassLoader cl = null;
    if (ClassLoaderManager.db.isFinerEnabled())
      ClassLoaderManager.db.finer("entering getClassLoader(" + CoreConstants.GetActualAddress(bsTarget) + ", " + neType + ", " + classLoaderEnum + ", " + classLoaderIdentifier + ")");
    // The loop has no attempt limit: each RetryableException waits RETRY_MSEC_TIME (1000 ms unless
    // configured) and tries again until a loader is returned or a non-retryable failure escapes.
    int retryCount = 0;
    while (true) {
      try {
        /** retrieve the system's manifest version */
        Comparable systemSwVersion = null;
        // SYSTEM is the root loader, so no system version is fetched for it; for the others it is
        // fetched again on every attempt.
        if (!classLoaderEnum.equals(ClassLoaderEnum.SYSTEM))
          systemSwVersion = getSystemNgrp().getManifestVersionOrdinal();
        cl = cllStrategy.locateClassLoader(bsTarget, neType, classLoaderEnum, classLoaderIdentifier, systemSwVersion);
        break;
      }
      catch (RetryableException e) {
        retryCount++;
        if (ClassLoaderManager.db.on()) {
          ClassLoaderManager.db.println( "starting retry #" + retryCount + " CL locating...");
          Debug.printStackTrace(e);
        }
        try {
          // An interrupt during the wait is printed and swallowed, and the loop goes straight on
          // to the next attempt.
          cllStrategy.waitToRetry(RETRY_MSEC_TIME);
        }
        catch (InterruptedException ie) {
          Debug.printStackTrace(ie);
        }
      }
      catch (RuntimeException e) {
        // Caught before Throwable so that runtime exceptions, including a strategy rejecting a
        // non-core enum, propagate unwrapped and are not retried.
        Debug.printStackTrace(e);
        throw e;
      }
      catch (Throwable t) {   
        if (ClassLoaderManager.db.on()) {
          Debug.printStackTrace(t);
        }
        // ClassLoaderException and IOException pass through unchanged; ClassNotFoundException
        // passes through only for ELE, so for a core lookup such as IF it is wrapped. Errors and
        // every other checked exception are also wrapped.
        if (t instanceof ClassLoaderException)
          throw (ClassLoaderException)t;
        if (t instanceof IOException)
          throw (IOException)t;
        if (t instanceof ClassNotFoundException && classLoaderEnum == ClassLoaderEnum.ELE)
          throw (ClassNotFoundException)t;
        throw new ClassLoaderException(t);
      }
    }
    return cl;
  }

  public ClassLoader getCoreClassLoader(String bsTarget, NETypeEnum neType, ClassLoaderEnum classLoaderEnum, Comparable verObj) 
  throws ClassLoaderException, IOException {
    ClassLoader cl = null;
    try {
      // For core enums getClassLoader has already wrapped ClassNotFoundException; this catch
      // satisfies the checked signature.
      cl = getClassLoader(this.ccll, bsTarget, neType, classLoaderEnum, verObj);
    }
    catch (ClassNotFoundException e) {
      throw new ClassLoaderException(e); // not expected for core CLs
    }
    return cl;
  }

  /**
   * getElementClassLoader.
   */
  public ClassLoader getEleClassLoader(String bsTarget, NETypeEnum ntet, Comparable netSwVer) 
  throws ClassLoaderException, IOException, ClassNotFoundException {
    // Element lookups always use ELE, with the NE software version as the loader identifier.
    return getClassLoader(this.ecll, bsTarget, ntet, ClassLoaderEnum.ELE, netSwVer);
  }

  /* (non-Javadoc)
   * @see com.cisco.ctc.core.IClassLoaderManager#removeClassLoader(java.lang.ClassLoader)
   */
  public boolean removeClassLoader(ClassLoader classLoader) {
    // The element strategy is asked only when the core strategy reports that it did not remove the
    // loader.
    boolean result = this.ccll.removeClassLoader(classLoader);
    if (!result)
      result = this.ecll.removeClassLoader(classLoader);
    return result;
  }

  /* (non-Javadoc)
   * @see com.cisco.ctc.core.IClassLoaderManager#getSystemSwVersion()
   */
  public String getSystemSwVersion() {
    return this.ccll.getSystemSwVersion();
  }

  /* (non-Javadoc)
   * @see com.cisco.ctc.core.IClassLoaderManager#getSystemNgrp()
   */
  public INgrp getSystemNgrp() {
    return this.ccll.getSystemNgrp();
  }

  /* (non-Javadoc)
   * @see com.cisco.ctc.core.IClassLoaderManager#addObserver(java.util.Observer)
   */
  public void addObserver(Observer observer) {
    // Registered with both strategies so the observer receives events from core and element
    // loaders alike.
    this.ccll.addObserver(observer);
    this.ecll.addObserver(observer);
  }

  /* (non-Javadoc)
   * @see com.cisco.ctc.core.IClassLoaderManager#deleteObserver(java.util.Observer)
   */
  public void deleteObserver(Observer observer) {
    this.ccll.deleteObserver(observer);
    this.ecll.deleteObserver(observer);
  }

  /**
   * getClassLoaders
   * 
   * @see com.cisco.ctc.core.IClassLoaderManager#getClassLoaders()
   */
  public ClassLoader[] getClassLoaders() {
    ClassLoader[] ccllCls = this.ccll.getClassLoaders();
    ClassLoader[] ecllCls = this.ecll.getClassLoaders();
    // A new array sized to hold both lists, core loaders first, so callers cannot change either
    // strategy's list through it.
    ClassLoader[] allCls = new ClassLoader[ccllCls.length + ecllCls.length];
    // shallow copy of both arrays
    System.arraycopy(ccllCls, 0, allCls, 0, ccllCls.length);
    System.arraycopy(ecllCls, 0, allCls, ccllCls.length, ecllCls.length);
    return allCls;
  }

}
