/*
 * Turns Pack200 property-change events into the progress notifications of the transferer base
 * class. Subclasses register this object as the listener on their packer or unpacker. Each
 * instance gets its own ThreadHolder, so setAbort can interrupt whatever thread is stored there.
 */
package com.cisco.ctc.core.download;

import sellatix.util.KDebug;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** abstract pack200 transferer base class */
public abstract class AbstractPack200Transferer extends AbstractTransferer
   implements PropertyChangeListener {
   public static final String PACK200_PREFS_PREFIX = "ctc.pack200";
   protected AbstractPack200Transferer(KDebug debug) {
      super(new ThreadHolder(), debug);
   }

   protected long fileInSize;
   public void propertyChange(PropertyChangeEvent pce) {
      if (getAborted()) {
         // abort the running pack200 operation from within its progress callback
         throw new RuntimeException("The operation was aborted by the user!");
      }

      Object newObj = pce.getNewValue();
      pce.getOldValue();
      String propName = pce.getPropertyName();
      if (db.isFinestEnabled()) logFinest("PROP CHANGE: " + propName + "=" + newObj);

      // The value of any property whose name ends in "progress" must be a numeric String;
      // otherwise the cast or parseLong throws out of the callback.
      if (propName.endsWith("progress")) {
         notify(Long.parseLong((String)newObj));
      }
   }

   public abstract float getEstimatedCompressionRatio();
   /**
    * Returns 6 when totalGuess is set, else 4; the packer and unpacker shown both pass false.
    */
   protected float getEstimatedCompressionRatio(boolean totalGuess) {
      return totalGuess ? 6.0f : 4.0f;
   }
}
