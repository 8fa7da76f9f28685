/*
 * Builds the command line that launches a Java program with "-jar", either directly or through a
 * generated Windows batch file. On Windows, execArgs rewrites the first argument's executable
 * suffix to .exe or w.exe and normalises quoting. It then appends -D system properties and the
 * temp directory, and passes the list to getWindowsArgs, which writes ctc.bat and returns cmd /c
 * plus the script path. Elsewhere, a separate window means prefixing xterm arguments. The env
 * helpers move values between environment variables and "env."-prefixed property names;
 * getEnvVariables also feeds the debug dump of properties.
 */
package sellatix.util;

import com.cisco.ctc.core.IFutureProofer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

public class ExecArgs implements IExecArgs
{
	public static final String SHELL          = "cmd";
	public static final String SHELL_ONE_ARG  = "/c";
	public static final String ASYNC_WIN_ARG  = "start";
	/**
	 * The fixed shell prefixes are cmd /c (run one command), cmd /c start (launch asynchronously),
	 * and cmd /c start cmd /c (launch asynchronously inside a new shell).
	 */
	public static final String[] SHELL_ONE    = new String[]{SHELL, SHELL_ONE_ARG};
	public static final String[] ASYNC        = new String[]{SHELL, SHELL_ONE_ARG, ASYNC_WIN_ARG};
	public static final String[] ASYNC_SHELL_ONE = new String[]{SHELL, SHELL_ONE_ARG, ASYNC_WIN_ARG, SHELL, SHELL_ONE_ARG};

	public static final String osName = System.getProperty("os.name");
	/**
	 * Evaluated once at class load from os.name; every platform branch below reads these flags.
	 */
	public static final boolean isWinNT = osName.startsWith("Win");
	public static final boolean isMacOS = osName.startsWith("Mac");
	
	/**
	   Get the the passed @param propText
	   inside our prefix
	*/
	public static String getEnvAsAProperty(String propText) {
		StringBuffer buf = new StringBuffer ();
		// For example, "ctc.home" becomes "env.ctc.home".
		buf.append (envPrefix).append(propText);
		return buf.toString();
	}

	/*************** Start of Env Property Stuff ***************/
	private static final String envPrefix = "env.";
	private static final int envPrefixLen = envPrefix.length();

    protected static boolean isEnvProperty(final String propName) {
        // True only when the first four characters are "env."; a name shorter than the prefix
        // fails regionMatches and gives false.
        return envPrefix.regionMatches (0, propName, 0, envPrefixLen);
    }

    protected static String getPropNameFromEnvProperty(final String propName) {
        return propName==null ? null : propName.substring(envPrefixLen);
    }

    /**
       If the passed @param propText is
       prefixed with the env property
       prefix then extract from the name
       and return.
    */
    public static String getEnvFromProperty(final String propText) {
        // The prefix must sit at index 0: "env.ctc.x" yields "ctc.x", while "x.env.y" or null
        // yields null.
        int envIx = propText==null ? -1 : propText.indexOf(envPrefix);
        return envIx==0 ? propText.substring(envPrefixLen) : null;
    }
    
    /**
     * Get the current environment variables that pertain to this
     * application and add them into the passed @param props.
     */
    public static void addPertinentEnvVariables(Properties props) {
        if (props == null) return;
        Map<String, String> env = System.getenv();
        String prop;
        String value;
        for (String ev : env.keySet()) {
            // Only variables starting with "ctc." are copied, each under its "env."-prefixed name,
            // so getEnvVariables can later find them again.
            if (ev.startsWith("ctc.")) {
                value = env.get(ev);
                if (value == null) continue;
                prop = getEnvAsAProperty (ev);
                props.put(prop, value);
            }
        }
    }

    /**
       Get call @link Properties with env and find those properties
       prefixed with "env" and transcribe them stripping off the env
       prefix and add the property to a new @link Properties object
       which is returned.  
    */
    public static Properties getEnvVariables(final Properties envProps) {
        Properties newProps = new Properties();
        if (envProps==null) return newProps;
        String peName, peNameSuffix, propVal;
        for (Enumeration propEnum=envProps.propertyNames() ; propEnum.hasMoreElements() ;) {
            peName = (String) propEnum.nextElement();
            if (isEnvProperty(peName)) {
                propVal = envProps.getProperty(peName);
                peNameSuffix = getPropNameFromEnvProperty(peName);
                newProps.put (peNameSuffix, propVal);
            }
        }
        return newProps;
    }
    /*************** End of Env Property Stuff ***************/

