/*
 * Wraps a deferred layout load as a Runnable: the constructor captures the pane, the parsed XML
 * document and the load callback, and run passes all three unchanged to
 * DocumentPanePersistenceUtils.loadPaneLayout.
 */
package com.jidesoft.document;

import com.jidesoft.utils.PersistenceUtilsCallback;

import org.w3c.dom.Document;

final class DocumentPanePersistenceUtils$LoadRunnable
  implements Runnable
{
  final DocumentPane pane;
  final Document document;
  final PersistenceUtilsCallback.Load callback;
  
  DocumentPanePersistenceUtils$LoadRunnable(DocumentPane pane, Document document, PersistenceUtilsCallback.Load callback)
  {
    this.pane = pane;
    this.document = document;
    this.callback = callback;
  }
  
  public void run()
  {
    DocumentPanePersistenceUtils.loadPaneLayout(this.pane, this.document, this.callback);
  }
}
