/*
 * Runs in the background, checking license data from time to time and, while the check fails,
 * showing a warning dialog on the Swing event thread. run sleeps, calls check, and then either
 * ends the thread on success or queues showDialog. check collects the info and the key, rebuilds
 * the expected key through createKey, and tests the product, the expiry date and the maximum
 * version. The dialogOpen flag is shared between this thread and the event thread, so no new
 * warning is queued while a dialog is still showing.
 */
package de.javasoft.synthetica.addons;

import de.javasoft.util.IVersion;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.FocusManager;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

final class LicenseCheckThread extends Thread {

    /**
     * Delay before the next check, in milliseconds. The first check runs after 30 seconds, and
     * later ones after the interval chosen in run.
     */
    private int millis = 30000;
    private boolean dialogOpen;

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        // After an interrupt the outer loop restarts the inner one, so an interrupt only cuts the
        // current sleep short and never stops the checks.
        for(;;){
            try{
                for(;;){
                    sleep(millis);
                    // Picks the next interval between 3600 and 8999 seconds, since nextInt(5400)
                    // yields 0 to 5399; a draw of 1800, for example, gives 5,400,000 ms.
                    millis = (3600 + new Random().nextInt(5400)) * 1000;
                    // A successful check returns from run, which ends the thread, so no later
                    // checks happen.
                    if(check()) return;
                    // No further dialog is queued while one is open, because check keeps failing
                    // on later rounds.
                    if(!dialogOpen) {
                        EventQueue.invokeLater(new Runnable(){
                            public void run() {
                                showDialog();
                            }
                        });
                    }
                }
            } catch(InterruptedException ex){
                // keep checking after an interrupt
            }
        }
    }

    private boolean check() {

        String infoName = "SyntheticaAddons.license.info";
        String keyName = "SyntheticaAddons.license.key";

        try{
            // license data first in UIManager
            String[] lic = (String[])UIManager.get(infoName);
            String key = (String)UIManager.get(keyName);

            // Falls back first to a properties resource on the class path and then to system
            // properties, using the same two names; in both the info is one comma-separated
            // string. Failures such as a missing resource or property are swallowed so that the
            // next source is tried.
            if(lic==null){
                // try to get license data from resource file
                try{
                    Properties p = new Properties();
                    p.load(getClass().getResourceAsStream("/de/javasoft/resources/license/syntheticaAddons.lic"));
                    lic = ((String)p.get(infoName)).split(",");
                    key = (String)p.get(keyName);
                } catch(Exception ex){
                    // just ignore
                }

                if(lic==null){
                    // try to read system properties
                    try{
                        lic = System.getProperty(infoName).split(",");
                        key = System.getProperty(keyName);
                    } catch(Exception ex){
                        // just ignore
                    }
                }
            }

            // Without both info and key the license counts as invalid.
            if(lic==null||key==null) return false;

            try{
                // A TreeMap keeps the entries sorted by name, so createKey sees the same order
                // however the items were listed.
                TreeMap<String, String> info = new TreeMap<String, String>();
                for(String s: lic){
                    // Each item must have the form name=value; an item without '=' throws, and
                    // check returns false.
                    String[] arr = s.split("=");
                    info.put(arr[0], arr[1]);
                }

                // validate the key
                if(!key.equals(createKey(info)) || // invalid key or
                    !"SyntheticaAddons".equals(info.get("Product")) // invalid product
                ) throw new RuntimeException();

                // validate expire date
                String expDateStr = info.get("ExpireDate");
                // The placeholder value turns the expiry test off, and a missing ExpireDate makes
                // parse throw, so check returns false. The date is parsed as the midnight that
                // starts that day, so the license fails from that moment on.
                if(!"--.--.----".equals(expDateStr)){
                    DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
                    Date expDate = df.parse(expDateStr);
                    Date today = new Date();
                    if(today.after(expDate)) throw new RuntimeException();
                }

                // validate max version
                String maxVersionStr = info.get("MaxVersion");
                // MaxVersion needs at least three dot-separated integer parts; otherwise parsing
                // throws and check returns false.
                String[] maxVersionArr = maxVersionStr.split("\\.");
                int maxVerMajor = Integer.parseInt(maxVersionArr[0]);
                int maxVerMinor = Integer.parseInt(maxVersionArr[1]);
                int maxVerRev = Integer.parseInt(maxVersionArr[2]);

                IVersion ver = SyntheticaAddonsUtilities.getVersion();
                // Compares major, then minor, then revision. With MaxVersion 2.3.1, version 2.3.1
                // passes, while 2.4.0 or 2.3.2 fails.
                if( ver.getMajor() > maxVerMajor ||
                    (ver.getMajor() == maxVerMajor && ver.getMinor() > maxVerMinor) ||
                    (ver.getMajor()==maxVerMajor && ver.getMinor()==maxVerMinor && ver.getRevision() > maxVerRev)
                ) throw new RuntimeException();
                
                return true;
            } catch(Exception ex){
                return false;
            }
        } catch(Exception ex){
            return false;
        }
    }

    /**
     * Joins each sorted entry as name=value followed by a newline and hashes the UTF-8 bytes with
     * SHA-1. The 20 digest bytes are then written as 40 upper-case hex digits in five
     * dash-separated groups of eight.
     */
    private String createKey(TreeMap m) throws UnsupportedEncodingException, NoSuchAlgorithmException{
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry> entries = m.entrySet();
        for(Map.Entry me: entries){
            sb.append(me).append("\n");
        }

        // create SHA-1 digest
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.reset();
        digest.update(sb.toString().getBytes("UTF-8"));
        byte[] digestte = digest.digest();
        StringBuffer signature = new StringBuffer(2 * digestte.length);

        // convert digest to key
        for (int i = 0; i < digestte.length; ++i) {
            // Masks the signed byte to the range 0 to 255 and pads values below 16, so each byte
            // gives exactly two digits: -1 becomes FF and 10 becomes 0A after upper-casing.
            int unsigned = digestte[i] & 0xff;
            if (unsigned < 0x10) signature.append('0');
            signature.append(Integer.toHexString(unsigned));
            // Adds a dash after bytes 3, 7, 11 and 15, never after the last byte.
            if(i%4==3 && i<digestte.length-1) signature.append("-");
        }
        return signature.toString().toUpperCase();

    }

    /**
     * Runs on the event thread. The message dialog is modal, so dialogOpen stays true until the
     * user closes it.
     */
    final void showDialog(){
        dialogOpen = true;

        Window dialogOwner = null;
        String message;
        String title;
        int messageType;

        message = "<html>It looks like you are using an invalid or outdated <b>SyntheticaAddons</b> license." +
                  "<br>Please post your License Registration Number to the <b>Support Center</b>" +
                  "<br> and request a valid license key.";

        title = "SyntheticaAddons License Warning";
        messageType = JOptionPane.WARNING_MESSAGE;
        // The active window becomes the owner so the warning appears above it; this is null when
        // no window of the application has focus.
        dialogOwner = FocusManager.getCurrentManager().getActiveWindow();
        JOptionPane.showMessageDialog(dialogOwner, message, title, messageType);

        dialogOpen = false;

    }

}
