/*
 * Wraps a deferred layout save as a Runnable: run builds the pane's layout as an XML document
 * through DocumentPanePersistenceUtils.save with the callback, then writes it to fileName in the
 * given encoding.
 */
package com.jidesoft.document;

import com.jidesoft.swing.PersistenceUtils;
import com.jidesoft.utils.PersistenceUtilsCallback;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

final class DocumentPanePersistenceUtils$SaveRunnable
  implements Runnable
{
  final DocumentPane pane;
  final PersistenceUtilsCallback.Save callback;
  final String fileName;
  final String encoding;
  
  DocumentPanePersistenceUtils$SaveRunnable(DocumentPane pane, PersistenceUtilsCallback.Save callback, String fileName, String encoding)
  {
    this.pane = pane;
    this.callback = callback;
    this.fileName = fileName;
    this.encoding = encoding;
  }
  
  public void run()
  {
    try
    {
      // A ParserConfigurationException or IOException from building or writing is caught and
      // dropped, so neither failure leaves run.
      PersistenceUtils.saveXMLDocumentToFile(DocumentPanePersistenceUtils.save(this.pane, this.callback), this.fileName, this.encoding);
    }
    catch (ParserConfigurationException ignored) {}catch (IOException ignored) {}
  }
}
