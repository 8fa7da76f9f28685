package sellatix.cms.ui.tl1;

import sellatix.cms.model.INodeModel;
import sellatix.util.SDebug;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * TL1 craft session with one node: a message log of everything sent and received, a request
 * line, and the request history. Opens a TCP connection to the node's TL1 port; passwords in the
 * requests are masked in the log and the history.
 */
public class TL1ClientPanel extends JPanel implements WindowListener, DataProcessor, ActionListener {

    private static final SDebug db = new SDebug("TL1ClientPanel");

    private final INodeModel nodeModel;
    final JTextArea messageLog = new JTextArea(20, 80);
    private final EntryField requestField = new EntryField(60);
    private final JButton executeButton = new JButton("Send");
    private final HistoryBox history;

    private Socket socket;
    private OutputStream out;
    private ISReaderThread reader;

    public TL1ClientPanel(INodeModel nodeModel) {
        super(new BorderLayout());
        this.nodeModel = nodeModel;

        messageLog.setEditable(false);
        messageLog.setFont(new Font("Monospaced", Font.PLAIN, 12));
        JPanel logPanel = new JPanel(new BorderLayout());
        logPanel.add(new JLabel("TL1 Message Log:"), BorderLayout.NORTH);
        logPanel.add(new UScrollPane(messageLog), BorderLayout.CENTER);

        JPanel requestPanel = new JPanel(new BorderLayout(5, 5));
        requestPanel.add(new JLabel("TL1 Request:"), BorderLayout.NORTH);
        requestPanel.add(requestField, BorderLayout.CENTER);
        requestPanel.add(executeButton, BorderLayout.EAST);
        requestField.addActionListener(this);
        executeButton.addActionListener(this);

        history = new HistoryBox(this);
        history.display();
        JPanel bottom = new JPanel(new BorderLayout(5, 5));
        bottom.add(requestPanel, BorderLayout.NORTH);
        bottom.add(history.getClientPanel(), BorderLayout.CENTER);

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, logPanel, bottom);
        split.setResizeWeight(0.7);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(split, BorderLayout.CENTER);
    }

    /** Opens the TCP connection to the node's TL1 port and starts reading its output. */
    public synchronized void connect() throws IOException {
        String host = nodeModel.getHostName();
        int port = nodeModel.getTl1TcpPort() & 0xffff;
        appendToMessageLog("Connecting to " + host + ":" + port + " ...\n");
        socket = new Socket(host, port);
        out = socket.getOutputStream();
        reader = new ISReaderThread(socket.getInputStream(), this);
        appendToMessageLog("Connected to " + nodeModel.getName() + "\n");
    }

    /** Closes the connection; the reader then reports the end of the stream. */
    public synchronized void disconnect() {
        if (reader != null) {
            reader.terminate();
            reader = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                if (db.on()) db.printStackTrace(e);
            }
            socket = null;
            out = null;
        }
    }

    /** Sends one request to the node and keeps it in the history. */
    public void execCommand(String cmd) {
        if (cmd == null || cmd.trim().length() == 0) {
            return;
        }
        history.addToHistory(cmd, false);
        appendToMessageLog(new HistoryItem(cmd).toString() + "\n");
        OutputStream stream;
        synchronized (this) {
            stream = out;
        }
        if (stream == null) {
            appendToMessageLog("Not connected.\n");
            return;
        }
        try {
            stream.write((cmd + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            stream.flush();
        } catch (IOException e) {
            appendToMessageLog("Send failed: " + e.getMessage() + "\n");
        }
    }

    /** Puts a history entry on the request line. */
    void setTl1RequestText(HistoryItem item) {
        requestField.setText(item == null ? "" : item.value());
    }

    /** Puts the text on the request line; null clears it. */
    public void setTl1RequestText(String text) {
        requestField.setText(text == null ? "" : text);
    }

    public void appendToMessageLog(final String text) {
        Runnable append = new Runnable() {
            public void run() {
                messageLog.append(text);
                messageLog.setCaretPosition(messageLog.getDocument().getLength());
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            append.run();
        } else {
            SwingUtilities.invokeLater(append);
        }
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = requestField.getText();
        execCommand(cmd);
        setTl1RequestText((String) null);
    }

    public void incomingData(byte[] data, int length, byte[] buffer, int offset, ISReaderThread source) {
        appendToMessageLog(new String(data, 0, length, StandardCharsets.ISO_8859_1));
    }

    public void terminated(ISReaderThread source) {
        appendToMessageLog("\nConnection to " + nodeModel.getName() + " closed.\n");
        synchronized (this) {
            if (source == reader) {
                reader = null;
                out = null;
            }
        }
    }

    public void windowClosing(WindowEvent e) {
        disconnect();
    }

    public void windowClosed(WindowEvent e) {
        disconnect();
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }
}
