/*
 * Waits until the document has finished reading its file, then runs access$2301 over the given
 * range and clears the document's tokenizing flag. The wait checks readFinished and sleeps 200 ms
 * between checks; with skipChecks false, the first pass only samples the flag. The start and the
 * finish are logged at FINE.
 */
package com.jidesoft.editor;

import java.util.logging.Level;

class LazyLoadDocument$3 implements Runnable {
   /**
    * These four values are forwarded unchanged to access$2301 once reading is done.
    */
   final int start;
   final int length;
   final boolean triggerForChange;
   final boolean isCommentOrLiteral;
   final LazyLoadDocument document;

   LazyLoadDocument$3(LazyLoadDocument document, int start, int length, boolean triggerForChange, boolean isCommentOrLiteral) {
      this.document = document;
      this.start = start;
      this.length = length;
      this.triggerForChange = triggerForChange;
      this.isCommentOrLiteral = isCommentOrLiteral;
   }

   public void run() {
      boolean skipChecks = SyntaxDocument.skipChecks;
      boolean ready = LazyLoadDocument.logger.isLoggable(Level.FINE);
      int polled;
      if (!skipChecks) {
         if (ready) {
            LazyLoadDocument.logger.log(Level.FINE, "Start the thread to token all lines");
            polled = 0;
         } else {
            polled = 0;
         }
      } else {
         polled = 1;
      }

      // wait until the whole file has been read before tokenizing
      while(true) {
         // polled 0 means readFinished must be sampled again, and 1 means ready holds a fresh
         // sample.
         if (polled != 0) {
            label64: {
               label65: {
                  if (!ready) {
                     try {
                        Thread.sleep(200L);
                     } catch (InterruptedException e) {
                        if (skipChecks) {
                           break label65;
                        }

                        polled = 0;
                        continue;
                     }

                     if (!skipChecks) {
                        polled = 0;
                        continue;
                     }

                     break label64;
                  }
               }

               LazyLoadDocument.access$2301(this.document, this.start, this.length, this.triggerForChange, this.isCommentOrLiteral);
            }

            boolean loggable = LazyLoadDocument.logger.isLoggable(Level.FINE);
            if (!skipChecks) {
               if (loggable) {
                  LazyLoadDocument.logger.log(Level.FINE, "Finished the thread to token all lines");
               }

               // Cleared only after access$2301 returns, so tokenizing stays true for the whole
               // wait.
               this.document.tokenizing = false;
            }

            return;
         }

         ready = this.document.readFinished;
         polled = 1;
      }
   }
}
