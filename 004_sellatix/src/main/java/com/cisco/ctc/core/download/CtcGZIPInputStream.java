/*
 * A GZIP input stream that keeps a running total of the decompressed bytes returned by its bulk
 * read.
 */
package com.cisco.ctc.core.download;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class CtcGZIPInputStream extends GZIPInputStream {
   private long amtRead;
   public CtcGZIPInputStream(InputStream inputStream) throws IOException {
      super(inputStream);
   }
   public CtcGZIPInputStream(InputStream inputStream, int i) throws IOException {
      super(inputStream, i);
   }

   public long getAmtRead() {
      return amtRead;
   }

   public int read(byte by[], int offset, int length) throws IOException {
      int i = super.read(by, offset, length);
      // End of stream returns -1, which is not added, so the total is the number of bytes
      // delivered so far.
      if (i >= 0) amtRead += i;
      return i;
   }
}
