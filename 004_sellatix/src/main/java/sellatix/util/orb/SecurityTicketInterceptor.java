/*
 * Attaches a per-destination service context to outgoing CORBA requests. addServiceContext and
 * removeServiceContext fill a static map from host to ServiceContext. send_request decodes the
 * host from each request's IIOP profile, looks it up in that map and adds the matching context to
 * the request; when a context with the same id is already present, it replaces it only if the
 * bytes differ. Because getHost builds a stream from the stored ORB, init must run on the
 * singleton before any request is sent. The other interception points only write trace output.
 */
package sellatix.util.orb;

import sellatix.util.KDebug;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.BAD_INV_ORDER;
import org.omg.CORBA.LocalObject;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.IIOP.ProfileBody_1_0;
import org.omg.IIOP.ProfileBody_1_0Helper;
import org.omg.IOP.ServiceContext;
import org.omg.IOP.TAG_INTERNET_IOP;
import org.omg.IOP.TaggedProfile;
import org.omg.PortableInterceptor.ClientRequestInfo;
import org.omg.PortableInterceptor.ClientRequestInterceptor;
import org.omg.PortableInterceptor.ForwardRequest;

/**
This is a client interceptor that will place a service
context in each outgoing request. The context appended
depends on the host the request is going to.
*/
public class SecurityTicketInterceptor extends LocalObject
implements ClientRequestInterceptor {
    /**
     * One map is shared by all callers, and a later addServiceContext for the same host replaces
     * the earlier one. Wrapping it as synchronized makes each single get, put or remove call
     * synchronized.
     */
    private static Map clients = Collections.synchronizedMap(new HashMap());
    private static SecurityTicketInterceptor _instance = null;
    private KDebug db = new KDebug("SecurityTicketInterceptor");
    private ORB orb;
    
    /**
     * Always returns true. id and data are wrapped in a new ServiceContext stored under host;
     * send_request only finds it if host equals the decoded host String.
     */
    public static boolean addServiceContext(int id, byte[] data, Object host) {
        clients.put(host, new ServiceContext(id, data));
        return true;
    }
    
    /**
     * Matches on host alone, whatever id and data are passed. Returns false only when no entry for
     * that host existed.
     */
    public static boolean removeServiceContext(int id, byte[] data, Object host) {
        if(clients.containsKey(host)) {
            clients.remove(host);
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SecurityTicketInterceptor instance() {
        if(_instance == null)
            _instance = new SecurityTicketInterceptor();
        return _instance;
    }
    
    private SecurityTicketInterceptor() {
    }
    
    public void init(ORB orb) {
        this.orb = orb;
    }
    
    /**
     * Copies the raw profile bytes into an ORB output stream, reads them back as an IIOP 1.0
     * profile body and keeps only its host field. orb must already be set by init.
     */
    private String getHost(byte[] data) {
        OutputStream out = orb.create_output_stream();
        out.write_octet_array(data, 0, data.length);        
        ProfileBody_1_0 pb = ProfileBody_1_0Helper.read(out.create_input_stream());
        return pb.host;
    }
    
    /**
     * Renders each byte as two lowercase hex digits plus a space. Masking with 0xFF turns the
     * signed byte -1 into 255, so {0x0A, 0xFF} gives "0a ff ".
     */
    private String contextDataToString(byte[] d) {
        StringBuffer rv = new StringBuffer();
        int b;
        for(int i = 0; i < d.length; i++) {
            b = d[i] & 0xFF;
            if(b < 16)
                rv.append("0");
            rv.append(Integer.toHexString(b));
            rv.append(" ");
        }
        return rv.toString();
    }
    
    /**
     * Only IIOP profiles are inspected. A host with no stored context leaves the request unchanged
     * apart from trace output.
     */
    public void send_request(ClientRequestInfo ri) throws ForwardRequest {
        TaggedProfile p = ri.effective_profile();
        if(p.tag == TAG_INTERNET_IOP.value) {
            String host = getHost(p.profile_data);
            if(host != null) {
                ServiceContext context = (ServiceContext) clients.get(host);
                if(context != null) {
                    try {
                        // With replace set to false, the interceptor API raises BAD_INV_ORDER when
                        // a context with this id is already in the request, which leads to the
                        // comparison below.
                        ri.add_request_service_context(context, false);
                    } catch(BAD_INV_ORDER e) {
                        ServiceContext existing =
                            ri.get_request_service_context(context.context_id);
                        // this security ticket service context already exists
                        if(!Arrays.equals(existing.context_data, context.context_data)) {
                            if(db.isSevereEnabled()) {
                                db.severe("Security ticket service context exists and has a different security ticket.");
                                db.severe("context.context_data = " + contextDataToString(context.context_data));
                                db.severe("context.context_data = " + contextDataToString(existing.context_data));
                                db.printStackTrace(e);
                            }
                            
                            // we should replace the existing service context
                            ri.add_request_service_context(context, true);
                        } else {
                            // The bytes are identical, so nothing is changed and the duplicate is
                            // only logged.
                            if(db.isSevereEnabled()) {
                                db.severe("Security ticket has already been added");
                                db.printStackTrace(e);
                            }
                        }
                    }
                } else {
                    if(db.on()) db.println("send_reqeust: null service context");
                }
            } else {
                if(db.on()) db.println("send_request: null host");
            }
        } else {
            if(db.on()) db.println("send_request: profile not TAG_INTERNET_IOP");
        }
        
        // Trace output for every request, whether or not a context was added. Stub targets are
        // shown by their first repository id.
        if(db.on()) {
            db.println("<<send_request>>");
            if(ri.target() instanceof ObjectImpl) {
                db.println("    target = " + ((ObjectImpl) ri.target())._ids()[0]);
            } else {
                db.println("    local target = " + ri.target().toString());
            }
            db.println("    operation = " + ri.operation());
        }
    }
    
    /**
     * Only writes trace output, under the same heading that send_request uses.
     */
    public void send_poll(ClientRequestInfo ri) {
        if(db.on()) {
            db.println("<<send_request>>");
            if(ri.target() instanceof ObjectImpl) {
                db.println("    target = " + ((ObjectImpl) ri.target())._ids()[0]);
            } else {
                db.println("    local target = " + ri.target().toString());
            }
            db.println("    operation = " + ri.operation());
        }
    }
    
    public void receive_reply(ClientRequestInfo ri) {
        if(db.on()) {
            db.println("<<receive_reply>>");
            if(ri.target() instanceof ObjectImpl) {
                db.println("    target = " + ((ObjectImpl) ri.target())._ids()[0]);
            } else {
                db.println("    local target = " + ri.target().toString());
            }
            db.println("    operation = " + ri.operation());
        }
    }
    
    public void receive_exception(ClientRequestInfo ri) throws ForwardRequest {
        if(db.on()) {
            db.println("<<receive_exception>>");
            if(ri.target() instanceof ObjectImpl) {
                db.println("    target = " + ((ObjectImpl) ri.target())._ids()[0]);
            } else {
                db.println("    local target = " + ri.target().toString());
            }
            db.println("    operation = " + ri.operation());        
        }
    }
    
    public void receive_other(ClientRequestInfo ri) throws ForwardRequest {
        if(db.on()) {
            db.println("<<receive_other>>");
            if(ri.target() instanceof ObjectImpl) {
                db.println("    target = " + ((ObjectImpl) ri.target())._ids()[0]);
            } else {
                db.println("    local target = " + ri.target().toString());
            }
            db.println("    operation = " + ri.operation());
        }
    }
    
    public String name() {
        return "SecurityTicketInterceptor";
    }
    
    public void destroy() {
    }
}
