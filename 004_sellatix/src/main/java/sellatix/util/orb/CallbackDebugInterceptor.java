/*
 * A CORBA server request interceptor that writes a debug line only when a request ends in an
 * exception or in another non-reply outcome such as a location forward, giving the request id and
 * operation name; the arrival and normal-reply hooks are left empty, so ordinary successful
 * requests produce no output.
 */
package sellatix.util.orb;

import sellatix.util.KDebug;

// ================================= class CallbackDebugInterceptor
// Server request interceptor that logs requests ending in an exception or another outcome.
public class CallbackDebugInterceptor extends org.omg.CORBA.LocalObject implements  org.omg.PortableInterceptor.ServerRequestInterceptor
{
	KDebug db = new KDebug("CallbackDebugInterceptor");

	public void receive_request_service_contexts(org.omg.PortableInterceptor.ServerRequestInfo ri)
		throws org.omg.PortableInterceptor.ForwardRequest
		{}

	public void receive_request(org.omg.PortableInterceptor.ServerRequestInfo ri)
		throws org.omg.PortableInterceptor.ForwardRequest
		{}

	public void send_reply(org.omg.PortableInterceptor.ServerRequestInfo ri)
	{
	}

	/**
	 * Also appends the exception being sent back, so the id, operation and cause appear together
	 * on one line.
	 */
	public void send_exception(org.omg.PortableInterceptor.ServerRequestInfo ri)
		throws org.omg.PortableInterceptor.ForwardRequest
	{	db.println("send_exception: id="+ri.request_id()+" op="+ri.operation()+" exception="+ri.sending_exception() );
	}

	/**
	 * No exception exists for this outcome, so only the id and operation are printed.
	 */
	public void send_other(org.omg.PortableInterceptor.ServerRequestInfo ri)
		throws org.omg.PortableInterceptor.ForwardRequest
		{db.println("send_other: id="+ri.request_id()+" op="+ri.operation() );}

	public String name() { return "CallbackDebugInterceptor"; }

	public void destroy()	{}
}
// ================================= end of class
