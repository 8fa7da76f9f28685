/*
 * Client-side proxy for the General interface that sends each call either over the wire or
 * straight to a servant in the same process. Each operation method has the same shape. A loop
 * checks _is_local(). The remote branch marshals the arguments into a request, invokes it, and
 * then unmarshals either the reply or a declared user exception. The local branch gets the servant
 * through _servant_preinvoke, calls it directly and releases it with _servant_postinvoke. A
 * RemarshalException from the ORB keeps the loop running, so the request is built and sent again.
 * Tab identifiers go through eTabIdHelper, which encodes each eTabId as its int value.
 */
package sellatix.cms.idl.CMS;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.RemarshalException;

/**
 * ObjectImpl forwards _request, _invoke, _releaseReply and the servant hooks to its delegate, so a
 * stub must have a delegate set before any operation is called.
 */
public class _GeneralStub extends ObjectImpl implements General
{
  /**
   * Repository id list handed out by _ids(); it names only the General interface and lists no base
   * interfaces.
   */
  private String[] ids = {"IDL:CMS/General:1.0"};
  public String[] _ids()
  { return ids; }

  /**
   * Expected operations type passed to _servant_preinvoke, so that a servant in the same process
   * can be cast to GeneralOperations in the local branch of every method.
   */
  public final static java.lang.Class _opsClass = GeneralOperations.class;

