/*
 * Object sizer for the network model that gives the parent AbstractObjectSizer a follow rule,
 * indented logging and a switch for state cleanup. For each referenced object, doFollow decides
 * from its class loader and package name whether the sizer descends into it. log indents each line
 * by nesting level and sends it to the KDebug channel or to standard output. The doStateCleanup
 * flag, set by enableCleanupState, gates the no-argument cleanupState, while the boolean overload
 * runs cleanup regardless of the flag.
 */
package sellatix.cms.ncp;

import sellatix.launcher.CmsClassLoader;
import sellatix.util.AbstractObjectSizer;
import sellatix.util.KDebug;

/**
 *  NetModelMemorySizer is an object sizer for the network model. It decides which
 *  referenced objects are followed and logs indented output.
 */
public class NetModelMemorySizer extends AbstractObjectSizer {

   /**
    * Loader of this class, compared by identity in doFollow to pick out classes loaded by this
    * same CmsClassLoader.
    */
   protected static final ClassLoader meLoader = NetModelMemorySizer.class.getClassLoader ();

   private KDebug db = null;

   /**
    * Starts true, so cleanupState runs cleanup until enableCleanupState(false) is called.
    */
   private boolean doStateCleanup = true;

   public NetModelMemorySizer (KDebug db, int maxLevel, boolean includeAllMembers, boolean showArrayElements) {
      super (maxLevel, includeAllMembers, showArrayElements);
      this.db = db;
   }

   protected boolean doFollow (Object field) {

      // KDebug objects are never followed, which keeps the debug channel out of the size walk.
      boolean rval = !(field instanceof KDebug);
      if (!rval)
         return rval;

      rval = false;

      Class cls = field.getClass ();

      // Arrays are judged by their innermost component type, so a String[][] field is tested as
      // String.
      while (cls != null && cls.isArray ())
         cls = cls.getComponentType ();

      // Classes from the bootstrap loader, such as java.lang.String, return null here and so take
      // the else branch below.
      ClassLoader ldr = cls.getClassLoader ();

      // Among CmsClassLoader classes, only those of meLoader can be followed; a different
      // CmsClassLoader leaves rval false.
      if (ldr instanceof CmsClassLoader) {
         // Only classes from this loader are followed, except the UI classes
         if (ldr == meLoader) {
            String clsName = cls.getName ();
            rval = !clsName.startsWith ("sellatix.cms.ui.") &&
                !clsName.startsWith ("sellatix.util.gui") &&
               !clsName.startsWith ("sellatix.util.DebugWindow");
         }

      } else {
         // Other loaders: followed unless in an excluded package
         String clsName = cls.getName ();
         // Classes from other loaders whose names start with "sellatix" are also excluded.
         rval = !clsName.startsWith ("org.") &&
             !clsName.startsWith ("java.awt.") &&
             !clsName.startsWith ("java.lang.Class") &&
             !clsName.startsWith ("java.lang.ClassLoader") &&
             !clsName.startsWith ("java.lang.reflect") &&
             !clsName.startsWith ("java.text")       &&
             !clsName.startsWith ("javax.swing.")    &&
             !clsName.startsWith ("sun.awt.")        &&
             !clsName.startsWith ("sun.java2d")      &&
             !clsName.startsWith ("com.sun.java.swing") && !clsName.startsWith ("sellatix");
      }
      return rval;
   }

   public void log (String str) {
      // Lines nested deeper than level 10 are dropped; otherwise each level adds four spaces, so
      // level 3 puts twelve spaces before the text.
      int level = getLevel ();
        if (level > 10)
         return;

      StringBuffer buff = new StringBuffer ();
      for (int i = 0; i < level; i ++)
         buff.append ("    ");
      buff.append (str);
      rawlog (buff.toString ());
   }

   protected void rawlog (String str) {
      // Without a KDebug channel, output goes to standard output.
      if (db != null) {
         db.display (str);
      } else {
         System.out.println (str);
      }
   }

   public void cleanupState () {
      if (doStateCleanup ) {
         rawCleanupState ();
      }

   }
    /**
     * Runs cleanup whatever the stored flag and the argument, by setting the flag true for the
     * call and restoring the saved value afterwards.
     */
    public void cleanupState (boolean force) {
        boolean save = doStateCleanup;
        doStateCleanup = true;
        cleanupState ();
        doStateCleanup = save;
    }

    /**
     * Empty body, so this sizer prints no class count.
     */
    protected void reportClassCount () {
   }

   /**
    * The root argument becomes the flag; false makes the no-argument cleanupState skip
    * rawCleanupState.
    */
   public void enableCleanupState (boolean root) {
      doStateCleanup = root;
   }
}
