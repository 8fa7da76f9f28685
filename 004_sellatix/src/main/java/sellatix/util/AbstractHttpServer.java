package sellatix.util;

import sellatix.util.threadpool.IActionClient;
import sellatix.util.threadpool.IThreadPool;
import sellatix.util.threadpool.IThreadWorker;
import sellatix.util.threadpool.ThreadPool;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A small HTTP server answering GET and HEAD requests, with each connection
 * handled through the shared {@link IThreadPool} instance.
 * <P>Subclasses must implement two abstract methods: {@link #getBytes getBytes()}, and
 * {@link #doesPathExist doesPathExist()}.<P>
 * <code>getBytes()</code> returns the content sent for a GET request;
 * <code>doesPathExist()</code> decides whether a HEAD request succeeds.
 */
public abstract class AbstractHttpServer implements Runnable, IActionClient {
   protected abstract byte[] getBytes(String path) throws Exception;

   protected abstract boolean doesPathExist(String path);
   
   private IThreadPool tpool = ThreadPool.instance();

   private ServerSocket server = null;
   private String pathRoot;
   private int port;
   private boolean doStop = false;

   protected AbstractHttpServer(String pr, int portNumber) throws IOException {
      // The trailing slash is dropped because request paths start with '/', which is appended
      // straight onto pathRoot.
      if (pr.endsWith("/")) pr = pr.substring(0, pr.length() - 1);
      pathRoot = pr;
      port = portNumber;
      // The socket is bound here, so a port already in use fails the constructor before any
      // listener is queued.
      server = new ServerSocket(port);
      db.display("Starting CTC HTTP Server @ port: " + port);
      // Queues the first accept; each accepted connection queues the next one, so one pool task
      // always waits on the socket.
      newListener();
   }

   public void run() {
      doAction();
   }

   public void doAction() {
      Socket socket = null;
      try {
         socket = server.accept();
      } catch (IOException e) {
         if (db.on()) {
            db.println("Class Server died: " + e.getMessage());
            KDebug.printStackTrace(e);
         }
         return;
      }

      // After dispose() the connection just accepted is dropped without a reply and no further
      // listener is queued.
      if (doStop) return;

      // The next listener is queued before this request is served, so a slow client does not hold
      // up new connections.
      newListener();

      DataOutputStream out = null;
      try {
         out = new DataOutputStream(socket.getOutputStream());

         BufferedReader input = null;
         try {
            input =
               new BufferedReader(new InputStreamReader(socket.getInputStream()));

            // parse the request line into the path and the request type
            StringIndex req = getPath(input);
            String path = req.str;
            byte[] bytes = NO_BYTES;
            switch (req.index) {
               case GET_RQST:
                  bytes = getBytes(path);
               break;
               case HEAD_RQST:
                  // HEAD: only the header is sent
                  if (doesPathExist(path)) bytes = NO_BYTES;
                  else throw new Exception("The resource " + path + " was not found.");
               break;
            }

            try {
               out.writeBytes("HTTP/1.0 200 OK\r\n");
               out.writeBytes("Content-Length: " + bytes.length + "\r\n");
               out.writeBytes("Content-Type: application/java\r\n\r\n");
               out.write(bytes);
               out.flush();
            } catch (IOException ie) {
               // the client is gone; nothing left to send
            }
         } catch (Exception e) {
            // Any failure while building the reply, including a missing HEAD resource or a ".."
            // path, becomes a 400 status whose reason phrase is the exception message.
            out.writeBytes("HTTP/1.0 400 " + e.getMessage() + "\r\n");
            out.writeBytes("Content-Type: text/html\r\n\r\n");
            out.flush();
         } finally {
            try {
               if (input != null) input.close();
            } catch (IOException et) {}
         }
      } catch (IOException ex) {
         if (db.on()) {
            db.println("error writing response: " + ex.getMessage());
            KDebug.printStackTrace(ex);
         }
      } finally {
         try {
            if (out != null) out.close();
            // The socket is closed even when the response could not be written.
            socket.close();
         } catch (IOException f) {}
      }
   }

   /** Queues this server to accept the next connection. */
   private void newListener() {
      tpool.enqueueClient(this);
   }

   private StringIndex getPath(BufferedReader in) throws IOException {
      String path = "";
      String metaData;
      int rqt = UNKNOWN_RQST;
      // readLine returns null if the client closes before sending a line, which fails the
      // startsWith call below.
      metaData = in.readLine();
      if (metaData.startsWith("GET /")) {
         rqt = GET_RQST;
         if (db.isFinerEnabled()) db.finer("RAW GET: '" + metaData + "'");
         // For "GET /a/b HTTP/1.0" this keeps "/a/b HTTP/1." after dropping the four-character
         // prefix and the last character; the cut at the first space then leaves "/a/b".
         path = metaData.substring(4, metaData.length() - 1).trim();
         int ii = path.indexOf(" ");
         if (ii >= 0) path = path.substring(0, ii);
      } else if (metaData.startsWith("HEAD /")) {
         rqt = HEAD_RQST;
         if (db.isFinerEnabled()) db.finer("RAW HEAD: '" + metaData + "'");
         path = metaData.substring(5, metaData.length() - 1).trim();
         int ii = path.indexOf(" ");
         if (ii >= 0) path = path.substring(0, ii);
      }

      // just read the rest of the Meta lines - and ditch them.
      String line;
      // Reads until an empty header line; a stream that ends first yields null and fails on
      // length().
      do { line = in.readLine(); } while (line.length() != 0 &&
                                          line.charAt(0) != '\r' && 
                                          line.charAt(0) != '\n');

      // Checked before the path is joined to pathRoot, so a request cannot name files above the
      // root.
      if (leavesRoot(path))
         throw new IOException("The resource " + path + " was not found.");

      // An empty path means the request line was neither GET nor HEAD.
      if (path.length() != 0)
         return new StringIndex(pathRoot + path, rqt);
      else
         // the client sent neither a GET nor a HEAD request
         throw new IOException("The header was malformed.");
   }

   /** Whether the request path climbs above the path root through a ".." segment. */
   private static boolean leavesRoot(String path) {
      // Splits on both '/' and '\\', so "..\\x" is caught as well as "../x".
      String[] parts = path.split("[/\\\\]");
      for (int i = 0; i < parts.length; i++) {
         if (parts[i].equals("..")) return true;
      }
      return false;
   }

   public void failedAction(IThreadWorker badSoul) { }

   /**
    * Closes the listening socket, so the pending accept returns at once.
    */
   public void dispose() {
      doStop = true;
      try {
         server.close();
      } catch (IOException e) {}
   }

   /** Cached copy of the no data array. */
   private static final byte[] NO_BYTES = new byte[0];

   private static final int UNKNOWN_RQST = 0;
   private static final int GET_RQST = 1;
   private static final int HEAD_RQST = 2;

   protected static KDebug db = new KDebug("AbstractHttpServer");
}
