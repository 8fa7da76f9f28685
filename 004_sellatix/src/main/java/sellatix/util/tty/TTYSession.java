/*
 * Base for a pooled XML CLI session: it wraps an ICliSession, writes timed messages to its pool's
 * debug output, and hands itself back to the owning TTYSessionsPool when done or when the link
 * fails. Subclasses supply sendCommand. startLogToMyPool and stopLogToMyPool share executionstart
 * to time one action at a time.
 */
package sellatix.util.tty;

import de.mud.jta.ICliSession;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class TTYSession implements ITTYSession {

	protected ICliSession cliSession;
	protected TTYSessionsPool myPool;
	protected static final String[] expected_prompts= { "XML>" };
	protected static Log log;
	protected String hostname;
	
	public TTYSession(ICliSession sess, TTYSessionsPool pool){
		// log is static, so every construction reassigns the shared logger.
		log = LogFactory.getLog(TTYSession.class);
		cliSession = sess;
		myPool = pool;
		hostname = pool.getHostName();
	}
	
	public void sendKeepAlive() throws IOException{
		if(cliSession==null){
			log.debug("sendKeepAlive on node " + myPool.getHostName() + " failed, invalid ITTYSession, null cli session, ITTYSession not properly destroyed.");
			// The pool log is written before dispose, because dispose sets myPool to null.
			this.startLogToMyPool("Disposed CLI session found, keep-alive aborted.");
			this.dispose();
			throw new IOException("Invalid TTY Session");
		}
		try{
			this.startLogToMyPool("Sending Keep-alive...");
			// Shortens the read timeout so a dead node fails fast; the session timeout is put back
			// only after the read returns normally.
			cliSession.getRawSession().setReadTimeout(TTYSessionsPool.KEEPALIVE_TIMEOUT);
			cliSession.sendKeepAlive();
			cliSession.getRawSession().read(new byte[1024]);
			cliSession.getRawSession().setReadTimeout(TTYSessionsPool.SESSION_TIMEOUT);
			if(log.isDebugEnabled())
				log.debug("Node " + myPool.getHostName() + " is alive" );
			this.stopLogToMyPool("Keep-alive successful.", null);
		}catch(IOException ex){
			log.debug("Node " + myPool.getHostName() + " is down, sendKeepAlive failed." );
			this.startLogToMyPool("Keep-alive failed for " + ex.getMessage() + ".");
			// Hands the session back with the true flag, as dispose does, then rethrows so the
			// caller sees the failure.
			myPool.releaseSession(this, true);
			throw ex;
		}
	}
	
	public abstract String sendCommand(String command) throws IOException, TTYException;
		
	/**
	 * A session whose cliSession was cleared by destroy or dispose counts as closed.
	 */
	public boolean isClosed(){
		if(cliSession!=null)
			return cliSession.isClosed();
		return true;
	}
	
	public void releaseMe(){
		myPool.releaseSession(this, false);		
	}
		
	/**
	 * Clears cliSession even when disconnect fails, but unlike dispose it keeps myPool.
	 */
	public void destroy(){
		try{
			if(cliSession != null)
				cliSession.disconnect();
		}catch(IOException ex){
			log.warn("Cannot disconnect session with " + myPool.getHostName() + ": " + ex.getMessage());
		}
		cliSession = null;
	}
		
	protected void dispose() throws IOException{
		myPool.releaseSession(this, true);
		cliSession=null;
		myPool=null;
	}

	public String getHostname() {
		return hostname;
	}
	
	/**
	 * Takes no lock, while releaseLock still returns the session to the pool.
	 */
	public void getLock(){
		
	}
	
	public void releaseLock(){
		this.releaseMe();
	}
	
	/**
	 * Start sets this value and stop resets it to 0, so a stop with no start before it leaves out
	 * the elapsed time. Example: a start at 1000 ms and a stop at 1250 ms print Executed in 250ms.
	 */
	private long executionstart=0;
	
	protected void startLogToMyPool(String action){
		executionstart = System.currentTimeMillis();
		java.util.Date ex=new java.util.Date(executionstart);
		java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("H:mm:ss");
		if(myPool.getDb().on()){
			myPool.getDb().println(hostname + "@" + df.format(ex) + "> " + action);
		}				
	}
	
	protected void stopLogToMyPool(String action, String result){
		long executionend=System.currentTimeMillis();
		java.util.Date ex=new java.util.Date(executionend);
		java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("H:mm:ss");
		if(myPool.getDb().on()){
			String resultparam="";
			// The result is printed only at finest level, with CR and LF removed so it stays on
			// one line.
			if(result!=null && myPool.getDb().isFinestEnabled()){
				resultparam="\nResult:"+result.replaceAll("\n", "").replaceAll("\r", "");
			}
			myPool.getDb().println(hostname + "@" + df.format(ex) + "> " + action
					+ resultparam
					+ (executionstart==0?"":("\nExecuted in " + (executionend - executionstart) + "ms.")));
		}				
		executionstart = 0;
	}
	
	
	public abstract String sendCommand(String command, boolean removeHeader) throws TTYException, IOException;
	
	
}
