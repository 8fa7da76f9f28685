package com.ixroren.wallcooler.console.help;

import com.obmevel.util.Log;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * RemoteDesktopTool Provides access to the Windows RDP tool.
 * It writes an RDP file for the given computer,
 * then runs mstsc {file}.
 *
 */
public class RemoteDesktopTool extends LocalizedTool {
    private static final String COMPUTER_TOKEN = "REMOTE_COMPUTER";

    public RemoteDesktopTool() {
    }

    @Override
    public String getKeyPrefix() {
        return "RemoteDesktop";
    }

    @Override
    public boolean supports(String computerName) {
        boolean supported = false;
        String rdpFile = resolveRdpFile(computerName);
        try {
            // Only a failure to launch mstsc counts as unsupported; the exit status of the viewer
            // is not checked.
            Runtime.getRuntime().exec("mstsc.exe \"" + rdpFile + "\"");
            supported = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return supported;
    }

    /**
     * Resolve the RDP File to use.
     * If the given computer name has been used before, the saved RDP file is used.
     * Otherwise, a new one is created based on template.rdp.
     *
     * @param computerName Name or IP address of computer used
     */
    private String resolveRdpFile(String computerName) {
        WallCoolerConsoleManager mgr = WallCoolerConsoleManager.getInstance();
        // Default to the local default.rdp, used if the file cannot be created.
        String rdpFile = new File(mgr.getInstallDir() + "/default.rdp").getAbsolutePath();
        if (computerName != null) {
            String targetPath = Log.getUserDir();
            if (targetPath == null) {
                // When no user directory is defined, use default.
                targetPath = mgr.getUserSettingsDir();
            }
            // The computer name becomes part of a path, so it is checked against the directory
            // before any file is written.
            File userFile = new File(targetPath + "/" + computerName + ".rdp");
            // Canonical paths are compared, so a name such as "..\\x" or one containing a
            // separator is refused and the default file is used.
            if (!isInDirectory(new File(targetPath), userFile)) {
                // The name does not denote a file directly within the user directory, use default.
                Log.info("Computer name '" + computerName + "' cannot be used as an RDP file name, using default.");
                return rdpFile;
            }
            // An existing file is reused as is, so edits the user saved in it are kept.
            if (userFile.exists()) {
                rdpFile = userFile.getAbsolutePath();
            } else {
                // Create the user directory if it does not exist.
                File userDir = new File(targetPath);
                if (!userDir.exists()) {
                    boolean created = userDir.mkdirs();
                    Log.info("User Directory '" + targetPath + "' creation " + (created ? "OK." : "Failed."));
                }

                boolean replaced = false;
                File baseFile = new File(mgr.getInstallDir() + "/template.rdp");
                BufferedReader reader = null;
                PrintWriter writer = null;
                try {
                    // The template is read with the platform default charset.
                    reader = new BufferedReader(new BufferedReader(new InputStreamReader(new FileInputStream(baseFile))));
                    writer = new PrintWriter(userFile);

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // The check is greater than zero, so a token at the very start of a line
                        // is never replaced.
                        if (line.indexOf(COMPUTER_TOKEN) > 0) {
                            // replaceFirst treats the computer name as a replacement pattern, so
                            // '$' or '\\' in the name change the result.
                            line = line.replaceFirst(COMPUTER_TOKEN, computerName);
                            replaced = true;
                        }
                        writer.println(line);
                    }
                    writer.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ioe) {
                            // Ignore
                        }
                    }
                    if (writer != null) {
                        writer.close();
                    }
                }

                // A copy with no substituted computer would not target this host, so it is deleted
                // and the default is used.
                if (!replaced) {
                    userFile.delete();
                } else {
                    rdpFile = userFile.getAbsolutePath();
                }
            }
        }
        return rdpFile;
    }

    /**
     * True only when the file's direct parent is the directory; a deeper path or an I/O error
     * gives false.
     */
    private static boolean isInDirectory(File dir, File file) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }
}
