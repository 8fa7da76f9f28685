/*
 * Base for Pack200 packers. Each instance owns one packer and exposes its property map. It
 * forwards the packer's progress events to observers only while at least one observer is
 * registered. Each progress percentage is scaled to an estimated output byte count, and the
 * segment limit can be taken from preferences.
 */
package com.cisco.ctc.core.download;

import sellatix.util.KDebug;

import java.util.Observer;
import org.apache.commons.compress.java.util.jar.Pack200;

public abstract class AbstractPacker extends AbstractPack200Transferer {
   private Pack200.Packer packer = Pack200.newPacker();

   protected AbstractPacker(KDebug debug) {
      super(debug);
   }

   protected Pack200.Packer getPacker() {
      return packer;
   }

   final protected String getPackerProperty(String name) {
      return packer.properties().get(name);
   }

   final protected void setPackerProperty(String key, String value) {
      packer.properties().put(key, value);
      if (db.isFinerEnabled()) logFiner("Pack200 packer property set: " + key + "=" + value);
   }

   public void addObserver(Observer o) {
      if (countObservers() == 0) {
         // first observer, then install listener
         packer.addPropertyChangeListener(this);
      }

      super.addObserver(o);
   }

   public void deleteObserver(Observer o) {
      super.deleteObserver(o);
      if (countObservers() == 0) {
         // if zero observers now, then uninstall listener
         // delete last observer, then remove listener
         packer.removePropertyChangeListener(this);
      }
   }

   public float getEstimatedCompressionRatio() {
      return getEstimatedCompressionRatio(false);
   }

   final static long UNLIMITED_SEGMENT_SIZE = -1;

   /**
    * Turns a percentage into estimated packed bytes: with fileInSize 1,000,000, notification 50
    * and ratio 4, 50,000,000 / 400.0 gives 125,000.
    */
   protected long modifyLongNotification(long notification) {
      return (long)(fileInSize * notification/(100 * getEstimatedCompressionRatio()));
   }

   // -1 leaves the packer's own segment limit in place
   public long getRequestedSegmentLimit()  {
      // Reads "segmentsize" under the "ctc.pack200" prefix. A missing entry yields "-1"; a
      // non-numeric one is logged and also gives -1.
      String prop = prefs.getProperty(PACK200_PREFS_PREFIX, "segmentsize", "-1");
      long lSegmentSize = UNLIMITED_SEGMENT_SIZE;
      try {
         lSegmentSize = Long.parseLong(prop);
      } catch (NumberFormatException nfe) {
         log("Invalid segment limit: " + prop + "...defaulting to default segment size: " + UNLIMITED_SEGMENT_SIZE, nfe);
      }
      return lSegmentSize;
   }

   protected void setSegmentLimit(long lSegmentSize) {
      if (lSegmentSize != UNLIMITED_SEGMENT_SIZE) this.setPackerProperty(Pack200.Packer.SEGMENT_LIMIT, Long.toString(lSegmentSize));
   }

   protected void setRequestedSegmentLimit()  {
      setSegmentLimit(getRequestedSegmentLimit());
   }

   /**
    * Hides the inherited instance field db, so code written in this class logs through this static
    * instance. The inherited log helpers still use the one passed to the constructor.
    */
   protected static KDebug db = new KDebug("AbstractPacker");
}
