/*
 * Builds each named Commons Logging Log by loading the adapter class through a statically stored
 * class loader and constructing it with the name. setClassLoader must be called first; a null
 * loader fails inside newInstance and surfaces as LogConfigurationException.
 */
package sellatix.util.tty;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.impl.LogFactoryImpl;

public class TTYLogFactory extends LogFactoryImpl {
	private static final String LOG_CLASS_NAME = "sellatix.util.tty.CommonsLogAdapter";
	private static ClassLoader mClassLoader = null;
	public static final void setClassLoader(final ClassLoader cl) {
		mClassLoader = cl;
	}
	@Override
    protected Log newInstance(final String name) throws LogConfigurationException {
	    Log log = null;
        String useName = name;
		final Object[] objs = new Object[1];
		try {
	        final Class logClass = mClassLoader.loadClass(LOG_CLASS_NAME);
	        final Constructor logConstructor = logClass.getConstructor(logConstructorSignature);
	        // The one-element array is reused, holding the name for the constructor, then this
	        // factory for logMethod.
	        objs[0] = useName;
	        log = (Log)logConstructor.newInstance(objs);
	      
	        if (logMethod != null) {
	          objs[0] = this;
	          logMethod.invoke(log, objs);
	        }

	    }
	    catch(InvocationTargetException item ) {
	        // Unwrapping reports the exception raised by the constructor or method itself, not the
	        // reflection wrapper.
	        final Throwable thrown = item.getTargetException();
	        if (thrown != null) {
	          throw new LogConfigurationException(thrown);
	        }
	        else {
	          throw new LogConfigurationException(item);
	        }
	    }
	    catch(Throwable t) {
	    	throw new LogConfigurationException(t);
	    }

	    return(log);
    }
}
