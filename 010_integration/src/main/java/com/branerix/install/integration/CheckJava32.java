/*
 * Collects the paths of java.exe files for 32-bit Java installations that meet the version set in
 * INSTALLER_JRE_REQ_VERSION. The registry pass reads the 32-bit view of the JDK key and then the
 * JRE key, filters subkeys by the version in their names, and resolves each JavaHome value to a
 * java.exe. The environment pass then resolves JAVA_HOME, JDK_HOME and JRE_HOME, and each result
 * must pass a run of the VM with -d32 -version. Both passes add to one shared Vector that skips
 * duplicate paths, so registry hits come first.
 */
package com.branerix.install.integration;

import at.jta.Key;
import at.jta.RegistryErrorException;
import at.jta.Regor;

import com.branerix.install.InstallerSupport;
import com.branerix.install.utils.GeneralUtils;
import com.branerix.install.utils.LogFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CheckJava32
{
    /**
     * Registry errors are logged and the list keeps whatever was found before the error. An
     * exception from findJavaInEnv, such as an unset TEMP, leaves this method, so the caller gets
     * no list at all.
     */
    public static Vector<String> checkJava32(InstallerSupport support) throws Exception
    {
        Vector<String> vmList = new Vector<String>();
        
        // Must be a decimal such as "1.8", because findJavaVMInKey and checkVersion both parse it
        // with new Double.
        final String INTEGRATION_JRE_REQ_VERSION = support.substitute("INSTALLER_JRE_REQ_VERSION");

        Regor reg = new Regor();
        String keywordJDK = "Java Development Kit";
        String keywordJRE = "Java Runtime Environment";
        Key jdkKey = null;
        Key jreKey = null;
        try
        {
            //JDK 32
            String keyPath = "SOFTWARE\\Wow6432Node\\JavaSoft\\" + keywordJDK;
            // The Wow6432Node branch is the registry view that 32-bit programs see on 64-bit
            // Windows, so only 32-bit installs are listed here.
            jdkKey = reg.openKey(Regor.HKEY_LOCAL_MACHINE, keyPath);
            if (jdkKey != null)
            {
                findJavaVMInKey(reg, jdkKey, vmList, INTEGRATION_JRE_REQ_VERSION);
            }

            //JRE 32
            keyPath = "SOFTWARE\\Wow6432Node\\JavaSoft\\" + keywordJRE;
            jreKey = reg.openKey(Regor.HKEY_LOCAL_MACHINE, keyPath);
            if (jreKey != null)
            {
                findJavaVMInKey(reg, jreKey, vmList, INTEGRATION_JRE_REQ_VERSION);
            }
        }
        catch (RegistryErrorException e)
        {
            LogFile.Log(e.getMessage(), 20, e.getStackTrace());
        }
        finally
        {
            // Both keys are closed here, so a key opened before an error in the second lookup is
            // still released.
            if (jdkKey != null) reg.closeKey(jdkKey);
            if (jreKey != null) reg.closeKey(jreKey);
        }

        // The environment is checked after the registry, so a home already found in the registry
        // is not added again.
        findJavaInEnv(support, "JAVA_HOME", vmList);
        findJavaInEnv(support, "JDK_HOME", vmList);
        findJavaInEnv(support, "JRE_HOME", vmList);
        return vmList;
    }
    
    /**
     * Opens each subkey whose name passes the version test, reads its JavaHome value and adds the
     * resolved java.exe path. Unlike the environment entries, these paths are never run to confirm
     * their version or bitness.
     */
    public static void findJavaVMInKey(Regor reg, Key javaKey, Vector<String> vmList, String INTEGRATION_JRE_REQ_VERSION)
    {
        if (javaKey == null) return;
        
        Key key = null;
        try
        {
            List<String> subkeyNames = reg.listKeys(javaKey);
            if (subkeyNames != null)
            {
                Double req = new Double(INTEGRATION_JRE_REQ_VERSION);

                for (String subkeyName : subkeyNames)
                {
                    // Reads the first three characters of the subkey name as a number, so
                    // "1.8.0_202" gives 1.8. A name shorter than three characters, or one like
                    // "11.0.2" (read as "11."), still parses; a name like "jre" is skipped.
                    Double ver;
                    try
                    {
                        ver = new Double(subkeyName.substring(0, Math.min(3, subkeyName.length())));
                    }
                    catch (NumberFormatException e)
                    {
                        continue;
                    }
                    // With a required "1.8", the subkey "1.8.0_202" gives (int)(1.8*10) = 18 >= 18
                    // and is read, while "1.7" gives 17 and is skipped.
                    if (ver == null || (int)(ver*10) >= req*10)
                    {
                        key = reg.openKey(javaKey, subkeyName);
                        if (key != null)
                        {
                            // A subkey with no JavaHome value adds nothing.
                            byte[] javaHomeValue = reg.readValue(key, "JavaHome");
                            if (javaHomeValue != null)
                            {
                                String javaHome = Regor.parseValue(javaHomeValue);
                                addIfJavaHomeExists(javaHome, vmList);
                            }
                        }
                    }
                }
            }
        }
        catch (RegistryErrorException e)
        {
            // A registry error ends the scan of the remaining subkeys, and paths already added
            // stay in the list.
            LogFile.Log(e.getMessage(), 20, e.getStackTrace());
        }
        finally
        {
            if (key != null)
            {
                try
                {
                    reg.closeKey(key);
                }
                catch (RegistryErrorException e)
                {
                }
            }
        }
    }

    /**
     * Stores the path of java.exe, not the home directory. An empty result and a path already in
     * the list are both ignored.
     */
    private static void addIfJavaHomeExists(String javaHome, Vector<String> vmList)
    {
        String path = javaHomeExists(javaHome);
        if (!path.equals("") && !vmList.contains(path)) vmList.add(path);
    }

    /**
     * For the home "C:\jdk" it first tries C:\jdk/jre/bin/java.exe, the layout of a JDK with a
     * bundled JRE, and then C:\jdk/bin/java.exe, with both passed through fixFileName. It returns
     * "" when the home is null or empty or neither file exists.
     */
    private static String javaHomeExists(String javaHome)
    {
        String file = "java.exe";
        String ret = "";
        if (javaHome != null && !javaHome.equals(""))
        {
            ret = GeneralUtils.fixFileName(javaHome + "/jre/bin/" + file, false);
            File f = new File(ret);
            if (!f.exists())
            {
                ret = GeneralUtils.fixFileName(javaHome + "/bin/" + file, false);
                f = new File(ret);
            }
            if (!f.exists()) ret = "";
        }
        return ret;
    }

    /**
     * An unset or empty variable adds nothing. When the variable is set, TEMP must be set as well,
     * or the method logs and throws. A java.exe found here is added only if checkVersion accepts
     * it.
     */
    public static void findJavaInEnv(InstallerSupport support, String key, Vector<String> vmList) throws Exception
    {
        String s = System.getenv(key);
        if (s != null && !s.equals(""))
        {
            String temp = System.getenv("TEMP");
            if (temp != null && !temp.equals(""))
            {
                String path = javaHomeExists(s);
                if (!path.equals(""))
                {
                    if (checkVersion(support, path))
                    {
                        if (!vmList.contains(path)) vmList.add(path);
                    }
                }
            }
            else
            {
                s = "Temp folder unknown";
                LogFile.Log(s, 20);
                Exception e = new Exception(s);
                e.fillInStackTrace();
                throw e;
            }
        }
    }

    /**
     * Runs the found java.exe from its own directory with -d32, which asks for the 32-bit data
     * model, and -version. Any exception, including output too short to index, gives false. Output
     * without "java version" is not rejected by the version test, so only the Windows vendor check
     * can turn it down.
     */
    private static boolean checkVersion(InstallerSupport support, String path)
    {
        boolean ret = true;
        final String INTEGRATION_JRE_REQ_VERSION = support.substitute("INSTALLER_JRE_REQ_VERSION");
        
        String line;
        try
        {
            List<String> outList = new ArrayList<String>();
            File file = new File(path);
            String dir = file.getParent();
            String command = dir + File.separator + file.getName() + " -d32 -version";
            GeneralUtils.executeCmd(command, null, new File(dir), true, 0, outList);
            // Takes the second entry, the error output, where the VM prints its version and name;
            // a run that gives less ends in the catch block and is rejected.
            line = outList.get(1);

            int idx = line.indexOf("java version");
            if (idx >= 0)
            {
                int idx1 = line.indexOf("\"", idx);
                if (idx1 >= 0)
                {
                    // Takes three characters after the opening quote: `java version "1.8.0_202"`
                    // gives 1.8, and against a required 1.8 it gives 18 < 18, which is false, so
                    // the VM is kept. A non-numeric slice throws and the VM is rejected.
                    Double ver = new Double(line.substring(idx1 + 1, idx1 + 4));
                    if (ver != null)
                    {
                        Double req = new Double(INTEGRATION_JRE_REQ_VERSION);
                        //Compare versions with one digit precision after the point.
                        if ((int)(ver*10) < (int)(req*10)) 
                        {
                            ret = false;
                        }
                    }
                }
            }
            
            // on Windows only a HotSpot VM is accepted
            if (GeneralUtils.isWindows())
            {
                idx = line.indexOf("HotSpot(TM)");
                if (idx < 0)
                {
                    ret = false;
                }
            }
            return ret;
        }
        catch (Exception e)
        {
            LogFile.Log(e.getMessage(), 20, e.getStackTrace());
        }
        return false;
    }
}
