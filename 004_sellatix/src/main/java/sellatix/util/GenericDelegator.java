package sellatix.util;

import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.ICTCException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;

/**
 * <p>
 * A generic base class for dynamic proxy invocation handlers. Calls trapped by the proxy
 * are dispatched to methods on this instance first (if defined), and otherwise to the
 * delegate instance provided via the object constructor.
 * </p>
 * <p>
 * <b>HOW TO USE</b>:  to proxy an interface <b>X</b>, define a specific delegator class
 * <b>XDelegator</b> using a GenericDelegator base class, defined roughly as follows:
 * </p>
 * <div><tt>XDelegator</tt><br/>
 * <tt>&nbsp;&nbsp;extends GenericDelegator</tt> <br/>
 * <tt>{</tt><br/>
 * <tt>X self() { return (X) getProxy(); }</tt><br/>
 * <tt>&nbsp;&nbsp;protected Method transformMethod(Method method) {...}</tt><br/>
 * <tt>&nbsp;&nbsp;protected Object[] transformArgs(final Method method, final Object[] args) {...}</tt><br/>
 * <tt>&nbsp;&nbsp;protected KDebug getDb() {...}</tt><br/>
 * <tt>&nbsp;&nbsp;public XDelegator(X delegate) { super(delegate); }</tt><br/>
 * <tt>}</tt><br/>
 * </div>
 * <p>
 * Subclasses should refer to the proxy instance through getProxy() (for example via a
 * "self()" method) rather than through "this", which is the handler and not the proxy.
 * </p>
 */
public class GenericDelegator implements InvocationHandler, IGenericDelegatorInterceptor {
	/**
	 * The actual object that is the real support (default implementation) for the proxied
	 * interface.
	 */
	private Object delegate_;
	
	/**
	 * The proxy instance of the call currently being handled on this thread.
	 */
    private static ThreadLocal tlproxy_ = new ThreadLocal();
	
	public GenericDelegator(Object delegate) {
		_setDelegate(delegate);
	}
	
	/**
	 * Returns the default target of calls made through this proxy.
	 */
	public Object _getDelegate() {	return delegate_;	}
	
	/**
	 * Allows the delegate object to be set to an alternate value.
	 */
	public void _setDelegate(Object delegate) {
		delegate_ = delegate;
	}
	
	/**
	 * A default implementation that simply returns back the original incoming
	 * java.lang.reflect.Method, if the method is to be invoked upon the delegate object.
	 * Subclasses which need the ability to override methods programmatically should override
	 * this method to provide that needed functionality.
	 * 
	 * <p>If no overriding is needed, do not override this method.
	 */
	protected Method transformMethod(final Method method) { return method; }
	
	/**
	 * A default implementation that simply returns back the original incoming
	 * Object[] argument list, if the method is to be invoked upon its delegate.
	 * Subclasses which need the ability to override arguments programmatically should override
	 * this method to provide that needed functionality.
	 * 
	 * <p>If no overriding is needed, do not override this method.
	 */
	protected Object[] transformArgs(final Method method, final Object[] args) { return args; }
	
	/**
	 * Subclasses should override this method to provide debug functionality that is
	 * related to the configured constructor delegate.
	 * 
	 * <p>If this method is not overridden, no per-instance debug output is produced.
	 */
	protected KDebug getDb() { return null; }
	
	/**
	 * Returns the proxy instance for the current thread.
	 */
	protected Object getProxy() {
		// Throws NullPointerException when called on a thread that has not yet passed a call
		// through invoke(Object, Method, Object[]), for example from another thread spawned by a
		// trapped method.
		return checkProxyAccess(tlproxy_.get());
	}
	
	/**
	 * Returns the given proxy instance, throwing a NullPointerException if it is null.
	 */
	protected static Object checkProxyAccess(final Object proxy) {
		// The failure is logged with a stack trace before being thrown, so it is visible even when
		// a caller swallows the exception.
		if (proxy == null) {
			final String msg = "proxy instance is null. If this call is initiated through a GD subclass " +
							   "inner-instance class, see EDCS 465367 for the suggested fix";
			sdb.println(msg);
			final NullPointerException npe = new NullPointerException(msg);
			sdb.printStackTrace(npe);
			throw npe;
		}
		else { return proxy; }
	}

	/**
	 * Sets the proxy instance for the current thread.
	 */
	protected void setProxy(Object target) {
		// Rejecting null keeps the per-thread slot either unset or holding a real proxy, which
		// checkProxyAccess relies on.
		if (target != null) { tlproxy_.set(target); }
		else { throw new NullPointerException("new proxy instance to be set cannot be null"); }
	}	
    
