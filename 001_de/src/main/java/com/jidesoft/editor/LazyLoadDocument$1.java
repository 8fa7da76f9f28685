/*
 * Runs the document's read-through of its file and then records the outcome on the shared document
 * fields. It snapshots the file name, calls access$800 with that name, and on any Exception zeroes
 * lineCount, pageCount, fileLength and bytesRead. Each exit sets readFinished and clears
 * readThread. When skipChecks is false and the name has meanwhile changed to a non-null value, it
 * resets readFinished and posts LazyLoadDocument$1$0 to the Swing event thread to load the new
 * file. A FINE log reports failure when bytesRead is 0 and success otherwise.
 */
package com.jidesoft.editor;

import com.jidesoft.swing.JideSwingUtilities;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

class LazyLoadDocument$1 implements Runnable {
   final LazyLoadDocument document;

   LazyLoadDocument$1(LazyLoadDocument document) {
      this.document = document;
   }

   public void run() {
      boolean skipChecks = SyntaxDocument.skipChecks;
      // Captured before reading so that a name set on the document during the read can be detected
      // afterwards by comparing it with document.fileName.
      String fileName = this.document.getFileName();
      label118: {
         if (!skipChecks) {
            if (LazyLoadDocument.logger.isLoggable(Level.FINE)) {
               LazyLoadDocument.logger.log(Level.FINE, "Start a thread to read through file:" + this.document.fileName);
            }

            try {
               try {
                  // On success the break jumps to the completion block at the end of run; a thrown
                  // Exception falls into the reset below instead.
                  LazyLoadDocument.access$800(this.document, fileName, false);
                  break label118;
               } catch (Exception e) {
                  // Zeroing the counters leaves bytesRead at 0, so the completion log reports
                  // failure; for example, a read that threw after 4096 bytes still logs "Failed to
                  // read through file."
                  this.document.lineCount = 0;
                  this.document.pageCount = 0;
                  this.document.fileLength = 0L;
                  this.document.bytesRead = 0L;
               }
            } catch (Throwable e) {
               // Throwables that are not Exceptions get the same completion steps here and are
               // then rethrown, so the failure still propagates to the caller.
               this.document.readFinished = true;
               this.document.readThread = null;
               // False means a different file name was set on the document while this read was
               // running.
               boolean check = JideSwingUtilities.equals(fileName, this.document.fileName);
               Logger logger;
               Level level;
               if (!skipChecks) {
                  label100: {
                     // the file name changed while reading; load the new file
                     if (!check) {
                        LazyLoadDocument document = this.document;
                        if (!skipChecks) {
                           // A null new name means no file is set, so nothing is reloaded.
                           if (document.fileName == null) {
                              break label100;
                           }

                           document = this.document;
                        }

                        // readFinished goes back to false before the reload is posted, so code
                        // that polls it, such as LazyLoadDocument$3, keeps waiting for the new
                        // file.
                        document.readFinished = false;
                        // invokeLater runs the reload on the Swing event dispatch thread after
                        // this read has published its completion flags.
                        SwingUtilities.invokeLater(new LazyLoadDocument$1$0(this));
                     }
                  }

                  logger = LazyLoadDocument.logger;
                  level = Level.FINE;
                  if (skipChecks) {
                     logger.log(level, this.document.bytesRead == 0L ? "Failed to read through file." : "File read through successfully.");
                     throw e;
                  }

                  // check is reused from here on to hold whether FINE logging is enabled.
                  check = logger.isLoggable(level);
               }

               if (check) {
                  logger = LazyLoadDocument.logger;
                  level = Level.FINE;
                  logger.log(level, this.document.bytesRead == 0L ? "Failed to read through file." : "File read through successfully.");
               }

               throw e;
            }

            // Reached after an Exception was caught and the counters were reset; the completion
            // steps match the success path.
            this.document.readFinished = true;
            this.document.readThread = null;
            boolean check = JideSwingUtilities.equals(fileName, this.document.fileName);
            Logger logger;
            Level level;
            if (!skipChecks) {
               label101: {
                  // the file name changed while reading; load the new file
                  if (!check) {
                     LazyLoadDocument document = this.document;
                     if (!skipChecks) {
                        if (document.fileName == null) {
                           break label101;
                        }

                        document = this.document;
                     }

                     document.readFinished = false;
                     SwingUtilities.invokeLater(new LazyLoadDocument$1$0(this));
                  }
               }

               logger = LazyLoadDocument.logger;
               level = Level.FINE;
               if (skipChecks) {
                  logger.log(level, this.document.bytesRead == 0L ? "Failed to read through file." : "File read through successfully.");
                  return;
               }

               check = logger.isLoggable(level);
            }

            if (!check) {
               return;
            }

            logger = LazyLoadDocument.logger;
            level = Level.FINE;
            logger.log(level, this.document.bytesRead == 0L ? "Failed to read through file." : "File read through successfully.");
            return;
         }
      }

      // Success path, reached through the break after access$800 returned normally.
      this.document.readFinished = true;
      this.document.readThread = null;
      boolean check = JideSwingUtilities.equals(fileName, this.document.fileName);
      Logger logger;
      Level level;
      if (!skipChecks) {
         label83: {
            // the file name changed while reading; load the new file
            if (!check) {
               LazyLoadDocument document = this.document;
               if (!skipChecks) {
                  if (document.fileName == null) {
                     break label83;
                  }

                  document = this.document;
               }

               document.readFinished = false;
               SwingUtilities.invokeLater(new LazyLoadDocument$1$0(this));
            }
         }

         logger = LazyLoadDocument.logger;
         level = Level.FINE;
         if (skipChecks) {
            logger.log(level, this.document.bytesRead == 0L ? "Failed to read through file." : "File read through successfully.");
            return;
         }

         check = logger.isLoggable(level);
      }

      if (!check) {
         return;
      }

      logger = LazyLoadDocument.logger;
      level = Level.FINE;
      logger.log(level, this.document.bytesRead == 0L ? "Failed to read through file." : "File read through successfully.");
   }
}