    protected static void saveProps(Properties props, File outpf) {
        if (props == null) return;        
        // Keys go through a TreeSet so the file lists them in sorted order, one key="value" per
        // line; if the file cannot be opened, nothing is written.
        TreeSet ts = new TreeSet (props.keySet());
        PrintWriter pw=null;
        Object key, value;
        try {
            pw = new PrintWriter (outpf);        
            for (Iterator it=ts.iterator(); it.hasNext(); ) {
                key = it.next();
                value = props.get (key);
                pw.println (key+"=\""+value+"\"");
            }
        } catch (FileNotFoundException e) {
        } finally {
            if (pw != null)
                pw.close();
        }

    }

    public ArrayList execArgs(ArrayList args, String title, boolean sepWin, Properties cmdProperties,
            IFutureProofer futureProofer) throws IOException {
        return execArgs(args, title, sepWin, cmdProperties, futureProofer, null);
    }
    
    public ArrayList execArgs(ArrayList args, String title, boolean sepWin, Properties cmdProperties,
            Properties usecamProperties) throws IOException {
        return execArgs(args, title, sepWin, cmdProperties, null, usecamProperties);
    }
    
	/**
	 * Produces xterm [-iconic] -sb -sl 4096 -e; -e must come last because xterm treats the
	 * arguments after it as the command to run.
	 */
	static void addXtermArgs (ArrayList result, boolean last)
	{
		result.add("xterm");
		if (last)
			result.add("-iconic");
		result.add("-sb");
		result.add("-sl");
		result.add("4096");
		result.add("-e");
	}
	
	public ArrayList execArgs(ArrayList args, String title, boolean sepWin, Properties cmdProperties,
	        IFutureProofer futureProofer, Properties usecamProperties) throws IOException {
		ArrayList argList = new ArrayList ();
		if (isWinNT) {
			// Works on a quote-normalised copy, so the caller's list is not changed on Windows.
			args = removeExcessQuotes (args);
			String val = (String)args.get(0);
			String type = sepWin ? ".exe" : "w.exe";
			
			boolean needQuotes = val.endsWith ("\"");
			if (needQuotes)
				val = val.substring (0,val.length()-1);
			// The dangling else belongs to "if (sepWin)". With a trailing w, a separate window
			// strips it ("javaw" to "java.exe") and no separate window keeps it ("javaw.exe").
			// Without w, the result is "java.exe" or "javaw.exe".
			if (val.endsWith("w"))
				if (sepWin) 
					val = val.substring (0, val.length() - 1);
				else type = ".exe";
			val = val + type;
			if (needQuotes)
				val = val+"\"";
			args.set (0, val);
		} else {
			if (sepWin) {
				addXtermArgs (argList, true);
			}
		}
		// The final order is optional xterm prefix, the caller's args, each non-null usecam
		// property as -Dname=value, -Djava.io.tmpdir, and -jar title.
		argList.addAll (args);
		if (usecamProperties != null) {
            String eName, qName, eVal;
            for (Enumeration propEnum=usecamProperties.propertyNames() ; propEnum.hasMoreElements() ;) {
                eName = (String) propEnum.nextElement();
                eVal = usecamProperties.getProperty (eName);
                if (eVal != null) {
                    qName = "-D"+eName+"="+eVal;
                    argList.add (qName);
                }
            }
		}
		String tmpDir = getTmpDir();
		argList.add ("-Djava.io.tmpdir="+tmpDir);
		argList.add ("-jar");
		argList.add (title);

		ArrayList ret;
		if (isWinNT) {
			// dontWait is always false here, so the returned list is cmd, /c and the path of the
			// batch file.
			ret = getWindowsArgs (argList, false, sepWin, cmdProperties, futureProofer);
		} else {
			ret = argList;
		}
		return ret;
	}
	
