package sellatix.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;

/** Simple class for file manipulation.  Just pick pieces that are needed from this 
  * class rather than dragging in all of the baggage from a large-scale library.
  */
public class FileUtils {

   private FileUtils() {}
   
   public static String getContents(File file) throws IOException {
      StringBuilder fileContents = new StringBuilder();

      BufferedReader reader =
            new BufferedReader(new FileReader(file));
      try {
         String line = null;
         while ((line = reader.readLine()) != null) {
            fileContents.append(line);
            // Every line, the last one included, ends with the platform separator, whatever line
            // ending the file used.
            fileContents.append(System.getProperty("line.separator"));
         }
      } finally {
         reader.close();
      }

      return fileContents.toString();
   }

   /** @param sourceMedia the source content object to read from - a file or a {@link StringReader}
     */
   public static String getLineContentsAt(Object sourceMedia, int lineNumber) {
      int  lineNo = 1;
      String lineVal = null;
      BufferedReader reader = null;
      try {
         // Attempt to extract text via passed string reader or file ....
         if (sourceMedia instanceof File) {
            reader = new BufferedReader(new FileReader((File) sourceMedia));
         } else if (sourceMedia instanceof StringReader) {
            reader = new BufferedReader((StringReader) sourceMedia);
         }

         // The line number is one-based. Returns null when the file has fewer lines, when reading
         // fails, or when the source is neither a File nor a StringReader; in that last case the
         // null reader throws NullPointerException.
         while (((lineVal = reader.readLine()) != null) && (lineNo != lineNumber)) {
            lineNo++;
         }
      } catch (IOException ioex) {
         ioex.printStackTrace();
      } finally {
         try {
            // A StringReader that was passed in is closed here too.
            if (reader != null) reader.close();
         } catch (IOException ioe) { }
      }

      return lineVal;
   }
}
