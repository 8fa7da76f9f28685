package com.ixroren.wallcooler.console.help;

import com.obmevel.util.Log;
import com.obmevel.util.NumberUtils;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * RemoteScreenTool Provides access to the VNC tool.
 * A tool such as vncviewer.exe is used.
 * It writes a temporary VNC file with the tunnel address and port,
 * then runs the VNC Viewer EXE using the VNC file.
 *
 */
public class RemoteScreenTool extends LocalizedTool {
    private static final String COMPUTER_TOKEN = "REMOTE_COMPUTER";
    private static final String PORT_TOKEN = "REMOTE_PORT";

    public RemoteScreenTool() {
    }

    @Override
    public String getKeyPrefix() {
        return "RemoteScreen";
    }


    @Override
    public boolean supports(String computerName) {
        boolean supported = false;

        // Open a tunnel to the target
        String remoteAddress = null;
        // The tunnel is expected as "host:port"; a null or malformed reply leaves the tool
        // unsupported.
        String tunnelPort = getConnection().openTunnel(5909);
        if (tunnelPort != null) {
            int p = tunnelPort.indexOf(":");
            // p > 0 requires a non-empty host before the colon.
            if (p > 0) {
                remoteAddress = tunnelPort.substring(0, p);
                // A non-numeric port parses to -1, and any port of zero or less is rejected.
                int tunnelPortNumber = NumberUtils.parseIntOr(tunnelPort.substring(p + 1), 10, -1);
                if (tunnelPortNumber > 0) {
                    File vncFile = createVncFile(remoteAddress, tunnelPortNumber);
                    if (vncFile != null) {
                        String cmd = "tools\\vnc\\tvnc\\vncviewer.exe /config \"" + vncFile.getAbsolutePath() + "\"";
                        supported = Log.runCommand(cmd);
                        // The viewer is given one second to read the config before the temporary
                        // file is deleted.
                        Log.sleep(1000);
                        vncFile.delete();
                    }
                }
            }

        }
        return supported;
    }

    /**
     * Return true if this tool allows any host to be used.
     * VNC only allows the host connected to, so it is false.
     *
     * @return - boolean availability state
     */
    @Override
    public boolean isSelectable() {
        return false;
    }

    /**
     * Create the VNC config file.
     * The base file is parsed, then the given target computer and tunnel port are set within the copy.
     *
     * @param computerName - hostname to put in target file
     * @param tunnelPort   - port number to put in target file
     */
    private File createVncFile(String computerName, int tunnelPort) {
        File targetFile = null;
        WallCoolerConsoleManager mgr = WallCoolerConsoleManager.getInstance();
        File baseFile = new File(mgr.getInstallDir() + "/template.vnc");
        if (computerName != null) {
            BufferedReader reader = null;
            PrintWriter writer = null;
            try {
                // deleteOnExit covers files left behind when the explicit delete after launch does
                // not run.
                targetFile = File.createTempFile("WCRS", ".vnc");
                targetFile.deleteOnExit();
                reader = new BufferedReader(new BufferedReader(new InputStreamReader(new FileInputStream(baseFile))));
                writer = new PrintWriter(targetFile);

                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Greater than zero, so a token at the start of a line is left unchanged.
                    if (line.indexOf(COMPUTER_TOKEN) > 0) {
                        line = line.replaceFirst(COMPUTER_TOKEN, computerName);
                    }
                    // Checked after the computer substitution, so a computer name containing the
                    // port token would also be replaced here.
                    if (line.indexOf(PORT_TOKEN) > 0) {
                        line = line.replaceFirst(PORT_TOKEN, "" + tunnelPort);
                    }
                    writer.println(line);
                }
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // Null tells the caller not to launch the viewer; the partly written temp file is
                // not deleted here.
                targetFile = null;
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

        }
        return targetFile;
    }
}
