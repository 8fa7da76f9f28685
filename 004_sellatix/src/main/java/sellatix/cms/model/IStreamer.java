/*
 * Turns models into bytes and back: the write overloads stream a model to a given or new in-memory
 * stream, and the read overloads rebuild one from a saved image.
 */
package sellatix.cms.model;

import sellatix.util.id.INetwideModelIdentity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IStreamer 
   {
   OutputStream write(OutputStream outputStream, Object model) throws IOException;
   ByteArrayOutputStream write(Object model) throws IOException;
   Object read(InputStream imageStream, Object uid, INetwideModelIdentity modelId)
                                   throws IOException, ClassNotFoundException;
   /**
    * Takes a version number where the other read takes a model identity.
    */
   Object read(InputStream imageStream, Object uid, int version) throws IOException,
                                                   ClassNotFoundException;
   // create an input stream from the saved data
   InputStream createInputStream(InputStream imageStream) throws IOException;

   } // end IStreamer interface