  /**
   * The remote path sends no arguments and decodes the reply as a tab spec list through
   * sTabSpecListHelper; the local path returns the servant's result as is.
   */
  public String[][] getCurViewTabSpecs() 
  {
    // Retry loop: only a RemarshalException reaches the end of the body and starts another pass;
    // every other path returns or throws, so one successful attempt ends the loop.
    while(true) {
    // _is_local() is checked again on every pass, so a retry may switch between remote and local
    // dispatch.
    if (!this._is_local())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      org.omg.CORBA.portable.OutputStream _os = null;
      try {
        // The true flag asks for a reply, so _invoke waits for the server's answer instead of
        // sending a oneway message.
        _os = _request ("getCurViewTabSpecs", true);
        // _invoke returns the reply stream on normal completion. It throws ApplicationException
        // when the server raised a user exception, and RemarshalException when the ORB wants the
        // request sent again.
        _is = this._invoke (_os);
        return sTabSpecListHelper.read (_is);
      } catch (RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        // This operation declares no user exceptions, so any application exception id is rethrown
        // as a RuntimeException after its stream is closed.
        String _id = _ax.getId();
        try {
          _ax.getInputStream().close();
        } catch (java.io.IOException _ie) {
          throw new RuntimeException ("Unexpected exception " + _ie.toString());
        }
        throw new RuntimeException ("Unexpected exception " + _id);
      } finally {
        // _os is still null if _request itself threw. This finally runs on return, on throw and
        // before a retry, so every attempt closes its own request stream.
        if (_os != null)
        try {
          _os.close ();
        } catch (java.io.IOException _ie) {
          throw new RuntimeException ("Unexpected exception " + _ie.toString());
        }
        // _is is still null when _invoke did not return normally, which covers the retry and
        // exception paths.
        _releaseReply (_is);
      }
    }
    else {
      // A null result means the servant cannot be used locally for this call. That is reported as
      // an UNKNOWN system exception rather than falling back to a remote call.
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("getCurViewTabSpecs", _opsClass);
      if (_so == null)
        throw new UNKNOWN ("local invocations not supported!");
      GeneralOperations _self = (GeneralOperations) _so.servant;
      try {
        return _self.getCurViewTabSpecs ();
      }
      finally {
        // Placing postinvoke in finally releases the servant even when the servant call throws.
        _servant_postinvoke (_so);
      }
    }
    }
  }

  /**
   * Marshals two booleans in parameter order: maximized first, then minimized. CDR is positional,
   * so swapping these writes would swap their meaning on the receiving side.
   */
  public void setWindowState(boolean maximized, boolean minimized) 
  {
    while(true) {
    if (!this._is_local())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      org.omg.CORBA.portable.OutputStream _os = null;
      try {
        _os = _request ("setWindowState", true);
        _os.write_boolean (maximized);
        _os.write_boolean (minimized);
        // The reply stream is kept only so the finally can release it; a void operation reads
        // nothing from it.
        _is = this._invoke (_os);
        return;
      } catch (RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        try {
          _ax.getInputStream().close();
        } catch (java.io.IOException _ie) {
          throw new RuntimeException ("Unexpected exception " + _ie.toString());
        }
        throw new RuntimeException ("Unexpected exception " + _id);
      } finally {
        if (_os != null)
        try {
          _os.close ();
        } catch (java.io.IOException _ie) {
          throw new RuntimeException ("Unexpected exception " + _ie.toString());
        }
        _releaseReply (_is);
      }
    }
    else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("setWindowState", _opsClass);
      if (_so == null)
        throw new UNKNOWN ("local invocations not supported!");
      GeneralOperations _self = (GeneralOperations) _so.servant;
      try {
        // On the local path any exception from the servant propagates unchanged, after postinvoke
        // has run.
        _self.setWindowState (maximized, minimized);
      }
      finally {
        _servant_postinvoke (_so);
      }
      return;
    }
    }
  }

  /**
   * neId goes out as a CDR unsigned long with the same 32 bits, so a negative int such as -1 is
   * seen as 4294967295 by an unsigned reader.
   */
  public void showNodeView(int neId, eTabId tabToShow) throws xBadNeId, xBadTabId, xModalDialogShowing
  {
    while(true) {
    if (!this._is_local())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      org.omg.CORBA.portable.OutputStream _os = null;
      try {
        _os = _request ("showNodeView", true);
        _os.write_ulong (neId);
        // The tab is written as its int value. A null tabToShow fails inside eTabIdHelper.write
        // with a NullPointerException before anything is sent.
        eTabIdHelper.write (_os, tabToShow);
        _is = this._invoke (_os);
        return;
      } catch (RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        try {
          // Each declared user exception is recognised by its repository id and rebuilt from the
          // reply stream by its helper; an id the signature does not declare becomes a
          // RuntimeException.
          if (_id.equals("IDL:CMS/xBadNeId:1.0"))
            throw xBadNeIdHelper.read (_ax.getInputStream());
          else if (_id.equals("IDL:CMS/xBadTabId:1.0"))
            throw xBadTabIdHelper.read (_ax.getInputStream());
          else if (_id.equals("IDL:CMS/xModalDialogShowing:1.0"))
            throw xModalDialogShowingHelper.read (_ax.getInputStream());
          else
            throw new RuntimeException ("Unexpected exception " + _id);
        } finally {
          // This inner finally closes the exception stream after the helper has read from it,
          // whichever branch threw. An IOException here replaces the exception that was about to
          // be thrown.
          try {
            _ax.getInputStream().close();
          } catch (java.io.IOException _ie) {
            throw new RuntimeException ("Unexpected exception " + _ie.toString());
          }
        }
      } finally {
        if (_os != null)
          try {
            _os.close ();
          } catch (java.io.IOException _ie) {
            throw new RuntimeException ("Unexpected exception " + _ie.toString());
          }
        _releaseReply (_is);
      }
    }
    else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("showNodeView", _opsClass);
      if (_so == null)
        throw new UNKNOWN ("local invocations not supported!");
      GeneralOperations _self = (GeneralOperations) _so.servant;
      try {
        _self.showNodeView (neId, tabToShow);
      }
      finally {
        _servant_postinvoke (_so);
      }
      return;
    }
    }
  }

  /**
   * Reads an IDL attribute, which is why the operation name carries the _get_ prefix both on the
   * wire and in the local preinvoke.
   */
  public int lastTopologyChangeTime() 
  {
    while(true) {
    if (!this._is_local())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      org.omg.CORBA.portable.OutputStream _os = null;
      try {
        _os = _request ("_get_lastTopologyChangeTime", true);
        _is = this._invoke (_os);
        // The unsigned long reply goes into a signed int, so values of 2^31 and above come back
        // negative; for example, 4294967295 reads as -1.
        return _is.read_ulong ();
      } catch (RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        try {
          _ax.getInputStream().close();
        } catch (java.io.IOException _ie) {
          throw new RuntimeException ("Unexpected exception " + _ie.toString());
        }
        throw new RuntimeException ("Unexpected exception " + _id);
      } finally {
        if (_os != null)
        try {
          _os.close ();
        } catch (java.io.IOException _ie) {
          throw new RuntimeException ("Unexpected exception " + _ie.toString());
        }
        _releaseReply (_is);
      }
    }
    else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("_get_lastTopologyChangeTime", _opsClass);
      if (_so == null)
        throw new UNKNOWN ("local invocations not supported!");
      GeneralOperations _self = (GeneralOperations) _so.servant;
      try {
        return _self.lastTopologyChangeTime ();
      }
      finally {
        _servant_postinvoke (_so);
      }
    }
    }
  }

  /**
   * The single flag is the only argument. xBackgroundProcessingActive is the one user exception
   * mapped back to its Java type.
   */
  public void terminate(boolean terminateBackgroundProcessing) throws xBackgroundProcessingActive
  {
    while(true) {
    if (!this._is_local())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      org.omg.CORBA.portable.OutputStream _os = null;
      try {
        _os = _request ("terminate", true);
        _os.write_boolean (terminateBackgroundProcessing);
        _is = this._invoke (_os);
        return;
      } catch (RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        try {
          if (_id.equals("IDL:CMS/xBackgroundProcessingActive:1.0"))
            throw xBackgroundProcessingActiveHelper.read (_ax.getInputStream());
          else
            throw new RuntimeException ("Unexpected exception " + _id);
        } finally {
          try {
            _ax.getInputStream().close();
          } catch (java.io.IOException _ie) {
            throw new RuntimeException ("Unexpected exception " + _ie.toString());
          }
        }
      } finally {
        if (_os != null)
        try {
          _os.close ();
        } catch (java.io.IOException _ie) {
          throw new RuntimeException ("Unexpected exception " + _ie.toString());
        }
        _releaseReply (_is);
      }
    }
    else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("terminate", _opsClass);
      if (_so == null)
        throw new UNKNOWN ("local invocations not supported!");
      GeneralOperations _self = (GeneralOperations) _so.servant;
      try {
        _self.terminate (terminateBackgroundProcessing);
      }
      finally {
        _servant_postinvoke (_so);
      }
      return;
    }
    }
  }

  /**
   * Arguments are marshalled in declaration order: neId as unsigned long, shelf and slot as
   * unsigned short, then the tab spec. A negative short such as -1 is seen as 65535 by an unsigned
   * reader.
   */
  public void showTab(int neId, short shelfNumber, short slotNumber, String[] cardTabToShow) throws xBadNeId, xBadShelfNumber,
    xModalDialogShowing, xBadTabSpec, xBadSlotNumber
  {
    while(true) {
    if (!this._is_local())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      org.omg.CORBA.portable.OutputStream _os = null;
      try {
        _os = _request ("showTab", true);
        _os.write_ulong (neId);
        _os.write_ushort (shelfNumber);
        _os.write_ushort (slotNumber);
        // cardTabToShow is a String array written by sTabSpecHelper, the same spec type whose list
        // getCurViewTabSpecs returns.
        sTabSpecHelper.write (_os, cardTabToShow);
        _is = this._invoke (_os);
        return;
      } catch (RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        try {
          // Five declared exceptions are checked by id in turn; the order of the checks does not
          // matter because repository ids are distinct.
          if (_id.equals("IDL:CMS/xBadNeId:1.0"))
            throw xBadNeIdHelper.read (_ax.getInputStream());
          else if (_id.equals("IDL:CMS/xBadShelfNumber:1.0"))
                throw xBadShelfNumberHelper.read (_ax.getInputStream());
          else if (_id.equals("IDL:CMS/xModalDialogShowing:1.0"))
                throw xModalDialogShowingHelper.read (_ax.getInputStream());
          else if (_id.equals("IDL:CMS/xBadTabSpec:1.0"))
                throw xBadTabSpecHelper.read (_ax.getInputStream());
          else if (_id.equals("IDL:CMS/xBadSlotNumber:1.0"))
              throw xBadSlotNumberHelper.read (_ax.getInputStream());
          else
            throw new RuntimeException ("Unexpected exception " + _id);
        } finally {
          try {
            _ax.getInputStream().close();
          } catch (java.io.IOException _ie) {
            throw new RuntimeException ("Unexpected exception " + _ie.toString());
          }
        }
      } finally {
        if (_os != null)
        try {
          _os.close ();
        } catch (java.io.IOException _ie) {
          throw new RuntimeException ("Unexpected exception " + _ie.toString());
        }
        _releaseReply (_is);
      }
    }
    else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("showTab", _opsClass);
      if (_so == null)
        throw new UNKNOWN ("local invocations not supported!");
      GeneralOperations _self = (GeneralOperations) _so.servant;
      try {
        _self.showTab (neId, shelfNumber, slotNumber, cardTabToShow);
      }
      finally {
        _servant_postinvoke (_so);
      }
      return;
    }
    }
  }

  /**
   * Same marshalling as showCardView but without a slot number: neId, shelfNumber, then the tab.
   */
  public void showShelfView(int neId, short shelfNumber, eTabId tabId) throws xBadNeId, xBadTabId, xBadShelfNumber, xModalDialogShowing
  {
    while(true) {
    if (!this._is_local())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      org.omg.CORBA.portable.OutputStream _os = null;
      try {
        _os = _request ("showShelfView", true);
        _os.write_ulong (neId);
        _os.write_ushort (shelfNumber);
        eTabIdHelper.write (_os, tabId);
        _is = this._invoke (_os);
        return;
      } catch (RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        try {
          if (_id.equals("IDL:CMS/xBadNeId:1.0"))
            throw xBadNeIdHelper.read (_ax.getInputStream());
          else if (_id.equals("IDL:CMS/xBadTabId:1.0"))
                throw xBadTabIdHelper.read (_ax.getInputStream());
          else if (_id.equals("IDL:CMS/xBadShelfNumber:1.0"))
                throw xBadShelfNumberHelper.read (_ax.getInputStream());
          else if (_id.equals("IDL:CMS/xModalDialogShowing:1.0"))
              throw xModalDialogShowingHelper.read (_ax.getInputStream());
          else
            throw new RuntimeException ("Unexpected exception " + _id);
        } finally {
          try {
            _ax.getInputStream().close();
          } catch (java.io.IOException _ie) {
            throw new RuntimeException ("Unexpected exception " + _ie.toString());
          }
        }
      } finally {
        if (_os != null)
        try {
          _os.close ();
        } catch (java.io.IOException _ie) {
          throw new RuntimeException ("Unexpected exception " + _ie.toString());
        }
        _releaseReply (_is);
      }
    }
    else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("showShelfView", _opsClass);
      if (_so == null)
        throw new UNKNOWN ("local invocations not supported!");
      GeneralOperations _self = (GeneralOperations) _so.servant;
      try {
        _self.showShelfView (neId, shelfNumber, tabId);
      }
      finally {
        _servant_postinvoke (_so);
      }
      return;
    }
    }
  }

  /**
   * Attribute getter for the network elements; the reply is decoded as a whole array by
   * sNetElementListHelper.
   */
  public sNetElement[] elements() 
  {
    while(true) {
    if (!this._is_local())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      org.omg.CORBA.portable.OutputStream _os = null;
      try {
        _os = _request ("_get_elements", true);
        _is = this._invoke (_os);
        return sNetElementListHelper.read (_is);
      } catch (RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        try {
          _ax.getInputStream().close();
        } catch (java.io.IOException _ie) {
          throw new RuntimeException ("Unexpected exception " + _ie.toString());
        }
        throw new RuntimeException ("Unexpected exception " + _id);
      } finally {
        if (_os != null)
        try {
          _os.close ();
        } catch (java.io.IOException _ie) {
          throw new RuntimeException ("Unexpected exception " + _ie.toString());
        }
        _releaseReply (_is);
      }
    }
    else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("_get_elements", _opsClass);
      if (_so == null)
        throw new UNKNOWN ("local invocations not supported!");
      GeneralOperations _self = (GeneralOperations) _so.servant;
      try {
        return _self.elements ();
      }
      finally {
        _servant_postinvoke (_so);
      }
    }
    }
  }

  /**
   * The widest view call, taking neId, shelf, slot and tab in that order. Its five user exceptions
   * are mapped the same way as in showTab, with xBadTabId in place of xBadTabSpec.
   */
  public void showCardView(int neId, short shelfNumber, short slotNumber, eTabId tabToShow) throws xBadNeId, xBadTabId,
    xBadShelfNumber, xModalDialogShowing, xBadSlotNumber
  {
    while(true) {
    if (!this._is_local())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      org.omg.CORBA.portable.OutputStream _os = null;
      try {
        _os = _request ("showCardView", true);
        _os.write_ulong (neId);
        _os.write_ushort (shelfNumber);
        _os.write_ushort (slotNumber);
        eTabIdHelper.write (_os, tabToShow);
        _is = this._invoke (_os);
        return;
      } catch (RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        try {
          if (_id.equals("IDL:CMS/xBadNeId:1.0"))
            throw xBadNeIdHelper.read (_ax.getInputStream());
          else if (_id.equals("IDL:CMS/xBadTabId:1.0"))
                throw xBadTabIdHelper.read (_ax.getInputStream());
          else if (_id.equals("IDL:CMS/xBadShelfNumber:1.0"))
                throw xBadShelfNumberHelper.read (_ax.getInputStream());
          else if (_id.equals("IDL:CMS/xModalDialogShowing:1.0"))
                throw xModalDialogShowingHelper.read (_ax.getInputStream());
          else if (_id.equals("IDL:CMS/xBadSlotNumber:1.0"))
                throw xBadSlotNumberHelper.read (_ax.getInputStream());
          else
            throw new RuntimeException ("Unexpected exception " + _id);
        } finally {
          try {
            _ax.getInputStream().close();
          } catch (java.io.IOException _ie) {
            throw new RuntimeException ("Unexpected exception " + _ie.toString());
          }
        }
      } finally {
        if (_os != null)
        try {
          _os.close ();
        } catch (java.io.IOException _ie) {
          throw new RuntimeException ("Unexpected exception " + _ie.toString());
        }
        _releaseReply (_is);
      }
    }
    else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("showCardView", _opsClass);
      if (_so == null)
        throw new UNKNOWN ("local invocations not supported!");
      GeneralOperations _self = (GeneralOperations) _so.servant;
      try {
        _self.showCardView (neId, shelfNumber, slotNumber, tabToShow);
      }
      finally {
        _servant_postinvoke (_so);
      }
      return;
    }
    }
  }

  /**
   * Sends both strings as CDR strings, name first. xLoginError is the only failure rebuilt as its
   * declared type.
   */
  public void login(String userName, String userPassword) throws xLoginError
  {
    while(true) {
    if (!this._is_local())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      org.omg.CORBA.portable.OutputStream _os = null;
      try {
        _os = _request ("login", true);
        _os.write_string (userName);
        _os.write_string (userPassword);
        _is = this._invoke (_os);
        return;
      } catch (RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        try {
          if (_id.equals("IDL:CMS/xLoginError:1.0"))
            throw xLoginErrorHelper.read (_ax.getInputStream());
          else
            throw new RuntimeException ("Unexpected exception " + _id);
        } finally {
          try {
            _ax.getInputStream().close();
          } catch (java.io.IOException _ie) {
            throw new RuntimeException ("Unexpected exception " + _ie.toString());
          }
        }
      } finally {
        if (_os != null)
        try {
          _os.close ();
        } catch (java.io.IOException _ie) {
          throw new RuntimeException ("Unexpected exception " + _ie.toString());
        }
        _releaseReply (_is);
      }
    }
    else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("login", _opsClass);
      if (_so == null)
        throw new UNKNOWN ("local invocations not supported!");
      GeneralOperations _self = (GeneralOperations) _so.servant;
      try {
        _self.login (userName, userPassword);
      }
      finally {
        _servant_postinvoke (_so);
      }
      return;
    }
    }
  }

  /**
   * Only the tab travels on the wire. xBadTabId and xModalDialogShowing are the declared failures.
   */
  public void showNetworkView(eTabId tabToShow) throws xBadTabId, xModalDialogShowing
  {
    while(true) {
    if (!this._is_local())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      org.omg.CORBA.portable.OutputStream _os = null;
      try {
        _os = _request ("showNetworkView", true);
        eTabIdHelper.write (_os, tabToShow);
        _is = this._invoke (_os);
        return;
      } catch (RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        try {
          if (_id.equals("IDL:CMS/xBadTabId:1.0"))
            throw xBadTabIdHelper.read (_ax.getInputStream());
          else if (_id.equals("IDL:CMS/xModalDialogShowing:1.0"))
                throw xModalDialogShowingHelper.read (_ax.getInputStream());
          else
            throw new RuntimeException ("Unexpected exception " + _id);
        } finally {
          try {
            _ax.getInputStream().close();
          } catch (java.io.IOException _ie) {
            throw new RuntimeException ("Unexpected exception " + _ie.toString());
          }
        }
      } finally {
        if (_os != null)
        try {
          _os.close ();
        } catch (java.io.IOException _ie) {
          throw new RuntimeException ("Unexpected exception " + _ie.toString());
        }
        _releaseReply (_is);
      }
    }
    else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("showNetworkView", _opsClass);
      if (_so == null)
        throw new UNKNOWN ("local invocations not supported!");
      GeneralOperations _self = (GeneralOperations) _so.servant;
      try {
        _self.showNetworkView (tabToShow);
      }
      finally {
        _servant_postinvoke (_so);
      }
      return;
    }
    }
  }

  /**
   * The reply body is a single CDR string read directly from the stream.
   */
  public java.lang.String getWindowTitle() 
  {
    while(true) {
    if (!this._is_local())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      org.omg.CORBA.portable.OutputStream _os = null;
      try {
        _os = _request ("getWindowTitle", true);
        _is = this._invoke (_os);
        return _is.read_string (  );
      } catch (RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        try {
          _ax.getInputStream().close();
        } catch (java.io.IOException _ie) {
          throw new RuntimeException ("Unexpected exception " + _ie.toString());
        }
        throw new RuntimeException ("Unexpected exception " + _id);
      } finally {
        if (_os != null)
        try {
          _os.close ();
        } catch (java.io.IOException _ie) {
          throw new RuntimeException ("Unexpected exception " + _ie.toString());
        }
        _releaseReply (_is);
      }
    }
    else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("getWindowTitle", _opsClass);
      if (_so == null)
        throw new UNKNOWN ("local invocations not supported!");
      GeneralOperations _self = (GeneralOperations) _so.servant;
      try {
        return _self.getWindowTitle ();
      }
      finally {
        _servant_postinvoke (_so);
      }
    }
    }
  }

  /**
   * Writes the type string and then the client array through sProxyClientListHelper. xIoException
   * is the one declared failure.
   */
  public void setProxyClients(String type, sProxyClient[] proxyClients) throws xIoException
  {
    while(true) {
    if (!this._is_local())
    {
      org.omg.CORBA.portable.InputStream _is = null;
      org.omg.CORBA.portable.OutputStream _os = null;
      try {
        _os = _request ("setProxyClients", true);
        _os.write_string (type);
        sProxyClientListHelper.write (_os, proxyClients);
        _is = this._invoke (_os);
        return;
      } catch (RemarshalException _rm) {
      } catch (org.omg.CORBA.portable.ApplicationException _ax) {
        String _id = _ax.getId();
        try {
          if (_id.equals("IDL:CMS/xIoException:1.0"))
            throw xIoExceptionHelper.read (_ax.getInputStream());
          else
            throw new RuntimeException ("Unexpected exception " + _id);
        } finally {
          try {
            _ax.getInputStream().close();
          } catch (java.io.IOException _ie) {
            throw new RuntimeException ("Unexpected exception " + _ie.toString());
          }
        }
      } finally {
        if (_os != null)
        try {
          _os.close ();
        } catch (java.io.IOException _ie) {
          throw new RuntimeException ("Unexpected exception " + _ie.toString());
        }
        _releaseReply (_is);
      }
    }
    else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("setProxyClients", _opsClass);
      if (_so == null)
        throw new UNKNOWN ("local invocations not supported!");
      GeneralOperations _self = (GeneralOperations) _so.servant;
      try {
        _self.setProxyClients (type, proxyClients);
      }
      finally {
        _servant_postinvoke (_so);
      }
      return;
    }
    }
  }

} // class _GeneralStub