    /**
     * The proxy is stored per thread before any transform hook runs, so transformMethod,
     * transformArgs and any trapped method can reach it through getProxy(); a nested call on the
     * same thread replaces it only until that call returns.
     */
    public final Object invoke(Object proxy, Method method, Object[] args)
    throws Throwable
    {
        final Object prevProxy = tlproxy_.get();
        setProxy(proxy);
        try {
        final Method trapMethod = transformMethod(method);
        final Class[] argTypes = trapMethod.getParameterTypes();
	    Object[] newArgs = transformArgs(trapMethod, args);
	    final KDebug db = getDb();
	    
	    // Reference comparison: only logs when transformArgs returned a different array, not when
	    // it changed elements of the same array in place.
	    if (args != newArgs && db != null && db.isFinerEnabled()){
	    	final String org = method.getName();
	    	final String trans = trapMethod.getName();
	    	db.finer("method: " + trans + "(" + org + ")" +
					 " transformed from (" + toArgList(args) + ")" +
					 " to (" + toArgList(newArgs) + ")");
	    }
    	// Dispatch uses the transformed method and arguments; the untransformed ones are only used
    	// for the debug message above.
    	return invoke(trapMethod, newArgs);
        } finally {
            if (prevProxy != null) { tlproxy_.set(prevProxy); }
        }
    }
    
    /**
     * Calls this._invoke() to invoke the trap (default).
     * 
     * Subclasses that want to invoke their base class methods (via delegation or
     * reflection) should override this method and use _invoke(<parent-class>).
     */
    public Object invoke(final Method method, final Object[] args)
    throws Throwable
    {
    	return _invoke(method, args, getClass(), this, delegate_);
    }
    
    /**
     * Invokes the method on the target if its class declares a matching public method,
     * otherwise on the delegate.
     */
	final protected Object _invoke(final Method method, final Object[] args, 
								   final Class thisClass, final Object target, 
								   final Object delegate)
    throws Throwable
    {
        final Class[] argTypes = method.getParameterTypes();
		final KDebug db = getDb();
        try {
            Object trapResult = null;
            Method trapMethod = null;

	        try {
	            // Lookup is by name and parameter types of the public methods of thisClass,
	            // inherited ones included, so a public method inherited from GenericDelegator
	            // itself, such as invoke or overridePostInvoke, will trap a proxied method of the
	            // same signature.
	            trapMethod = thisClass.getMethod(method.getName(), argTypes);	
	        } catch (NoSuchMethodException ignore) {
	            // trapMethod is now null
	        }
	        if (trapMethod != null) {
	            if (sdb.isFinestEnabled())
	                sdb.finest("trapping-out call to method: " + ReflectionUtil.getSignatureString(method, true, true));
	            final IGenericDelegatorInterceptor interceptor;
	            if (target instanceof IGenericDelegatorInterceptor)
	                interceptor = (IGenericDelegatorInterceptor) target;
	            else interceptor=null;
	            // Pre and post hooks run only for trapped calls; delegate calls bypass them.
	            if (interceptor!=null)
	                interceptor.overridePreInvoke(trapMethod,args);
	            
                // The target is invoked with the original args even though pre-invoke may have
                // inspected them; the post hook may replace the result entirely.
                trapResult = trapMethod.invoke(target, args);
                
	            // allow the creator to completely control invocation
	            if (interceptor!=null)
	                trapResult = interceptor.overridePostInvoke(trapMethod,trapResult);
	                
		        return(trapResult);
	        }
	        else if (delegate != null) {
	            // throws java.lang.NoSuchMethodException if not implemented on delegate
	            final Method delegMethod = delegate.getClass().getMethod(method.getName(), argTypes);
				if (db != null && db.isFinestEnabled())
					db.finest("invoking on delegate: " + getClassName(delegate) + " - " + delegMethod.getName() + "(" + 
							  toArgList(args) +")");
				if (sdb.isFinestEnabled())
					sdb.finest("invoking on delegate: " + getClassName(delegate) + " - " + delegMethod.getName() + "(" + 
							  toArgList(args) +")");
				Object result = delegMethod.invoke(delegate, args);
				if (db != null && db.isFinestEnabled())
					db.finest("...returned: " + result);
	            return result;
	        }
	        else {
	            // trapMethod == null && delegate == null
	            throw new NoSuchMethodException("delegate null for method: " + ReflectionUtil.getSignatureString(method, true, false));
	        }
        } catch (InvocationTargetException ex) {
			// Unwraps nested InvocationTargetException and ICTCException chains so callers see the
			// innermost exception rather than reflection wrappers.
			throw getRootCause(ex);
        } 
        catch (IllegalArgumentException ie) {
	        // Argument mismatch here usually means the delegate's method is not the one the proxy
	        // expected; the message names the delegate type before rethrowing unchanged.
	        if (sdb.on()) {
                sdb.println("Delegate of type: " 
                    + (delegate == null ? "null" : delegate.getClass().getName())
                    + " may not implement method: " +
                		ReflectionUtil.getSignatureString(method.getReturnType(), (Class[]) null, 
                				method.getName(), 
                				argTypes, 
                				true,
                				false
		                	)
                	);
			}
            throw ie;
        }
    }


	// for subtype extension of this class, as needed
	public void overridePreInvoke(final Method method, final Object[] args) {}
	
    public Object overridePostInvoke(Method method,Object result) {
    	return result;
    }
	
