/*
 * Server-side skeleton for CMS/General: the ORB hands each incoming request to _invoke with its
 * operation name, a static table maps that name to a case number, and the matching case unmarshals
 * the arguments in wire order, calls the abstract GeneralOperations method a subclass supplies,
 * and marshals the result. Declared user exceptions become exception replies through their
 * helpers, while any other exception leaves _invoke for the ORB to handle. _this returns a General
 * reference for this servant by narrowing through GeneralHelper, which relies on the repository ID
 * kept in __ids.
 */
package sellatix.cms.idl.CMS;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * CMS/General
 **/
public abstract class GeneralPOA extends Servant
    implements InvokeHandler, GeneralOperations {

    /**
     * Sole repository ID reported by _all_interfaces; it must equal GeneralHelper.id() so that
     * narrow's _is_a check accepts references to this servant.
     */
    private String __ids[] = {"IDL:CMS/General:1.0"};

    public General _this() {
        return GeneralHelper.narrow(_this_object());
    }

    public General _this(ORB orb) {
        return GeneralHelper.narrow(_this_object(orb));
    }

    /**
     * Filled once at class load and only read afterward, so concurrent requests can look names up
     * through Hashtable's synchronized get without extra locking.
     */
    private static final Hashtable m_opsHash = new Hashtable();
    static {

        // Each number must match a case in _invoke; adding an operation needs both a new entry
        // here and a new case below.
        m_opsHash.put ( "getCurViewTabSpecs", new java.lang.Integer(0));
        m_opsHash.put ( "setWindowState", new java.lang.Integer(1));
        m_opsHash.put ( "showNodeView", new java.lang.Integer(2));
        // IDL attributes are requested with the _get_ prefix, so lastTopologyChangeTime is found
        // under _get_lastTopologyChangeTime and not under its plain name.
        m_opsHash.put ( "_get_lastTopologyChangeTime", new java.lang.Integer(3));
        m_opsHash.put ( "terminate", new java.lang.Integer(4));
        m_opsHash.put ( "showTab", new java.lang.Integer(5));
        m_opsHash.put ( "showShelfView", new java.lang.Integer(6));
        m_opsHash.put ( "_get_elements", new java.lang.Integer(7));
        m_opsHash.put ( "showCardView", new java.lang.Integer(8));
        m_opsHash.put ( "login", new java.lang.Integer(9));
        m_opsHash.put ( "showNetworkView", new java.lang.Integer(10));
        m_opsHash.put ( "getWindowTitle", new java.lang.Integer(11));
        m_opsHash.put ( "setProxyClients", new java.lang.Integer(12));
    }

    /**
     * For a request named showCardView the table yields 8, case 8 reads four arguments and calls
     * showCardView, and the returned stream holds either a normal reply or an encoded user
     * exception.
     */
    public OutputStream _invoke(String method, InputStream _input, ResponseHandler handler) throws SystemException {

        OutputStream _output = null;

        java.lang.Integer __method = (java.lang.Integer)m_opsHash.get ( method );
        // A name missing from the table, including one differing only in case or prefix, is
        // rejected as a system exception before any input is read.
        if ( null == __method ) throw new BAD_OPERATION(method + " not found");

        switch ( __method.intValue() )
        {

            // getCurViewTabSpecs
            case 0:
            {
                // The reply is created before getCurViewTabSpecs runs; a runtime exception from it
                // still escapes _invoke, and the ORB handles it instead of sending this reply.
                _output = handler.createReply();
                sTabSpecListHelper.write(_output , getCurViewTabSpecs());

                break;
            }
            // setWindowState
            case 1:
            {
                // Arguments must be read in the order the client wrote them; since both are
                // booleans, swapping these reads would silently exchange the two flags.
                boolean isMaximized = _input.read_boolean();
                boolean Immediately = _input.read_boolean();
                _output = handler.createReply();
                // Void operation: the reply carries no body.
                setWindowState ( isMaximized, Immediately );
                break;
            }
            // showNodeView
            case 2:
            {
                // Arguments are read before the reply is created so the request stream is fully
                // consumed first; only the three declared exceptions are caught.
                try
                {
                    // An IDL unsigned long lands in a signed int: 4294967295 on the wire reads as
                    // -1, so node IDs above 2147483647 appear negative here.
                    int nodeID = _input.read_ulong();
                    eTabId tabID = eTabIdHelper.read(_input);
                    _output = handler.createReply();
                    showNodeView ( nodeID, tabID );
                }
                catch ( xBadNeId _exception )
                {
                    // _output now points to a new exception reply, and the exception is encoded by
                    // its helper.
                    _output = handler.createExceptionReply();
                    xBadNeIdHelper.write( _output, _exception );
                }
                catch ( xBadTabId _exception )
                {
                    _output = handler.createExceptionReply();
                    xBadTabIdHelper.write( _output, _exception );
                }
                catch ( xModalDialogShowing _exception )
                {
                    _output = handler.createExceptionReply();
                    xModalDialogShowingHelper.write( _output, _exception );
                }
                break;
            }
            // _get_lastTopologyChangeTime
            case 3:
            {
                _output = handler.createReply();
                // A negative int goes out as an unsigned long, so -1 is sent as 4294967295.
                _output.write_ulong( lastTopologyChangeTime() );

                break;
            }
            // terminate
            case 4:
            {
                try
                {
                    // terminate's single flag is read first; xBackgroundProcessingActive is the
                    // only failure turned into an exception reply.
                    boolean closeEvenIfActiveTransactions = _input.read_boolean();
                    _output = handler.createReply();
                    terminate ( closeEvenIfActiveTransactions );
                }
                catch ( xBackgroundProcessingActive _exception )
                {
                    _output = handler.createExceptionReply();
                    xBackgroundProcessingActiveHelper.write( _output, _exception );
                }
                break;
            }
            // showTab
            case 5:
            {
                try
                {
                    int nodeId = _input.read_ulong();
                    // Unsigned shorts land in signed shorts: 65535 reads as -1, so positionType
                    // and position above 32767 are negative here.
                    short positionType = _input.read_ushort();
                    short position = _input.read_ushort();
                    // The tab spec sequence is decoded by sTabSpecHelper into a String array
                    // before the call.
                    String tabSpecs[] = sTabSpecHelper.read(_input);
                    _output = handler.createReply();
                    showTab ( nodeId, positionType, position, tabSpecs );
                }
                catch ( xBadNeId _exception )
                {
                    _output = handler.createExceptionReply();
                    xBadNeIdHelper.write( _output, _exception );
                }
                catch ( xBadShelfNumber _exception )
                {
                    _output = handler.createExceptionReply();
                    xBadShelfNumberHelper.write( _output, _exception );
                }
                catch ( xModalDialogShowing _exception )
                {
                    _output = handler.createExceptionReply();
                    xModalDialogShowingHelper.write( _output, _exception );
                }
                catch ( xBadTabSpec _exception )
                {
                    _output = handler.createExceptionReply();
                    xBadTabSpecHelper.write( _output, _exception );
                }
                catch ( xBadSlotNumber _exception )
                {
                    _output = handler.createExceptionReply();
                    xBadSlotNumberHelper.write( _output, _exception );
                }
                break;
            }
            // showShelfView
            case 6:
            {
                try
                {
                    int nodeId = _input.read_ulong();
                    // Read order nodeId, shelf, tab ID must match what the client marshals.
                    short shelf = _input.read_ushort();
                    eTabId tabID = eTabIdHelper.read(_input);
                    _output = handler.createReply();
                    showShelfView ( nodeId, shelf, tabID );
                }
                catch ( xBadNeId _exception )
                {
                    _output = handler.createExceptionReply();
                    xBadNeIdHelper.write( _output, _exception );
                }
                catch ( xBadTabId _exception )
                {
                    _output = handler.createExceptionReply();
                    xBadTabIdHelper.write( _output, _exception );
                }
                catch ( xBadShelfNumber _exception )
                {
                    _output = handler.createExceptionReply();
                    xBadShelfNumberHelper.write( _output, _exception );
                }
                catch ( xModalDialogShowing _exception )
                {
                    _output = handler.createExceptionReply();
                    xModalDialogShowingHelper.write( _output, _exception );
                }
                break;
            }
            // _get_elements
            case 7:
            {
                _output = handler.createReply();
                // Attribute read for elements; the returned array is encoded as a sequence by
                // sNetElementListHelper.
                sNetElementListHelper.write(_output , elements());

                break;
            }
            // showCardView
            case 8:
            {
                try
                {
                    // Order nodeId, shelf, slot, tab ID follows showCardView's parameter order;
                    // shelf and slot share the unsigned short sign rule shown in showTab.
                    int nodeId = _input.read_ulong();
                    short shelf = _input.read_ushort();
                    short slot = _input.read_ushort();
                    eTabId tabID = eTabIdHelper.read(_input);
                    _output = handler.createReply();
                    showCardView ( nodeId, shelf, slot, tabID );
                }
                catch ( xBadNeId _exception )
                {
                    _output = handler.createExceptionReply();
                    xBadNeIdHelper.write( _output, _exception );
                }
                catch ( xBadTabId _exception )
                {
                    _output = handler.createExceptionReply();
                    xBadTabIdHelper.write( _output, _exception );
                }
                catch ( xBadShelfNumber _exception )
                {
                    _output = handler.createExceptionReply();
                    xBadShelfNumberHelper.write( _output, _exception );
                }
                catch ( xModalDialogShowing _exception )
                {
                    _output = handler.createExceptionReply();
                    xModalDialogShowingHelper.write( _output, _exception );
                }
                catch ( xBadSlotNumber _exception )
                {
                    _output = handler.createExceptionReply();
                    xBadSlotNumberHelper.write( _output, _exception );
                }
                break;
            }
            // login
            case 9:
            {
                try
                {
                    // Username then password are read as plain strings before the call; a failed
                    // login is reported only through xLoginError.
                    String username = _input.read_string();
                    String password = _input.read_string();
                    _output = handler.createReply();
                    login ( username, password );
                }
                catch ( xLoginError _exception )
                {
                    _output = handler.createExceptionReply();
                    xLoginErrorHelper.write( _output, _exception );
                }
                break;
            }
            // showNetworkView
            case 10:
            {
                try
                {
                    // The tab ID is the only argument; no node ID is read for the network view.
                    eTabId tabID = eTabIdHelper.read(_input);
                    _output = handler.createReply();
                    showNetworkView ( tabID );
                }
                catch ( xBadTabId _exception )
                {
                    _output = handler.createExceptionReply();
                    xBadTabIdHelper.write( _output, _exception );
                }
                catch ( xModalDialogShowing _exception )
                {
                    _output = handler.createExceptionReply();
                    xModalDialogShowingHelper.write( _output, _exception );
                }
                break;
            }
            // getWindowTitle
            case 11:
            {
                _output = handler.createReply();
                // The title is written as an IDL string in a normal reply.
                _output.write_string( getWindowTitle() );

                break;
            }
            // setProxyClients
            case 12:
            {
                try
                {
                    String proxy = _input.read_string();
                    // The client list is decoded as a sequence by sProxyClientListHelper after the
                    // proxy string.
                    sProxyClient clients[] = sProxyClientListHelper.read(_input);
                    _output = handler.createReply();
                    setProxyClients ( proxy, clients );
                }
                catch ( xIoException _exception )
                {
                    _output = handler.createExceptionReply();
                    xIoExceptionHelper.write( _output, _exception );
                }
                break;
            }
        }

        // Every path through the thirteen cases assigns _output, so the ORB receives either a
        // normal or an exception reply.
        return _output;
    }

    /**
     * Ignores both arguments, so every object served by this servant reports only the CMS/General
     * ID.
     */
    public String[] _all_interfaces(POA poa, byte[] objectId) {
        return __ids;
    }
}
