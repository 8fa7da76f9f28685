/*
 * Stand-in for the telnet consoles of a network element: the IOS console of its ML-series card
 * (the node's address, port 2000 + slot, where IOSTelnetFrame connects) and its pseudo IOS command
 * line (the node's address, the port of the client's setting ctc.pcli.port, 23 by default, where
 * PCLITelnetFrame connects). Part of the in-process stand-in node: each stand-in node's host gets
 * them (see StandInNodeModel).
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IEntityModel;
import sellatix.util.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.StringHolder;

/**
 * A session as a router's: the console offers to echo (telnet WILL ECHO, WILL SUPPRESS-GO-AHEAD)
 * and echoes what is typed, prompting with the host name and > (# once enabled). Commands, which
 * may be shortened: enable, disable, show version (the node's working software, and the card),
 * show inventory (the cards of the node, or the card), exit, logout, quit.
 */
class StandInConsole implements Runnable {

    private static final int IAC = 255, SB = 250, SE = 240, WILL = 251, DONT = 254, ECHO = 1, SGA = 3;
    /** The stand-in node now at each host, and the ports its consoles listen on. */
    private static final Map nodes = new HashMap(), servers = new HashMap();

    private final String host;
    private final ServerSocket server;
    /** The slot of the card whose console this is, 0 for the node's pseudo IOS command line. */
    private final int slot;

    private StandInConsole(String host, ServerSocket server, int slot) {
        this.host = host;
        this.server = server;
        this.slot = slot;
    }

    /**
     * Makes the node the one its host's consoles speak for, opening them for the first node of
     * the host; a port that cannot be had is not served.
     */
    static void serve(StandInNodeModel node) {
        String host = node.getHostName();
        synchronized (nodes) {
            nodes.put(host, node);
            if (servers.containsKey(host))
                return;
            servers.put(host, Boolean.valueOf(start(host, Preferences.instance().getInt("ctc.pcli", "port", 23), 0)));
            start(host, 2000 + StandInIosCard.SLOT, StandInIosCard.SLOT);
        }
    }

    private static boolean start(String host, int port, int slot) {
        try {
            Thread t = new Thread(new StandInConsole(host, new ServerSocket(port, 50, InetAddress.getByName(host)), slot),
                "stand-in console " + host + ":" + port);
            t.setDaemon(true);
            t.start();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Whether the host's pseudo IOS command line listens. */
    static boolean pseudoCli(String host) {
        synchronized (nodes) {
            return Boolean.TRUE.equals(servers.get(host));
        }
    }

    public void run() {
        while (true) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(() -> session(s), "stand-in console session " + host);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void session(Socket s) {
        try (Socket closed = s) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            StandInNodeModel node;
            synchronized (nodes) {
                node = (StandInNodeModel) nodes.get(host);
            }
            String name = slot == 0 ? node.getName() : "Router"; // an IOS card's unset host name
            boolean enabled = false;
            StringBuilder line = new StringBuilder();
            out.write(new byte[] { (byte) IAC, (byte) WILL, ECHO, (byte) IAC, (byte) WILL, SGA });
            write(out, "\r\n" + name + ">");
            for (int c; (c = in.read()) >= 0;) {
                if (c == IAC) {
                    int command = in.read();
                    if (command >= WILL && command <= DONT)
                        in.read();
                    else if (command == SB)
                        while ((c = in.read()) >= 0 && !(c == IAC && in.read() == SE));
                    continue;
                }
                if (c == '\r') {
                    String[] words = line.toString().trim().split("\\s+");
                    line.setLength(0);
                    write(out, "\r\n");
                    if (words[0].length() == 0) {
                    } else if (is(words, "enable")) {
                        enabled = true;
                    } else if (is(words, "disable")) {
                        enabled = false;
                    } else if (is(words, "exit") || is(words, "logout") || is(words, "quit")) {
                        return;
                    } else if (is(words, "show", "version")) {
                        write(out, version(node));
                    } else if (is(words, "show", "inventory")) {
                        write(out, inventory(node));
                    } else {
                        write(out, "% Invalid input detected at '^' marker.\r\n");
                    }
                    write(out, name + (enabled ? "#" : ">"));
                } else if ((c == '\b' || c == 0x7f) && line.length() > 0) {
                    line.setLength(line.length() - 1);
                    write(out, "\b \b");
                } else if (c >= ' ' && c < 0x7f) {
                    line.append((char) c);
                    out.write(c);
                    out.flush();
                }
            }
        } catch (IOException | AbstractCmsNoSuchEntityException e) {
            // the client went away
        }
    }

    /** Whether each word starts the keyword in its place. */
    private static boolean is(String[] words, String... keywords) {
        if (words.length != keywords.length)
            return false;
        for (int i = 0; i < words.length; i++)
            if (!keywords[i].startsWith(words[i].toLowerCase()))
                return false;
        return true;
    }

    /** The software of the node's working flash volume, on the node or on its card. */
    private String version(StandInNodeModel node) throws AbstractCmsNoSuchEntityException {
        StringHolder v0 = new StringHolder(), v1 = new StringHolder();
        String version = node.queryCodeVol(v0, v1) == 1 ? v1.value : v0.value;
        String what = slot == 0 ? node.getNeType()
            : node.getEntityTable().getEntityModelByIndex(slot * 0x100).getEqTypeName() + " in slot " + slot;
        return what + " of " + node.getName() + ", software Version " + version + "\r\n";
    }

    /** The node's cards, or the console's card: slot and name. */
    private String inventory(StandInNodeModel node) {
        StringBuilder text = new StringBuilder();
        List cards = node.getCards();
        for (Iterator it = cards.iterator(); it.hasNext();) {
            IEntityModel card = (IEntityModel) it.next();
            if (slot == 0 || card.getSlot() == slot)
                text.append("NAME: \"slot ").append(card.getSlot()).append("\", DESCR: \"").append(card.getEqTypeName())
                    .append("\"\r\n");
        }
        return text.toString();
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }
}