	private static String toString(final Object obj) {
		return (obj == null)? "null" : obj.toString();
	}

	protected static String toArgList(final Object[] args) {
		// Null and empty argument arrays both render as an empty string, matching a no-arg call.
		if (args == null || args.length == 0){
			return "";
		}

		final StringBuffer sb = new StringBuffer(toString(args[0]));
		
		for (int i = 1; i < args.length; i++){
			sb.append(", ").append(toString(args[i]));
		}
		
		return sb.toString();
	}

	/**
	 * Follows target exceptions for ICTCException and InvocationTargetException and getCause()
	 * otherwise, returning the last non-null link; a null input returns null.
	 */
	protected static Throwable getRootCause (final Throwable issue) {
		Throwable iterator = issue;
		Throwable retval = issue;
		
		while (iterator != null) {
			retval = iterator;
			if (iterator instanceof ICTCException) {
				iterator = ((ICTCException) iterator).getTargetException();
			}
			else if (iterator instanceof InvocationTargetException) {
				iterator = ((InvocationTargetException) iterator).getTargetException();
			}
			else { iterator = iterator.getCause(); }
		}
		
		return retval;
	}
	
	//--------------------------------------------------------------------

	/* package */ static class FooImpl
	implements SimpleFoo {
	public String helloWorld(final String msg)
	{ return "FooImpl: '" + msg + "'"; }
	
	public void exceptionGenerator()
	throws Exception
	{
		// Throwing an InvocationTargetException from the delegate yields a doubly wrapped
		// exception at dispatch, which getRootCause unwraps to the inner Exception.
		final InvocationTargetException ite = new InvocationTargetException(
		new Exception("thrown from FooImpl.exceptionGenerator()"));
		
		throw ite;
	}
	}


	static interface Foo extends SimpleFoo {
	public Foo self();
	}


	static interface SimpleFoo {
	public String helloWorld(String msg);

	public void exceptionGenerator()
	throws Exception;
	}


	static class FooGenericDelegator
	extends GenericDelegator {
	private static Class[] proxyInterfaces = new Class[]{ Foo.class };

	public static Foo getFooAdapter(final boolean proxy) {
		final GenericDelegator handler;

		if (proxy) {
			handler = new FooGenericDelegator(new FooImpl());
		}
		else {
			// With a plain GenericDelegator no self() method exists on the handler or on FooImpl,
			// so calling self() through this proxy fails.
			handler = new GenericDelegator(new FooImpl());
		}

		return (Foo) Proxy.newProxyInstance(Foo.class.getClassLoader(),
			proxyInterfaces, 
			handler);
	}
	
	public static Foo getFooAdapterViaFactory()
	throws CTCUserException {
		Foo fa = (Foo) GenericDelegatorFactory.createGenericDelegator(
								new FooImpl(),
								Foo.class.getClassLoader(),
								proxyInterfaces,
								FooGenericDelegator.class);
		return fa;
	}
	
	public Object invoke(Method method, final Object[] args)
	throws Throwable
	{   
		// Logs every trapped call except helloWorld, showing which calls pass through this
		// override.
		if (!method.getName().equals("helloWorld")){
			System.out.println("trapping-out invoke(" + method.getName() + ")...");
		}
		return super.invoke(method, args);
	}

	public Foo self()
	{ return (Foo) getProxy(); }

	public FooGenericDelegator(Object delegate) {
		super(delegate);
	}
	}
	
	protected static KDebug getSdb() { return sdb; }
	protected static final KDebug sdb = new KDebug("GenericDelegator");
	
	private static String getClassName(final Object o)
	{ return ReflectionUtil.getClassName(o); }


	public static void main(String[] args)
	throws Throwable {
		System.out.println("*** GenericFooDelegator test...");
		Foo a = FooGenericDelegator.getFooAdapter(true);
		Foo foo_self = a.self();
		System.out.println("foo.self(): " + getClassName(foo_self));
		System.out.println("foo.helloWorld: " + a.helloWorld("goodbye"));
		try {
			a.exceptionGenerator();
		}
		catch (final Exception e) { e.printStackTrace(System.out); }

		System.out.println("");
		System.out.println("*** GenericFooDelegator (via factory) test...");
		a = FooGenericDelegator.getFooAdapterViaFactory();
		Foo foo_self_f = a.self();
		System.out.println("foo1.self(): " + getClassName(foo_self_f));

		System.out.println("");
		System.out.println("*** GenericDelegator test...");
		// Expected to fail on self(): the NoSuchMethodException is checked and not declared by
		// Foo.self(), so the proxy wraps it in UndeclaredThrowableException.
		a = FooGenericDelegator.getFooAdapter(false);
		try {
			foo_self = a.self();
			System.out.println("plainfoo.self(): " + getClassName(foo_self));
		}
		catch (final UndeclaredThrowableException ue) {
			System.out.println("EXPECTED exception:");
			ue.printStackTrace(System.out);
		}
		System.out.println("plainfoo.helloWorld: " + a.helloWorld("goodbye"));
	}
}
