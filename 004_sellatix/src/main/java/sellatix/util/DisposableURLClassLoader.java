package sellatix.util;

import com.cisco.ctc.core.BaseCoreReflectionUtil;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.jar.JarFile;

public class DisposableURLClassLoader extends URLClassLoader
{
	/**
	 * Empty URL array
	 */
	protected static final URL[] URL_ARRAY_TEMPLATE = new URL[0];

	public DisposableURLClassLoader(URL[] urls)
	{
		super(urls);
	}

	public DisposableURLClassLoader(URL[] urls, ClassLoader parent)
	{
		super(urls, parent);
	}

	public DisposableURLClassLoader(URL[] urls, ClassLoader parent, URLStreamHandlerFactory factory)
	{
		super(urls, parent, factory);
	}

	/**
	 * Disposes of jar resources by closing the jar files held by the
	 * class path loaders, so that the directories holding them can be
	 * deleted. The loaders are then dropped and the URL stack is refilled
	 * from the path. NOTE: This depends on the private fields of the JDK's
	 * URLClassLoader and URLClassPath implementation; where they are closed to reflection the
	 * loader is closed instead.
	 * 
	 * @throws NoSuchFieldException if one of the private fields is missing
	 * @throws IllegalAccessException if one of the private fields cannot be read
	 */
	public void dispose() throws NoSuchFieldException, IllegalAccessException
	{
		Object ucp;
		try {
			ucp = BaseCoreReflectionUtil.getInstanceFieldValue(this, "ucp");
		} catch (RuntimeException e) {
			// Java 9 and later keep these fields closed to reflection: close the jars instead
			// (the loader cannot be used afterwards)
			try { close(); } catch (IOException ioe) { /* nothing more to do */ }
			return;
		}
		synchronized(ucp)
		{
			ArrayList<Object> loaders = 
			(ArrayList<Object>) BaseCoreReflectionUtil.getInstanceFieldValue(ucp, "loaders");
			if (loaders == null)
			{
				return;
			}
			int loaderCount = loaders.size();
			if (loaderCount == 0)
			{
				return;
			}
			ArrayList<URL> path = (ArrayList<URL>) BaseCoreReflectionUtil.getInstanceFieldValue(ucp, "path");
			Stack<URL> urls = (Stack<URL>) BaseCoreReflectionUtil.getInstanceFieldValue(ucp, "urls");
			HashMap<String, Object> lmap = (HashMap<String, Object>) BaseCoreReflectionUtil.getInstanceFieldValue(ucp, "lmap");
			// Only loaders whose class name ends in JarLoader hold a jar. Close failures are
			// ignored so the rest still get closed.
			for (Object loaderObject : loaders)
			{
				if (isJarLoader(loaderObject))
				{
					JarFile jarFile = (JarFile) BaseCoreReflectionUtil.getInstanceFieldValue(loaderObject, "jar");
					try
					{
						jarFile.close();
					}
					catch (IOException e)
					{
						// The jar file could not be closed; nothing more to do for it.
					}
				}
			}
			loaders.clear();
			lmap.clear();
			urls.clear();
			URL[] urlsArray = path.toArray(URL_ARRAY_TEMPLATE);
			// Pushed in reverse, so the first path URL ends on top of the stack and is opened
			// first again.
			for (int i = urlsArray.length - 1; i >= 0; i--)
			{
				urls.push(urlsArray[i]);
			}
		}
	}

	private boolean isJarLoader(Object object)
	{
		return object.getClass().getName().endsWith("JarLoader");
	}
}