	private String getTmpDir() throws IOException {
		String tmpDir = "";
		if (ExecArgs.isWinNT) {
			// The directory comes from TMP on Windows, TMPDIR on macOS and /tmp elsewhere; a
			// directory that is not both readable and writable throws IOException.
			tmpDir = System.getenv ("TMP");
		} else if (ExecArgs.isMacOS){
			tmpDir = System.getenv ("TMPDIR");
		} else {
			tmpDir = "/tmp";
		}
		File f = new File (tmpDir);
		if (tmpDir == null && tmpDir.trim().equals("") || f.canRead()==false || f.canWrite()==false) {
			// throw an exception at which point we just end
			throw new IOException ("CTC can't read/write into TMP");
		}
		
		if (ExecArgs.isMacOS) {
			String path = f.getAbsolutePath();
			// A macOS path ending in "-Tmp-" is replaced by /tmp.
			if (path !=  null && path.endsWith("-Tmp-")) {
				tmpDir = "/tmp";
			}
		}
		
		return tmpDir;
	}
	
	private static ArrayList removeExcessQuotes (ArrayList ss)
	{
		if (ss==null)
			return null;
		ArrayList ret = new ArrayList (ss.size());
		for (Iterator it=ss.iterator(); it.hasNext(); ) {
			String s =  (String) it.next();
			boolean addquotes = false;
			// Strips one character from each end for every leading quote, then re-wraps once. For
			// example, ""a b"" becomes a b, and the result is "a b".
			while (s.startsWith("\"")) {
				s = s.substring(1,s.length()-1);
				addquotes = true;
			}
			if (addquotes)
				s = "\""+s+"\"";
			ret.add (s);
		}
		return ret;
	}
	
	static void addAll (ArrayList ar, String[] ss)
	{
		// A null array adds nothing.
		if (ss==null)
			return;
		for (int i=0; i<ss.length; i++)
			ar.add (ss[i]);
	}
	

    protected final ArrayList getWindowsArgs (ArrayList args, boolean dontWait,
                                              boolean sepWindow, Properties props) throws IOException {
        return getWindowsArgs(args, dontWait, sepWindow, props, null);
    }
    
    protected final ArrayList getWindowsArgs (ArrayList args, boolean dontWait,
    	boolean sepWindow, Properties props, IFutureProofer futureProofer) throws IOException {
        // The line separator and temp directory come from props, not from the running JVM, so the
        // script is written for the target's settings.
        String NL = props.getProperty("line.separator");
	    Properties envProps = ExecArgs.getEnvVariables(props);
        // This key is found only if props held "env.ctc.env.debug.file", for example via
        // addPertinentEnvVariables from the ctc.env.debug.file environment variable; if present,
        // every property is dumped to that file.
        String propFilename = envProps.getProperty("ctc.env.debug.file");
        if (propFilename != null) {
            saveProps (props, new File(propFilename));        
        }
		ArrayList output = new ArrayList ();
		StringBuffer buf = new StringBuffer ();
		String arg;
		FileWriter writer = null;
		try {
			buf.append ("@echo off").append(NL);
			if (!dontWait) {
				if (sepWindow) {
					// With a separate window, the script first changes into the executable's
					// directory and runs it as .\name under start /min cmd /c. Otherwise start /B
					// "" runs it in the same console, the empty quotes serving as start's window
					// title.
					File f = new File (((String) args.get(0)).replace ("\"", ""));
					String dirName = f.getParent();
					buf.append ("CD \""+dirName+"\"").append(NL);
					args.set (0, ".\\" + f.getName());
					buf.append ("start /min ").append (SHELL).append (" ").append (SHELL_ONE_ARG);
				} else {
					buf.append ("start /B \"\"");
				}
				addAll (output, SHELL_ONE);
			}
			for (Iterator it=args.iterator(); it.hasNext();) {
				buf.append (" ");
				arg = (String) it.next();
				// An argument containing a space is quoted unless it already starts with a quote.
				if (arg.indexOf (' ')>=0 && !arg.startsWith ("\""))
					buf.append ("\""+arg+"\"");
				else
					buf.append (arg);
			}
			// %* forwards any arguments given to the batch file on to the launched command.
			buf.append (" %*");
			buf.append (NL);
			String bufStr = buf.toString();
			String tempDir = props.getProperty ("java.io.tmpdir");
			File f = new File (tempDir, "ctc.bat");
			// If an IFutureProofer is supplied it writes the file; otherwise a FileWriter writes
			// it and the finally block closes it.
			if (futureProofer != null) // write future proof way.			
			    futureProofer.writeFile(f, bufStr);
			else {
			    writer = new FileWriter (f);
			    writer.write (bufStr);
			}
			output.add (f.getCanonicalPath());
		} finally {
			if (writer !=null) {
				try {
					writer.close();
				} catch (IOException e) {
					// intentionally blank
				}
			}
		}
		return output;
	}
}
