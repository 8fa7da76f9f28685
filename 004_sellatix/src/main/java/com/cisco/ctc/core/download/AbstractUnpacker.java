/*
 * Base for Pack200 unpackers. Each instance owns one unpacker and forwards its progress events to
 * observers only while at least one is registered. Each percentage is scaled to an estimated
 * unpacked byte count.
 */
package com.cisco.ctc.core.download;

import sellatix.util.KDebug;

import java.util.Observer;
import org.apache.commons.compress.java.util.jar.Pack200;

public abstract class AbstractUnpacker extends AbstractPack200Transferer {
   private Pack200.Unpacker unpacker = Pack200.newUnpacker();

   public AbstractUnpacker(KDebug debug) {
      super(debug);
   }

   protected Pack200.Unpacker getUnpacker() {
      return unpacker;
   }

   public void addObserver(Observer o) {
      if (db.on()) db.println("adding observer: " + o);
      if (countObservers() == 0) {
         // first observer, then install listener
         unpacker.addPropertyChangeListener(this);
      }

      super.addObserver(o);
   }

   public void deleteObserver(Observer o) {
      if (db.on()) db.println("deleting observer: " + o);
      super.deleteObserver(o);
      if (countObservers() == 0) {
         // if zero observers now, then uninstall listener
         // delete last observer, then remove listener
         unpacker.removePropertyChangeListener(this);
      }
   }

   public float getEstimatedCompressionRatio() {
      return getEstimatedCompressionRatio(false);
   }

   protected long modifyLongNotification(long notification) {
      // Percent to estimated unpacked bytes: fileInSize 250,000 times ratio 4 times 50, divided by
      // 100, gives 500,000.
      return (long)(fileInSize * getEstimatedCompressionRatio() * notification/100);
   }


   /**
    * Hides the inherited db field, as in AbstractPacker; the inherited log helpers still use the
    * constructor's instance.
    */
   protected static KDebug db = new KDebug("AbstractUnpacker");
}
